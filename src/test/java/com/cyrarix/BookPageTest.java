/*
 * Robolectric tests of the book page, opened the way the splash opens it. They check its info,
 * banners, sort bars, chapter pages, menus and buy state. Book data comes from content.xml;
 * openWith rewrites one text in it and stores the result in the app's cache under 1001, so a test
 * can vary a single field. The choreographer is paused in setUp, so animated parts move only when
 * a test idles the main looper for a given time.
 */
package com.cyrarix;

import static org.junit.Assert.*;
import static com.cyrarix.AppState.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import com.cyrarix.view.HorizontalDragView;
import com.cyrarix.view.MyViewFlipper;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import unnamed.*;

/** The book page as WelcomeActivity starts it (a plain BookshelfActivity intent), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BookPageTest {
    private stub.StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        server = stub.StubServer.startAtSetting();
        ShadowChoreographer.setPaused(true); // frames (marquee, banner scroll) run only as the clock advances
    }

    @After
    public void tearDown() {
        LoadingDialogs.dismiss();
        server.stop();
    }

    static BookshelfActivity open() {
        // An explicit intent with no extras, as the splash starts it.
        BookshelfActivity book = Robolectric.buildActivity(BookshelfActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookshelfActivity.class)).setup().get();
        // 20 ms of looper time lets the posted setup work show the book before the caller asserts.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        return book;
    }

    /** Opens the book from a cached book answer: the asset book with one text replaced. */
    private BookshelfActivity openWith(String from, String to) throws Exception {
        // String.replace changes every occurrence; a from text that is not in the asset leaves the
        // book unchanged, so tests use targets found there, such as <chapterCount>120.
        String xml = new String(FileHelper.readBytes(app, "content.xml"), StandardCharsets.UTF_8).replace(from, to);
        // Stored under the key 1001 that holds the book's cached answer, the same key the refresh
        // test checks is written back.
        FileHelper.getInstance(app).saveBytes("1001", xml.getBytes(StandardCharsets.UTF_8));
        return open();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int resOf(android.graphics.drawable.Drawable d) {
        // The resource id the drawable was loaded from, so it can be compared with R.drawable
        // values.
        return shadowOf(d).getCreatedFromResId();
    }

    private static String url(BookshelfActivity book) {
        // Takes the next started activity off Robolectric's list, so each call reads a new start.
        return shadowOf(book).getNextStartedActivity().getStringExtra("url");
    }

    @Test
    public void bookShowsItsInfoAndBuyButton_orTheLoadErrorWithoutContent() throws Exception {
        BookshelfActivity book = open();
        assertEquals("星河旅人", text(book.getWindow().getDecorView(), R.id.book_title));
        assertEquals("冒险", text(book.getWindow().getDecorView(), R.id.manhua_item_name));
        assertEquals(R.drawable.xsk_img, resOf(((ImageView) book.findViewById(R.id.manhua_item_imgico)).getDrawable()));
        assertEquals(View.VISIBLE, book.findViewById(R.id.book_info_authorandcharge).getVisibility());
        Button buy = book.findViewById(R.id.bookinfo_buybook);
        assertEquals("按部订购", buy.getText().toString());
        assertTrue(buy.isEnabled());

        // An empty content.xml leaves no book data, so the second page opened shows the load error
        // alert.
        FileHelper.saveFile(app, new byte[0], "content.xml");
        open();
        assertEquals("数据加载异常", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void categoryStripOpensTheDetailDialogAndItsButtonClosesIt() {
        BookshelfActivity book = open();
        // The author area is the click target that opens the detail dialog.
        book.findViewById(R.id.book_info_author).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("作者：林夏", text(dialog.getWindow().getDecorView(), R.id.det_author));
        assertEquals("状态：连载中", text(dialog.getWindow().getDecorView(), R.id.det_status));
        assertTrue(text(dialog.getWindow().getDecorView(), R.id.book_info_summary).startsWith("少年阿远"));
        dialog.findViewById(R.id.bookinfo_detaildialog_button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sortTogglesTheOrderAndBothBars() {
        BookshelfActivity book = open();
        GridView grid = book.findViewById(R.id.chapterinfo_grid);
        View top = BookshelfActivity.getSortBarTop(book), bottom = BookshelfActivity.getSortBarBottom(book);
        // Both bars share one sort state: a click on the top bar changes the text and the icon on
        // both.
        top.findViewById(R.id.chapterinfo_sortlayout).performClick();
        for (View bar : new View[] { top, bottom }) {
            assertEquals("正序", text(bar, R.id.chapterinfo_sorttext));
            assertEquals(R.drawable.bookinfo_sort_asc_icon, resOf(bar.findViewById(R.id.chapterinfo_sorticon).getBackground()));
        }
        // After the first toggle the grid starts at chapter 1; the page opens in the other order,
        // with 100 first.
        assertEquals("1", ((java.util.Map) grid.getAdapter().getItem(0)).get("chapterId"));
        // The bottom bar flips the order back, and the top bar follows.
        bottom.findViewById(R.id.chapterinfo_sortlayout).performClick();
        assertEquals("倒序", text(top, R.id.chapterinfo_sorttext));
        assertEquals("100", ((java.util.Map) grid.getAdapter().getItem(0)).get("chapterId"));
    }

    @Test
    public void bannersShowCycleOpenTheirUrlsAndClose() throws Exception {
        BookshelfActivity book = open();
        HorizontalDragView pager = BookshelfActivity.getChapterPager(book);
        // The pager is filled once the banner answer arrives, with three pages here.
        waitFor(() -> pager.getChildCount() == 3);
        View box = BookshelfActivity.getProgressLayout(book);
        java.util.Set<Integer> shown = new java.util.HashSet<>(), boxStates = new java.util.HashSet<>();
        // Up to 200 steps of 100 ms, 20 s of looper time, until all three pages have been seen
        // while the cycle runs on its own.
        for (int i = 0; i < 200 && shown.size() < 3; i++, ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)) {
            shown.add(pager.currentPage);
            boxStates.add(box.getVisibility());
        }
        assertEquals(java.util.Set.of(0, 1, 2), shown);
        // The progress box both shows and hides during the cycle.
        assertEquals(java.util.Set.of(View.VISIBLE, View.GONE), boxStates);
        // A banner click starts an activity whose url extra names that banner's page.
        pager.getChildAt(0).findViewById(R.id.textBookCover).performClick();
        assertTrue(url(book).endsWith("/spm/files/promo1.html"));
        pager.getChildAt(1).findViewById(R.id.textBookScroll).performClick();
        assertTrue(url(book).endsWith("/spm/files/promo2.html"));
        book.findViewById(R.id.chapterinfo_tip_close).performClick();
        // Closing the tip hides the box; 10 ms of looper time lets the close take effect.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, box.getVisibility());
    }

    // a slow drag that ends right on a banner's edge lands on that banner, and the cycle goes on after it
    @Test
    public void aBannerDraggedExactlyToTheNextOneIsTheCurrentOne() {
        BookshelfActivity book = open();
        HorizontalDragView pager = BookshelfActivity.getChapterPager(book);
        waitFor(() -> pager.getChildCount() == 3);
        // target is the page just before the current one, or page 1 when the current one is page
        // 0, so the drag always lands somewhere else.
        int target = pager.currentPage == 0 ? 1 : pager.currentPage - 1, w = pager.getWidth();
        long t = SystemClock.uptimeMillis();
        pager.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2 * w, 10, 0)); // stops a cycle's scroll
        // end - 2w equals scrollX - target*w, and the view scrolls opposite to the finger, so the
        // drag moves the scroll to exactly target*w. With w 480, scrollX 960 and target 1, the
        // finger goes from 960 to 1440 and the scroll goes from 960 to 480.
        float end = 2 * w - (target * w - pager.getScrollX());
        // 5 s between down and move and another 5 s to up keep the velocity near zero, so no fling
        // carries the page further.
        pager.onTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_MOVE, end, 10, 0));
        pager.onTouchEvent(MotionEvent.obtain(t, t + 10000, MotionEvent.ACTION_UP, end, 10, 0));
        assertEquals(target * w, pager.getScrollX());
        assertEquals(target, pager.currentPage);
        // The saved position is one more than the page index.
        assertEquals(target + 1, BookshelfActivity.getSavedPosition(book));
    }

    @Test
    public void menuRefreshRequestsTheBookAgainAndMoreOpensThePortal() throws Exception {
        BookshelfActivity book = open();
        // Opening the menu shows the app's own popup with a grid of entries.
        book.onMenuOpened(0, null);
        MenuPopup menu = BookshelfActivity.getMenuPopup(book);
        assertTrue(menu.isShowing());
        GridView items = menu.getContentView().findViewById(R.id.menu_grid);
        assertEquals("刷新", items.getAdapter().getItem(0));
        assertEquals("更多精彩", items.getAdapter().getItem(1));
        BookInfo shown = book.bookInfo;
        ((TextView) book.findViewById(R.id.book_title)).setText("");
        // The title was just cleared, so the title assertion below proves that item 0, the
        // refresh, drew the page again.
        items.performItemClick(null, 0, 0);
        // bookInfo is replaced when the answer arrives, and that is the wait's signal.
        waitFor(() -> book.bookInfo != shown); // the answer redraws the page
        // The refresh stored the answer in the cache under 1001.
        assertNotNull(FileHelper.getInstance(app).loadBytes("1001", true));
        assertEquals("星河旅人", text(book.getWindow().getDecorView(), R.id.book_title));
        // The asset book has 120 chapters, but the first chapter page holds 100.
        assertEquals(100, ((GridView) book.findViewById(R.id.chapterinfo_grid)).getAdapter().getCount());
        items.performItemClick(null, 1, 1);
        Intent more = shadowOf(book).getNextStartedActivity();
        assertEquals(MoreContentActivity.class.getName(), more.getComponent().getClassName());
        // The more entry opens MoreContentActivity with a portal url.
        assertTrue(more.getStringExtra("url").contains("portal"));
    }

    @Test
    public void footerEntriesOpenTheirScreens() {
        BookshelfActivity book = open();
        int[] ids = { R.id.popupwindow_dlmanager, R.id.popupwindow_share, R.id.popupwindow_help };
        Class[] screens = { DLManagerActivity.class, ShareActivity.class, HelpActivity.class };
        for (int i = 0; i < ids.length; i++) {
            // Each entry starts its screen directly; getNextStartedActivity takes the starts in
            // order.
            book.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void backClearsTheSelectionAndItsDialogSharesAndExitClearsTheLoginFlag() throws Exception {
        BookshelfActivity book = open();
        // These two clicks leave chapters selected, which the first Back must clear.
        book.sortButtonTop.performClick();
        book.selectAllButton.performClick();
        // The first Back both clears the selection and opens the exit dialog.
        book.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, book.chapterAdapter.selectedChapters.size());
        FixedWidthDialog dialog = book.popupDialog;
        assertTrue(dialog.isShowing());
        MyViewFlipper flipper = dialog.findViewById(R.id.exit_flipper);
        // A fling from x 400 to x 200 moves the flipper to its second child.
        flipper.onFling(MotionEvent.obtain(0, 0, 0, 400, 10, 0), MotionEvent.obtain(0, 0, 1, 200, 10, 0), 0, 0);
        assertEquals(1, flipper.getDisplayedChild());
        dialog.findViewById(R.id.exit_share).performClick();
        assertEquals(ShareActivity.class.getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());

        BookmarkDbHelper db = new BookmarkDbHelper(app, 4);
        // The stored login state is set to "true" so that the exit's reset to "false" can be seen.
        db.putValue(BookmarkDbHelper.loginStateKey, "true");
        // The exit calls System.exit; this manager turns that call into a SecurityException so the
        // test JVM keeps running, and it allows every other permission check.
        SecurityManager noExit = new SecurityManager() {
            public void checkPermission(java.security.Permission p) {}
            public void checkExit(int status) { throw new SecurityException("exit"); }
        };
        System.setSecurityManager(noExit);
        try {
            // A second Back shows the exit dialog again, and its quit entry leads to the exit.
            book.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            book.popupDialog.findViewById(R.id.exit_quit).performClick();
            fail("exit expected");
        } catch (SecurityException expected) {
        } finally {
            // Restored in finally so later tests run without the manager.
            System.setSecurityManager(null);
        }
        // Both effects happened before the exit call, because nothing in the click ran after the
        // exception.
        assertEquals("false", db.getValue(BookmarkDbHelper.loginStateKey));
        assertTrue(book.isFinishing());
        db.close();
    }

    @Test
    public void scrollingPastTheInnerSortBarShowsTheOuterOneAndBack() {
        BookshelfActivity book = open();
        ScrollView scroll = BookshelfActivity.getScrollView(book);
        View outer = BookshelfActivity.getSortBarBottom(book);
        // The bar check runs on touch events, so each scroll below is followed by a dispatched
        // move.
        MotionEvent move = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0);
        scroll.dispatchTouchEvent(move);
        assertEquals(View.GONE, outer.getVisibility());
        // Scrolled until the inner bar's top reaches the top edge; the outer bar then shows.
        scroll.scrollTo(0, BookshelfActivity.getSortBarTop(book).getTop());
        scroll.dispatchTouchEvent(move);
        assertEquals(View.VISIBLE, outer.getVisibility());
        scroll.scrollTo(0, 0);
        scroll.dispatchTouchEvent(move);
        assertEquals(View.GONE, outer.getVisibility());
    }

    @Test
    public void aChosenPageStaysOpenWhenTheFloatingBarShows_andBothSpinnersShowIt() {
        BookshelfActivity book = open();
        GridView grid = book.findViewById(R.id.chapterinfo_grid);
        waitFor(() -> grid.getAdapter().getCount() == 100);
        // Page 1 of the 120-chapter book holds chapters 101 to 120, which is 20 of them.
        book.spinnerTop.setSelection(1);
        waitFor(() -> grid.getAdapter().getCount() == 20);
        ScrollView scroll = BookshelfActivity.getScrollView(book);
        MotionEvent move = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0);
        scroll.dispatchTouchEvent(move);
        scroll.scrollTo(0, BookshelfActivity.getSortBarTop(book).getTop());
        scroll.dispatchTouchEvent(move);
        // From here on frames run, so the layout that shows the floating bar happens while page 1
        // is chosen.
        ShadowChoreographer.setPaused(false); // the floating bar is laid out
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Waits for ListViewUtils to report idle before the grid and spinners are read.
        waitFor(() -> !ListViewUtils.isBusy());
        assertEquals(20, grid.getAdapter().getCount());
        assertEquals(1, book.spinnerTop.getSelectedItemPosition());
        // The outer spinner shows the same page as the inner one.
        assertEquals(1, book.spinnerBottom.getSelectedItemPosition());
    }

    @Test
    public void pageLabelsClampTheLastPage_andNoChaptersHideTheGrid() throws Exception {
        // 250 chapters make three pages of up to 100 each: 1-100, 101-200 and 201-250, and the
        // last label ends at the count rather than at 300.
        Spinner pages = openWith("<chapterCount>120", "<chapterCount>250").spinnerTop;
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals("第101话~第200话", pages.getAdapter().getItem(1));
        assertEquals("第201话~第250话", pages.getAdapter().getItem(2));
        // Exactly 100 chapters give one page, not a second empty one.
        pages = openWith("<chapterCount>120", "<chapterCount>100").spinnerTop;
        assertEquals(1, pages.getAdapter().getCount());
        assertEquals("第1话~第100话", pages.getAdapter().getItem(0));
        BookshelfActivity none = openWith("<chapterCount>120", "<chapterCount>0");
        // With no chapters the whole chapter section is hidden.
        assertEquals(View.GONE, none.findViewById(R.id.chapterinfo_layout_chapterinfo).getVisibility());
    }

    @Test
    public void bannerUrlListsMatchTheirImagesByPosition_andTheCoverTakesTheFirstUrl() throws Exception {
        // The cover field becomes a list of two urls.
        BookshelfActivity book = openWith("/cover.png</cover>", "/cover.png,http://x/2.png</cover>");
        // Only the first url of the list is used for the cover image.
        assertTrue(OrderFlowController.currentImage.endsWith("/spm/files/cover.png"));
        HorizontalDragView pager = BookshelfActivity.getChapterPager(book);
        waitFor(() -> pager.getChildCount() == 3);
        // The third banner page holds the images: three of its five slots show and the other two
        // are gone, each image matched to the url at its position.
        View images = pager.getChildAt(2);
        int[] slots = { R.id.chapterItem_ImageOne, R.id.chapterItem_ImageTwo, R.id.chapterItem_ImageThree,
                R.id.chapterItem_ImageFour, R.id.chapterItem_ImageFive };
        for (int i = 0; i < 5; i++)
            assertEquals(i < 3 ? View.VISIBLE : View.GONE, images.findViewById(slots[i]).getVisibility());
        images.findViewById(R.id.chapterItem_ImageThree).performClick();
        // The third image opens the third promo page.
        assertTrue(url(book).endsWith("/spm/files/promo3.html"));
    }

    @Test
    public void boughtNeedsSubFlagAndTheStoredSubscriptionOrPaidMode() throws Exception {
        String bought = "<subFlag>true";
        // subFlag true alone is not enough: with no stored subscription the button still offers
        // the purchase.
        assertEquals("按部订购", buyText(openWith("<subFlag>false", bought)));
        BookmarkDbHelper db = new BookmarkDbHelper(app, 4);
        db.putValue(BookmarkDbHelper.KEY_SUBSCRIBED, "true");
        // subFlag true together with a stored subscription of "true" shows 已购买 and disables the
        // button.
        Button buy = openWith("<subFlag>false", bought).findViewById(R.id.bookinfo_buybook);
        assertEquals("已购买", buy.getText().toString());
        assertFalse(buy.isEnabled());
        // A stored subscription with subFlag false still offers the purchase.
        assertEquals("按部订购", buyText(openWith("<subFlag>false", "<subFlag>false")));
        db.putValue(BookmarkDbHelper.KEY_SUBSCRIBED, "false");
        db.close();
        NetworkInfo wap = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(wap).setExtraInfo("cmwap");
        // On a cmwap network, subFlag true shows 已购买 even with the stored subscription set to
        // "false".
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wap);
        assertEquals("已购买", buyText(openWith("<subFlag>false", bought)));
    }

    /**
     * Label of the buy button for the opened book.
     */
    private static String buyText(BookshelfActivity book) {
        return ((Button) book.findViewById(R.id.bookinfo_buybook)).getText().toString();
    }
}
