package com.cyrarix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.GridView;

import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppConstants;
import unnamed.DatabaseHelper;
import unnamed.FileHelper;
import unnamed.LoadingDialogs;

/** Chapters opened from the book page through the order flow, and the way back. */
@RunWith(RobolectricTestRunner.class)
public class ReadFromBookTest {
    private stub.StubServer server;

    @Before
    public void setUp() throws Exception {
        server = stub.StubServer.startAtSetting();
        BookshelfActivity.openingChapter = false;
        BookshelfActivity.requestingChapter = false;
        AppConstants.chapterId = AppConstants.chapterName = AppConstants.chapterLink = null;
        AppConstants.openReader = false;
    }

    @After
    public void tearDown() {
        LoadingDialogs.dismiss();
        server.stop();
    }

    private static <T> T await(Supplier<T> s) throws InterruptedException {
        T v = null;
        for (long end = System.currentTimeMillis() + 5000; (v = s.get()) == null && System.currentTimeMillis() < end; Thread.sleep(20))
            ShadowLooper.idleMainLooper();
        return v;
    }

    private BookshelfActivity book(Intent intent) throws InterruptedException {
        BookshelfActivity book = Robolectric.buildActivity(BookshelfActivity.class, intent).setup().get();
        GridView grid = book.findViewById(R.id.chapterinfo_grid);
        await(() -> grid.getAdapter().getCount() == 100 ? true : null);
        return book;
    }

    private Intent started(Activity a) throws InterruptedException {
        return await(() -> shadowOf(a).getNextStartedActivity());
    }

    private ComiclivePlayerActivity read(ActivityController<ComiclivePlayerActivity> c) throws InterruptedException {
        return await(() -> c.get().viewState == 2 ? c.get() : null);
    }

    private void clickChapter(BookshelfActivity book, String chapterId) {
        GridView grid = book.findViewById(R.id.chapterinfo_grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if (chapterId.equals(((java.util.Map) grid.getAdapter().getItem(i)).get("chapterId")))
                grid.getAdapter().getView(i, null, grid).performClick();
    }

    @Test
    public void freeChaptersOpenInTheReaderAndChargedOnesAskForAnOrder() throws Exception {
        BookshelfActivity book = book(new Intent().putExtra("chapterId", "2").putExtra("chapterName", "第2话 [2]"));
        Intent open = started(book);
        assertEquals("2", open.getStringExtra("chapterId"));
        ComiclivePlayerActivity reader = read(Robolectric.buildActivity(ComiclivePlayerActivity.class, open).setup());
        assertEquals(3, reader.playerView.pageController.getPageCount());
        assertEquals(0, reader.playerView.pageController.getCurrentPage());

        BookshelfActivity.openingChapter = false;
        book.findViewById(R.id.bookinfo_readbook).performClick();
        assertTrue(started(book).getStringExtra("link").endsWith("/chapters/1.zip"));

        BookshelfActivity.openingChapter = false;
        clickChapter(book, "4");
        AlertDialog prompt = await(() -> ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(prompt.isShowing());
        assertTrue(shadowOf(prompt).getMessage().toString().startsWith("《第4话 [4]》需要订购"));
        assertNull(shadowOf(book).getNextStartedActivity());
    }

    @Test
    public void leavingReturnsThePageAndContinueReadingOpensItThere() throws Exception {
        BookshelfActivity book = book(new Intent());
        book.findViewById(R.id.bookinfo_readbook).performClick();
        Intent open = started(book);
        ActivityController<ComiclivePlayerActivity> c = Robolectric.buildActivity(ComiclivePlayerActivity.class, open).setup();
        ComiclivePlayerActivity reader = read(c);
        reader.playerView.pageController.seekToPage(2);
        reader.onBackPressed();
        c.pause().stop().destroy();
        assertEquals("2", shadowOf(reader).getResultIntent().getStringExtra("pageNum"));

        shadowOf(book).receiveResult(open, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
        Button button = book.findViewById(R.id.chapterinfo_btn_orderchapter);
        assertEquals("继续观看", button.getText().toString());
        button.performClick();
        Intent again = started(book);
        assertEquals("1", again.getStringExtra("chapterId"));
        reader = read(Robolectric.buildActivity(ComiclivePlayerActivity.class, again).setup());
        assertEquals(2, reader.playerView.pageController.getCurrentPage());
    }

    @Test
    public void aDownloadedChapterOpensFromItsFileWithoutARequest() throws Exception {
        BookshelfActivity book = book(new Intent());
        String path = FileHelper.getChapterPath("1001", "2");
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(path))) {
            for (String page : new String[] {"001.png", "002.png", "003.png"}) {
                zip.putNextEntry(new java.util.zip.ZipEntry(page));
                zip.write(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/data/files/pages", page)));
            }
        }
        DatabaseHelper db = new DatabaseHelper(book);
        db.saveChapter("1001", "2", "第2话 [2]", "1.4", "false");
        db.close();
        server.stop();
        clickChapter(book, "2");
        Intent open = shadowOf(book).getNextStartedActivity();
        assertEquals(path, open.getStringExtra("link"));
        ComiclivePlayerActivity reader = Robolectric.buildActivity(ComiclivePlayerActivity.class, open).setup().get();
        assertEquals(2, reader.viewState);
        assertEquals(3, reader.playerView.pageController.getPageCount());
    }
}
