/*
 * A FrameLayout that stacks a full-size page image and a bottom-right page counter, driven by a
 * PageTurner that holds the pages and the current index. open loads a chapter stream into the
 * turner and seeks to the start page, and showPage redraws the image and counter from the turner's
 * state. Touches are read as down/up pairs, and onTouchUp decides whether to hide the panels, turn
 * a page or show the panels. applySettings takes the scale type and counter visibility from the
 * turner's readerSettings.
 */
package unnamed;

import android.graphics.Color;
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
 * shown hides them.
 */
public class ComicPlayerView extends FrameLayout
{
  public PageTurner pageController;
  public CatalogView catalogView;
  // Its messages (0 after a catalog seek, 1 for auto play) need nothing: seekToPage shows the page
  // at once, and the reader has no auto play, so autoPlayEnabled stays false.
  public Handler playerHandler = new Handler();
  public boolean autoPlayEnabled = false;
  final ComiclivePlayerActivity activity;
  private final StateListener stateListener;
  private final ImageView pageImage;
  private final TextView pageNumberText;
  /**
   * Where the last ACTION_DOWN landed; onTouchUp measures the gesture from this point.
   */
  private float downX;
  private float downY;

  public ComicPlayerView(ComiclivePlayerActivity activity, StateListener stateListener)
  {
    super(activity);
    this.activity = activity;
    this.stateListener = stateListener;
    this.pageImage = new ImageView(activity);
    addView(this.pageImage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    this.pageNumberText = new TextView(activity);
    this.pageNumberText.setTextColor(Color.WHITE);
    this.pageNumberText.setTextSize(14.0F);
    this.pageNumberText.setBackgroundColor(0x80000000);
    this.pageNumberText.setPadding(8, 2, 8, 2);
    addView(this.pageNumberText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
    // The turner is built after both child views exist and before applySettings, which reads its
    // readerSettings.
    this.pageController = new PageTurner(this);
    applySettings();
  }

  // Reads the chapter and shows startPage (page 0 when out of range); state 2 once there are pages.
  public void open(InputStream in, int startPage)
    throws IOException
  {
    this.pageController.open(in);
    // A chapter with no pages returns without a state change, so the listener never hears state 2.
    if (this.pageController.getPageCount() == 0)
      return;
    // For example, startPage 12 in a 10-page chapter, or -1, opens page 0.
    if ((startPage < 0) || (startPage >= this.pageController.getPageCount()))
      startPage = 0;
    this.pageController.seekToPage(startPage);
    this.stateListener.onStateChanged(this, 2, true);
  }

  // Mode 2, manual paging, is the only mode there is.
  public void setMode(int mode)
  {
  }

  // Nothing runs in the background to stop when the catalog covers the reader.
  public void refreshState()
  {
  }

  final void showPage()
  {
    if (this.pageController.getPageCount() == 0)
      return;
    int page = this.pageController.getCurrentPage();
    this.pageImage.setImageBitmap(this.pageController.decodePage(page));
    // The counter is one-based: index 0 of 20 pages shows 1/20.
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
      // Passes the up position plus the distance dragged since the down; moves in between are not
      // tracked.
      onTouchUp(event.getX(), event.getX() - this.downX, event.getY() - this.downY);
    }
    // Always consumes the event, so this view also receives the matching up after a down.
    return true;
  }

  private void onTouchUp(float x, float dx, float dy)
  {
    // While the panels are shown, any tap or swipe only hides them and turns no page.
    if (this.activity.panelsShown)
    {
      this.activity.playerPageController.hidePanels();
      return;
    }
    // A locked turner makes the gesture do nothing at all.
    if (this.pageController.isInteractionLocked())
      return;
    int width = getWidth();
    int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    // A swipe needs horizontal travel above one eighth of the width that also exceeds the vertical
    // travel. On an 800 px view, dx -150 with dy 40 turns forward; dx 90 is neither a swipe nor,
    // beyond the slop, a tap.
    if ((Math.abs(dx) > width / 8) && (Math.abs(dx) > Math.abs(dy)))
    {
      // a swipe to the left brings the next page
      this.pageController.turnPage(dx < 0.0F ? 1 : -1);
    }
    else if ((Math.abs(dx) <= slop) && (Math.abs(dy) <= slop))
    {
      // Only a near-still tap gets here; on a 900 px view, x under 300 goes back, x over 600 goes
      // forward, and anything between shows the panels.
      if (x < width / 3)
        this.pageController.turnPage(-1);
      else if (x > width * 2 / 3)
        this.pageController.turnPage(1);
      else
        this.activity.playerPageController.showPanels();
    }
  }

  public void release()
  {
    // Releases the turner first, then clears the image so the view holds no bitmap.
    this.pageController.release();
    this.pageImage.setImageDrawable(null);
  }
}
