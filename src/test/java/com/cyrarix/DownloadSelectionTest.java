/*
 * Drives chapter selection on the book page and the download requests that follow it, all against
 * a local stub server. Tests open the book page, press the top sort button to enter selection
 * mode, and toggle chapters by building grid cells from the adapter and clicking them. Each test
 * then checks the selection count and size text, the toasts, the shown dialogs, or the chapter
 * files written to disk. Static sort mode and state are set before each test so that cell
 * positions map to known chapters.
 */
package com.cyrarix;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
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

import unnamed.*;

/** Downloads chosen on the book page: selection mode, queueing downloads, a download launch. */
@RunWith(RobolectricTestRunner.class)
public class DownloadSelectionTest {
    private stub.StubServer server;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        server = stub.StubServer.startAtSetting();
        // Pausing the shadow choreographer keeps frame callbacks from running unless the test
        // advances them.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        BookshelfActivity.sortMode = 0; // ascending: cells 0-2 are the free chapters 1-3
        // Set after AppState.reset so the reset does not overwrite it.
        AppConstants.lastState = 1;
    }

    @After
    public void tearDown() {
        LoadingDialogs.dismiss();
        server.stop();
    }

    private static void tap(BookshelfActivity book, int cell) {
        GridView grid = book.findViewById(R.id.chapterinfo_grid);
        // Builds a new cell from the adapter and clicks it. In selection mode each click toggles
        // that chapter.
        grid.getAdapter().getView(cell, null, grid).performClick();
    }

    private static String info(BookshelfActivity book) {
        return ((TextView) book.findViewById(R.id.chapterinfo_chapterCount_buttom_set)).getText().toString();
    }

    private static boolean downloaded(String chapterId) {
        // Checks length above zero rather than existence, so an empty placeholder file does not
        // count as a download.
        return new File(FileHelper.getChapterPath("1001", chapterId)).length() > 0;
    }

    @Test
    public void sortBarButtonEntersSelectionAndSelectAllChecksThenUnchecks() {
        BookshelfActivity book = BookPageTest.open();
        book.sortButtonTop.performClick();
        // Selection mode sets ReaderState.mode to 2, and leaving it at the end of this test puts
        // it back to 1.
        assertEquals(2, ReaderState.mode);
        assertEquals(View.VISIBLE, BookshelfActivity.getSelectBar(book).getVisibility());
        tap(book, 0);
        tap(book, 1);
        book.selectAllButton.performClick();
        // Select-all takes in all 100 chapters even though two were already tapped, and a second
        // press clears everything rather than going back to those two.
        assertEquals(100, book.chapterAdapter.selectedChapters.size());
        book.selectAllButton.performClick();
        assertEquals(0, book.chapterAdapter.selectedChapters.size());
        book.sortButtonBottom.performClick();
        assertEquals(1, ReaderState.mode);
        assertEquals(View.GONE, BookshelfActivity.getSelectBar(book).getVisibility());
    }

    @Test
    public void downloadQueuesTheSelectedChaptersAndTheirFilesArrive_orAsksForAChoice() throws Exception {
        BookshelfActivity book = BookPageTest.open();
        book.sortButtonTop.performClick();
        book.findViewById(R.id.chapterinfo_btn_buttom_draw_left).performClick();
        // Pressing download with nothing selected only shows a toast and starts no task.
        assertEquals("您还没有选择下载章节！", ShadowToast.getTextOfLatestToast());
        tap(book, 0);
        // Cells 0 and 2 are chapters 1 and 3. Chapter 2 in between must stay undownloaded.
        tap(book, 2);
        book.findViewById(R.id.chapterinfo_btn_buttom_draw_left).performClick();
        AppState.waitFor(() -> downloaded("1") && downloaded("3"));
        assertEquals("已添加到下载队列中。。。", ShadowToast.getTextOfLatestToast());
        assertTrue(downloaded("1") && downloaded("3"));
        assertFalse(downloaded("2"));
    }

    @Test
    public void unpaidChaptersInOneDownloadAskForTheOrderOnce() {
        BookshelfActivity book = BookPageTest.open();
        book.sortButtonTop.performClick();
        // Cells 3 and 4 are chapters 4 and 5, just past the three free chapters.
        tap(book, 3);
        tap(book, 4);
        book.findViewById(R.id.chapterinfo_btn_buttom_draw_left).performClick();
        java.util.List tasks = BookshelfActivity.getDownloadManager(book).downloadingList;
        // Waits until both tasks reach status 4 before counting prompts, so a second prompt would
        // already have been shown.
        AppState.waitFor(() -> tasks.size() == 2 && ((ChapterTask) tasks.get(0)).status == 4 && ((ChapterTask) tasks.get(1)).status == 4);
        // Lets dialogs posted to the main looper actually appear before they are counted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        int prompts = 0;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && d.isShowing())
                prompts++;
        assertEquals(1, prompts);
        // The single prompt names the first unpaid chapter, chapter 4, which shows the two
        // chapters share one order prompt.
        assertTrue(org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("《第4话 [4]》"));
    }

    @Test
    public void aDownloadLaunchByIntentOrBroadcastPreselectsAndQueuesTheChapter() throws Exception {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), BookshelfActivity.class)
                .putExtra("isDown", true).putExtra("chapterId", "2");
        BookshelfActivity book = Robolectric.buildActivity(BookshelfActivity.class, launch).setup().get();
        AppState.waitFor(() -> downloaded("2"));
        assertTrue(downloaded("2"));
        book.sendBroadcast(new Intent("toDown").putExtra("isDown", true).putExtra("chapterId", "3"));
        AppState.waitFor(() -> downloaded("3"));
        assertTrue(downloaded("3"));
        assertFalse(downloaded("1"));
    }

    @Test
    public void selectedSizeTotalAddsTheChapterSizesAndShowsZeroWhenEmpty() {
        BookshelfActivity book = BookPageTest.open();
        book.sortButtonTop.performClick();
        assertEquals(" 已选择0话 ,共0M", info(book));
        for (int cell = 0; cell < 3; cell++)
            tap(book, cell);
        // Cells 0, 1 and 2 are 1.7, 1.4 and 1.1, which add up to 4.2. Removing cell 1 leaves 1.7 +
        // 1.1 = 2.8.
        assertEquals(" 已选择3话 ,共4.2M", info(book)); // 1.7 + 1.4 + 1.1
        tap(book, 1);
        assertEquals(" 已选择2话 ,共2.8M", info(book));
        tap(book, 0);
        tap(book, 2);
        // An empty selection shows "0M", not a decimal, both at the start and after everything is
        // unselected again.
        assertEquals(" 已选择0话 ,共0M", info(book));
    }
}
