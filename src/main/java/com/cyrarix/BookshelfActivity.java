/*
 * Shows one comic's detail screen: cover, title, purchase state, a chapter grid split into
 * 100-chapter pages, a banner strip, and download and order actions. onCreate builds the views and
 * links a DownloadManager and an OrderFlowController to each other before it loads book info and
 * the chapter list. A non-null BookInfo given to loadContent goes to showBookInfo, which fills the
 * cover, buy button, page spinners and grid. The many static accessor methods let separate
 * listener and handler classes read and write this activity's private fields. Static flags such as
 * sortMode, autoOrder and activityResultBusy are shared across instances, and onPause/onResume
 * carry savedPosition and keepState through AppConstants.
 */
package com.cyrarix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrarix.comic.ScrollTextView;
import com.cyrarix.view.HorizontalDragView;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.BookshelfReloadClickListener;
import unnamed.BookshelfRetryClickListener;
import unnamed.BookshelfHideClickListener;
import unnamed.BookshelfImageLoadListener;
import unnamed.BookshelfNetworkClickListener;
import unnamed.BookshelfItemClickListener;
import unnamed.BookshelfImageClickListener;
import unnamed.BookshelfUrlClickListener;
import unnamed.BookshelfDescClickListener;
import unnamed.ModeConstants;
import unnamed.ImageLoader;
import unnamed.OrderFlowController;
import unnamed.ReaderState;
import unnamed.AppConstants;
import unnamed.BookmarkDbHelper;
import unnamed.LoadingDialogs;
import unnamed.ImageHolderTag;
import unnamed.ChapterPage;
import unnamed.BookInfo;
import unnamed.FixedWidthDialog;
import unnamed.StringUtils;
import unnamed.ChapterGroup;
import unnamed.ListGroup;
import unnamed.DownloadStateReceiver;
import unnamed.PlayInfo;
import unnamed.ContinueLoader;
import unnamed.RequestParams;
import unnamed.SubscriptionRequest;
import unnamed.OrderRequest;
import unnamed.ChapterClickListener;
import unnamed.CategoryRequest;
import unnamed.PageSwitchListener;
import unnamed.ListViewUtils;
import unnamed.FileHelper;
import unnamed.ScreenUtils;
import unnamed.UrlUtils;
import unnamed.BuyClickListener;
import unnamed.TaskResult;
import unnamed.DownloadManager;
import unnamed.DownloadListener;
import unnamed.AuthorClickListener;
import unnamed.MenuPopup;
import unnamed.MenuAdapter;
import unnamed.SpinnerListener;
import unnamed.CancelClickListener;
import unnamed.ConfirmClickListener;
import unnamed.DismissClickListener;
import unnamed.ResultCallback2;
import unnamed.ExitClickListener;
import unnamed.KeyBlockListener;
import unnamed.TouchScrollListener;
import unnamed.ActionCallback;
import unnamed.RetryResultCallback;
import unnamed.DownloadThread;
import unnamed.BookshelfHandler;
import unnamed.MenuKeyListener;
import unnamed.ImageLoadProgressCallback;
import unnamed.ImageLoadCallback2;
import unnamed.RefreshClickListener;
import unnamed.ReloadClickListener;

public class BookshelfActivity extends Activity implements View.OnClickListener, DownloadListener {
	private LinearLayout sortLayoutTop; // 正序倒序的点击的View
	private LinearLayout sortLayoutBottom; // 正序倒序的点击的View
	private TextView sortTextTop; // 正序倒序
	private ImageView sortIconTop; // 正序倒序旁边的图标
	private TextView sortTextBottom; // 正序倒序
	private ImageView sortIconBottom; // 正序倒序旁边的图标
	private View topBar;
	/**
	 * Static, so one list serves every instance; onListReceived empties it each time a new list
	 * arrives.
	 */
	public static ArrayList selectedItems = new ArrayList();
	/**
	 * onActivityResult sets this when it forwards a result to orderFlow. onKeyDown, a user-center
	 * result, or toggleEditMode leaving edit mode clears it again.
	 */
	public static boolean activityResultBusy = false; // Activity 返回操作繁忙标识
	public static boolean backPressed = false; // Back键按下标识
	/**
	 * When this is true and the book is not bought, showBookInfo opens the whole-book order
	 * dialog; onActivityResult resets it to false.
	 */
	public static boolean autoOrder; // 自动订购标识
	public static boolean openingChapter = false; // 正在打开章节标识
	public static boolean requestingChapter = false; // 正在请求章节标识
	/**
	 * Built in onCreate around the same DownloadManager, which gets it back through setOrderFlow;
	 * onResume rebuilds it only if it is null.
	 */
	public OrderFlowController orderFlow;

	/**
	 * onPause copies this to AppConstants.keepState and onResume reads it back. When a reload is
	 * pending, it decides whether savedPosition is stepped back by one.
	 */
	private boolean keepState = true;
	/**
	 * True when loadContent found per-comic cached bytes rather than falling back to content.xml;
	 * refreshChapters then skips reparsing.
	 */
	public boolean cacheLoaded = false;
	public boolean exitRequested;
	/**
	 * 0 means the next toggleSelectAll checks every chapter on the page; 1 means it unchecks them.
	 */
	public int selectionMode = 0;
	public int baseIndex = 0;
	/**
	 * The chapter page index handed to ReaderState and to setAllChecked, so select-all only
	 * touches this page.
	 */
	public int selectedPage = 0;
	/**
	 * The number of 100-chapter pages that setupPages computes, one spinner entry per page.
	 */
	private int pageCount;
	/**
	 * bannerShowTime and bannerHideTime are parsed from ChapterPage.startPage and endPage and are
	 * read only through the static getters.
	 */
	private int bannerShowTime;
	private int bannerHideTime;
	public int scrollIndex = 0;
	/**
	 * setScrollPosition stores position + 1 here, and onResume may subtract the one again.
	 */
	private int savedPosition = 0;
	private int scrollDelay = 200;
	private long lastActionTime;
	private boolean touchScrolled;
	private boolean actionPending = false;

	private boolean hasPages = false; // 存在分页标志信息

	public final int maxSelect = 100;

	private String chapterId;
	private RequestParams currentRequest = null;
	public BookInfo bookInfo;
	public String categoryInfo; // 作品分类ID，随章节传给播放器

	private View footerBar; // base_layout_buttom
	private RelativeLayout selectBar; // layout_header
	private Button downloadButton; // 下载按钮
	public Button toggleButton;
	public Button selectAllButton; // 全选/取消按钮
	private TextView selectedInfo; // 已选择章节数量
	private TextView titleText;
	private TextView statusText;
	private View coverLayout; // 图像背景布局
	private Button readButton;
	private TextView bookTitle; // 作品标题
	private View rootView;
	private Button buyButton; // 购买按钮

	private RelativeLayout chargeLayout;
	private ImageView chargeIcon; // 收费类型的图标
	private LinearLayout categoryLayout; // 作品分类布局对象
	/**
	 * The grid adapter; it stays null until setupGrid runs, which is why clearSelection and
	 * toggleEditMode check it first.
	 */
	public ReaderState chapterAdapter;

	private Dialog loadingDialog;
	private boolean needsRefresh = false; // 刷新标志
	private boolean fromDownload;

	private final int typeNormal = 1;
	/**
	 * Message what-values posted to handler or orderFlow.uiHandler; each handler class decides
	 * what it does with them.
	 */
	public final int msgCoverReady = 7;
	public final int msgBannerImageReady = 711;

