/*
 * Tests the download manager: queueing chapters, listing and deleting downloads on the manager
 * screen, opening a downloaded chapter, and how a failed fetch is recorded. setUp opens the book
 * page and waits until its 100 chapters are loaded. It then creates a DownloadManager on it, and
 * queue feeds chapters to it by index. Results are checked through the manager's lists, the
 * chapter files, and each chapter's DownloadState column read by state.
 */
package com.cyrarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.cyrarix.AppState.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.ExpandableListView;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.ChapterTask;
import unnamed.DatabaseHelper;
import unnamed.DownloadManager;
import unnamed.FileHelper;
import unnamed.LoadingDialogs;

/** The download manager screen and opening a downloaded chapter. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    private stub.StubServer server;
    private BookshelfActivity book;
    private DownloadManager dm;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        server = stub.StubServer.startAtSetting();
        BookshelfActivity.sortMode = 0;
        book = Robolectric.buildActivity(BookshelfActivity.class).setup().get();
        // queue indexes into bookInfo.chapters, so the chapter list must be fully loaded before
        // any test runs.
        waitFor(() -> book.bookInfo != null && book.bookInfo.chapters.size() == 100);
        dm = DownloadManager.create(book, book);
    }

    @After
    public void tearDown() {
        LoadingDialogs.dismiss();
        // The server may already be stopped and nulled by a test that takes it away.
        if (server != null)
            server.stop();
    }

    /** Queues the book's chapters at these indexes through the manager. */
    private ArrayList queue(int... indexes) {
        ArrayList chosen = new ArrayList();
        for (int i : indexes)
            chosen.add(book.bookInfo.chapters.get(i));
        // The call must accept the tasks. Indexes count from 0, so index 2 is chapter 3.
        assertTrue(dm.addTask(null, "1001", "1001", "星河旅人", chosen, 0));
        return chosen;
    }

    private String state(String chapterId) {
        DatabaseHelper db = new DatabaseHelper(book);
        Cursor c = db.queryChapter("1001", chapterId);
        // Returns null when the chapter has no row at all, which is how a deleted record shows up.
        String s = c.moveToFirst() ? c.getString(c.getColumnIndex("DownloadState")) : null;
        c.close();
        db.close();
        return s;
    }

    // only the checked task is deleted (file and row); the counts follow
    @Test
    public void managerListsCountsAndDeletesOnlyTheCheckedChapter() throws Exception {
        queue(0, 1);
        waitFor(() -> dm.downloadedList.size() == 2);
        DLManagerActivity dl = Robolectric.buildActivity(DLManagerActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("下载中0话", dl.downloadingText.getText().toString());
        assertEquals("已下载2话", dl.downloadedText.getText().toString());

        dl.findViewById(R.id.dlmanager_edit).performClick();
        ExpandableListView list = dl.findViewById(R.id.dlmanager_list);
        // Which chapter sits first in group 1 is not fixed, so the checked and kept ids are read
        // from the adapter rather than assumed.
        String checked = ((ChapterTask) dl.dlAdapter.getChild(1, 0)).chapterId;
        String kept = checked.equals("1") ? "2" : "1";
        // In edit mode an item click checks that child; its flat position comes from the packed
        // group-1, child-0 position.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
        dl.findViewById(R.id.dlmanager_delete).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        ShadowLooper.idleMainLooper();

        assertEquals("已下载1话", dl.downloadedText.getText().toString());
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(1));
        assertFalse(new File(FileHelper.getChapterPath("1001", checked)).exists());
        assertEquals(null, state(checked));
        assertTrue(new File(FileHelper.getChapterPath("1001", kept)).exists());
        // A completed download keeps its file and has DownloadState "false".
        assertEquals("false", state(kept));
    }

    // with the server gone, tapping the downloaded chapter opens the reader on its file
    @Test
    public void downloadedChapterOpensInTheReaderFromItsFile() throws Exception {
        queue(0);
        waitFor(() -> dm.downloadedList.size() == 1);
        // With the server gone, only the local file can provide the pages, so opening the chapter
        // proves the file is used.
        server.stop();
        server = null;
        GridView grid = book.findViewById(R.id.chapterinfo_grid);
        grid.getAdapter().getView(0, null, grid).performClick();

        Intent next = shadowOf(book).getNextStartedActivity();
        assertEquals(ComiclivePlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(FileHelper.getChapterPath("1001", "1"), next.getStringExtra("link"));
        ComiclivePlayerActivity reader = Robolectric.buildActivity(ComiclivePlayerActivity.class, next).setup().get();
        // The reader must load three pages from that file and stay open.
        assertEquals(3, reader.playerView.pageController.getPageCount());
        assertFalse(reader.isFinishing());
    }

    // rule: a failed fetch leaves no file, keeps its record "true" and is not counted as downloaded
    @Test
    public void failedFetchLeavesNothingCountedAsDownloaded() throws Exception {
        // Stopping the server before queueing makes the fetch fail.
        server.stop();
        server = null;
        queue(2);
        ChapterTask task = (ChapterTask) dm.downloadingList.get(0);
        waitFor(() -> task.status == 4);

        assertFalse(new File(FileHelper.getChapterPath("1001", "3")).exists());
        // A failed fetch leaves no file and a "true" state, while completed downloads in this
        // class show "false".
        assertEquals("true", state("3"));
        assertTrue(dm.downloadedList.isEmpty());
        DLManagerActivity dl = Robolectric.buildActivity(DLManagerActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("已下载0话", dl.downloadedText.getText().toString());
        // The failed task stays in the downloading count and is not moved to downloaded.
        assertEquals("下载中1话", dl.downloadingText.getText().toString());
    }
}
