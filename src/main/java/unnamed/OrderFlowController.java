/*
 * Drives opening a comic chapter and the login, captcha, purchase and unsubscribe steps around it.
 * A chapter is either handed straight to ComiclivePlayerActivity, or first sent through an
 * authorisation request. The request URL is built in buildAndSendRequest or requestLoginFlow, then
 * wrapped in an HttpRequest whose callback carries the request code, and run by the LoadingDialogs
 * singleton. State shared across calls includes pendingRequest (the request replayed after a login
 * or other round trip), the order fields productId, contentId and pointPrice, and the static
 * BookshelfActivity flags openingChapter and requestingChapter, which block re-entry while a
 * chapter is being opened. Activity results come back through onActivityResult, keyed by the
 * request codes declared here.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrarix.BookshelfActivity;
import com.cyrarix.ComiclivePlayerActivity;
import com.cyrarix.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderFlowController {

    AlertDialog loginDialog;
    EditText phoneInput;
    EditText passwordInput;
    CheckBox rememberCheckBox;
    /**
     * Created lazily by showLoginDialog and reused on later showings; saveLoginSettings writes
     * through it, so it expects the dialog to have been shown at least once.
     */
    BookmarkDbHelper settingsStore;
    private Cursor settingsCursor;
    private AlertDialog confirmDialog;
    private String phoneNumber;
    private String password;
    int pendingRequestType;
    private ProgressDialog loadingDialog;
    int loginType;
    public AlertDialog alertDialog;
    /**
     * Replaced by every showProgressDialog call, so dismissProgressDialog can only close the most
     * recently shown one.
     */
    FixedWidthDialog progressDialog;
    FixedWidthDialog orderDialog;

    /**
     * Set from the callback argument of requestOrder; while isLoading is true, showNetworkError
     * reports failures through this task instead of a toast.
     */
    public ChapterTask downloadTask;
    PlayInfo pendingOrder;
    /**
     * The last non-silent request handed to buildAndSendRequest; it is replayed by
     * requestWithProgress when the requestCodeOneOhThree activity returns RESULT_OK.
     */
    RequestParams pendingRequest;
    ChapterTaskListener taskListener;
    BookshelfActivity bookshelf;
    public Activity activity;
    ProductItem productSelection;
    public static boolean debugFlag = false;
    Button pendingButton;
    /**
     * Shared image reference copied into every PlayInfo built by requestOrder and
     * onActivityResult.
     */
    public static String currentImage = null;

    int pageSize;
    public String pointPrice;
    /**
     * Static, so one controller's background download mode affects every instance: when true, no
     * progress dialog is shown and network errors go to downloadTask.
     */
    public static boolean isLoading;
    RadioButton radioOne;
    RadioButton radioTwo;
    RadioButton radioThree;
    TextView labelOne;
    TextView labelTwo;
    TextView labelThree;
    TextView labelFour;

    String productId;
    String contentId;

    /**
     * Codes up to 52 select the URL in buildAndSendRequest and are passed to HttpRequest so the
     * callback can tell responses apart; 31 is also used as a bare literal for the product order
     * request.
     */
    private final int requestCodeLogin = 1;
    public final int requestCodeOrder = 2;
    private final int requestCodeFive = 5;
    private final int requestCodeSeven = 7;
    private final int requestCodeSubscribe = 711;
    private final int requestCodeEight = 8;
    private final int requestCodeNine = 9;
    private final int requestCodeTen = 10;

    private final int requestCodeBookInfo = 11;
    private final int requestCodeTwelve = 12;
    private final int requestCodeThirteen = 13;
    private final int requestCodeFourteen = 14;
    private final int requestCodeFifteen = 15;
    private final int requestCodeSixteen = 16;
    private final int requestCodeSeventeen = 17;
    private final int requestCodeEighteen = 18;
    private final int requestCodeNineteen = 19;
    private final int requestCodeTwenty = 20;
    private final int requestCodeTwentyOne = 21;
    private final int requestCodeTwentyTwo = 22;
    private final int requestCodeAuthorise = 23;
    private final int requestCodeTwentyFour = 24;
    private final int requestCodeOrderChapter = 25;
    private final int requestCodeChapterPage = 26;
    private final int requestCodeSubscriptions = 27;

    private final int requestCodePersonalCenter = 30;
    private final int requestCodeUnsubscribe = 32;
    public final int requestCodeCombo = 33;
    private final int requestCodeRecommended = 28;
    private final int requestCodeBanners = 29;
    private final int requestCodeSubscribeBook = 34;
    private final int requestCodeThirtyFive = 35;
    private final int requestCodeThirtySeven = 37;
    public final int requestCodeThirtyEight = 38;
    public final int requestCodeThirtyNine = 39;
    public final int requestCodeForty = 40;
    public final int requestCodeFortyOne = 41;
    public final int requestCodeFortyTwo = 42;
    public final int requestCodeFortyThree = 43;
    public final int requestCodeFortyFour = 44;
    public final int requestCodeFortyFive = 45;
    private final int requestCodeFortySix = 46;
    public final int requestCodeFortySeven = 47;
    private final int requestCodeFortyEight = 48;
    private final int requestCodeFortyNine = 49;
    private final int requestCodeFifty = 50;
    private final int requestCodeFiftyOne = 51;
    private final int requestCodeFiftyTwo = 52;

    /**
     * Codes in the 101 to 104 range are activity request codes, matched in onActivityResult rather
     * than sent over the network.
     */
    public final int requestCodeOneOhOne = 101;
    public final int requestCodePlayer = 102;
    public final int requestCodeOneOhThree = 103;
    public final int requestCodeUserCenter = 104;

    int defaultCode = requestCodeOneOhThree;
    private final int stateIdle = 0;
    private final int stateLoading = 1;
    private final int stateFailed = 2;
    private final int stateDone = 3;

    /**
     * Guards the login submission against being sent twice; requestLoginFlow clears it whenever
     * input validation stops the request.
     */
    boolean orderInProgress = false;
    String captchaCode;
    int pageSequence;
    String requestTag = null;
    String resultCode;
    String resultMessage;
    public boolean dialogShowing = false;
    boolean orderPending = false;
    RequestParams lastRequest;
    /**
     * Static list rebuilt in place by loadChapterList; each entry is a map with the single key
     * "chapterId".
     */
    public static ArrayList chapterList;

    /**
     * Receives what=2 after the continue-watching button is restored, and what=3 messages with a
     * string resource id and fallback text for login and load failures.
     */
    public final Handler uiHandler = new MainHandler(this);

    final Handler requestHandler = new RequestHandler(this);

    /**
     * bookshelf stays null unless the host is a BookshelfActivity, which is why launchPlayer and
     * showLoginDialog check it before use.
     */
    public OrderFlowController(Activity activity, ChapterTaskListener taskListener) {
        pageSize = 1;
        pointPrice = "0";
        productId = null;
        contentId = null;
        lastRequest = null;
        pageSequence = 1;
        this.activity = activity;
        if (activity instanceof BookshelfActivity)
            bookshelf = (BookshelfActivity) activity;
        this.taskListener = taskListener;
    }

    /**
     * chapterId must be non-null because equals is called on it. A chapter that matches the one
     * stored in AppConstants, opened when not loading, is played from the stored link with playWay
     * "1"; anything else goes through requestOrder and an authorisation request.
     */
    public void startOrderFlow(String pageNum, String chapterName, String chapterId, String categoryInfo,
                               String image, String contentName, boolean loading, int downState) {

        // openingChapter acts as a re-entry lock: a second tap while a chapter is opening is
        // ignored until dismissProgressDialog or a player result clears it.
        if (BookshelfActivity.openingChapter)
            return;
        BookshelfActivity.openingChapter = true;

        isLoading = loading;

        // A missing page number is sent as "0", so the player starts from its default page.
        String page = pageNum == null ? "0" : pageNum;

        // Reloads info.xml before choosing the path, since the matchType read later by
        // buildAndSendRequest comes from ListViewUtils.
        ListViewUtils.loadInfo(activity, "info.xml");

        if (chapterId.equals(AppConstants.chapterId) && !loading) {
            PlayInfo playerInfo = new PlayInfo();
            playerInfo.comicId = AppConstants.comicId;
            playerInfo.contentId = AppConstants.comicId;
            playerInfo.contentName = AppConstants.contentName;
            playerInfo.chapterId = AppConstants.chapterId;
            playerInfo.chapterName = AppConstants.chapterName;
            playerInfo.link = AppConstants.chapterLink;
            playerInfo.image = image;
            playerInfo.pageNum = page;
            playerInfo.playWay = "1";
            launchPlayer(playerInfo);
        } else {
            // Marks that an order was requested; the false launchDirect argument means the player
            // is only opened after the authorisation response.
            AppConstants.orderRequested = true;
            requestOrder(contentName, chapterId, chapterName, page, Boolean.valueOf(false), null, categoryInfo, null, downState);
        }
    }

    /**
     * Copies the PlayInfo fields into extras. productId comes from this controller's field, not
     * from playerInfo. The result returns to onActivityResult under requestCodePlayer.
     */
    public void launchPlayer(PlayInfo playerInfo) {
        Intent intentPlayer = new Intent();
        intentPlayer.setClass(activity.getApplicationContext(), ComiclivePlayerActivity.class);
        intentPlayer.putExtra("comicId", playerInfo.comicId);
        intentPlayer.putExtra("contentId", playerInfo.contentId);
        intentPlayer.putExtra("contentName", playerInfo.contentName);
        intentPlayer.putExtra("chapterId", playerInfo.chapterId);
        intentPlayer.putExtra("chapterName", playerInfo.chapterName);
        intentPlayer.putExtra("link", playerInfo.link);
        intentPlayer.putExtra("image", playerInfo.image);
        intentPlayer.putExtra("pageNum", playerInfo.pageNum);
        intentPlayer.putExtra("playWay", playerInfo.playWay);
        intentPlayer.putExtra("productId", productId);
        intentPlayer.putExtra("downState", playerInfo.downState);
        // cateInfo is only added for a bookshelf host that has category info, so the player must
        // tolerate its absence.
        if (bookshelf != null && bookshelf.categoryInfo != null)
            intentPlayer.putExtra("cateInfo", bookshelf.categoryInfo);
        activity.startActivityForResult(intentPlayer, requestCodePlayer);
    }

    /**
     * Plays a chapter whose link is already known. Passing launchDirect true makes requestOrder
     * start the player at once, so the lock taken here is released as soon as that call returns.
     */
    public void startSubscribe(String contentName, String contentId, String chapterName, String pageNum,
                               String chapterLink, int downState) {

        if (BookshelfActivity.openingChapter)
            return;
        BookshelfActivity.openingChapter = true;

        String page = pageNum == null ? "0" : pageNum;
        requestOrder(contentName, contentId, chapterName, page, Boolean.valueOf(true), chapterLink, null, null, downState);

        BookshelfActivity.openingChapter = false;
    }

    /**
     * Every path builds the same SubscriptionRequest with a playWay "2" PlayInfo and stores it in
     * pendingRequest, so a later replay sees this chapter. It then either launches with the given
     * link, sends a silent authorisation for a download callback, or authorises with a progress
     * dialog. It does nothing while requestingChapter is set.
     */
    public void requestOrder(String contentName, String chapterId, String chapterName, String pageNum, Boolean launchDirect,
                             String link, String categoryInfo, ChapterTask callback, int downState) {

        if (BookshelfActivity.requestingChapter)
            return;

        downloadTask = callback;
        String page = pageNum == null ? "0" : pageNum;

        PlayInfo playerInfo = new PlayInfo();
        SubscriptionRequest subRequest = new SubscriptionRequest(new RequestParams());
        // A null chapterId becomes an empty objectId, and that same value is used as the PlayInfo
        // chapterId.
        subRequest.objectId = chapterId == null ? "" : chapterId;
        subRequest.language = "cn";
        subRequest.comicId = AppConstants.comicId;

        playerInfo.comicId = AppConstants.comicId;
        playerInfo.contentId = AppConstants.comicId;
        playerInfo.contentName = contentName;
        playerInfo.chapterId = subRequest.objectId;
        playerInfo.chapterName = chapterName;
        playerInfo.image = currentImage;
        playerInfo.pageNum = page;
        playerInfo.playWay = "2";
        playerInfo.categoryInfo = categoryInfo;
        playerInfo.downState = downState;
        subRequest.setPlayInfo(playerInfo);
        pendingRequest = subRequest;

        if (launchDirect) {
            playerInfo.link = link;
            launchPlayer(playerInfo);
        } else {
            playerInfo.link = null;
            if (callback != null) {
                isLoading = true;
                // With a download callback, isLoading is set first so requestCode runs without a
                // progress dialog and failures are reported to the task.
                requestCode(requestCodeAuthorise, 0, subRequest);
            } else {
                requestWithProgress(subRequest);
            }
        }
    }

    /**
     * Handles returns from the player (102), a login or purchase screen (101), a screen that
     * should retry the pending request (103) and the user centre (104). Other codes are ignored.
     */
    public void onActivityResult(int requestCode, int result, Intent intent) {
        Log.w("ceshi", "onActivityResult+++++onActivityResult");
        if (requestCode == requestCodePlayer) {
            // Cancelled and OK results are treated alike, because the player may return either way
            // and the chapter lock must be released in both cases.
            if (result == Activity.RESULT_CANCELED || result == Activity.RESULT_OK) {
                isLoading = false;
                ListViewUtils.loadInfo(activity.getApplicationContext(), "info.xml");
                if (activity instanceof BookshelfActivity) {
                    BookshelfActivity.openingChapter = false;
                    // Rebuilds the continue-watching button from the newest bookmark; the handler
                    // is only notified when a usable bookmark was found.
                    boolean continueShown = restoreContinueWatching(AppConstants.comicId);
                    ((BookshelfActivity) activity).orderButton.setText("\u7ee7\u7eed\u89c2\u770b");
                    if (continueShown)
                        uiHandler.sendEmptyMessage(2);
                }
                // With no intent, the player only closed and no next chapter was asked for, so
                // only the button refresh above happens.
                if (intent == null)
                    return;
                String pageNumValue = intent.getStringExtra("pageNum");
                String categoryId = intent.getStringExtra("categoryId");
                String chapterName = intent.getStringExtra("chapterName");
                boolean isLocalChapter = intent.getBooleanExtra("isLocalChapter", false);
                String page = pageNumValue == null ? "0" : pageNumValue;
                // A local chapter is replayed from the stored AppConstants link with playWay "1"
                // and the returned page.
                if (isLocalChapter) {
                    BookshelfActivity.openingChapter = false;
                    PlayInfo playerInfo = new PlayInfo();
                    playerInfo.comicId = AppConstants.comicId;
                    playerInfo.contentId = AppConstants.comicId;
                    playerInfo.contentName = AppConstants.contentName;
                    playerInfo.chapterId = AppConstants.chapterId;
                    playerInfo.chapterName = AppConstants.chapterName;
                    playerInfo.link = AppConstants.chapterLink;
                    playerInfo.image = currentImage;
                    playerInfo.pageNum = page;
                    playerInfo.playWay = "1";
                    launchPlayer(playerInfo);
                } else if (categoryId != null && chapterName != null) {
                    // Both locks are taken before the lookup, so no other open or order can start
                    // while the next chapter is being resolved.
                    BookshelfActivity.openingChapter = true;
                    BookshelfActivity.requestingChapter = true;
                    String path = FileHelper.getChapterPath(AppConstants.comicId, categoryId);
                    // No local path means the chapter is not on the device, so it is authorised
                    // and fetched like a new order.
                    if (path == null) {
                        SubscriptionRequest subRequest = new SubscriptionRequest(new RequestParams());
                        subRequest.objectId = categoryId == null ? "" : categoryId;
                        subRequest.language = "cn";
                        PlayInfo playerInfo = new PlayInfo();
                        playerInfo.comicId = AppConstants.comicId;
                        playerInfo.contentId = AppConstants.comicId;
                        playerInfo.contentName = AppConstants.contentName;
                        playerInfo.chapterId = subRequest.objectId;
                        playerInfo.chapterName = chapterName;
                        playerInfo.link = null;
                        playerInfo.image = currentImage;
                        playerInfo.pageNum = page;
                        playerInfo.playWay = "2";
                        subRequest.setPlayInfo(playerInfo);
                        pendingRequest = subRequest;
                        requestWithProgress(subRequest);
                    } else {
                        DatabaseHelper databasehelper = new DatabaseHelper(activity);
                        Cursor cursor = databasehelper.queryChapter(AppConstants.comicId, categoryId);
                        // 1 when no record exists or its DownloadState is true, else 0
                        int downState = (cursor.getCount() > 0 && cursor.moveToPosition(0))
                                ? (Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("DownloadState"))) ? 1 : 0)
                                : 1;
                        // The local file is used only when it exists and a download record was
                        // found with a DownloadState other than true (downState 0). A missing
                        // record gives downState 1 and sends the chapter to the server.
                        File file = new File(path);
                        if (file == null || !file.exists() || downState != 0) {
                            SubscriptionRequest subRequest = new SubscriptionRequest(new RequestParams());
                            subRequest.objectId = categoryId == null ? "" : categoryId;
                            subRequest.language = "cn";
                            PlayInfo playerInfo = new PlayInfo();
                            playerInfo.comicId = AppConstants.comicId;
                            playerInfo.contentId = AppConstants.comicId;
                            playerInfo.contentName = AppConstants.contentName;
                            playerInfo.chapterId = subRequest.objectId;
                            playerInfo.chapterName = chapterName;
                            playerInfo.link = null;
                            playerInfo.image = currentImage;
                            playerInfo.pageNum = page;
                            playerInfo.playWay = "2";
                            subRequest.setPlayInfo(playerInfo);
                            pendingRequest = subRequest;
                            requestWithProgress(subRequest);
                        } else {
                            // startSubscribe and requestOrder both return early while these flags
                            // are set, so they are cleared for the call and set again afterwards
                            // to keep the outer lock.
                            BookshelfActivity.openingChapter = false;
                            BookshelfActivity.requestingChapter = false;
                            startSubscribe(AppConstants.contentName, categoryId, chapterName, page, path, downState);
                            BookshelfActivity.openingChapter = true;
                            BookshelfActivity.requestingChapter = true;
                        }
                        // Closed on both branches, after the cursor's DownloadState has been read.
                        cursor.close();
                        databasehelper.close();
                    }
                }
            }
        } else if (requestCode == requestCodeOneOhOne) {
            // Reads the saved account from settings store version 4 and orders with lastRequest,
            // whose PlayInfo requestPurchase needs.
            if (result == Activity.RESULT_OK) {
                BookmarkDbHelper bookmarkDbHelper = new BookmarkDbHelper(activity.getApplicationContext(), 4);
                requestPurchase(bookmarkDbHelper.getValue(BookmarkDbHelper.KEY_ACCOUNT), lastRequest);
                bookmarkDbHelper.close();
            }
        } else if (requestCode == requestCodeOneOhThree) {
            // Replays the request stored by the last buildAndSendRequest call, for example after a
            // login done in another activity.
            if (result == Activity.RESULT_OK)
                requestWithProgress(pendingRequest);
        } else if (requestCode == requestCodeUserCenter) {
            Log.w("ceshi", "进入个人中心");
            if (result == Activity.RESULT_OK)
                requestPersonalCenter();
        }
    }

    /**
     * Always uses the authorisation code; the dialog is skipped in background loading mode so a
     * download does not block the screen.
     */
    void requestWithProgress(RequestParams request) {
        if (!isLoading)
            showProgressDialog("\u6b63\u5728\u8bf7\u6c42\u6570\u636e...",
                    true, true, false, false);
        requestCode(requestCodeAuthorise, 0, request);
    }

    public void requestPersonalCenter() {
        requestPersonalCenterCode(requestCodePersonalCenter);
    }

    /**
     * Always shows the progress dialog, unlike requestWithProgress, and sends no request object,
     * so pendingRequest keeps its earlier value.
     */
    public void requestPersonalCenterCode(int requestCode) {
        showProgressDialog("\u6b63\u5728\u8bf7\u6c42\u6570\u636e...", true,
                true, false, false);
        Log.d(" \u8bf7\u6c42\u4e2a\u4eba\u4e2d\u5fc3\u9875", "0");
        requestCode(requestCode, 0, null);
    }

    /**
     * The id is stored in the productId field, because case 31 in buildAndSendRequest reads the
     * field rather than a request object.
     */
    public void requestOrderById(ProductItem item, Button button, String id) {
        if (!isLoading)
            showProgressDialog("\u6b63\u5728\u8bf7\u6c42\u6570\u636e...",
                    true, true, false, false);
        productId = id;
        buildAndSendRequest(31, 0, null, item, button);
    }

    /**
     * Sets productId for the unsubscribe URL in the same way as requestOrderById.
     */
    public void requestUnsubscribe(ProductItem item, Button button, String id) {
        if (!isLoading)
            showProgressDialog("\u6b63\u5728\u8bf7\u6c42\u6570\u636e...",
                    true, true, false, false);
        productId = id;
        buildAndSendRequest(requestCodeUnsubscribe, 0, null, item, button);
    }

    /**
     * Content comes from the pop_send_mission layout. setCancelable(false) leaves dismissal to the
     * key and cancel listeners, which both receive cancelAction.
     */
    public void showProgressDialog(String message, boolean cancelable, boolean autoDismiss,
                                   boolean cancelAction, boolean keepOpen) {
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.pop_send_mission, null);
        progressDialog = new FixedWidthDialog(activity, R.style.custom_dialog);
        progressDialog.setDialogView(dialogView);
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.setOnCancelListener(new DialogCancelHandler(this, cancelAction));
        progressDialog.setOnKeyListener(new ProgressKeyListener(this, cancelAction));
    }

    /**
     * Shorthand for requests that have no product item or button attached.
     */
    public void requestCode(int codeId, int retryCount, RequestParams request) {
        buildAndSendRequest(codeId, retryCount, request, null, null);
    }

    /**
     * The first switch builds the URL for codeId; a code with no case, or an authorisation request
     * that is not a SubscriptionRequest, leaves the URL empty. The second switch decides whether a
     * progress indicator is shown. The HttpRequest is then run with cacheKey, which is non-null
     * only for code 11.
     */
    public void buildAndSendRequest(int codeId, int retryCount, RequestParams request, ProductItem item, Button button) {
        // silent requests are not kept for a later retry
        if (request != null && !request.silent)
            pendingRequest = request;
        // Item and button are overwritten on every call, and cleared to null by requestCode, so
        // only the latest product request keeps them.
        productSelection = item;
        pendingButton = button;
        StringBuffer url = new StringBuffer();
        int matchType = 0;
        String cacheKey = null;
        boolean showProgress = false;
        switch (codeId) {
            case requestCodeBookInfo:
            case requestCodeChapterPage: {
                CategoryRequest categoryRequest = (CategoryRequest) request;
                url.append("http://203.0.113.20:9595/spm/services/category/rescontent?");
                url.append("categoryId=");
                url.append(categoryRequest.categoryId == null ? ""
                        : categoryRequest.categoryId);
                url.append("&pageSize=");
                url.append(categoryRequest.pageSize == null ? ""
                        : categoryRequest.pageSize);
                url.append("&pageNum=");
                url.append(categoryRequest.pageNum == null ? ""
                        : categoryRequest.pageNum);
                matchType = ListViewUtils.getMatchType(activity.getApplicationContext());
                url.append("&matchType=");
                url.append(matchType);
                // Page requests (26) are never cached, while the book info request (11) is cached
                // under its categoryId, so repeated info requests for one comic share an entry.
                if (codeId == requestCodeChapterPage) {
                    cacheKey = null;
                } else {
                    cacheKey = categoryRequest.categoryId;
                }
                break;
            }
            case requestCodeAuthorise: {
                if (request instanceof SubscriptionRequest) {
                    SubscriptionRequest subRequest = (SubscriptionRequest) request;
                    url.append("http://203.0.113.20:9595/spm/services/auth/sub/xml?");
                    url.append("&objectID=");
                    url.append(subRequest.objectId == null ? "" : subRequest.objectId);
                    url.append("&categoryId=");
                    // The categoryId parameter is the PlayInfo contentId, which requestOrder and
                    // onActivityResult set to the comic id.
                    url.append(request.getPlayInfo().contentId == null ? "" : request.getPlayInfo().contentId);
                    url.append("&language=cn&objectType=1");
                    matchType = ListViewUtils.getMatchType(activity.getApplicationContext());
                    url.append("&matchType=");
                    url.append(matchType);
                }
                break;
            }
            case requestCodeOrderChapter: {
                OrderRequest orderRequest = (OrderRequest) request;
                url.append("http://203.0.113.20:9595/spm/services/order/spr?");
                url.append("contentCode=");
                url.append(orderRequest.contentCode == null ? "" : orderRequest.contentCode);
                url.append("&productID=");
                url.append(orderRequest.productId == null ? "" : orderRequest.productId);
                url.append("&IsPoint=");
                url.append(orderRequest.isPoint == null ? "" : orderRequest.isPoint);
                matchType = ListViewUtils.getMatchType(activity.getApplicationContext());
                url.append("&matchType=");
                url.append(matchType);
                break;
            }
            case requestCodeSubscriptions: {
                url.append("http://203.0.113.20:9595/spm/services/subscriptionx/listx?actionType=1");
                break;
            }
            case requestCodeRecommended: {
                url.append("http://203.0.113.20:9595/spm/services/worksrecommendedx/listx");
                break;
            }
            case requestCodeBanners: {
                url.append("http://203.0.113.20:9595/spm/services/advertisementx/listx");
                break;
            }
            case requestCodeCombo:
            case requestCodePersonalCenter: {
                url.append("http://203.0.113.20:9595/spm/services/combopackagex/infox");
                break;
            }
            // Reads the productId field set by requestOrderById; a null field sends an empty
            // productID.
            case 31: {
                url.append("http://203.0.113.20:9595/spm/services/order/spr");
                url.append("?productID=");
                url.append(productId == null ? "" : productId);
                break;
            }
            case requestCodeUnsubscribe: {
                url.append("http://203.0.113.20:9595/spm/services/orderx/unspx");
                url.append("?productID=");
                url.append(productId == null ? "" : productId);
                break;
            }
            case requestCodeSubscribeBook: {
                OrderRequest orderRequest = (OrderRequest) request;
                url.append("http://203.0.113.20:9595/spm/services/subscribecs/scsx?");
                url.append("&productID=");
                url.append(orderRequest.productId == null ? "" : orderRequest.productId);
                url.append("&IsPoint=");
                url.append(orderRequest.isPoint == null ? "" : orderRequest.isPoint);
                break;
            }
            // Same URL as case 31, built from the productId field rather than from the
            // OrderRequest passed in.
            case requestCodeThirtyFive: {
                url.append("http://203.0.113.20:9595/spm/services/order/spr");
                url.append("?productID=");
                url.append(productId == null ? "" : productId);
                break;
            }
        }
        // The callback keeps codeId and the request, so the response handler knows which flow the
        // result belongs to and can reuse the request's PlayInfo.
        HttpRequest httpRequest = new HttpRequest(
                url.toString(), null, new RequestCallback(this, codeId, request),
                codeId, retryCount, true);
        switch (codeId) {
            case requestCodeBookInfo:
            case requestCodeChapterPage:
                showProgress = false;
                break;
            // Authorisation and chapter orders show progress, as do personal centre, product
            // order, unsubscribe and combo; book info, pages and every code without a case do not.
            case requestCodeAuthorise:
            case requestCodeOrderChapter:
                showProgress = true;
                break;
            case requestCodePersonalCenter:
            case 31:
            case requestCodeUnsubscribe:
            case requestCodeCombo:
                showProgress = true;
                break;
            default:
                showProgress = false;
        }
        ListViewUtils.prepareRequest(activity, httpRequest, 0, showProgress);
        LoadingDialogs dialogs = LoadingDialogs
                .getInstance(activity);
        dialogs.execute(httpRequest, cacheKey, true, false, true);
    }

    /**
     * openingChapter is only cleared when a dialog was actually showing, so a call with no visible
     * dialog leaves the chapter lock in place.
     */
    void dismissProgressDialog(boolean immediate) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            BookshelfActivity.openingChapter = false;
        }
    }

    /**
     * In loading mode a failure sets the task's status to 4 and notifies the listener, with no
     * toast. Otherwise error types 1 and 2 get the alternative message and every other type gets
     * the default one.
     */
    void showNetworkError(int errorType) {
        if (isLoading) {
            if (downloadTask != null) {
                downloadTask.setStatus(4);
                taskListener.onTaskChanged(downloadTask);
            }
        } else {
            String errorMsg = "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38,\u8bf7\u7a0d\u540e\u91cd\u8bd5";
            if (errorType == 2
                    || errorType == 1) {
                errorMsg = "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38,\u8bf7\u68c0\u67e5\u624b\u673a\u7684\u7f51\u7edc\u8bbe\u7f6e";
            }
            Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the login dialog, prefilled from settings store version 4. Flag 34 wires the login
     * button to subscribe after login; any other flag, including 0, uses the plain submit
     * listener.
     */
    public void showLoginDialog(int loginFlag) {
        if (bookshelf != null && bookshelf.popupDialog != null)
            bookshelf.popupDialog.dismiss();
        // one helper (and its database connection) for every showing of the dialog
        if (settingsStore == null)
            settingsStore = new BookmarkDbHelper(activity, 4);
        settingsCursor = settingsStore.queryAll();
        // The activity manages this cursor's lifecycle, so it is not closed here.
        activity.startManagingCursor(settingsCursor);
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.pop_account_login, null);
        View surfaceView = layoutInflater.inflate(R.layout.pop_account_login, null);
        // The dialog is shown before its window content is replaced with dialogView and stretched
        // to full size; the controls are looked up in dialogView.
        loginDialog = new AlertDialog.Builder(activity).create();
        loginDialog.setView(surfaceView);
        loginDialog.setCancelable(true);
        loginDialog.show();
        Window dialogWindow = loginDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogWindow.setContentView(dialogView);
        phoneInput = (EditText) dialogView.findViewById(R.id.username);
        phoneInput.setOnEditorActionListener(new PhoneEditorListener(this));
        passwordInput = (EditText) dialogView.findViewById(R.id.password);
        passwordInput.setOnEditorActionListener(new PasswordEditorListener(this));
        rememberCheckBox = (CheckBox) dialogView.findViewById(R.id.ak_remember);
        rememberCheckBox.setButtonDrawable(R.drawable.ic_filter_selector);
        rememberCheckBox.setOnCheckedChangeListener(new RememberCheckListener(this));
        Button buttonResend = (Button) dialogView.findViewById(R.id.resend);
        buttonResend.setOnClickListener(new ResendClickListener(this));
        if (loginFlag == 0 || 34 != loginFlag) {
            ((Button) dialogView.findViewById(R.id.login)).setOnClickListener(new SubmitClickListener(this));
        } else {
            ((Button) dialogView.findViewById(R.id.login)).setOnClickListener(new SubscribeLoginClickListener(this));
        }
        ((Button) dialogView.findViewById(R.id.cancel)).setOnClickListener(new DialogDismissListener(this));
        // Boolean.parseBoolean returns false for null, so keys that were never stored count as
        // unchecked.
        boolean rememberPassword = Boolean.parseBoolean(settingsStore.getValue(BookmarkDbHelper.KEY_REMEMBER_PASSWORD));
        boolean autoLogin = Boolean.parseBoolean(settingsStore.getValue(BookmarkDbHelper.KEY_AUTO_LOGIN));
        String account = settingsStore.getValue(BookmarkDbHelper.KEY_ACCOUNT);
        if (account != null) {
            phoneInput.setText(account);
            phoneInput.setSelection(account.length());
        }
        // If either flag was saved, the password is restored only when remember is set. On a first
        // use with neither flag saved, the box is checked and both flags are stored as "true".
        if (rememberPassword || autoLogin) {
            if (rememberPassword) {
                String password = settingsStore.getValue(BookmarkDbHelper.KEY_PASSWORD);
                passwordInput.setText(password == null ? "" : password);
                rememberCheckBox.setChecked(rememberPassword);
            }
        } else {
            rememberCheckBox.setChecked(true);
            settingsStore.putValue(BookmarkDbHelper.KEY_REMEMBER_PASSWORD, "true");
            settingsStore.putValue(BookmarkDbHelper.KEY_AUTO_LOGIN, "true");
        }
    }

    public void showLoginDialogDefault() {
        showLoginDialog(0);
    }

    /**
     * Requests a captcha for the typed phone number (login step 1 with code 0). Returns false only
     * when the number fails readPhoneInput; the no-network case shows a toast and still returns
     * true.
     */
    public boolean tryOrderWithPhone() {
        boolean handled = true;
        if (LoadingDialogs.getNetworkType(activity) == ModeConstants.NO_NETWORK)
            Toast.makeText(activity, activity.getResources().getString(R.string.network_fail), Toast.LENGTH_SHORT).show();
        else {
            String phone = readPhoneInput();
            if (phone == null) {
                handled = false;
            } else
                requestLoginFlow(1, 0, 1, phone, null);
        }
        return handled;
    }

    /**
     * Returns null after a toast when the field is empty or shorter than 11 characters, so "12345"
     * is rejected. Longer text and non-digits are not checked here.
     */
    final String readPhoneInput() {
        String text = phoneInput.getText().toString();
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(activity, "\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801", Toast.LENGTH_SHORT).show();
            text = null;
        } else {
            if (text.length() < 11) {
                Toast.makeText(activity, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801", Toast.LENGTH_SHORT).show();
                text = null;
            }
        }
        return text;
    }

    void checkNetworkThenRequest(View button) {
        checkNetworkThenRequestWithFlag(button, false);
    }

    /**
     * Clears any cached userId first so a stale login is not reused, then stops on no network or
     * on CMWAP. orderInProgress is set before the request, so repeated taps are ignored.
     * thenSubscribe selects step 3 with code 34, otherwise step 0 with code 24.
     */
    void checkNetworkThenRequestWithFlag(View button, boolean thenSubscribe) {
        if (AppConstants.userId != null) {
            AppConstants.userId = null;
        }
        int mode = LoadingDialogs.getNetworkType(activity);
        if ((mode == ModeConstants.NO_NETWORK)) {
            Toast.makeText(activity, activity.getResources().getString(R.string.network_fail), Toast.LENGTH_SHORT).show();
            return;
        }
        if ((mode == ModeConstants.CMWAP)) {
            showCmwapNotice();
            return;
        }

        KeyboardUtils.hideKeyboard(button);
        if (orderInProgress)
            return;
        orderInProgress = true;
        if (thenSubscribe)
            requestLoginFlow(3, 34, 1, null, null);
        else
            requestLoginFlow(0, 24, 1, null, null);
    }

    /**
     * Only one notice is shown at a time; a second call while it is visible does nothing.
     */
    private void showCmwapNotice() {
        if (confirmDialog == null ||
                !confirmDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setIcon(R.drawable.information);
            builder.setTitle("\u63d0\u793a");
            builder.setMessage("\u68c0\u6d4b\u5230\u60a8\u5df2\u5207\u6362\u81f3cmwap\uff0c\u65e0\u9700\u767b\u5f55");
            builder.setPositiveButton("\u786e\u5b9a", new DialogResultListener(this));
            builder.setCancelable(false);
            confirmDialog = builder.show();
            confirmDialog.setOnKeyListener(new SearchKeyListener(this));
        }
    }

    /**
     * Step 0 is login, step 1 requests a captcha, step 2 sends the password request with the
     * captcha in extra, and step 3 is login followed by subscribe. Steps 0, 2 and 3 override
     * step_code (24, 0 and 34); step 1 keeps the caller's value. Any other step sends an empty
     * URL.
     */
    void requestLoginFlow(int step, int step_code, int attempt, String account, String extra) {
        requestTag = account;
        boolean showProgress = false;
        StringBuffer requestUrl = new StringBuffer();
        switch (step) {
            case 0:
                phoneNumber = phoneInput.getText().toString();
                password = passwordInput.getText().toString();
                // Validation failures clear orderInProgress before returning, so the user can
                // submit again.
                if (TextUtils.isEmpty(phoneNumber)) {
                    Toast.makeText(activity, "\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801", Toast.LENGTH_SHORT).show();
                    orderInProgress = false;
                    return;
                } else if (phoneNumber.length() < 11) {
                    Toast.makeText(activity, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801", Toast.LENGTH_SHORT).show();
                    orderInProgress = false;
                    return;
                } else if (TextUtils.isEmpty(password) || password.length() < 6) {
                    Toast.makeText(activity, "\u8bf7\u8f93\u51656\u4f4d\u6b63\u786e\u7684\u5bc6\u7801\uff01", Toast.LENGTH_SHORT).show();
                    orderInProgress = false;
                    return;
                }

                requestUrl.append("http://203.0.113.20:9595/spm/services/csl/aur?");
                requestUrl.append("userID=");
                requestUrl.append(phoneNumber);
                requestUrl.append("&authType=");
                requestUrl.append("0");
                requestUrl.append("&password=");
                // The password goes into the URL only after PasswordEncoder.encode.
                requestUrl.append(PasswordEncoder.encode(password, null));

                step_code = 24;
                break;
            case 1:
                requestUrl.append("http://203.0.113.20:9595/spm/services/captchaj/rcaptcha");
                break;
            case 2:
                requestUrl.append("http://203.0.113.20:9595/spm/services/passwordj/rpassword?sendMode=0&captcha=" + extra);
                step_code = 0;
                break;
            case 3:
                phoneNumber = phoneInput.getText().toString();
                password = passwordInput.getText().toString();
                if (TextUtils.isEmpty(phoneNumber)) {
                    Toast.makeText(activity, "\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801", Toast.LENGTH_SHORT).show();
                    orderInProgress = false;
                    return;
                } else if (phoneNumber.length() < 11) {
                    Toast.makeText(activity, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801", Toast.LENGTH_SHORT).show();
                    orderInProgress = false;
                    return;
                } else if (TextUtils.isEmpty(password) || password.length() < 6) {
                    Toast.makeText(activity, "\u8bf7\u8f93\u51656\u4f4d\u6b63\u786e\u7684\u5bc6\u7801\uff01", Toast.LENGTH_SHORT).show();
                    orderInProgress = false;
                    return;
                }

                requestUrl.append("http://203.0.113.20:9595/spm/services/csl/aur?");
                requestUrl.append("userID=");
                requestUrl.append(phoneNumber);
                requestUrl.append("&authType=");
                requestUrl.append("0");
                requestUrl.append("&password=");
                requestUrl.append(PasswordEncoder.encode(password, null));

                step_code = 34;
                break;
        }
        // The callback is given the step rather than the request code, so its handling depends on
        // which login phase sent it.
        HttpRequest httpRequest = new HttpRequest(
                requestUrl.toString(), null, new LoginRequestCallback(this, step),
                step_code, attempt, false);
        // Login steps 0 and 3 block with the wait dialog; captcha and password steps only show a
        // toast.
        switch (step) {
            case 0:
            case 3:
                showProgress = true;
                showWaitDialog(activity);
                break;
            default:
                Toast.makeText(activity, "\u6b63\u5728\u8bf7\u6c42\u6570\u636e\uff0c\u8bf7\u7a0d\u5019...", Toast.LENGTH_SHORT).show();
        }
        ListViewUtils.prepareLoginRequest(activity, httpRequest, requestTag, showProgress);
        LoadingDialogs dialogs = LoadingDialogs
                .getInstance(activity);
        dialogs.execute(httpRequest, null, true, false, false);
    }

    /**
     * The activity parameter shadows the field, so inflation and the dialog use the passed
     * context. The submit listener receives the dialog, the input, the context and the phone
     * number so it can close the dialog and continue the flow.
     */
    void showCaptchaDialog(Context activity, String phone) {
        final EditText captchaInput;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.pop_payment_number, null);
        View contentView = inflater.inflate(R.layout.pop_payment_number, null);
        captchaInput = (EditText) dialogView.findViewById(R.id.number);
        TextView textView = (TextView) dialogView.findViewById(R.id.content);
        // The phone number is inserted into the prompt shown above the captcha field.
        textView.setText("\u9a8c\u8bc1\u7801\u5df2\u7ecf\u53d1\u9001\u5230" + phone + "\u7684\u624b\u673a\u4e0a,\u8bf7\u6ce8\u610f\u67e5\u6536,\u5e76\u5728\u4e0b\u9762\u8f93\u5165\u60a8\u7684\u9a8c\u8bc1\u7801\u3002");
        AlertDialog mobileNumberDialog = new AlertDialog.Builder(activity).create();
        mobileNumberDialog.setView(contentView);
        mobileNumberDialog.setCancelable(true);
        mobileNumberDialog.show();
        Window dialogWindow = mobileNumberDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogWindow.setContentView(dialogView);
        Button loginButton = (Button) dialogView.findViewById(R.id.login);
        loginButton.setOnClickListener(new CaptchaSubmitListener(this, mobileNumberDialog, captchaInput, activity, phone));
        ((Button) dialogView.findViewById(R.id.cancel)).setOnClickListener(new CaptchaCancelListener(this, mobileNumberDialog));
        KeyboardUtils.showKeyboard(captchaInput);
    }

    /**
     * With the box unchecked the stored password is an empty string. The remember flag is stored
     * as "true" or "false", and auto-login is always stored as "false", overriding the "true"
     * written on first use by showLoginDialog.
     */
    public void saveLoginSettings(String userId) {
        boolean password_checked = rememberCheckBox.isChecked();
        String account_str = phoneInput.getText().toString();
        String password_str = passwordInput.getText().toString();
        if (!password_checked) {
            password_str = "";
        }
        settingsStore.saveAccount(account_str, password_str, password_checked + "", false + "", userId);
    }

    /**
     * Only one wait dialog exists at a time. The layout uses the field activity, while the passed
     * context is given to the cancel and key listeners.
     */
    private void showWaitDialog(Context activity) {
        View layoutView = LayoutInflater.from(this.activity).inflate(R.layout.pop_success, null);
        if ((orderDialog == null) || (!orderDialog.isShowing())) {
            orderDialog = new FixedWidthDialog(this.activity, R.style.custom_dialog);
            orderDialog.setDialogView(layoutView);
            orderDialog.setCancelable(false);
            orderDialog.show();
            orderDialog.setOnCancelListener(new WaitCancelListener(this, activity));
            orderDialog.setOnKeyListener(new WaitKeyListener(this, activity));
        }
    }

    /**
     * Clears the user id and posts what=3 with a string resource id in arg1 and fallback text in
     * obj, so the UI thread shows the failure.
     */
    final void showLoginFailed() {
        AppConstants.userId = null;
        Message message = new Message();
        message.what = 3;
        message.arg1 = R.string.login_failed;
        message.obj = "\u767b\u5f55\u5931\u8d25";
        uiHandler.sendMessage(message);
    }

    final void showDataLoadError() {
        AppConstants.userId = null;
        Message message = new Message();
        message.what = 3;
        message.arg1 = R.string.opt_failed;
        message.obj = "\u6570\u636e\u52a0\u8f7d\u5f02\u5e38,\u8bf7\u7a0d\u540e\u91cd\u8bd5";
        uiHandler.sendMessage(message);
    }

    /**
     * Walks the object depth-first and keeps the last string value seen for resultCode and
     * resultMessage at any depth. For example {"body":{"resultCode":"0"}} sets resultCode to "0".
     * Arrays are skipped, and fields are not reset, so values from a previous response remain when
     * a key is absent.
     */
    void parseResultJson(JSONObject jsonObject) {
        if (jsonObject == null) return;
        Iterator it = jsonObject.keys();
        if (it == null) return;
        while (it.hasNext()) {
            String key = (String) it.next();
            try {
                Object value = jsonObject.get(key);
                if (value instanceof String) {
                    if ("resultCode".equals(key)) {
                        resultCode = (String) value;
                    } else if ("resultMessage".equals(key)) {
                        resultMessage = (String) value;
                    }
                } else if (value instanceof JSONObject) {
                    parseResultJson((JSONObject) value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the progress dialog, which also releases the chapter lock if it was showing, before
     * the toast.
     */
    void showToastAndHideDialog(String msg) {
        dismissProgressDialog(false);
        Toast.makeText(activity.getApplicationContext(), msg,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Combines the order fields productId, contentId and pointPrice with the given request's
     * PlayInfo; request must be non-null. It is sent as a chapter order (25) with attempt count 1.
     */
    void requestPurchase(String userId, RequestParams request) {
        OrderRequest orderRequest = new OrderRequest(new RequestParams());
        orderRequest.productId = productId;
        orderRequest.contentCode = contentId;
        orderRequest.isPoint = pointPrice;
        orderRequest.playInfo = request.getPlayInfo();
        showProgressDialog("\u6b63\u5728\u5904\u7406\u8ba2\u8d2d\u8bf7\u6c42\uff0c" +
                "\u8bf7\u7a0d\u5019...", false, false, false, false);
        requestCode(requestCodeOrderChapter, 1, orderRequest);
    }

    /**
     * Sends a subscribe order (34) for the given product with the current pointPrice.
     */
    final void requestPurchaseByCode(String productId) {
        OrderRequest orderRequest = new OrderRequest(new RequestParams());
        orderRequest.productId = productId;
        orderRequest.isPoint = pointPrice;
        showProgressDialog("\u6b63\u5728\u5904\u7406\u8ba2\u8d2d\u8bf7\u6c42\uff0c" +
                "\u8bf7\u7a0d\u5019...", false, false, false, false);
        requestCode(requestCodeSubscribeBook, 1, orderRequest);
    }

    /**
     * Sent under code 35, whose URL is built from the productId field.
     */
    final void requestUnsubscribeByCode(String productId) {
        OrderRequest orderRequest = new OrderRequest(new RequestParams());
        orderRequest.productId = productId;
        showProgressDialog("\u6b63\u5728\u5904\u7406\u8ba2\u8d2d\u8bf7\u6c42\uff0c" +
                "\u8bf7\u7a0d\u5019...", false, false, false, false);
        requestCode(requestCodeThirtyFive, 1, orderRequest);
    }

    /**
     * Reads the first bookmark row for the comic. Only when chapter name, page and link are all
     * present and the button exists is the button relabelled and wired to reopen that bookmark,
     * returning true. Requires the host to be a BookshelfActivity because of the casts. The cursor
     * and helper are closed on every path.
     */
    public boolean restoreContinueWatching(String comicId) {
        String categoryId = null;
        String chapterName = null;
        String link = null;
        String imageUrl = null;
        String pageNum = null;
        if (comicId != null) {
            BookmarkDbHelper DBHelper = new BookmarkDbHelper(activity, 1);
            Cursor cursor = DBHelper.queryByComic(comicId);
            if (cursor.moveToFirst()) {
                chapterName = DBHelper.getChapterName(cursor);
                categoryId = DBHelper.getCategoryId(cursor);
                link = cursor.getString(cursor.getColumnIndexOrThrow("link"));
                imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("image"));
                pageNum = cursor.getString(cursor.getColumnIndexOrThrow("pagenum"));
                if (chapterName != null && pageNum != null && link != null && ((BookshelfActivity) activity).orderButton != null) {
                    ((BookshelfActivity) activity).orderButton.setText("\u7ee7\u7eed\u89c2\u770b");
                    ((BookshelfActivity) activity).orderButton.setOnClickListener(new ContinueWatchingListener(this, categoryId, imageUrl, pageNum, chapterName));
                    cursor.close();
                    DBHelper.close();
                    return true;
                }
            }
            cursor.close();
            DBHelper.close();
        }
        return false;
    }

    /**
     * The static list is reused and cleared before refilling, so a call with no logged-in user
     * leaves it empty.
     */
    public void loadChapterList() {
        if (chapterList == null) {
            chapterList = new ArrayList();
        } else {
            chapterList.clear();
        }
        if (AppConstants.userId != null) {
            ChapterDbHelper chapterDBHelper = new ChapterDbHelper(
                    activity);
            Cursor cursor = chapterDBHelper.queryChapters(AppConstants.comicId, AppConstants.userId);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String chapterId = cursor.getString(cursor.getColumnIndex("chapterId"));
                    HashMap map = new HashMap();
                    map.put("chapterId", chapterId);
                    chapterList.add(map);
                }
            }
            cursor.close();
            chapterDBHelper.close();
        }
    }

    final void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    final void showToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * The request is silent, so it does not replace pendingRequest. It asks for page 1 under code
     * 11, which caches the result under the comic id; the activity parameter is only used to
     * reload info.xml.
     */
    public void requestCategoryPage(Activity activity, int pageSize) {
        ListViewUtils.loadInfo(activity, "info.xml");
        CategoryRequest category = new CategoryRequest(new RequestParams());
        category.categoryId = AppConstants.comicId;
        category.pageNum = "1";
        category.pageSize = "" + pageSize;
        category.silent = true;
        requestCode(requestCodeBookInfo, 0, category);
    }
}