	private final int msgClear = 9;
	private final int msgRefresh = 16;
	private final int msgDetail = 25;
	private final int msgPurchase = 34;
	private final int msgChapters = 35;
	public final int msgReload = 36;
	/**
	 * Being static, the chosen order survives new instances; onPause also copies it to
	 * AppConstants.lastState.
	 */
	public static int sortMode = 1; // 章节显示模式 0:升序 1:降序 默认为降序
	/**
	 * Read and written only through getPageState and setPageState.
	 */
	private int pageState = 1;

	public Spinner spinnerTop;
	public Spinner spinnerBottom;
	private ArrayAdapter spinnerAdapter;

	public final int msgSync = 37;
	public final int msgUpdate = 38;

	private final long delayMillis = 1000L;

	private GridView chapterGrid;
	/**
	 * onChapterGroups replaces this list and shares the same list with ComiclivePlayerActivity;
	 * showExitDialog passes it to the exit dialog.
	 */
	public ArrayList chapterGroups = new ArrayList();
	/**
	 * Each entry is a HashMap whose "type", "img", "des" and "imggotoUrl" keys onChapterPage reads
	 * to build one banner view.
	 */
	public ArrayList bannerItems = new ArrayList();
	private HorizontalDragView chapterPager;
	public ArrayList listItems;

	private View sortBarTop;
	private View sortBarBottom;
	private View chapterContainer;
	public Button orderButton;
	public Button sortButtonTop;
	public Button sortButtonBottom;
	private ScrollView scrollView;

	private RelativeLayout progressLayout;
	private ProgressBar progressBar;

	private View downloadEntry;
	private View shareEntry;
	private View helpEntry;

	private LayoutInflater inflater;
	private View popupView;
	private PopupWindow selectPopup;

	public FixedWidthDialog popupDialog;

	private DownloadManager downloadManager;

	private MenuPopup menuPopup;

	/**
	 * The two icons and two labels pair up by index, giving two menu entries; onCreate attaches
	 * this adapter to menuPopup.
	 */
	MenuAdapter menuAdapter = new MenuAdapter(this,
			new int[] { R.drawable.menu_chapter_refresh, R.drawable.menu_chapter_about },
			new String[] { "刷新", "更多精彩" });

	BroadcastReceiver downloadReceiver = new DownloadStateReceiver(this);

	public Handler handler = new BookshelfHandler(this);

	/**
	 * showOrderDialog stores the product id here from subscribeInfo, and listeners read it back
	 * through getProductId.
	 */
	private String productId;

	/*
	 * 供监听器和处理器类访问私有成员的方法
	 */
	public static int setPageState(BookshelfActivity activity, int pageState) {
		// Each static setter here returns the value it stored, so a listener can assign a field
		// and use the value in one expression.
		activity.pageState = pageState;
		return pageState;
	}

	public static long setLastActionTime(BookshelfActivity activity, long lastActionTime) {
		activity.lastActionTime = lastActionTime;
		return lastActionTime;
	}

	public static String getChapterId(BookshelfActivity activity) {
		return activity.chapterId;
	}

	public static String setChapterId(BookshelfActivity activity, String chapterId) {
		activity.chapterId = chapterId;
		return chapterId;
	}

	public static void callShowBookInfo(BookshelfActivity activity, Context context, BookInfo bookInfo) {
		activity.showBookInfo(context, bookInfo);
	}

	public static void callShowDetailDialog(BookshelfActivity activity, BookInfo bookInfo) {
		activity.showDetailDialog(bookInfo);
	}

	public static boolean setFromDownload(BookshelfActivity activity, boolean fromDownload) {
		activity.fromDownload = fromDownload;
		return fromDownload;
	}

	public static void callDownloadSelected(BookshelfActivity activity) {
		activity.downloadSelected();
	}

	public static void callRequestChapterPage(BookshelfActivity activity, int pageNumber) {
		activity.requestChapterPage(pageNumber);
	}

	public static void callShowOrderDialog(BookshelfActivity activity, BookInfo bookInfo) {
		activity.showOrderDialog(bookInfo);
	}

	public static void callSubmitOrder(BookshelfActivity activity, String productId) {
		activity.submitOrder(productId);
	}

	public static boolean setTouchScrolled(BookshelfActivity activity, boolean touchScrolled) {
		activity.touchScrolled = touchScrolled;
		return touchScrolled;
	}

	public static int setSavedPosition(BookshelfActivity activity, int savedPosition) {
		activity.savedPosition = savedPosition;
		return savedPosition;
	}

	public static View getSortBarTop(BookshelfActivity activity) {
		return activity.sortBarTop;
	}

	public static boolean setNeedsRefresh(BookshelfActivity activity, boolean needsRefresh) {
		activity.needsRefresh = needsRefresh;
		return needsRefresh;
	}

	public static ScrollView getScrollView(BookshelfActivity activity) {
		return activity.scrollView;
	}

	public static boolean setKeepState(BookshelfActivity activity, boolean keepState) {
		activity.keepState = keepState;
		return keepState;
	}

	public static View getSortBarBottom(BookshelfActivity activity) {
		return activity.sortBarBottom;
	}

	public static boolean setActionPending(BookshelfActivity activity, boolean actionPending) {
		activity.actionPending = actionPending;
		return actionPending;
	}

	public static boolean isTouchScrolled(BookshelfActivity activity) {
		return activity.touchScrolled;
	}

	public static void callToggleSortOrder(BookshelfActivity activity) {
		activity.toggleSortOrder();
	}

	public static void callRefreshChapters(BookshelfActivity activity) {
		activity.refreshChapters();
	}

	public static RelativeLayout getProgressLayout(BookshelfActivity activity) {
		return activity.progressLayout;
	}

	public static int getPageState(BookshelfActivity activity) {
		return activity.pageState;
	}

	public static String getProductId(BookshelfActivity activity) {
		return activity.productId;
	}

	public static void callShowDataError(BookshelfActivity activity) {
		activity.showDataError();
	}

	public static DownloadManager getDownloadManager(BookshelfActivity activity) {
		return activity.downloadManager;
	}

	public static RelativeLayout getSelectBar(BookshelfActivity activity) {
		return activity.selectBar;
	}

	public static MenuPopup getMenuPopup(BookshelfActivity activity) {
		return activity.menuPopup;
	}

	public static long getLastActionTime(BookshelfActivity activity) {
		return activity.lastActionTime;
	}

	public static void callDismissLoadingDialog(BookshelfActivity activity) {
		activity.dismissLoadingDialog();
	}

	public static int getBannerShowTime(BookshelfActivity activity) {
		return activity.bannerShowTime;
	}

	public static int getSavedPosition(BookshelfActivity activity) {
		return activity.savedPosition;
	}

	public static int getScrollDelay(BookshelfActivity activity) {
		return activity.scrollDelay;
	}

	public static HorizontalDragView getChapterPager(BookshelfActivity activity) {
		return activity.chapterPager;
	}

	public static int getBannerHideTime(BookshelfActivity activity) {
		return activity.bannerHideTime;
	}

	public static int incrementSavedPosition(BookshelfActivity activity) {
		// This is a pre-increment, so the caller gets the new value: a saved 4 becomes 5 and 5 is
		// returned.
		return ++activity.savedPosition;
	}

	public static boolean isActionPending(BookshelfActivity activity) {
		return activity.actionPending;
	}

	public static boolean isKeepState(BookshelfActivity activity) {
		return activity.keepState;
	}

