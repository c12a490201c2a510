/*
 * Robolectric tests that drive the account screens by clicking real views. They read results from
 * toasts, dialogs, stored settings and AppConstants statics. Each test starts from AppState.reset
 * and its own StubServer, and answers arrive after the click, so waitFor idles the looper until
 * the expected toast or text appears. The helpers encode the UI paths: userCenter and submit for
 * the login dialog, bookPage and buyWholeBook for purchases, and userCenterFrom for reaching the
 * user center through the book page's Back dialog with request code 104.
 */
package com.cyrarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.cyrarix.AppState.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConstants;
import unnamed.BookmarkDbHelper;
import unnamed.FixedWidthDialog;
import unnamed.LoadingDialogs;

/** Login, resend password, purchases, user center and my orders, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Compared whole with the latest toast; the unsubscribe failure is checked as its own literal
     * in myOrdersRowsOrderAndUnsubscribe.
     */
    private static final String UNPAID = "订购失败：未付费", WHOLE_UNPAID = "整本订购失败：未付费"; // the stand-in's answers to 25/31, 34
    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server and its own paid
     * setting.
     */
    private stub.StubServer server;

    @Before
    public void setUp() throws Exception {
        // Statics are cleared before the server starts, so nothing an earlier test left in
        // AppConstants or the singletons meets this test.
        AppState.reset();
        server = stub.StubServer.startAtSetting();
    }

    @After
    public void tearDown() {
        // A wait dialog left up by a failing test is dismissed before the server stops.
        LoadingDialogs.dismiss();
        server.stop();
    }

    /**
     * Text of the most recent toast, or null when none has been shown since the last
     * ShadowToast.reset.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String setting(Context ctx, String key) {
        // A fresh helper for each read, closed at once, so the value is what the app has written
        // to the database by now.
        BookmarkDbHelper db = new BookmarkDbHelper(ctx, 4);
        String value = db.getValue(key);
        db.close();
        return value;
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Types into the latest (login) dialog and presses its 登录. */
    private static Dialog submit(String phone, String password) {
        // This is the login dialog only while nothing else has opened after it; callers run it
        // right after the click that shows that dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.username)).setText(phone);
        ((EditText) d.findViewById(R.id.password)).setText(password);
        // The click runs synchronously, but a server answer comes later, so callers wait for its
        // effect with waitFor.
        d.findViewById(R.id.login).performClick();
        return d;
    }

    private static UserCenterActivity userCenter() {
        // setup drives create, start and resume; the login entry then opens the dialog that submit
        // fills.
        UserCenterActivity uc = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        uc.findViewById(R.id.user_center_login).performClick();
        return uc;
    }

    private static BookshelfActivity bookPage() {
        BookshelfActivity book = Robolectric.buildActivity(BookshelfActivity.class).setup().get();
        // Runs the posted main-thread work, so the book's info and buttons are drawn before the
        // test reads them.
        ShadowLooper.idleMainLooper();
        return book;
    }

    /** The buy button's dialog and its 确定. */
    private static void buyWholeBook(BookshelfActivity book) {
        book.findViewById(R.id.bookinfo_buybook).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Confirms the whole-book offer opened, with its 5.0 price, before its confirm button is
        // pressed.
        assertEquals("该作品可整部购买，收费5.0元，是否订购 ？", text(d, R.id.order_message));
        // What follows depends on AppConstants.phoneNumber: without it a login dialog opens, as in
        // the unpaid test; with it the order is sent at once.
        d.findViewById(R.id.order_button).performClick();
    }

    /** Back on the book page, then the exit dialog's user center entry (request 104). */
    private static UserCenterActivity userCenterFrom(BookshelfActivity book) {
        // Back on the book page opens its exit dialog, whose user center entry starts the user
        // center for a result.
        book.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_usercenter).performClick();
        ShadowActivity.IntentForResult started = shadowOf(book).getNextStartedActivityForResult();
        // myOrdersRowsOrderAndUnsubscribe later hands the result back with this same intent, which
        // Robolectric matches to request code 104.
        assertEquals(104, started.requestCode);
        shadowOf(book).getNextStartedActivity(); // the same start, taken off the list
        // Built from the intent the book sent, so the user center gets the book's extras and its
        // getIntent identifies the pending request.
        return Robolectric.buildActivity(UserCenterActivity.class, started.intent).setup().get();
    }

    @Test // rule: the login dialog's phone and password checks
    public void loginDialogChecksPhoneAndPassword() {
        userCenter();
        // The checks run in order: an empty phone first, then the phone format (the seven-digit
        // 1380000 fails), then a password that is not six digits (123).
        submit("", "123456");
        assertEquals("请输入手机号码", toast());
        submit("1380000", "123456");
        assertEquals("请输入正确的手机号码", toast());
        submit("13800000000", "123");
        assertEquals("请输入6位正确的密码！", toast());
        // Each refused submit leaves the login dialog as the latest one; this relies on the wait
        // dialog being a FixedWidthDialog, as the successful login test asserts.
        assertFalse(ShadowDialog.getLatestDialog() instanceof FixedWidthDialog); // no wait dialog, no request
    }

    @Test // wrong and good login, remembered password
    public void loginThroughTheSignInStandIn() throws Exception {
        UserCenterActivity uc = userCenter();
        // The server refuses 654321 and accepts 123456, so this first round must leave userId
        // null.
        submit("13800000000", "654321");
        waitFor(() -> "登录失败".equals(toast()));
        assertEquals("登录失败", toast());
        assertNull(AppConstants.userId);

        // The same user center's entry opens a second login dialog for the retry.
        uc.findViewById(R.id.user_center_login).performClick();
        submit("13800000000", "123456");
        // Read right after the click, before the looper idles, so the latest dialog is the wait
        // dialog and not anything the answer opens.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof FixedWidthDialog && wait.isShowing());
        TextView info = uc.findViewById(R.id.user_center_info);
        // The info line changes only once the answer has been handled, so it marks the end of the
        // login.
        waitFor(() -> info.getText().toString().contains("13800000000"));
        assertEquals("当前用户：13800000000", info.getText().toString());
        assertFalse(wait.isShowing());
        assertEquals("13800000000", AppConstants.userId);
        // A successful login stores the account, the password and the login state in the settings
        // database.
        assertEquals("13800000000", setting(uc, BookmarkDbHelper.KEY_ACCOUNT));
        assertEquals("123456", setting(uc, BookmarkDbHelper.KEY_PASSWORD));
        assertEquals("true", setting(uc, BookmarkDbHelper.loginStateKey));

        // A third open shows the stored phone and password already filled in.
        uc.findViewById(R.id.user_center_login).performClick();
        Dialog next = ShadowDialog.getLatestDialog();
        assertEquals("13800000000", text(next, R.id.username));
        assertEquals("123456", text(next, R.id.password));
    }

    @Test // a new start logs in from the splash after a login with 记住密码 ticked, not after one without
    public void theSplashLogsInWithARememberedPasswordOnly() throws Exception {
        // The remember=false round runs after the true round has stored a password in the same
        // database, so it also shows that a login without 记住密码 stops the next start from logging
        // in.
        for (boolean remember : new boolean[] { true, false }) {
            UserCenterActivity uc = userCenter();
            ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.ak_remember)).setChecked(remember);
            // The checkbox is set before the submit, so the login reads it at that point.
            submit("13800000000", "123456");
            waitFor(() -> "13800000000".equals(AppConstants.userId));
            // reset clears the statics as a new process would, while the database keeps what the
            // login stored.
            AppState.reset();
            // Cleared so the login's own toast cannot satisfy the splash check; a null afterwards
            // means the splash showed no toast.
            ShadowToast.reset();
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            // The splash finishing is the only wait, so the user and toast asserted below must
            // already be settled by then.
            waitFor(() -> welcome.isFinishing());
            assertEquals(remember ? "13800000000" : null, AppConstants.userId);
            assertEquals(remember ? "登录成功" : null, toast());
        }
    }

    @Test // 忘记密码 asks a captcha, the captcha dialog asks the password be sent; cancel closes it
    public void resendPasswordThroughACaptcha() throws Exception {
        userCenter();
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.username)).setText("13800000000");
        // Only the phone is typed and nothing is submitted; 忘记密码 works from the typed phone alone.
        login.findViewById(R.id.resend).performClick();
        // The captcha dialog comes after a server answer, so the wait is for a new latest dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != login);
        Dialog captcha = ShadowDialog.getLatestDialog();
        assertTrue(text(captcha, R.id.content).contains("13800000000"));
        ((EditText) captcha.findViewById(R.id.number)).setText("4711");
        captcha.findViewById(R.id.login).performClick();
        // The dialog closes at the click, before any answer arrives; the toast confirms the send
        // later.
        assertFalse(captcha.isShowing());
        waitFor(() -> "密码已通过短信发送到您的手机".equals(toast()));
        assertEquals("密码已通过短信发送到您的手机", toast());

        // The original login dialog stays usable for a second request after the first captcha.
        login.findViewById(R.id.resend).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != captcha);
        Dialog again = ShadowDialog.getLatestDialog();
        // Cancel closes this second captcha dialog; no toast is checked for it.
        again.findViewById(R.id.cancel).performClick();
        assertFalse(again.isShowing());
    }

    @Test // whole-book purchase, login first, unpaid
    public void wholeBookPurchaseAfterLoginIsReportedUnpaid() throws Exception {
        BookshelfActivity book = bookPage();
        // No phone is known yet, so the confirm leads to the login dialog that submit fills.
        buyWholeBook(book);
        submit("13800000000", "123456");
        // The login runs first, then the whole-book order; the unpaid answer to 34 ends the wait.
        waitFor(() -> WHOLE_UNPAID.equals(toast()));
        assertEquals("13800000000", AppConstants.userId);
        // After an unpaid answer the button keeps its buy text and stays enabled for another try.
        Button buy = book.findViewById(R.id.bookinfo_buybook);
        assertEquals("按部订购", buy.getText().toString());
        assertTrue(buy.isEnabled());
    }

    @Test // rule: a paid whole-book answer stores the subscription and the book is asked again, now 已购买
    public void paidWholeBookAnswerTurnsTheBookBought() throws Exception {
        AppConstants.phoneNumber = "13800000000"; // known user: 确定 orders at once
        BookshelfActivity book = bookPage();
        Button buy = book.findViewById(R.id.bookinfo_buybook);
        // Set before the click, so the answer to this order reports it as paid.
        server.setPaid(true);
        buyWholeBook(book);
        // The wait is on the button text, which turns to 已购买 only after the book has been
        // requested again.
        waitFor(() -> "已购买".equals(buy.getText().toString()));
        assertEquals("整本订购成功", toast());
        // The paid answer stored KEY_SUBSCRIBED as the text "true".
        assertEquals("true", setting(book, BookmarkDbHelper.KEY_SUBSCRIBED));
        assertFalse(buy.isEnabled());
    }

    @Test // a charged chapter's order (code 25) answered unpaid; no reader
    public void chapterOrderUnpaidDoesNotOpenTheReader() throws Exception {
        BookshelfActivity book = bookPage();
        GridView grid = book.findViewById(R.id.chapterinfo_grid);
        // getView builds row 50 with its click listener bound, so performClick acts as a tap on
        // that chapter.
        grid.getAdapter().getView(50, null, grid).performClick();
        // The prompt appears only after an answer, so the test waits for an AlertDialog to exist.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(prompt).getMessage().toString().contains("需要订购，收费0.2元，是否订购"));
        // The positive button sends the chapter order.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> UNPAID.equals(toast()));
        assertEquals(UNPAID, toast());
        // Null means no activity was started, so no reader opened after the unpaid answer.
        assertNull(shadowOf(book).getNextStartedActivity());
    }

    @Test // user center from the book page's Back dialog; logout
    public void userCenterShowsTheUserAndLogsOut() {
        BookshelfActivity book = bookPage();
        // Both statics are set to one phone, as a login would leave them, so the user center shows
        // that user.
        AppConstants.userId = AppConstants.phoneNumber = "13800000000";
        UserCenterActivity uc = userCenterFrom(book);
        TextView info = uc.findViewById(R.id.user_center_info);
        assertEquals("当前用户：13800000000", info.getText().toString());
        uc.findViewById(R.id.user_center_logout).performClick();
        // Confirming the logout shows a progress dialog that closes by itself.
        ShadowDialog.getLatestDialog().findViewById(R.id.user_center_logout_ok).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The logout finishes within 1.5 s of main-looper time, with no server wait in between.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertFalse(progress.isShowing());
        assertEquals("注销成功", toast());
        // Logout leaves userId as "-1", not null, and writes "false" as the login state.
        assertEquals("-1", AppConstants.userId);
        assertEquals("false", setting(uc, BookmarkDbHelper.loginStateKey));
        assertEquals("未登录", info.getText().toString());
    }

    @Test // 我的订购 -> code 30 -> MyOrderActivity; row buttons send 31 / 32
    public void myOrdersRowsOrderAndUnsubscribe() throws Exception {
        BookshelfActivity book = bookPage();
        UserCenterActivity uc = userCenterFrom(book);
        // The orders entry finishes the user center with a result instead of opening the list
        // itself.
        uc.findViewById(R.id.user_center_orders).performClick();
        assertTrue(uc.isFinishing());
        // Robolectric does not pass results between activities built separately, so the test hands
        // the user center's result to the book by hand. The intent that carries request code 104
        // identifies the request.
        shadowOf(book).receiveResult(uc.getIntent(), shadowOf(uc).getResultCode(), null);
        // The book then asks for the orders (code 30) and starts MyOrderActivity once the answer
        // has come.
        waitFor(() -> shadowOf(book).peekNextStartedActivity() != null);
        Intent next = shadowOf(book).getNextStartedActivity();
        assertEquals(MyOrderActivity.class.getName(), next.getComponent().getClassName());
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, next).setup().get();
        ListView list = orders.findViewById(R.id.rl_order_listview);
        // The server's order list has three rows.
        assertEquals(3, list.getAdapter().getCount());

        // Each getView builds a fresh row with its listener bound, so clicking its button acts as
        // a tap on the shown row.
        Button order = list.getAdapter().getView(0, null, list).findViewById(R.id.myorder_item_button);
        assertEquals("订购", order.getText().toString());
        order.performClick();
        waitFor(() -> UNPAID.equals(toast()));
        assertEquals(UNPAID, toast());
        Button unsubscribe = list.getAdapter().getView(1, null, list).findViewById(R.id.myorder_item_button);
        assertEquals("退订", unsubscribe.getText().toString());
        unsubscribe.performClick();
        waitFor(() -> "退订失败：未付费".equals(toast()));
        assertEquals("退订失败：未付费", toast());
        // A failed unsubscribe leaves the row's button on 退订.
        assertEquals("退订", unsubscribe.getText().toString());
    }

    @Test // rule: on cmwap the login dialog gives a notice instead of a login
    public void cmwapShowsANoticeInsteadOfALogin() {
        // The activity is built without clicking the login entry, so the network can be switched
        // to cmwap before the dialog opens.
        UserCenterActivity uc = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        NetworkInfo wap = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        // The cmwap check reads the active network's extra info.
        shadowOf(wap).setExtraInfo("cmwap");
        shadowOf(uc.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wap);
        // The login dialog opens as usual; the cmwap check happens only at submit.
        uc.findViewById(R.id.user_center_login).performClick();
        submit("13800000000", "123456");
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("检测到您已切换至cmwap，无需登录", shadowOf(notice).getMessage().toString());
        assertSame(notice, ShadowDialog.getLatestDialog()); // no wait dialog: nothing sent
    }
}
