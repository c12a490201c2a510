/*
 * Covers the smaller screens. These are the welcome screen, with its saved splash, status text,
 * auto-login and download of the next splash before it opens the book screen, and the feedback
 * screen's send path, input checks and failure path. The help and web pages and the share screen's
 * SMS and mail intents are covered too. setUp resets AppState, starts the server and sets the
 * shared comic id and name, which the share text uses. tearDown allows for a null server, because
 * the feedback test stops the server early to force a send error.
 */
package com.cyrarix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.cyrarix.AppState.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConstants;
import unnamed.BookmarkDbHelper;
import unnamed.FileHelper;
import unnamed.LoadingDialogs;
import unnamed.OrderFlowController;

/** Splash, feedback, help, web page and share. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private stub.StubServer server;
    /**
     * Application context used for the files and the account database that the screens read.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        server = stub.StubServer.startAtSetting();
        AppConstants.comicId = "1001";
        AppConstants.contentName = "星河旅人";
    }

    @After
    public void tearDown() {
        LoadingDialogs.dismiss();
        // Null when a test has already stopped the server itself.
        if (server != null)
            server.stop();
    }

    /**
     * Raw bytes from stubs/data/files, used both as input and as the expected content.
     */
    private static byte[] stubFile(String name) throws Exception {
        return Files.readAllBytes(Paths.get("stubs/data/files", name));
    }

    /**
     * Reads the stored login state from the account database; the splash test polls it until it is
     * "true".
     */
    private String loginState() {
        BookmarkDbHelper db = new BookmarkDbHelper(app, 4);
        String v = db.getValue(BookmarkDbHelper.loginStateKey);
        db.close();
        return v;
    }

    // saved splash shown, status dots, auto-login recorded (2), next splash stored, then the book page
    @Test
    public void splashShowsLogsInStoresNextSplashAndOpensTheBookPage() throws Exception {
        // The welcome screen shows the image stored under splash.png, and its bitmap width is
        // checked against 480 below.
        FileHelper.saveFile(app, stubFile("banner1.png"), "splash.png");
        BookmarkDbHelper db = new BookmarkDbHelper(app, 4);
        // Saving an account with both flags set to true lets the welcome screen log in by itself.
        db.saveAccount("13800000000", "123456", "true", "true", null);
        db.close();
        WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ImageView splash = a.findViewById(R.id.splash_image);
        assertEquals(480, ((BitmapDrawable) splash.getDrawable()).getBitmap().getWidth());
        assertEquals("检查更新中", a.statusText.getText().toString());
        // After 300 ms of looper time one dot is added to the status text, so the text changes on
        // a timer.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("检查更新中.", a.statusText.getText().toString());

        // Login runs in the background; when it finishes the stored state becomes "true", a toast
        // appears and the user id is taken from the saved account.
        waitFor(() -> "true".equals(loginState()));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13800000000", AppConstants.userId);
        byte[] next = stubFile("splash.png");
        // The welcome screen overwrites splash.png with the server's splash file for the next
        // start, and waiting for equal bytes proves the download finished.
        waitFor(() -> java.util.Arrays.equals(next, FileHelper.readBytes(app, "splash.png")));
        // Two more seconds of looper time let the welcome screen's delay pass, after which it
        // starts the book screen and finishes.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(BookshelfActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    // reached from the Back dialog; "&" text sent once with 发送：, answer 1; no answer gives 4
    @Test
    public void feedbackIsSentOnceAndTheAnswerShown() throws Exception {
        BookshelfActivity book = Robolectric.buildActivity(BookshelfActivity.class).setup().get();
        // Back on the book screen opens an exit dialog, whose feedback item starts the about
        // screen.
        book.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_feedback).performClick();
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class, shadowOf(book).getNextStartedActivity()).setup().get();
        EditText edit = a.findViewById(R.id.about_content);
        edit.setText("&好看");
        // The first submit shows a sending dialog and puts the prefixed text into the content that
        // getContent reads, with the & left unchanged.
        a.findViewById(R.id.about_submit).performClick();
        assertEquals("发送：&好看", AboutActivity.getContent(a));
        Dialog sending = ShadowDialog.getLatestDialog();
        // A second submit while sending is ignored, and no new dialog appears.
        a.findViewById(R.id.about_submit).performClick();
        assertSame(sending, ShadowDialog.getLatestDialog());
        // When the server answers, the done toast appears, the dialog closes and the input is
        // cleared.
        waitFor(() -> a.getString(R.string.about_send_done).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(sending.isShowing());
        assertEquals("", edit.getText().toString());

        // With the server stopped, the next send cannot connect and ends with the error toast.
        server.stop();
        server = null;
        edit.setText("再试");
        a.findViewById(R.id.about_submit).performClick();
        waitFor(() -> a.getString(R.string.about_send_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    // rule: network first, then empty, then blank (cleared), then the channel code; none of them sends
    @Test
    public void feedbackChecksComeInOrder() {
        // Channel values that the hidden code displays in its dialog.
        AppConstants.cm = "c1";
        AppConstants.scm = "s1";
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        EditText edit = a.findViewById(R.id.about_content);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // The network check comes before everything else, so even empty input gets the no-network
        // toast; the saved network info is restored afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        a.findViewById(R.id.about_submit).performClick();
        assertEquals(a.getString(R.string.nonetwork), ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(net);

        a.findViewById(R.id.about_submit).performClick();
        assertEquals(a.getString(R.string.emptyContent), ShadowToast.getTextOfLatestToast());
        // Whitespace-only text gets its own message and is also cleared, unlike plain empty input.
        edit.setText("   ");
        a.findViewById(R.id.about_submit).performClick();
        assertEquals(a.getString(R.string.spaceContent), ShadowToast.getTextOfLatestToast());
        assertEquals("", edit.getText().toString());
        // Surrounding spaces are trimmed before the code is matched. The code shows cm and scm in
        // an alert, clears the input and leaves sending false.
        edit.setText(" *#testchannel#* ");
        a.findViewById(R.id.about_submit).performClick();
        assertEquals("cm =c1, scm = s1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("", edit.getText().toString());
        assertFalse(a.sending);
    }

    // help shows its page
    @Test
    public void helpShowsItsPage() throws Exception {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // Help loads help.html from the app assets, and opening the asset directly proves it is
        // packaged.
        assertEquals("file:///android_asset/help.html", shadowOf((WebView) help.findViewById(R.id.help_webview)).getLastLoadedUrl());
        assertNotNull(help.getAssets().open("help.html"));
    }

    // the web page loads its url and keeps links in the same view
    @Test
    public void webPageLoadsItsUrlAndLinksInTheSameView() {
        String url = "http://127.0.0.1/spm/files/promo1.html", link = "http://127.0.0.1/spm/files/promo2.html";
        MoreContentActivity more = Robolectric.buildActivity(MoreContentActivity.class, new Intent().putExtra("url", url)).setup().get();
        WebView web = more.findViewById(R.id.more_webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The WebView client returns true for the link and loads it itself, so navigation stays
        // inside this view.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
    }

    // SMS with the chapter name, mail chooser with the cover file, close finishes
    @Test
    public void shareBySmsAndMail() throws Exception {
        // The cover URL and its cached bytes are set up so the mail share can attach the cover
        // from the cache.
        OrderFlowController.currentImage = "http://127.0.0.1/spm/files/cover.png";
        FileHelper.getInstance(app).writeCache(OrderFlowController.currentImage, stubFile("cover.png"));
        ShareActivity a = Robolectric.buildActivity(ShareActivity.class, new Intent().putExtra("chaptername", "第1话")).setup().get();
        a.findViewById(R.id.btn_writemessage).performClick();
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS is addressed to no fixed number; its body carries the book title in title marks
        // followed by the chapter name and ends with the share link checked here.
        assertEquals("smsto:", sms.getDataString());
        String body = sms.getStringExtra("sms_body");
        assertTrue(body, body.contains("《星河旅人》第1话") && body.endsWith("u.do?id=MTAwMQ"));

        a.findViewById(R.id.btn_sendemail).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent is wrapped in a chooser and read back through EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        Uri file = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attached stream is a file whose bytes equal the cached cover.
        assertArrayEquals(stubFile("cover.png"), Files.readAllBytes(new File(file.getPath()).toPath()));

        // The first icon closes the share screen.
        a.findViewById(R.id.iv_icon1).performClick();
        assertTrue(a.isFinishing());
    }
}