	public static void callToggleEditMode(BookshelfActivity activity) {
		activity.toggleEditMode();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here. ScreenUtils.init must run before initViews because the popup size
		// uses ScreenUtils.density. orderFlow must exist before loadBookInfo, which posts to
		// orderFlow.uiHandler.
		super.onCreate(savedInstanceState);
		// This registers the activity in the application's activity list; onDestroy removes it
		// again.
		MyApplication.getInstance().addActivity(this);
		rootView = LayoutInflater.from(this).inflate(R.layout.chapterinfo_main, null);
		setContentView(rootView);
		// The menu popup is built and given its adapter here; onMenuOpened later shows or hides
		// it.
		menuPopup = new MenuPopup(this, new BookshelfItemClickListener(this));
		menuPopup.update();
		menuPopup.setMenuAdapter(menuAdapter);
		ScreenUtils.init(this);
		initViews();
		// The manager and the controller reference each other: the controller is built with the
		// manager, and setOrderFlow then hands it back.
		downloadManager = DownloadManager.create(this, this);
		downloadManager.setListener(this);
		downloadManager.setContext(this);
		orderFlow = new OrderFlowController(this, downloadManager);
		downloadManager.setOrderFlow(orderFlow);
		Intent intent = getIntent();
		// The "isDown" extra marks a launch meant to download a chapter. It queues msgReload and
		// msgUpdate, and setupGrid later selects chapterId and starts the download while
		// fromDownload is still set.
		fromDownload = intent.getBooleanExtra("isDown", false);
		chapterId = intent.getStringExtra("chapterId");
		if (fromDownload) {
			handler.sendEmptyMessage(msgReload);
			handler.sendEmptyMessage(msgUpdate);
		}
		// loadBookInfo fills the screen from cache first, and loadChapterList then asks orderFlow
		// for the chapter list.
		loadBookInfo();
		orderFlow.loadChapterList();
		Intent iDownload = getIntent();
		String icid = iDownload.getStringExtra("chapterId");
		String name = iDownload.getStringExtra("chapterName");
		// When both chapterId and chapterName extras are present, a play request for that chapter
		// goes out right away. Otherwise, if openReader is set, a ContinueLoader resumes reading
		// and the flag is cleared so this happens only once.
		if (icid != null && name != null) {
			SubscriptionRequest request = new SubscriptionRequest(new RequestParams());
			if (icid == null) {
				icid = "";
			}
			request.objectId = icid;
			request.language = "cn";
			request.comicId = AppConstants.comicId;
			// The player info reuses comicId as contentId and takes the cover URL last saved by
			// showBookInfo; pageNum and playWay are passed as strings.
			PlayInfo info = new PlayInfo();
			info.comicId = AppConstants.comicId;
			info.contentId = AppConstants.comicId;
			info.contentName = AppConstants.contentName;
			info.chapterId = request.objectId;
			info.chapterName = name;
			info.link = null;
			info.image = OrderFlowController.currentImage;
			info.pageNum = "0";
			info.playWay = "2";
			request.setPlayInfo(info);
			startRequest(request);
		} else if (AppConstants.openReader) {
			new ContinueLoader(this, false, null).load();
			AppConstants.openReader = false;
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("toDown");
		registerReceiver(downloadReceiver, filter);
	}

	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().removeActivity(this);
		// This matches the registerReceiver call at the end of onCreate.
		unregisterReceiver(downloadReceiver);
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onPause() {
		super.onPause();
		// These values go into statics so that the next onResume, even on a new instance, can
		// restore the scroll state and sort order.
		AppConstants.savedPosition = savedPosition;
		AppConstants.keepState = keepState;
		AppConstants.lastState = sortMode;
		// Queued handler messages with what-values 23, 24 and 25 (25 equals msgDetail) are
		// dropped, so none of them is delivered after the pause.
		handler.removeMessages(23);
		handler.removeMessages(24);
		handler.removeMessages(25);
	}

	protected void onResume() {
		super.onResume();
		// onResume always follows onCreate, so a download launch resets the position to 0 and
		// clears fromDownload on its first resume.
		savedPosition = AppConstants.savedPosition;
		if (this.fromDownload) {
			savedPosition = 0;
			this.fromDownload = false;
		}
		keepState = AppConstants.keepState;
		actionPending = false;
		// needReload is set by requestChapterPage. When keepState is set, a saved 5 becomes 4
		// here, which undoes the +1 that setScrollPosition adds.
		if (AppConstants.needReload) {
			orderFlow.uiHandler.sendEmptyMessage(msgSync);
			if (keepState && savedPosition > 0) {
				savedPosition--;
			}
			handler.sendEmptyMessage(46);
		}
		// A manager is fetched again on every resume and re-linked to this listener, this context
		// and orderFlow before the continue-watching state is restored.
		downloadManager = DownloadManager.create(this, this);
		downloadManager.setListener(this);
		downloadManager.setContext(this);
		if (orderFlow == null) {
			orderFlow = new OrderFlowController(this, downloadManager);
		}
		downloadManager.setOrderFlow(orderFlow);
		orderFlow.restoreContinueWatching(AppConstants.comicId);
		orderFlow.uiHandler.sendEmptyMessage(msgSync);
	}

	/**
	 * This looks up the views and wires their listeners. It must run after setContentView, because
	 * every lookup goes through the inflated layout.
	 */
	private void initViews() {
		/* ---------------标题栏--------------- */
		topBar = findViewById(R.id.chapterinfo_layout_topbar);
		topBar.setBackgroundResource(R.drawable.base_topbar_bg);

		/*----------------作品标题栏 --------------*/
		bookTitle = (TextView) findViewById(R.id.book_title);
		bookTitle.setTextSize(20);
		bookTitle.setText(AppConstants.contentName);

		coverLayout = findViewById(R.id.chapterinfo_layout_cover);
		coverLayout.setVisibility(View.VISIBLE);

		readButton = (Button) findViewById(R.id.bookinfo_readbook);
		readButton.setVisibility(View.VISIBLE);

		buyButton = (Button) findViewById(R.id.bookinfo_buybook);

		scrollView = (ScrollView) findViewById(R.id.chapterinfo_layout_content);

		sortBarBottom = findViewById(R.id.chapterinfo_layout_chaptersortbar_bottom);

		// The top sort bar sits inside the scroll view and the bottom one outside it. Both contain
		// the same child ids, so each bar has its own spinner, sort layout, icon, text and button,
		// and every sort update must touch both.
		sortBarTop = scrollView.findViewById(R.id.chapterinfo_layout_chaptersortbar);

		scrollView.setOnTouchListener(new TouchScrollListener(this));

		chapterContainer = scrollView.findViewById(R.id.chapterinfo_layout_chapterinfo);

		spinnerTop = (Spinner) sortBarTop.findViewById(R.id.chapterinfo_spinner);
		spinnerBottom = (Spinner) sortBarBottom.findViewById(R.id.chapterinfo_spinner);

		sortLayoutTop = (LinearLayout) sortBarTop.findViewById(R.id.chapterinfo_sortlayout);
		// The top and bottom sort layouts, and below them the top and bottom buttons, get
		// different listener classes.
		sortLayoutTop.setOnClickListener(new RefreshClickListener(this));

		sortLayoutBottom = (LinearLayout) sortBarBottom.findViewById(R.id.chapterinfo_sortlayout);
		sortLayoutBottom.setOnClickListener(new ReloadClickListener(this));

		sortIconTop = (ImageView) sortBarTop.findViewById(R.id.chapterinfo_sorticon);
		sortTextTop = (TextView) sortBarTop.findViewById(R.id.chapterinfo_sorttext);

		sortIconBottom = (ImageView) sortBarBottom.findViewById(R.id.chapterinfo_sorticon);
		sortTextBottom = (TextView) sortBarBottom.findViewById(R.id.chapterinfo_sorttext);

		// The labels match the static sortMode: 倒序 for the default 1 (descending), 正序 for 0.
		sortTextTop.setText(sortMode == 1 ? "倒序" : "正序");
		sortIconTop.setBackgroundResource(sortMode == 1 ? R.drawable.bookinfo_sort_desc_icon : R.drawable.bookinfo_sort_asc_icon);
		sortTextBottom.setText(sortMode == 1 ? "倒序" : "正序");
		sortIconBottom.setBackgroundResource(sortMode == 1 ? R.drawable.bookinfo_sort_desc_icon : R.drawable.bookinfo_sort_asc_icon);

		sortButtonTop = (Button) sortBarTop.findViewById(R.id.chapterinfo_backbtn);
		sortButtonTop.setOnClickListener(new BookshelfReloadClickListener(this));

		sortButtonBottom = (Button) sortBarBottom.findViewById(R.id.chapterinfo_backbtn);
		sortButtonBottom.setOnClickListener(new BookshelfRetryClickListener(this));

		selectBar = (RelativeLayout) findViewById(R.id.chapterinfo_layout_header);

		footerBar = findViewById(R.id.base_layout_buttom);

		selectAllButton = (Button) findViewById(R.id.chapterinfo_layout_buttom_selectall);
		selectAllButton.setText(" 全    选 ");
		selectAllButton.setOnClickListener(this);
		toggleButton = (Button) findViewById(R.id.chapterinfo_btn_buttom_draw_right);

		downloadButton = (Button) findViewById(R.id.chapterinfo_btn_buttom_draw_left);
		downloadButton.setOnClickListener(this);

		selectedInfo = (TextView) findViewById(R.id.chapterinfo_chapterCount_buttom_set);

		progressLayout = (RelativeLayout) findViewById(R.id.guide_progressbar);
		chapterPager = (HorizontalDragView) findViewById(R.id.chapterinfo_viewpager);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)chapterPager.getLayoutParams();
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The banner pager takes one eighth of the screen height, for example 240 px on a 1920 px
		// tall display.
		layoutParams.height = dm.heightPixels / 8;
		chapterPager.setLayoutParams(layoutParams);
		((ImageView) findViewById(R.id.chapterinfo_tip_close)).setOnClickListener(new BookshelfHideClickListener(this));
		progressBar = (ProgressBar) findViewById(R.id.chapterinfo_guide_index);

		inflater = LayoutInflater.from(this);
		popupView = inflater.inflate(R.layout.popupwindow, null);

		// The popup size is 240 by 250 dp converted with the screen density; at density 2.0 that
		// is 480 by 500 px.
		selectPopup = new PopupWindow(popupView, (int) (240 * ScreenUtils.density),
				(int) (250 * ScreenUtils.density), true);
		// On many Android versions a focusable PopupWindow closes on an outside touch or Back only
		// when it has a background, so an empty BitmapDrawable is set.
		selectPopup.setBackgroundDrawable(new BitmapDrawable());

		downloadEntry = findViewById(R.id.popupwindow_dlmanager);
		downloadEntry.setOnClickListener(this);
		shareEntry = findViewById(R.id.popupwindow_share);
		shareEntry.setOnClickListener(this);
		helpEntry = findViewById(R.id.popupwindow_help);
		helpEntry.setOnClickListener(this);
	}

