/*
 * Exercises the bookmarks screen against a local stub server, with bookmarks written straight into
 * the bookmark database before or while the screen runs. Each test seeds rows through mark, builds
 * the activity, and reads results back through the container that holds one ListView per book.
 * Rows are read by asking each list's adapter for a new view rather than reading what is laid out
 * on screen. Shared static state is reset before each test, and open loading dialogs are dismissed
 * and the server stopped after it, so tests do not leak into one another.
 */
package com.cyrarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppConstants;
import unnamed.BookmarkDbHelper;
import unnamed.DatabaseHelper;
import unnamed.FileHelper;
import unnamed.LoadingDialogs;

/** The bookmarks screen. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {
    /**
     * Started fresh for every test and stopped in tearDown; the reader and order-flow tests need
     * it to answer.
     */
    private stub.StubServer server;

    @Before
    public void setUp() throws Exception {
        // AppState.reset runs first so that the book id and title set next are not cleared
        // afterwards.
        AppState.reset();
        server = stub.StubServer.startAtSetting();
        AppConstants.comicId = "1001";
        AppConstants.contentName = "星河旅人";
    }

    @After
    public void tearDown() {
        // Dismissing before stopping the server keeps a loading dialog from one test from still
        // being showing in the next.
        LoadingDialogs.dismiss();
        server.stop();
    }

    /**
     * Writes one bookmark row. The chapter name is built as "第" + id + "话 [" + id + "]", and page
     * is the stored index as text. The screen shows it one higher, so "2" appears as "第 3 页".
     */
    private static void mark(String comicId, String chapterId, String page) {
        BookmarkDbHelper db = new BookmarkDbHelper(RuntimeEnvironment.getApplication(), 2);
        db.insertBookmark(comicId, "书" + comicId, chapterId, comicId, "第" + chapterId + "话 [" + chapterId + "]", null, null, page);
        db.close();
    }

    /**
     * Every child of this container is a ListView holding one book's bookmarks, so the child count
     * equals the number of books shown.
     */
    private static LinearLayout lists(NewBookMarkActivity a) {
        return a.findViewById(R.id.genrallayout);
    }

    private static View row(NewBookMarkActivity a, int list, int pos) {
        ListView l = (ListView) lists(a).getChildAt(list);
        // Passing null as convertView makes the adapter build a new row. It reflects the adapter's
        // data even if the list has not been laid out again.
        return l.getAdapter().getView(pos, null, l);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void longPress(NewBookMarkActivity a, int list, int pos) {
        ListView l = (ListView) lists(a).getChildAt(list);
        // Calls the long-click listener directly, passing pos as both the position and the id,
        // instead of simulating a touch.
        l.getOnItemLongClickListener().onItemLongClick(l, row(a, list, pos), pos, pos);
    }

    // reached from the book page's Back dialog; rows of two books make two lists
    @Test
    public void listsBookmarksGroupedByBook() throws Exception {
        BookshelfActivity book = Robolectric.buildActivity(BookshelfActivity.class).setup().get();
        // The Back key on the book page shows a dialog, and its exit_bookmark button is the route
        // into the bookmarks screen checked here.
        book.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_bookmark).performClick();
        Intent next = shadowOf(book).getNextStartedActivity();
        ActivityController<NewBookMarkActivity> c = Robolectric.buildActivity(NewBookMarkActivity.class, next).setup();
        NewBookMarkActivity a = c.get();
        // With no rows yet, the empty text is shown and the scroll view that holds the lists is
        // hidden.
        assertEquals(a.getString(R.string.no_bookmarks), ((TextView) a.findViewById(R.id.bmnotify)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.bookmarkscrollview).getVisibility());

        // Book 2002 is written first, yet it ends up as the second list, so the order of the lists
        // does not follow insertion order.
        mark("2002", "5", "0");
        mark("1001", "1", "2");
        mark("1001", "12", "0");
        // Pausing and resuming makes the screen reload from the database. The three rows are then
        // read without building a new activity.
        c.pause().resume();
        assertEquals(View.GONE, a.findViewById(R.id.bmnotify).getVisibility());
        assertEquals(2, lists(a).getChildCount());
        assertEquals(2, ((ListView) lists(a).getChildAt(0)).getAdapter().getCount());
        assertEquals(1, ((ListView) lists(a).getChildAt(1)).getAdapter().getCount());
        assertEquals("第 1 话,", text(row(a, 0, 0), R.id.bm_chapter_name));
        // Stored page "2" is shown as "第 3 页", one more than the stored index.
        assertEquals("第 3 页", text(row(a, 0, 0), R.id.bm_chapter_page));
        assertEquals("第 12 话,", text(row(a, 0, 1), R.id.bm_chapter_name));
        assertEquals("第 5 话,", text(row(a, 1, 0), R.id.bm_chapter_name));
        for (Cursor managed : shadowOf(a).getManagedCursors()) // requeried on a restart
            assertTrue(!managed.isClosed());
    }

    // a downloaded chapter opens from its file, another through the order flow, both at the page
    @Test
    public void tapOpensTheChapterAtItsPage() throws Exception {
        FileHelper.getInstance(RuntimeEnvironment.getApplication()); // sets the files dir of chapter paths
        String path = FileHelper.getChapterPath("1001", "2");
        // Creates an empty file at the chapter path. Together with the "false" record saved next,
        // this is enough for the screen to take the local-file route.
        new FileOutputStream(path).close();
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // The same "false" state is what DownloadsTest sees on a completed download, so chapter 2
        // counts as downloaded here.
        db.saveChapter("1001", "2", "第2话 [2]", "1.4", "false");
        db.close();
        // Chapter 2 is marked first and is read at row 0 below, the same order as the rows were
        // inserted.
        mark("1001", "2", "4");
        mark("1001", "1", "2");
        NewBookMarkActivity a = Robolectric.buildActivity(NewBookMarkActivity.class).setup().get();
        ListView l = (ListView) lists(a).getChildAt(0);

        l.performItemClick(row(a, 0, 0), 0, 0);
        Intent local = shadowOf(a).getNextStartedActivity();
        assertEquals(ComiclivePlayerActivity.class.getName(), local.getComponent().getClassName());
        assertEquals(path, local.getStringExtra("link"));
        // The stored page is passed to the reader as is, "4", not the one-higher number the row
        // displays.
        assertEquals("4", local.getStringExtra("pageNum"));

        l.performItemClick(row(a, 0, 1), 1, 1);
        // The order flow starts the reader asynchronously, so the test polls until an intent is
        // queued instead of reading it at once.
        AppState.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent online = shadowOf(a).getNextStartedActivity();
        assertEquals("1", online.getStringExtra("chapterId"));
        // With no local file, the link points at the chapter archive on the stub server.
        assertTrue(online.getStringExtra("link").endsWith("/spm/files/chapters/1.zip"));
        assertEquals("2", online.getStringExtra("pageNum"));
    }

    // long press -> delete dialog; cancel keeps, 确定 deletes; the last row leaves the empty text
    @Test
    public void longPressDeletesTheRow() {
        mark("1001", "1", "0");
        // Two bookmarks on the same chapter, pages 0 and 5, give one list with two rows.
        mark("1001", "1", "5");
        NewBookMarkActivity a = Robolectric.buildActivity(NewBookMarkActivity.class).setup().get();
        longPress(a, 0, 0);
        // Cancel must close the dialog and leave both rows in place.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_del_cancle).performClick();
        assertEquals(2, ((ListView) lists(a).getChildAt(0)).getAdapter().getCount());

        longPress(a, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_del_save).performClick();
        assertEquals(1, ((ListView) lists(a).getChildAt(0)).getAdapter().getCount());
        // The page-0 row was deleted, so the remaining row is the page-5 one, shown as "第 6 页".
        assertEquals("第 6 页", text(row(a, 0, 0), R.id.bm_chapter_page));
        longPress(a, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_del_save).performClick();
        // Deleting the last row removes its list entirely and brings back the empty state, as on
        // first open.
        assertEquals(0, lists(a).getChildCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.bmnotify).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.bookmarkscrollview).getVisibility());
        // Checks the database directly, so the rows really were deleted and not only hidden.
        BookmarkDbHelper db = new BookmarkDbHelper(a, 2);
        assertEquals(0, db.queryAll().getCount());
        db.close();
    }

    @Test
    public void deletingInTheFirstOfTwoListsEditsThatList() {
        mark("2002", "5", "0");
        mark("1001", "1", "0");
        mark("1001", "1", "5");
        NewBookMarkActivity a = Robolectric.buildActivity(NewBookMarkActivity.class).setup().get();
        // Deletes row 1 of list 0, the page-5 bookmark of book 1001. Only that list may change,
        // and the 2002 list must keep its single row.
        longPress(a, 0, 1);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_del_save).performClick();
        assertEquals(2, lists(a).getChildCount());
        assertEquals("第 1 页", text(row(a, 0, 0), R.id.bm_chapter_page));
        assertEquals(1, ((ListView) lists(a).getChildAt(0)).getAdapter().getCount());
        assertEquals(1, ((ListView) lists(a).getChildAt(1)).getAdapter().getCount());
    }

    // a long press held and released opens only the delete dialog, not the chapter as well
    @Test
    public void releasingALongPressDoesNotAlsoOpenTheChapter() {
        mark("1001", "1", "0");
        NewBookMarkActivity a = Robolectric.buildActivity(NewBookMarkActivity.class).setup().get();
        ListView l = (ListView) lists(a).getChildAt(0);
        // Unlike row, this takes the view that was laid out, because touch events are routed by
        // its real position on screen.
        View r = l.getChildAt(0);
        float x = r.getWidth() / 2f, y = r.getTop() + r.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the looper by one second lets the long-press timeout fire while the finger is
        // still down.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The up event arrives after the long press has fired, which is the moment a tap could
        // otherwise also be registered.
        l.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(!BookshelfActivity.openingChapter); // a click would have started opening it
    }

    // the close icon and Back finish the screen
    @Test
    public void closeAndBackFinish() {
        NewBookMarkActivity a = Robolectric.buildActivity(NewBookMarkActivity.class).setup().get();
        a.findViewById(R.id.iv_icon1).performClick();
        assertTrue(a.isFinishing());
        // A second activity is built because the first is already finishing and cannot be tested
        // again with Back.
        NewBookMarkActivity b = Robolectric.buildActivity(NewBookMarkActivity.class).setup().get();
        b.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(b.isFinishing());
    }
}
