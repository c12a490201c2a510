/*
 * Drives the reading screen's overlay: top and bottom panels that slide in and out, a page seek
 * bar with a floating page-number preview, a menu dialog and a page-style dialog. Page count and
 * position come from the player view's page controller, whose interaction is locked while panels
 * or dialogs are up and unlocked as they go. The listener classes it creates keep a back-reference
 * and use its package-private fields and methods. The constructor needs the activity's readerView
 * and playerView ready, since initViews reads panels and page counts at once.
 */
package unnamed;

import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.cyrarix.ComiclivePlayerActivity;
import com.cyrarix.R;

public class PlayerPageController
{
  public RelativeLayout topPanel;
  public RelativeLayout bottomPanel;
  public PopupWindow previewPopup;
  ComiclivePlayerActivity activity;
  /**
   * Set by showPageDialog; PageDialogKeyListener reads it to decide whether the menu key closes
   * the dialog (0) or only resets it to 0 first (1).
   */
  int mode;
  /**
   * Position 0 to 3 of the marked style icon; kept across dialogs so each new style dialog opens
   * with the last choice marked.
   */
  int styleIndex = 0;
  private SeekBar pageSeekBar;
  private TextView totalPagesText;
  private TextView previewText = null;
  private RelativeLayout shareLayout;
  private RelativeLayout bookmarkLayout;
  private RelativeLayout toggleLayout;
  /**
   * Page count captured in showPanels; caps the number the preview shows.
   */
  private int totalPages;
  /**
   * Null while no menu dialog is up; hidePageDialog clears it after dismissing, which lets
   * PageDialogToggleListener open a new one.
   */
  FixedWidthDialog pageDialog;
  /**
   * Null while no style dialog is up; dismissStyleDialog clears it.
   */
  private FixedWidthDialog styleDialog;

  public PlayerPageController(ComiclivePlayerActivity activity)
  {
    this.activity = activity;
    initViews();
  }