	/**
	 * 加载作品信息
	 */
	private void loadBookInfo() {
		// info.xml is loaded first, so AppConstants fields such as comicId are available to what
		// follows.
		ListViewUtils.loadInfo(this, "info.xml");
		String userId = AppConstants.userId;
		// A missing user id is replaced by "-1" and written back, so later requests always see a
		// value.
		if (userId == null) {
			userId = "-1";
			AppConstants.userId = userId;
		}
		// A null argument makes loadContent read cached or file-based content instead of using a
		// given BookInfo.
		loadContent(null);
		orderFlow.uiHandler.sendEmptyMessage(msgRefresh);
		// 横幅广告（code 29），由 onChapterPage 显示
		orderFlow.requestCode(29, 0, null);
	}

	/**
	 * 显示作品详情
	 */
	private void showBookInfo(Context context, BookInfo bookInfo) {

		ImageView imageView = (ImageView) findViewById(R.id.chapterBookCover);
		// The cover shows at once: the bytes in prev.png if that file is non-empty, otherwise the
		// default image. A network load then replaces it when the book has a cover URL.
		byte[] prevData = FileHelper.readBytes(this, "prev.png");
		if (prevData != null && prevData.length != 0) {
			Bitmap fileBitmap = BitmapFactory.decodeByteArray(prevData, 0, prevData.length);
			imageView.setImageBitmap(fileBitmap);
		} else {
			imageView.setImageResource(R.drawable.cover_default);
		}
		String imgUrl = UrlUtils.firstUrl(bookInfo.cover);
		if (imgUrl != null) {
			// The URL is kept in a static field, which onCreate copies into PlayInfo.image for
			// direct chapter requests.
			OrderFlowController.currentImage = imgUrl;
			ImageHolderTag tag = new ImageHolderTag();
			// Task id 0 tags this image view for the load started below.
			tag.taskId = 0;
			imageView.setTag(tag);
			ImageLoader.getInstance().displayImage(context, imageView, imgUrl, new BookshelfImageLoadListener(this),
					false, 0, R.drawable.cover_default);
		}
		bookTitle.setText(bookInfo.title);
		coverLayout.setOnClickListener(new BookshelfNetworkClickListener(this));
		readButton.setOnClickListener(new ChapterClickListener(this, bookInfo));
		// Boolean.valueOf gives true only for "true" in any letter case, so a missing subFlag
		// counts as not bought. For the bought label, the book also needs the subscribed flag in
		// BookmarkDbHelper or the PAID network type. For example, subFlag "true", subscribed false
		// and a PAID network type still show 已购买.
		boolean isBought = false;
		ArrayList p1 = bookInfo.subscribeInfo;
		if (p1 != null && p1.size() > 0) {
			String subFlag = findValue(p1, "subFlag");
			isBought = Boolean.valueOf(subFlag);
			int mode = LoadingDialogs.getNetworkType(this);
			BookmarkDbHelper helper = new BookmarkDbHelper(this, 4);
			boolean subscribed = Boolean.parseBoolean(helper.getValue(BookmarkDbHelper.KEY_SUBSCRIBED));
			helper.close();
			if (isBought == true && (subscribed || mode == ModeConstants.PAID)) {
				buyButton.setText("已购买");
				buyButton.setBackgroundResource(R.drawable.bookinfo_bought_bg);
				buyButton.setEnabled(false);
				buyButton.setTextColor(getResources().getColor(R.color.bookinfo_orderbtn_bg));
			} else {
				buyButton.setText("按部订购");
				buyButton.setBackgroundResource(R.drawable.bookinfo_buy_bg);
				buyButton.setEnabled(true);
			}
		} else {
			buyButton.setVisibility(View.GONE);
		}
		// This copy of the purchase state goes to setupGrid, which passes it to the chapter
		// adapter.
		final boolean isBuy = isBought;
		buyButton.setOnClickListener(new BuyClickListener(this, bookInfo));

		if (autoOrder && !isBought) {
			showOrderDialog(bookInfo);
		}
		statusText = (TextView) findViewById(R.id.book_info_status);

		orderButton = (Button) findViewById(R.id.chapterinfo_btn_orderchapter);

		orderFlow.restoreContinueWatching(AppConstants.comicId);

		titleText = (TextView) findViewById(R.id.manhua_item_name);
		chargeIcon = (ImageView) findViewById(R.id.manhua_item_imgico);
		chargeLayout = (RelativeLayout) findViewById(R.id.book_info_authorandcharge);
		categoryLayout = (LinearLayout) findViewById(R.id.book_info_author);

		// The title text comes from the "name" extra and categoryInfo from "categoryId";
		// "chargeMode" selects the icon. All three must be present, otherwise the status text
		// shows and the category layout cannot be clicked.
		String type = (String) bookInfo.extras.get("name");
		String category = (String) bookInfo.extras.get("categoryId");
		String authorName = (String) bookInfo.extras.get("chargeMode");

		if (type != null && category != null && authorName != null) {
			titleText.setText(type);
			categoryInfo = category;
			if ("7".equals(authorName)) {
				chargeIcon.setImageResource(R.drawable.xsk_img);
			} else {
				chargeIcon.setImageResource(R.drawable.free_img);
			}
			statusText.setVisibility(View.GONE);
			chargeLayout.setVisibility(View.VISIBLE);

			categoryLayout.setBackgroundResource(R.drawable.list_cat_bg);
			categoryLayout.setOnClickListener(new AuthorClickListener(this, bookInfo, type));
		} else {
			statusText.setVisibility(View.VISIBLE);
			chargeLayout.setVisibility(View.GONE);
			categoryLayout.setOnClickListener(null);
			categoryLayout.setBackgroundResource(R.drawable.bookinfo_cateico_normal_bg);
		}

		// 章节目录交给播放器
		ChapterGroup group = new ChapterGroup();
		group.chapters = bookInfo.chapters;
		onChapterGroups(group);
		// chapterCount is parsed with Integer.valueOf, so a non-numeric value throws
		// NumberFormatException. With a count of 0 the whole chapter section is hidden.
		int count = Integer.valueOf(bookInfo.chapterCount).intValue();
		if (count > 0) {
			setupPages(count);
			if (hasPages) {
				setupSpinner(spinnerTop);
				setupSpinner(spinnerBottom);
			}
			setupGrid(bookInfo, isBuy);
		} else {
			chapterContainer.setVisibility(View.GONE);
		}
		// ReaderState.mode is forced to 2 first because refreshChapters ends in toggleEditMode,
		// which turns 2 into 1. The screen therefore ends in normal, non-edit mode, scrolled to
		// the top.
		if (needsRefresh) {
			needsRefresh = false;
			scrollView.scrollTo(0, 0);
			ReaderState.mode = 2;
			refreshChapters();
		}
	}

