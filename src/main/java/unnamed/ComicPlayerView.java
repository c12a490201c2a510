package unnamed;

import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrarix.ComiclivePlayerActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * The reader's page view: the page image with its "n/N" page number. A swipe or a tap on the left
 * or right third turns the page, a tap in the middle shows the panels, and a tap while they are
 * shown hides them. In auto-play mode the page turns every AUTO_PLAY_DELAY ms.
 */
public class ComicPlayerView extends FrameLayout
{
  // setMode values
  public static final int MODE_AUTO = 1;
  public static final int MODE_MANUAL = 2;
  static final long AUTO_PLAY_DELAY = 5000L;

  public PageTurner pageController;
  public CatalogView catalogView;
  // 0 = show the current page again, 1 = restart the auto-play timing, 2 = auto-play page turn
  public Handler playerHandler;
  public boolean autoPlayEnabled = false;
  final ComiclivePlayerActivity activity;
  private final StateListener stateListener;
  private final ImageView pageImage;
  private final TextView pageNumberText;
  private float downX;
  private float downY;

  public ComicPlayerView(ComiclivePlayerActivity activity, StateListener stateListener)
  {
    super(activity);
    this.activity = activity;
    this.stateListener = stateListener;
    this.pageImage = new ImageView(activity);
    addView(this.pageImage, new FrameLayout.LayoutParams(-1, -1));
    this.pageNumberText = new TextView(activity);
    this.pageNumberText.setTextColor(-1);
    this.pageNumberText.setTextSize(14.0F);
    this.pageNumberText.setBackgroundColor(0x80000000);
    this.pageNumberText.setPadding(8, 2, 8, 2);
    addView(this.pageNumberText, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.RIGHT));
    this.playerHandler = new ComicPlayerHandler(this);
    this.pageController = new PageTurner(this);
    applySettings();
  }

  // Reads the chapter and shows startPage (page 0 when out of range); state 2 once there are pages.
  public void open(InputStream in, int startPage)
    throws IOException
  {
    this.pageController.open(in);
    if (this.pageController.getPageCount() == 0)
      return;
    if ((startPage < 0) || (startPage >= this.pageController.getPageCount()))
      startPage = 0;
    this.pageController.seekToPage(startPage);
    this.stateListener.onStateChanged(this, 2, true);
  }

  public void setMode(int mode)
  {
    this.autoPlayEnabled = (mode == MODE_AUTO);
    refreshState();
  }

  // Auto play runs only while the reader is on screen; anything else stops its timer.
  public void refreshState()
  {
    this.playerHandler.removeMessages(2);
    if ((this.autoPlayEnabled) && (this.activity.viewState == 2))
      this.playerHandler.sendEmptyMessageDelayed(2, AUTO_PLAY_DELAY);
  }

  // Auto play's page turn; it stops at the last page.
  final void autoTurn()
  {
    if (this.pageController.getCurrentPage() < this.pageController.getPageCount() - 1)
    {
      this.pageController.turnPage(1);
      refreshState();
    }
  }

  final void showPage()
  {
    if (this.pageController.getPageCount() == 0)
      return;
    int page = this.pageController.getCurrentPage();
    this.pageImage.setImageBitmap(this.pageController.decodePage(page));
    this.pageNumberText.setText((page + 1) + "/" + this.pageController.getPageCount());
  }

  final void applySettings()
  {
    this.pageImage.setScaleType(this.pageController.readerSettings.getScaleType());
    if (this.pageController.readerSettings.isPageNumberHidden())
      this.pageNumberText.setVisibility(View.INVISIBLE);
    else
      this.pageNumberText.setVisibility(View.VISIBLE);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    if (event.getAction() == MotionEvent.ACTION_DOWN)
    {
      this.downX = event.getX();
      this.downY = event.getY();
    }
    else if (event.getAction() == MotionEvent.ACTION_UP)
    {
      onTouchUp(event.getX(), event.getX() - this.downX, event.getY() - this.downY);
    }
    return true;
  }

  private void onTouchUp(float x, float dx, float dy)
  {
    if (this.activity.panelsShown)
    {
      this.activity.playerPageController.hidePanels();
      return;
    }
    if (this.pageController.isInteractionLocked())
      return;
    int width = getWidth();
    int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    boolean turned = false;
    if ((Math.abs(dx) > width / 8) && (Math.abs(dx) > Math.abs(dy)))
    {
      // a swipe to the left brings the next page
      turned = this.pageController.turnPage(dx < 0.0F ? 1 : -1);
    }
    else if ((Math.abs(dx) <= slop) && (Math.abs(dy) <= slop))
    {
      if (x < width / 3)
        turned = this.pageController.turnPage(-1);
      else if (x > width * 2 / 3)
        turned = this.pageController.turnPage(1);
      else
        this.activity.playerPageController.showPanels();
    }
    if ((turned) && (this.autoPlayEnabled))
      this.playerHandler.sendEmptyMessage(1);
  }

  public void release()
  {
    this.autoPlayEnabled = false;
    this.playerHandler.removeCallbacksAndMessages(null);
    this.pageController.release();
    this.pageImage.setImageDrawable(null);
  }
}
