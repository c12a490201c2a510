/*
 * Drives the book screen and the reader together under Robolectric. The book activity is built and
 * its chapter grid awaited, then a launch extra or a click makes it start a reader intent. The
 * reader is built from that intent and awaited until its viewState is 2, and its result is fed
 * back to the book screen with receiveResult. Every test relies on AppState.reset and the server
 * from setUp. The helpers must run in that order, because each one takes the intent that the
 * previous step started off the queue.
 */
package com.cyrarix;

import static org.junit.Assert.*;
import static com.cyrarix.AppState.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import unnamed.BookmarkDbHelper;
import unnamed.LoadingDialogs;

/** Chapters opened from the book page through the order flow, and the way back. */
@RunWith(RobolectricTestRunner.class)
public class ReadFromBookTest {
    /**
     * Started fresh for each test and stopped in tearDown; the book and reader screens load their
     * chapters and pages from it.
     */
    private stub.StubServer server;

    @Before
    public void setUp() throws Exception {
        // Clears shared app state before the server starts, so values left by an earlier test
        // cannot change what the book screen loads.
        AppState.reset();
        server = stub.StubServer.startAtSetting();
    }

    @After
    public void tearDown() {
        // Dismissed before the server stops, so a loading dialog left open by a failed wait does
        // not carry into the next test.
        LoadingDialogs.dismiss();
        server.stop();
    }

    /**
     * Builds and fully sets up the book screen with the given intent, then blocks until the grid
     * holds 100 chapters, so callers can click cells or buttons knowing the data has arrived.
     */
    private BookshelfActivity book(Intent intent) {
        BookshelfActivity book = Robolectric.buildActivity(BookshelfActivity.class, intent).setup().get();
        GridView grid = book.findViewById(R.id.chapterinfo_grid);
        waitFor(() -> grid.getAdapter().getCount() == 100);
        return book;
    }