	/**
	 * Both spinners share the one adapter that setupPages builds, so this must run after
	 * setupPages.
	 */
	private void setupSpinner(Spinner spinner) {
		spinner.setVisibility(View.VISIBLE);
		spinner.setAdapter(spinnerAdapter);
		spinner.setOnItemSelectedListener(new SpinnerListener(this));
	}

	/**
	 * This asks for one 100-chapter page. needReload makes the next onResume sync again and may
	 * step back the saved position.
	 */
	private void requestChapterPage(int pageNumber) {
		// The selection is cleared first so that checks from the previous page do not carry over
		// to the new one.
		clearSelection();
		needsRefresh = false;
		orderFlow.uiHandler.sendEmptyMessage(msgClear);
		CategoryRequest request = new CategoryRequest(new RequestParams());
		request.categoryId = AppConstants.comicId;
		request.pageSize = "100";
		// Page numbers are sent as strings, for example page 3 gives pageNum "3" with pageSize
		// "100".
		request.pageNum = "" + pageNumber;
		orderFlow.requestCode(26, 0, request);
		orderFlow.uiHandler.sendEmptyMessage(msgSync);
		AppConstants.needReload = true;
		handler.sendEmptyMessage(46);
	}

	/**
	 * 章节列表初始化
	 */
	public void setupGrid(BookInfo bookInfo, Boolean isOrder) {
		// Each call builds a new ReaderState, replacing any earlier adapter and its selection, and
		// scopes it to selectedPage.
		this.bookInfo = bookInfo;
		chapterAdapter = new ReaderState(this, bookInfo.chapters, downloadManager, AppConstants.comicId, bookInfo.cover,
				bookInfo.id, selectedPage, isOrder);
		chapterGrid = (GridView) findViewById(R.id.chapterinfo_grid);
		chapterGrid.setAdapter(chapterAdapter);
		chapterContainer.setVisibility(View.VISIBLE);
		// On a download launch, the chapter named by the intent is selected and its download
		// starts as soon as the grid exists.
		if (this.fromDownload) {
			chapterAdapter.selectChapter(this.chapterId);
			downloadSelected();
		}
	}

	/**
	 * The progress dialog is shown before the request (code 23) goes to orderFlow.
	 */
	private void startRequest(RequestParams request) {
		orderFlow.showProgressDialog("正在请求数据...", true, true, false, false);
		orderFlow.requestCode(23, 0, request);
	}

	/**
	 * 更新已选择章节数量和总大小
	 */
	public void updateSelectionInfo(int count, Double totalSize) {
		// totalSize is a boxed Double, so passing null would throw on unboxing. For example, a
		// count of 3 with a positive size reads " 已选择3话 ,共" plus the adapter's formatted size, and
		// zero reads "0M".
		if (totalSize > 0) {
			String info = chapterAdapter.formatSize(totalSize);
			selectedInfo.setText(" 已选择" + count + "话 ,共" + info);
		} else {
			selectedInfo.setText(" 已选择" + count + "话 ,共0M");
		}
	}

	/**
	 * This fills the detail layout with author, status and a summary that scrolls inside its own
	 * TextView, then shows it in a FixedWidthDialog that the close button cancels.
	 */
	private void showDetailDialog(BookInfo bookInfo) {
		View dialogView = getLayoutInflater().inflate(R.layout.detail_dialog, null);
		TextView authorText = (TextView) dialogView.findViewById(R.id.det_author);
		authorText.setText("作者：" + bookInfo.author);
		TextView statusText = (TextView) dialogView.findViewById(R.id.det_status);
		statusText.setText("状态：" + bookInfo.status);
		TextView summaryText = (TextView) dialogView.findViewById(R.id.book_info_summary);
		summaryText.setMovementMethod(ScrollingMovementMethod.getInstance());
		summaryText.setText(bookInfo.summary);
		FixedWidthDialog dialog = new FixedWidthDialog(this, R.style.dialog3);
		dialog.setDialogView(dialogView);
		dialog.show();
		Button closeButton = (Button) dialogView.findViewById(R.id.bookinfo_detaildialog_button);
		closeButton.setOnClickListener(new CancelClickListener(this, dialog));
	}

	/**
	 * Nothing happens unless subscribeInfo has both a productId and a subInfoPay value; productId
	 * is kept in the field for the confirm path.
	 */
	private void showOrderDialog(BookInfo bookInfo) {
		ArrayList p = bookInfo.subscribeInfo;
		productId = findValue(p, "productId");
		String subInfo = findValue(p, "subInfoPay");
		if (productId == null || subInfo == null) {
			return;
		}
		// The stored value is divided by 100 for display, for example "500" shows as 5.0 in the
		// message. A non-numeric value throws NumberFormatException.
		float price = Float.parseFloat(subInfo) / 100.0f;
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		// The custom layout is set after show(). AlertDialog installs its own layout when first
		// shown, which would replace a content view set earlier.
		dialog.show();
		View dialogView = LayoutInflater.from(this).inflate(R.layout.custom_dialog_layout, null);
		TextView msgView = (TextView) dialogView.findViewById(R.id.order_message);
		msgView.setText("该作品可整部购买，收费" + price + "元，是否订购 ？");
		Button confirmButton = (Button) dialogView.findViewById(R.id.order_button);
		confirmButton.setOnClickListener(new ConfirmClickListener(this, dialog));
		Button cancelButton = (Button) dialogView.findViewById(R.id.button2);
		cancelButton.setOnClickListener(new DismissClickListener(this, dialog));
		dialog.setContentView(dialogView);
	}