  /**
   * Builds the white, centred preview label and a non-focusable popup around it, sized from two
   * dimension resources truncated to whole pixels.
   */
  private void initPreview()
  {
    this.previewText = new TextView(this.activity);
    this.previewText.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT));
    this.previewText.setTextColor(Color.WHITE);
    this.previewText.setTextSize(15.0F);
    this.previewText.setGravity(Gravity.CENTER);
    float popupWidth = this.activity.getResources().getDimension(R.dimen.page_preview_width);
    float popupHeight = this.activity.getResources().getDimension(R.dimen.page_preview_height);
    this.previewPopup = new PopupWindow(this.previewText, (int)popupWidth, (int)popupHeight, false);
    this.previewPopup.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.page_preview_bg));
  }

  /**
   * Looks up both panels in readerView, wires the share, bookmark and menu buttons, and sets up
   * the seek bar before the preview popup is built.
   */
  private void initViews()
  {
    this.topPanel = ((RelativeLayout)this.activity.readerView.findViewById(R.id.reader_top_panel));
    this.bottomPanel = ((RelativeLayout)this.activity.readerView.findViewById(R.id.reader_bottom_panel));
    this.shareLayout = ((RelativeLayout)this.topPanel.findViewById(R.id.reader_share));
    this.shareLayout.setOnClickListener(new ShareClickListener(this));
    this.bookmarkLayout = ((RelativeLayout)this.topPanel.findViewById(R.id.reader_bookmark));
    this.bookmarkLayout.setOnClickListener(new BookmarkSaveClickListener(this));
    this.toggleLayout = ((RelativeLayout)this.topPanel.findViewById(R.id.reader_more));
    this.toggleLayout.setOnClickListener(new PageDialogToggleListener(this));
    this.totalPagesText = ((TextView)this.bottomPanel.findViewById(R.id.reader_total_pages));
    int pageCount = this.activity.playerView.pageController.getPageCount();
    int currentPage = this.activity.playerView.pageController.getCurrentPage();
    this.pageSeekBar = ((SeekBar)this.bottomPanel.findViewById(R.id.reader_page_seekbar));
    // The bar runs from 0 to pageCount - 1, e.g. 10 pages give positions 0 to 9 matching page
    // indices.
    this.pageSeekBar.setMax(pageCount - 1);
    this.pageSeekBar.setProgress(currentPage);
    this.pageSeekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
    initPreview();
  }

  /**
   * Plays a single 300ms translation; the view is made visible before it starts only when showing,
   * and the show flag and view go to SlideAnimationListener for the end of the run.
   */
  private void slideView(View view, float fromX, float toX, float fromY, float toY, boolean show)
  {
    if (show)
      view.setVisibility(View.VISIBLE);
    TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
    animation.setDuration(300L);
    animation.setRepeatCount(0);
    animation.setRepeatMode(0);
    animation.setAnimationListener(new SlideAnimationListener(this, show, view));
    view.startAnimation(animation);
  }

  /**
   * hidePanels runs even when no style dialog is showing.
   */
  final void dismissStyleDialog()
  {
    if ((this.styleDialog != null) && (this.styleDialog.isShowing()))
    {
      this.styleDialog.dismiss();
      this.styleDialog = null;
    }
    hidePanels();
  }

  /**
   * The flag is cleared first so it is false even when the dialog is already gone or never shown.
   */
  public void hidePageDialog()
  {
    this.activity.pageDialogShowing = false;
    if ((this.pageDialog != null) && (this.pageDialog.isShowing()))
    {
      this.pageDialog.dismiss();
      this.pageDialog = null;
    }
  }

  /**
   * Unlocks page interaction and slides the top panel up and the bottom panel down out of sight.
   */
  public void hidePanels()
  {
    this.activity.panelsShown = false;
    this.activity.playerView.pageController.setInteractionLocked(false);
    // The extra pixel moves each panel one beyond its own height, e.g. an 80px top panel ends at
    // -81.
    int topHeight = 1 + this.topPanel.getHeight();
    int bottomHeight = 1 + this.bottomPanel.getHeight();
    slideView(this.topPanel, 0.0F, 0.0F, 0.0F, -topHeight, false);
    slideView(this.bottomPanel, 0.0F, 0.0F, 0.0F, bottomHeight, false);
  }

  final void hidePreview()
  {
    if ((this.previewPopup != null) && (this.previewPopup.isShowing()))
      this.previewPopup.dismiss();
  }

  // Marks the icon at the given index as selected and the others as unselected
  final void selectStyle(ImageView first, ImageView second, ImageView third, ImageView fourth, int index)
  {
    if (index == 0)
    {
      first.setImageResource(R.drawable.style_icon_on);
      second.setImageResource(R.drawable.style_icon_off);
      third.setImageResource(R.drawable.style_icon_off);
      fourth.setImageResource(R.drawable.style_icon_off);
    }
    else if (index == 1)
    {
      first.setImageResource(R.drawable.style_icon_off);
      second.setImageResource(R.drawable.style_icon_on);
      third.setImageResource(R.drawable.style_icon_off);
      fourth.setImageResource(R.drawable.style_icon_off);
    }
    else if (index == 2)
    {
      first.setImageResource(R.drawable.style_icon_off);
      second.setImageResource(R.drawable.style_icon_off);
      third.setImageResource(R.drawable.style_icon_on);
      fourth.setImageResource(R.drawable.style_icon_off);
    }
    else if (index == 3)
    {
      first.setImageResource(R.drawable.style_icon_off);
      second.setImageResource(R.drawable.style_icon_off);
      third.setImageResource(R.drawable.style_icon_off);
      fourth.setImageResource(R.drawable.style_icon_on);
    }
  }

  /**
   * Opens the menu dialog in the given mode, locking page interaction first, and wires its
   * catalog, page-number and style rows.
   */
  public void showPageDialog(int mode)
  {
    this.activity.pageDialogShowing = true;
    this.mode = mode;
    this.activity.playerView.pageController.setInteractionLocked(true);
    View view = LayoutInflater.from(this.activity).inflate(R.layout.reader_page_dialog, null);
    this.pageDialog = new FixedWidthDialog(this.activity, R.style.reader_dialog);
    this.pageDialog.setDialogView(view);
    this.pageDialog.show();
    // Set after show(), this replaces the search-key listener that FixedWidthDialog's themed
    // constructor installed; the new one also handles the menu key.
    this.pageDialog.setOnKeyListener(new PageDialogKeyListener(this));
    this.pageDialog.setOnDismissListener(new PageDialogDismissListener(this));
    ((RelativeLayout)view.findViewById(R.id.page_dialog_catalog)).setOnClickListener(new CatalogClickListener(this));
    RelativeLayout pageNumberLayout = (RelativeLayout)view.findViewById(R.id.page_dialog_pagenum);
    TextView pageNumberText = (TextView)pageNumberLayout.findViewById(R.id.page_dialog_pagenum_text);
    // Label follows pageNumberHidden: hidden shows "隐藏页码", visible shows "显示页码", the same mapping
    // PreviewModeClickListener uses.
    if (this.activity.pageNumberHidden)
      pageNumberText.setText("隐藏页码");
    else
      pageNumberText.setText("显示页码");
    pageNumberLayout.setOnClickListener(new PreviewModeClickListener(this, pageNumberText));
    ((RelativeLayout)view.findViewById(R.id.page_dialog_style)).setOnClickListener(new StyleClickListener(this));
  }

  /**
   * Shows the page-number popup above the bottom panel, horizontally over the seek bar's thumb
   * position.
   */
  final void showPreview()
  {
    int screenWidth = this.activity.getResources().getDisplayMetrics().widthPixels;
    int top = this.bottomPanel.getTop();
    // A bottom panel top of 0 leaves the popup unshown.
    if (top != 0)
    {
      int barWidth = this.pageSeekBar.getWidth();
      int barLeft = this.pageSeekBar.getLeft();
      int page = 1 + this.pageSeekBar.getProgress();
      int pageTotal = 1 + this.pageSeekBar.getMax();
      float popupWidth = this.activity.getResources().getDimension(R.dimen.page_preview_width);
      float popupHeight = this.activity.getResources().getDimension(R.dimen.page_preview_height);
      // Centres the popup on the thumb: width 600, left 40, progress 4 of max 9 gives page 5 of
      // 10, so x = 600*5/10 + 40 - 100/2 = 290 for a 100px popup. barWidth * page is multiplied as
      // int before the float conversion.
      float x = 1.0F * (barWidth * page) / pageTotal + barLeft - popupWidth / 2.0F;
      // Keeps the popup's right edge on screen, e.g. x 590 with width 100 on a 640px screen
      // becomes 540.
      if (x + popupWidth > screenWidth)
        x = screenWidth - popupWidth;
      // Puts the popup's bottom edge on the bottom panel's top edge.
      float y = top - popupHeight;
      this.previewPopup.showAtLocation(this.activity.readerView, Gravity.TOP | Gravity.LEFT, (int)x, (int)y);
      // A single page sits at progress 1 of max 1 (see showPanels) and is still page 1.
      this.previewText.setText(String.valueOf(Math.min(page, this.totalPages)));
    }
  }

  /**
   * Refreshes the page count, label and seek bar from the page controller, slides both panels in
   * from off screen, and then locks page interaction.
   */
  public void showPanels()
  {
    DisplayMetrics metrics = this.activity.getResources().getDisplayMetrics();
    float panelHeight = this.activity.getResources().getDimension(R.dimen.reader_panel_height);
    // Rounds density times the panel dimension to the nearest pixel, e.g. 1.5 * 45 = 67.5, plus
    // 0.5 gives 68.
    int offset = (int)(metrics.density * panelHeight + 0.5F);
    this.activity.panelsShown = true;
    this.totalPages = this.activity.playerView.pageController.getPageCount();
    int currentPage = this.activity.playerView.pageController.getCurrentPage();
    // Label reads "共N页", N being the total page count.
    this.totalPagesText.setText("共" + this.totalPages + "页");
    // A single page gets a full bar at 1 of 1 instead of 0 of 0.
    if (this.totalPages == 1)
    {
      this.pageSeekBar.setMax(1);
      this.pageSeekBar.setProgress(1);
    }
    else
    {
      this.pageSeekBar.setMax(-1 + this.totalPages);
      this.pageSeekBar.setProgress(currentPage);
    }
    // Each panel starts offset pixels outside its resting place, the top one above and the bottom
    // one below, and ends at 0.
    slideView(this.topPanel, 0.0F, 0.0F, -offset, 0.0F, true);
    slideView(this.bottomPanel, 0.0F, 0.0F, offset, 0.0F, true);
    this.activity.playerView.pageController.setInteractionLocked(true);
  }

  /**
   * Locks page interaction, shows the four-option style dialog with the stored styleIndex marked,
   * and wires each option to its own click handler.
   */
  final void showStyleDialog()
  {
    this.activity.playerView.pageController.setInteractionLocked(true);
    View view = LayoutInflater.from(this.activity).inflate(R.layout.reader_style_dialog, null);
    this.styleDialog = new FixedWidthDialog(this.activity, R.style.reader_dialog);
    this.styleDialog.setDialogView(view);
    this.styleDialog.show();
    RelativeLayout firstLayout = (RelativeLayout)view.findViewById(R.id.style_item1);
    ImageView firstIcon = (ImageView)view.findViewById(R.id.style_icon1);
    RelativeLayout secondLayout = (RelativeLayout)view.findViewById(R.id.style_item2);
    ImageView secondIcon = (ImageView)view.findViewById(R.id.style_icon2);
    RelativeLayout thirdLayout = (RelativeLayout)view.findViewById(R.id.style_item3);
    ImageView thirdIcon = (ImageView)view.findViewById(R.id.style_icon3);
    RelativeLayout fourthLayout = (RelativeLayout)view.findViewById(R.id.style_item4);
    ImageView fourthIcon = (ImageView)view.findViewById(R.id.style_icon4);
    selectStyle(firstIcon, secondIcon, thirdIcon, fourthIcon, this.styleIndex);
    // Every handler gets all four icons so it can redraw which one is marked.
    firstLayout.setOnClickListener(new SingleModeClickListener(this, firstIcon, secondIcon, thirdIcon, fourthIcon));
    secondLayout.setOnClickListener(new DoubleModeClickListener(this, firstIcon, secondIcon, thirdIcon, fourthIcon));
    thirdLayout.setOnClickListener(new TripleModeClickListener(this, firstIcon, secondIcon, thirdIcon, fourthIcon));
    fourthLayout.setOnClickListener(new QuadModeClickListener(this, firstIcon, secondIcon, thirdIcon, fourthIcon));
  }

  /**
   * Repeats showPreview's position math but moves the already shown popup with update instead of
   * showing it again; a bottom panel top of 0 leaves it untouched.
   */
  final void updatePreview()
  {
    int screenWidth = this.activity.getResources().getDisplayMetrics().widthPixels;
    int top = this.bottomPanel.getTop();
    if (top != 0)
    {
      int barWidth = this.pageSeekBar.getWidth();
      int barLeft = this.pageSeekBar.getLeft();
      int page = 1 + this.pageSeekBar.getProgress();
      int pageTotal = 1 + this.pageSeekBar.getMax();
      float popupWidth = this.activity.getResources().getDimension(R.dimen.page_preview_width);
      float popupHeight = this.activity.getResources().getDimension(R.dimen.page_preview_height);
      float x = 1.0F * (barWidth * page) / pageTotal + barLeft - popupWidth / 2.0F;
      if (x + popupWidth > screenWidth)
        x = screenWidth - popupWidth;
      float y = top - popupHeight;
      this.previewPopup.update((int)x, (int)y, (int)popupWidth, (int)popupHeight);
      this.previewText.setText(String.valueOf(Math.min(page, this.totalPages)));
    }
  }
}