    /**
     * Waits until the activity has started something, then removes that intent with
     * getNextStartedActivity, so each call consumes exactly one start; calling it twice for one
     * click would wait for a second start that never comes.
     */
    private Intent started(Activity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Returns the reader once viewState is 2, the state in which pages are counted and shown; the
     * catalog view uses 3 instead.
     */
    private ComiclivePlayerActivity read(ActivityController<ComiclivePlayerActivity> c) {
        waitFor(() -> c.get().viewState == 2);
        return c.get();
    }

    @Test
    public void freeChaptersOpenInTheReaderFromTheLaunchAndTheReadButton() throws Exception {
        // Launch extras naming chapter 2 make the book screen start the reader on its own once the
        // grid has loaded, with no click.
        BookshelfActivity book = book(new Intent().putExtra("chapterId", "2").putExtra("chapterName", "第2话 [2]"));
        Intent open = started(book);
        assertEquals("2", open.getStringExtra("chapterId"));
        ComiclivePlayerActivity reader = read(Robolectric.buildActivity(ComiclivePlayerActivity.class, open).setup());
        // Chapter 2 has three pages and opens on the first one, index 0.
        assertEquals(3, reader.playerView.pageController.getPageCount());
        assertEquals(0, reader.playerView.pageController.getCurrentPage());

        // The read button opens chapter 1 by its link; only the end of the link is checked.
        book.findViewById(R.id.bookinfo_readbook).performClick();
        assertTrue(started(book).getStringExtra("link").endsWith("/chapters/1.zip"));
    }

    @Test
    public void leavingReturnsThePageAndContinueReadingOpensItThere() throws Exception {
        BookshelfActivity book = book(new Intent());
        book.findViewById(R.id.bookinfo_readbook).performClick();
        Intent open = started(book);
        ActivityController<ComiclivePlayerActivity> c = Robolectric.buildActivity(ComiclivePlayerActivity.class, open).setup();
        ComiclivePlayerActivity reader = read(c);
        // Pages are zero-based, so seeking to 2 lands on the third and last page.
        reader.playerView.pageController.seekToPage(2);
        // Back sets the result that carries the page; the controller then runs the rest of the
        // lifecycle as the system would after finish.
        reader.onBackPressed();
        c.pause().stop().destroy();
        // The page comes back as the string "2" in pageNum, the same zero-based index that was
        // seeked to.
        assertEquals("2", shadowOf(reader).getResultIntent().getStringExtra("pageNum"));

        // Handing the reader's result to the book screen changes the order button's text and makes
        // it resume at the saved page.
        shadowOf(book).receiveResult(open, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
        Button button = book.findViewById(R.id.chapterinfo_btn_orderchapter);
        assertEquals("继续观看", button.getText().toString());
        button.performClick();
        Intent again = started(book);
        // The order button reopens chapter 1, the chapter just left, and the reader restores page
        // index 2.
        assertEquals("1", again.getStringExtra("chapterId"));
        reader = read(Robolectric.buildActivity(ComiclivePlayerActivity.class, again).setup());
        assertEquals(2, reader.playerView.pageController.getCurrentPage());
    }

    // the reader shown, then left with Back, its result handed to the screen that opened it
    private String readAndBack(Activity host, Runnable open) {
        // The open action runs first so that started(host) picks up the intent it produces; the
        // chapterId returned is read from that intent, not from the reader.
        open.run();
        Intent intent = started(host);
        ActivityController<ComiclivePlayerActivity> c = Robolectric.buildActivity(ComiclivePlayerActivity.class, intent).setup();
        ComiclivePlayerActivity reader = read(c);
        reader.onBackPressed();
        c.pause().stop().destroy();
        // Feeding the result back after destroy leaves the host ready, so the same host can open
        // another chapter straight away.
        shadowOf(host).receiveResult(intent, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
        return intent.getStringExtra("chapterId");
    }

    @Test
    public void everyEntryOpensAChapterAgainAfterTheReaderIsLeft() throws Exception {
        BookshelfActivity book = book(new Intent());
        GridView grid = book.findViewById(R.id.chapterinfo_grid);
        // Cell 98 of the 100-cell grid opens chapter 2, which fits a descending list where cell 0
        // is chapter 100 and cell 99 is chapter 1.
        assertEquals("2", readAndBack(book, () -> grid.getAdapter().getView(98, null, grid).performClick()));
        // After a chapter has been read and left, the read button and the order button both still
        // open chapter 1, so no entry is blocked by the earlier return.
        assertEquals("1", readAndBack(book, () -> book.findViewById(R.id.bookinfo_readbook).performClick()));
        assertEquals("1", readAndBack(book, () -> book.findViewById(R.id.chapterinfo_btn_orderchapter).performClick()));

        // Bookmarks for chapters 2 and 3 of comic 1001 are written before the bookmark screen is
        // built, so its list already holds them when it is created.
        BookmarkDbHelper db = new BookmarkDbHelper(book, 2);
        db.insertBookmark("1001", "星河旅人", "2", "1001", "第2话 [2]", null, null, "0");
        db.insertBookmark("1001", "星河旅人", "3", "1001", "第3话 [3]", null, null, "1");
        db.close();
        NewBookMarkActivity marks = Robolectric.buildActivity(NewBookMarkActivity.class).setup().get();
        // The bookmark list is reached as child 0 of the genrallayout container.
        ListView rows = (ListView) ((android.view.ViewGroup) marks.findViewById(R.id.genrallayout)).getChildAt(0);
        // Row 0 opens chapter 2 and row 1 opens chapter 3, so the chapter 2 bookmark is listed
        // first.
        assertEquals("2", readAndBack(marks, () -> rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0)));
        assertEquals("3", readAndBack(marks, () -> rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1)));
    }

    @Test
    public void aCatalogPickOpensItsChapterTwiceInARow() throws Exception {
        BookshelfActivity book = book(new Intent());
        book.findViewById(R.id.bookinfo_readbook).performClick();
        Intent open = started(book);
        // Each pass opens the reader from the previous intent, picks the next chapter in the
        // catalog and checks that the book screen starts it. The second pass therefore shows that
        // a pick still works from a reader that an earlier pick opened.
        for (String next : new String[] { "2", "3" }) {
            ActivityController<ComiclivePlayerActivity> c = Robolectric.buildActivity(ComiclivePlayerActivity.class, open).setup();
            ComiclivePlayerActivity reader = read(c);
            // The menu key opens the page dialog, whose catalog item swaps the reader's pages for
            // the chapter list.
            reader.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
            ShadowDialog.getLatestDialog().findViewById(R.id.page_dialog_catalog).performClick();
            ListView list = reader.findViewById(R.id.catalog_list);
            // Catalog positions are zero-based and ascending, so chapter 2 is position 1 and
            // chapter 3 is position 2; a null view is passed and the position alone selects the
            // chapter.
            list.performItemClick(null, Integer.parseInt(next) - 1, 0);
            c.pause().stop().destroy();
            // The pick finishes the reader with a result naming the chapter, and the book screen
            // answers it by starting the reader again for that chapter.
            shadowOf(book).receiveResult(open, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
            open = started(book);
            assertEquals(next, open.getStringExtra("chapterId"));
        }
    }
}