	/**
	 * This computes pageCount with ceiling division by 100 and builds one spinner label per page.
	 */
	private void setupPages(int totalChapters) {
		if (totalChapters == 0) {
			pageCount = 1;
			hasPages = false;
		} else {
			// For example, 250 chapters give (249 / 100) + 1 = 3 pages, labelled 第1话~第100话,
			// 第101话~第200话 and 第201话~第250话; exactly 100 chapters give one page.
			pageCount = ((totalChapters - 1) / 100 + 1);
			hasPages = true;
			spinnerAdapter = new ArrayAdapter(this, R.layout.simple_spinner_style);
			for (int i = 0; i < pageCount; i++) {
				int startChapter = i * 100 + 1;
				int endChapter = (i + 1) * 100;
				// The last page is clipped to the real total, so 250 ends at 250, not 300.
				if (endChapter > totalChapters) {
					endChapter = totalChapters;
				}
				String pageText = pageCount == 1 ? "第" + startChapter + "话~第" + totalChapters + "话"
						: "第" + startChapter + "话~第" + endChapter + "话";
				spinnerAdapter.add(pageText);
			}
			spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
	}

	/**
	 * 返回处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the user centre returns OK, the chapter grid is refreshed, for example to show a
		// new purchase state.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == orderFlow.requestCodeUserCenter && resultCode == Activity.RESULT_OK) {
			chapterAdapter.refresh(null);
		}
		// Only the first result is forwarded while the flag is set, which keeps autoOrder from
		// reopening the order dialog and reloads the chapter list with a page size of 100.
		if (!activityResultBusy) {
			activityResultBusy = true;
			autoOrder = false;
			orderFlow.onActivityResult(requestCode, resultCode, data);
			orderFlow.requestCategoryPage(this, 100);
		}
		// A user-center result releases the guard at once, so the next result is forwarded as
		// well.
		if (requestCode == orderFlow.requestCodeUserCenter) {
			activityResultBusy = false;
		}
		// A pending dialog in AppConstants causes orderFlow's alert to be cancelled if it is
		// currently showing.
		if (AppConstants.pendingDialog != null && orderFlow.alertDialog != null && orderFlow.alertDialog.isShowing()) {
			orderFlow.alertDialog.cancel();
		}
	}

	/**
	 * 加载数据并显示
	 */
	public void loadContent(BookInfo bookInfo) {
		// A given BookInfo is shown directly. Otherwise the per-comic cache is read first, then
		// content.xml, and cacheLoaded records which source won. The bytes are parsed as UTF-8
		// through ResultCallback2, and when neither source has data an error dialog appears.
		if (bookInfo != null) {
			showBookInfo(this, bookInfo);
		} else {
			ListViewUtils.loadInfo(this, "info.xml");
			FileHelper helper = FileHelper.getInstance(this);
			byte[] data = helper.loadBytes(AppConstants.comicId, true);
			if (data != null) {
				cacheLoaded = true;
			} else {
				data = FileHelper.readBytes(this, "content.xml");
				cacheLoaded = false;
			}
			if (data != null) {
				ByteArrayInputStream stream = new ByteArrayInputStream(data);
				StringUtils parser = new StringUtils(this, null, null, new ResultCallback2(this), 0);
				parser.parse(stream, "UTF-8", true);
			} else {
				showDataError();
			}
		}
	}

	/**
	 * 清除已选择数据
	 */
	public void clearSelection() {
		// The counter text is reset even when no adapter exists yet.
		updateSelectionInfo(0, 0D);
		if (chapterAdapter == null)
			return;
		chapterAdapter.selectedChapters.clear();
		chapterAdapter.allSelected = false;
		chapterAdapter.refresh(null);
		// Setting selectionMode to 1 makes toggleSelectAll flip it to 0, uncheck every chapter on
		// the page and hide toggleButton.
		selectionMode = 1;
		toggleSelectAll();
	}

	/**
	 * 显示错误提示
	 */
	private void showDataError() {
		// The dialog cannot be cancelled and its key listener is set, so the only way out is the
		// OK button, which uses ExitClickListener.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setIcon(R.drawable.tip);
		builder.setTitle(R.string.lessvisitor_warning);
		builder.setMessage("数据加载异常");
		builder.setPositiveButton(R.string.alert_dialog_ok, new ExitClickListener(this));
		builder.setOnKeyListener(new KeyBlockListener(this));
		builder.show();
	}

	/**
	 * 按键事件处理
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both flags are reset on every key press, whatever the key is.
		activityResultBusy = false;
		backPressed = false;
		boolean handled = true;
		// Back is consumed here: the activity does not finish, and instead the selection is
		// cleared and the exit dialog is shown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			clearSelection();
			exitRequested = true;
			showExitDialog();
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * 显示退出对话框
	 */
	private void showExitDialog() {
		// PageSwitchListener builds the dialog from the current chapter groups, and the reference
		// is kept in popupDialog.
		popupDialog = new PageSwitchListener(this, chapterGroups, new ActionCallback(this)).dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// This single placeholder item lets the menu key reach onMenuOpened.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Returning false keeps the system menu panel from appearing, so only the custom popup
		// opens at the bottom or closes if it is already showing.
		if (menuPopup != null) {
			if (menuPopup.isShowing()) {
				menuPopup.dismiss();
			} else {
				menuPopup.showAtLocation((View) findViewById(R.id.chapterinfo_layout_root), Gravity.BOTTOM, 0, 0);
			}
		}
		return false;
	}

	public DownloadListener getDownloadListener() {
		return this;
	}

	/**
	 * 任务结果回调
	 */
	@Override
	public void onTaskResult(TaskResult result) {
		// A null result still triggers a refresh. Otherwise only results for the current comicId
		// count: codes 0, 1, 3 and 4 post msgRefresh, code 2 posts 17, and other codes are
		// ignored.
		if (result == null) {
			handler.sendEmptyMessage(msgRefresh);
			return;
		}
		String bookId = result.bookId;
		int code = result.code;
		if (bookId.equals(AppConstants.comicId)) {
			switch (code) {
			case 0:
			case 1:
			case 3:
			case 4:
				handler.sendEmptyMessage(msgRefresh);
				break;
			case 2:
				handler.sendEmptyMessage(17);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onPurchaseResult(String key, boolean hasError) {
		// Results with no key or with an error are dropped. Otherwise the key goes to uiHandler as
		// message 33 and the controller is marked as showing a dialog.
		if (key == null || hasError) {
			return;
		}
		Message message = new Message();
		message.what = 33;
		message.obj = key;
		orderFlow.uiHandler.sendMessage(message);
		orderFlow.dialogShowing = true;

	}

	/**
	 * 按钮点击事件
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.chapterinfo_layout_buttom_selectall: // 全选/取消
			// This flips the select-all state first and then redraws the grid; the adapter
			// receives the button's id name as its argument.
			toggleSelectAll();
			chapterAdapter.refresh("R.id.chapterinfo_layout_buttom_selectall");
			break;
		case R.id.chapterinfo_btn_buttom_draw_left: // 下载
			downloadSelected();
			break;
		case R.id.popupwindow_dlmanager:
			startActivity(new Intent(this, DLManagerActivity.class));
			break;
		case R.id.popupwindow_share:
			startActivity(new Intent(this, ShareActivity.class));
			break;
		case R.id.popupwindow_help:
			startActivity(new Intent(this, HelpActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 刷新已下载章节的选择状态显示
	 */
	private void refreshChapters() {
		// All three paths end in toggleEditMode. Cached bytes are reparsed through
		// RetryResultCallback only when loadContent did not already use the cache and cache bytes
		// exist.
		if (cacheLoaded) {
			toggleEditMode();
			return;
		}
		final FileHelper helper = FileHelper.getInstance(this);
		byte[] data = helper.loadBytes(AppConstants.comicId, true);
		if (data == null) {
			toggleEditMode();
			return;
		}
		ByteArrayInputStream stream = new ByteArrayInputStream(data);
		StringUtils parser = new StringUtils(this, null, null, new RetryResultCallback(this), 0);
		parser.parse(stream, "UTF-8", true);
		toggleEditMode();
	}

	/**
	 * 切换正序/倒序显示
	 */
	private void toggleSortOrder() {
		// This flips the static sortMode between 0 and 1 and updates the labels and icons of both
		// sort bars; it does not reload the chapters itself.
		if (sortMode == 0) {
			sortMode = 1;
			sortTextTop.setText("倒序");
			sortIconTop.setBackgroundResource(R.drawable.bookinfo_sort_desc_icon);

			sortTextBottom.setText("倒序");
			sortIconBottom.setBackgroundResource(R.drawable.bookinfo_sort_desc_icon);
		} else {
			sortMode = 0;
			sortTextTop.setText("正序");
			sortIconTop.setBackgroundResource(R.drawable.bookinfo_sort_asc_icon);

			sortTextBottom.setText("正序");
			sortIconBottom.setBackgroundResource(R.drawable.bookinfo_sort_asc_icon);
		}
	}

	/**
	 * 下载处理
	 */
	private void downloadSelected() {
		// The chapter adapter must already exist. With at least one chapter selected, a blocking
		// loading dialog shows and a DownloadThread starts; with none, a toast appears unless this
		// is a download launch.
		if (chapterAdapter.selectedChapters.size() != 0) {
			showLoadingDialog();
			this.toggleButton.setVisibility(View.GONE);
			new DownloadThread(this).start();
		} else if (!fromDownload) {
			showToast("您还没有选择下载章节！");
		}
	}

	/**
	 * 切换编辑模式
	 */
	private void toggleEditMode() {
		// ReaderState.mode is static, so this switch is seen by every ReaderState. Mode 2 means
		// edit mode, with the selection bar shown and the footer hidden.
		if (chapterAdapter == null) {
			return;
		}
		if (chapterAdapter != null) {
			chapterAdapter.allSelected = false;
		}
		downloadButton.setText("下    载");
		// Leaving edit mode restores the sort-bar button images, shows the footer and releases
		// activityResultBusy.
		if (ReaderState.mode == 2) {
			ReaderState.mode = 1;
			activityResultBusy = false;
			sortButtonTop.setBackgroundResource(R.drawable.bookinfo_sort);
			sortButtonBottom.setBackgroundResource(R.drawable.bookinfo_sort);
			selectBar.setVisibility(View.GONE);
			footerBar.setVisibility(View.VISIBLE);
		} else {
			// Entering edit mode zeroes the counter and clears earlier checks. selectionMode is
			// set to 0 so the first select-all checks everything.
			ReaderState.mode = 2;
			updateSelectionInfo(0, 0D);
			if (chapterAdapter != null) {
				if (chapterAdapter.selectedChapters != null) {
					chapterAdapter.selectedChapters.clear();
				}
			}
			ArrayList tasks = (ArrayList) downloadManager.taskMap.get(AppConstants.comicId);
			sortButtonTop.setBackgroundResource(R.drawable.bookinfo_back);
			sortButtonBottom.setBackgroundResource(R.drawable.bookinfo_back);
			selectBar.setVisibility(View.VISIBLE);
			// INVISIBLE, not GONE, so the footer keeps its space in the layout while the selection
			// bar is shown.
			footerBar.setVisibility(View.INVISIBLE);
			selectionMode = 0;
			toggleButton.setVisibility(View.GONE);
		}
		// Both branches end with a redraw so the grid reflects the new mode.
		chapterAdapter.refresh(null);
	}

	/**
	 * 全选/取消切换
	 */
	public void toggleSelectAll() {
		// This only affects chapters on selectedPage, and toggleButton is shown only while
		// everything is checked.
		if (selectionMode == 0) {
			selectionMode = 1;
			this.toggleButton.setVisibility(View.VISIBLE);
			chapterAdapter.setAllChecked(true, this.selectedPage);
		} else {
			selectionMode = 0;
			this.toggleButton.setVisibility(View.GONE);
			chapterAdapter.setAllChecked(false, this.selectedPage);
		}
	}

	/**
	 * 保存滚动位置
	 */
	public void setScrollPosition(int position) {
		// The stored value is one more than the position, for example 7 is kept as 8; onResume may
		// subtract the one again.
		savedPosition = position;
		savedPosition++;
	}

	/**
	 * 显示加载对话框
	 */
	private void showLoadingDialog() {
		// The dialog is built once and reused. It cannot be cancelled, its key handling goes to
		// MenuKeyListener, and it is shown only when it is not already showing.
		if (loadingDialog == null) {
			loadingDialog = new Dialog(this, R.style.Popup_Theme);
			loadingDialog.setContentView(new ProgressBar(this));
			loadingDialog.setCancelable(false);
			loadingDialog.setOnKeyListener(new MenuKeyListener(this));
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/**
	 * 关闭加载对话框
	 */
	private void dismissLoadingDialog() {
		// This does nothing if the dialog was never created or is already closed.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * A group without items is ignored. Otherwise the new list replaces listItems, the static
	 * selection is emptied and the grid redraws, which needs chapterAdapter to exist.
	 */
	public void onListReceived(ListGroup group) {
		if (group.items == null) {
			return;
		}
		listItems = group.items;
		if (selectedItems != null) {
			selectedItems.clear();
		}
		this.chapterAdapter.refresh(null);
	}

	/**
	 * A null chapter list is ignored, so earlier groups stay in place. The same list object is
	 * shared with the player activity through its static field.
	 */
	public void onChapterGroups(ChapterGroup group) {
		if (group.chapters == null) {
			return;
		}
		this.chapterGroups = group.chapters;
		ComiclivePlayerActivity.chapterGroups = this.chapterGroups;
	}

	public void onChapterPage(ChapterPage page) {
		// An empty or missing page is ignored. startPage and endPage must be numeric strings, or
		// parseInt throws.
		if (page.items == null || page.items.size() <= 0)
			return;
		AppConstants.chaptersLoaded = true;
		handler.sendEmptyMessage(46);
		progressBar.setVisibility(View.GONE);
		this.bannerItems = page.items;
		this.bannerShowTime = Integer.parseInt(page.startPage);
		this.bannerHideTime = Integer.parseInt(page.endPage);
		// The banner views are rebuilt from scratch on each page, one inflated item per entry.
		// Type 0 is a single image, type 1 is scrolling text, and type 2 is a row of up to five
		// images.
		chapterPager.removeAllViews();
		for (int i = 0; i < bannerItems.size(); i++) {
			View view = inflater.inflate(R.layout.chapter_item, null);
			ImageView image = (ImageView) view.findViewById(R.id.textBookCover);
			ScrollTextView text = (ScrollTextView) view.findViewById(R.id.textBookScroll);
			ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.loading_index);
			LinearLayout linear = (LinearLayout) view.findViewById(R.id.chapterItem_Images);
			int type = Integer.parseInt((String) ((HashMap) bannerItems.get(i)).get("type"));
			if (type == 0) {
				image.setVisibility(View.VISIBLE);
				image.setOnClickListener(new BookshelfImageClickListener(this, i));
				text.setVisibility(View.GONE);
				linear.setVisibility(View.GONE);
				String url = (String) ((HashMap) bannerItems.get(i)).get("img");
				ImageHolderTag tag = new ImageHolderTag();
				// The task id is the banner index, so each image load is tagged with its position.
				tag.taskId = i;
				image.setTag(tag);
				ImageLoader.getInstance().displayImage(this, image, url, new ImageLoadProgressCallback(this, progressBar), true, i,
						0);
			} else if (type == 1) {
				image.setVisibility(View.GONE);
				linear.setVisibility(View.GONE);
				text.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				text.setOnClickListener(new BookshelfDescClickListener(this, i));
				String content = (String) ((HashMap) bannerItems.get(i)).get("des");
				List listString = new ArrayList();
				listString.add(content);
				// The list has one element, so Math.random() * 1 floors to index 0 and the
				// description itself is shown.
				text.setScrollText((String) listString.get((int) (Math.random() * listString.size())));
			} else if (type == 2) {
				linear.setVisibility(View.VISIBLE);
				image.setVisibility(View.GONE);
				text.setVisibility(View.GONE);
				String img = (String) ((HashMap) bannerItems.get(i)).get("img");
				if (img != null) {
					img = img.trim();
				}
				String imggotoUrl = (String) ((HashMap) bannerItems.get(i)).get("imggotoUrl");
				if (imggotoUrl != null) {
					imggotoUrl = imggotoUrl.trim();
				}
				ArrayList listUrl = new ArrayList();
				// The click URLs are split on commas, so "a,b" gives [a, b] and "a," gives [a,
				// ""]. Only the whole string was trimmed, so the pieces keep their own spaces.
				if (imggotoUrl != null) {
					int index;
					while (imggotoUrl.indexOf(",") != -1) {
						index = imggotoUrl.indexOf(",");
						listUrl.add(imggotoUrl.substring(0, index));
						imggotoUrl = imggotoUrl.substring(index + 1, imggotoUrl.length());
					}
					listUrl.add(imggotoUrl);
				}
				ImageView chapterItemImage1 = (ImageView) linear.findViewById(R.id.chapterItem_ImageOne);
				// The five slots share one URL list, and each slot's listener gets its own index,
				// 0 to 4.
				chapterItemImage1.setOnClickListener(new BookshelfUrlClickListener(this, 0, listUrl));

				ImageView chapterItemImage2 = (ImageView) linear.findViewById(R.id.chapterItem_ImageTwo);
				chapterItemImage2.setOnClickListener(new BookshelfUrlClickListener(this, 1, listUrl));

				ImageView chapterItemImage3 = (ImageView) linear.findViewById(R.id.chapterItem_ImageThree);
				chapterItemImage3.setOnClickListener(new BookshelfUrlClickListener(this, 2, listUrl));

				ImageView chapterItemImage4 = (ImageView) linear.findViewById(R.id.chapterItem_ImageFour);
				chapterItemImage4.setOnClickListener(new BookshelfUrlClickListener(this, 3, listUrl));

				ImageView chapterItemImage5 = (ImageView) linear.findViewById(R.id.chapterItem_ImageFive);
				chapterItemImage5.setOnClickListener(new BookshelfUrlClickListener(this, 4, listUrl));

				// The image URLs are split the same way. Their count decides how many slots show,
				// for example "x,y" shows two. A count above five matches no case and leaves the
				// slots as inflated.
				if (img != null) {
					ArrayList listUrl2 = new ArrayList();
					int index2;
					while (img.indexOf(",") != -1) {
						index2 = img.indexOf(",");
						listUrl2.add(img.substring(0, index2));
						img = img.substring(index2 + 1, img.length());
					}
					listUrl2.add(img);
					ImageView[] imageHolder = { chapterItemImage1, chapterItemImage2, chapterItemImage3,
							chapterItemImage4, chapterItemImage5 };
					switch (listUrl2.size()) {
					case 0:
						chapterItemImage1.setVisibility(View.GONE);
						chapterItemImage2.setVisibility(View.GONE);
						chapterItemImage3.setVisibility(View.GONE);
						chapterItemImage4.setVisibility(View.GONE);
						chapterItemImage5.setVisibility(View.GONE);
						progressBar.setVisibility(View.VISIBLE);
						break;
					case 1:
						chapterItemImage1.setVisibility(View.VISIBLE);
						chapterItemImage2.setVisibility(View.GONE);
						chapterItemImage3.setVisibility(View.GONE);
						chapterItemImage4.setVisibility(View.GONE);
						chapterItemImage5.setVisibility(View.GONE);
						progressBar.setVisibility(View.GONE);
						loadImages(1, imageHolder, listUrl2);
						break;
					case 2:
						chapterItemImage1.setVisibility(View.VISIBLE);
						chapterItemImage2.setVisibility(View.VISIBLE);
						chapterItemImage3.setVisibility(View.GONE);
						chapterItemImage4.setVisibility(View.GONE);
						chapterItemImage5.setVisibility(View.GONE);
						progressBar.setVisibility(View.GONE);
						loadImages(2, imageHolder, listUrl2);
						break;
					case 3:
						chapterItemImage1.setVisibility(View.VISIBLE);
						chapterItemImage2.setVisibility(View.VISIBLE);
						chapterItemImage3.setVisibility(View.VISIBLE);
						chapterItemImage4.setVisibility(View.GONE);
						chapterItemImage5.setVisibility(View.GONE);
						progressBar.setVisibility(View.GONE);
						loadImages(3, imageHolder, listUrl2);
						break;
					case 4:
						chapterItemImage1.setVisibility(View.VISIBLE);
						chapterItemImage2.setVisibility(View.VISIBLE);
						chapterItemImage3.setVisibility(View.VISIBLE);
						chapterItemImage4.setVisibility(View.VISIBLE);
						chapterItemImage5.setVisibility(View.GONE);
						progressBar.setVisibility(View.GONE);
						loadImages(4, imageHolder, listUrl2);
						break;
					case 5:
						chapterItemImage1.setVisibility(View.VISIBLE);
						chapterItemImage2.setVisibility(View.VISIBLE);
						chapterItemImage3.setVisibility(View.VISIBLE);
						chapterItemImage4.setVisibility(View.VISIBLE);
						chapterItemImage5.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
						loadImages(5, imageHolder, listUrl2);
						break;
					default:
						break;
					}
				}
			}
			chapterPager.addView(view);
		}
	}

	/**
	 * This loads the first loadCount URLs into the slots in order, tagging each slot with its
	 * index. It uses the application context, and listUrl must hold at least loadCount entries.
	 */
	private void loadImages(int loadCount, ImageView[] imageHolder, ArrayList listUrl) {
		for (int i = 0; i < loadCount; i++) {
			String imgUrl = (String) listUrl.get(i);
			ImageHolderTag tag = new ImageHolderTag();
			tag.taskId = i;
			imageHolder[i].setTag(tag);
			ImageLoader.getInstance().displayImage(getApplicationContext(), imageHolder[i], imgUrl,
					new ImageLoadCallback2(this), false, i, 0);
		}
	}

	/**
	 * 显示Toast信息
	 */
	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 提交整部订购请求
	 */
	private void submitOrder(String productId) {
		// The whole-book order request goes out as code 34, the same value as msgPurchase, after
		// the progress dialog is shown.
		OrderRequest request = new OrderRequest(new RequestParams());
		request.productId = productId;
		orderFlow.showProgressDialog("正在处理订购请求，请稍候...", false, false, false, false);
		orderFlow.requestCode(34, 1, request);
	}

	private String findValue(ArrayList items, String key) {
		// This returns the value from the first map whose entry for key is non-null, for example
		// [{a=1}, {productId=P}] gives "P". A null or empty key, a null or empty list, or no match
		// gives null.
		if (key == null || "".equals(key) || items == null || items.size() <= 0) {
			return null;
		}
		String result = null;
		Iterator iterator = items.iterator();
		while (iterator.hasNext()) {
			HashMap map = (HashMap) iterator.next();
			if (map.get(key) != null) {
				result = (String) map.get(key);
				break;
			}
		}
		return result;
	}

}
