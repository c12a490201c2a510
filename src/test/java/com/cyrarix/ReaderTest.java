/*
 * Exercises the reader activity on its own. setUp starts the server, sets the comic id and has
 * OrderFlowController.launchPlayer start the reader from a bare host activity for chapter 1, which
 * has three pages and opens at page 0. The helpers build touch gestures on the player view or the
 * seek bar and idle the main looper, so posted work finishes before the assertions run. The tests
 * check page turning, the panels and seek bar preview, the page dialog with its page-number and
 * style options, the catalog, bookmarks and sharing. Each call to open replaces the reader field,
 * so a test that opens another chapter works on the new instance.
 */
package com.cyrarix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConstants;
import unnamed.LoadingDialogs;
import unnamed.OrderFlowController;
import unnamed.PlayInfo;

/** The reader opened as OrderFlowController.launchPlayer opens it, on chapter 1 (3 pages) from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    /**
     * Serves the chapter archive the reader downloads; stopped in tearDown.
     */
    private stub.StubServer server;
    /**
     * Reassigned by every call to open; the helpers read it when called, so they always act on the
     * latest reader.
     */
    private ComiclivePlayerActivity reader;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        server = stub.StubServer.startAtSetting();
        // The shared comic id is set before the reader is opened, so it is already in place when
        // the reader starts.
        AppConstants.comicId = "1001";
        // The link points at chapter 1's archive on the server whose host and port come from the
        // comic.server system property.
        open("http://" + System.getProperty("comic.server") + "/spm/files/chapters/1.zip");
    }

    private void open(String link) throws Exception {
        // A plain Activity hosts launchPlayer, so the test gets exactly the intent the order flow
        // starts and then builds the reader from it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PlayInfo info = new PlayInfo();
        info.comicId = info.contentId = "1001";
        info.chapterId = "1";
        info.chapterName = "第1话 [1]";
        info.link = link;
        // The page number travels as a string; "0" opens at the first page.
        info.pageNum = "0";
        new OrderFlowController(host, null).launchPlayer(info);
        reader = Robolectric.buildActivity(ComiclivePlayerActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Waits for viewState 2, then idles the looper once more so layout and posted label
        // updates are done before any test reads sizes or text.
        AppState.waitFor(() -> reader.viewState == 2);
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        LoadingDialogs.dismiss();
        server.stop();
    }

    /**
     * A full gesture made of a press and a release at half the view's height: equal x0 and x1 make
     * a tap at that x, while different values make a horizontal drag from x0 to x1.
     */
    private void touch(View v, float x0, float x1) {
        press(v, x0, x1);
        release(v, x1);
    }

    /**
     * Sends DOWN at x0 and a MOVE to x1 stamped 50 ms later, then advances the looper one second
     * so work posted by the view runs while the gesture is still held; this lets the seek bar
     * preview be checked before release.
     */
    private void press(View v, float x0, float x1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, v.getHeight() / 2f, 0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    /**
     * UP is sent at x1 with a fresh timestamp, and the looper advances another second so page
     * turns and panel hiding settle.
     */
    private void release(View v, float x1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, v.getHeight() / 2f, 0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    /**
     * A tap at the centre shows the panels instead of turning a page, unlike a tap near the right
     * edge.
     */
    private void tapMiddle() {
        touch(reader.playerView, reader.playerView.getWidth() / 2f, reader.playerView.getWidth() / 2f);
    }

    /**
     * Child 1 of the player view is the page label, which counts from 1 as current/total; index 0
     * of three pages reads 1/3.
     */
    private String pageLabel() {
        return ((TextView) reader.playerView.getChildAt(1)).getText().toString();
    }

    private int page() {
        return reader.playerView.pageController.getCurrentPage();
    }

    /**
     * Clicks inside the most recently shown dialog, then idles so the dismissal and any new dialog
     * are in place before the next lookup.
     */
    private void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    /**
     * The more button sits in the panels, so a tap must show them first.
     */
    private void openPageDialog() {
        tapMiddle();
        reader.findViewById(R.id.reader_more).performClick();
    }

    @Test
    public void touchTurnsPagesUnlessLocked() {
        int w = reader.playerView.getWidth();
        assertEquals("1/3", pageLabel());
        // A tap 5 px from the right edge moves forward one page: index 0 becomes 1 and the label
        // reads 2/3.
        touch(reader.playerView, w - 5, w - 5);
        assertEquals(1, page());
        assertEquals("2/3", pageLabel());
        // A drag from right to left moves forward and a drag from left to right moves back, so the
        // index goes from 1 to 2 and back to 1.
        touch(reader.playerView, w - 10, 10);
        assertEquals(2, page());
        touch(reader.playerView, 10, w - 10);
        assertEquals(1, page());
        // With interaction locked, the same right-edge tap is ignored, leaving index 1 and the
        // label 2/3.
        reader.playerView.pageController.setInteractionLocked(true);
        touch(reader.playerView, w - 5, w - 5);
        assertEquals(1, page());
        assertEquals("2/3", pageLabel());
    }

    @Test
    public void tapShowsPanelsAndDraggingTheBarPreviewsAndSeeks() {
        tapMiddle();
        assertTrue(reader.panelsShown);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.reader_bottom_panel).getVisibility());
        assertEquals("共3页", ((TextView) reader.findViewById(R.id.reader_total_pages)).getText().toString());
        SeekBar bar = reader.findViewById(R.id.reader_page_seekbar);
        // With 3 pages the bar runs from 0 to 2, one step for each page index.
        assertEquals(2, bar.getMax());
        assertEquals(0, bar.getProgress());
        // Pressing near the left end and dragging to the middle shows the preview popup with page
        // 2 (index 1, shown counting from 1) while the finger is still down.
        press(bar, 1, bar.getWidth() / 2f);
        assertTrue(reader.playerPageController.previewPopup.isShowing());
        assertEquals("2", ((TextView) reader.playerPageController.previewPopup.getContentView()).getText().toString());
        // Releasing hides the preview and the panels and seeks to the previewed page, index 1.
        release(bar, bar.getWidth() / 2f);
        assertFalse(reader.playerPageController.previewPopup.isShowing());
        assertFalse(reader.panelsShown);
        assertEquals(1, page());
        assertEquals("2/3", pageLabel());
    }

    @Test
    public void previewStaysInsideTheScreenAtTheLastPage() {
        tapMiddle();
        SeekBar bar = reader.findViewById(R.id.reader_page_seekbar);
        // Dragging to the bar's right end previews page 3, and the popup's window x must equal the
        // screen width minus the preview width, which keeps the popup fully on screen.
        press(bar, 1, bar.getWidth());
        View popup = reader.playerPageController.previewPopup.getContentView().getRootView();
        int x = ((android.view.WindowManager.LayoutParams) popup.getLayoutParams()).x;
        int screen = reader.getResources().getDisplayMetrics().widthPixels;
        assertEquals("3", ((TextView) reader.playerPageController.previewPopup.getContentView()).getText().toString());
        assertEquals(screen - (int) reader.getResources().getDimension(R.dimen.page_preview_width), x);
    }

    @Test
    public void aSinglePageChapterPutsTheThumbAtTheEnd() throws Exception {
        // A one-page archive is built in the reader's files directory from a single page image,
        // then opened by file path instead of by URL.
        java.io.File file = new java.io.File(reader.getFilesDir(), "one.zip");
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(file))) {
            zip.putNextEntry(new java.util.zip.ZipEntry("001.png"));
            zip.write(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/data/files/pages/001.png")));
        }
        open(file.getPath());
        tapMiddle();
        SeekBar bar = reader.findViewById(R.id.reader_page_seekbar);
        assertEquals("共1页", ((TextView) reader.findViewById(R.id.reader_total_pages)).getText().toString());
        // With one page the bar still has max 1 and progress 1, so the thumb sits at the end
        // rather than at the start of an empty range.
        assertEquals(1, bar.getMax());
        assertEquals(1, bar.getProgress());
    }

    @Test
    public void pageDialogFlipsPageNumbersAndOpensTheStyleDialog() {
        openPageDialog();
        assertTrue(reader.pageDialogShowing);
        TextView label = ShadowDialog.getLatestDialog().findViewById(R.id.page_dialog_pagenum_text);
        assertEquals("显示页码", label.getText().toString());
        // Clicking the page-number item hides the label as INVISIBLE, so its space is kept. It
        // also flips the item's text, stores the choice in readerSettings and closes the page
        // dialog.
        clickInDialog(R.id.page_dialog_pagenum);
        assertEquals("隐藏页码", label.getText().toString());
        assertTrue(reader.playerView.pageController.readerSettings.isPageNumberHidden());
        assertEquals(View.INVISIBLE, reader.playerView.getChildAt(1).getVisibility());
        assertFalse(reader.pageDialogShowing);
        openPageDialog();
        // The style item opens a second dialog that holds four style rows.
        clickInDialog(R.id.page_dialog_style);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.style_item4));
    }

    @Test
    public void styleRowsSetStyles0358AndMarkTheChosenRow() {
        int[] rows = {R.id.style_item1, R.id.style_item2, R.id.style_item3, R.id.style_item4};
        int[] icons = {R.id.style_icon1, R.id.style_icon2, R.id.style_icon3, R.id.style_icon4};
        // Row i sets style styles[i]; the loop runs from the last row down, so every pick changes
        // the stored value.
        int[] styles = {0, 3, 5, 8};
        for (int i = 3; i >= 0; i--) {
            openPageDialog();
            clickInDialog(R.id.page_dialog_style);
            clickInDialog(rows[i]);
            assertEquals(styles[i], reader.playerView.pageController.readerSettings.getStyle());
            assertFalse(reader.panelsShown);
            openPageDialog();
            clickInDialog(R.id.page_dialog_style);
            // When the style dialog is reopened, only the chosen row's icon uses the on drawable
            // and the other three use the off drawable.
            for (int j = 0; j < 4; j++) {
                ImageView icon = ShadowDialog.getLatestDialog().findViewById(icons[j]);
                assertEquals(j == i ? R.drawable.style_icon_on : R.drawable.style_icon_off, shadowOf(icon.getDrawable()).getCreatedFromResId());
            }
            // The style dialog and the panels are closed before the next pass, so the tap in
            // openPageDialog shows the panels again rather than hiding them.
            ShadowDialog.getLatestDialog().dismiss();
            reader.playerPageController.hidePanels();
        }
    }

    @Test
    public void catalogReplacesTheReaderAndAPickReturnsTheChapter() {
        openPageDialog();
        clickInDialog(R.id.page_dialog_catalog);
        // viewState 3 means the catalog list has replaced the pages; Back returns to 2 and
        // restores the top panel without closing the reader.
        assertEquals(3, reader.viewState);
        ListView list = reader.findViewById(R.id.catalog_list);
        // The catalog holds 100 rows, the same count as the book grid's first load.
        assertEquals(100, list.getAdapter().getCount());
        reader.onBackPressed();
        assertEquals(2, reader.viewState);
        assertNotNull(reader.findViewById(R.id.reader_top_panel));
        openPageDialog();
        clickInDialog(R.id.page_dialog_catalog);
        list = reader.findViewById(R.id.catalog_list);
        // Position 2 is chapter 3; the pick finishes the reader with RESULT_OK, putting the
        // chapter id under categoryId along with the chapter name.
        list.performItemClick(null, 2, 2);
        assertTrue(reader.isFinishing());
        Intent result = shadowOf(reader).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(reader).getResultCode());
        assertEquals("3", result.getStringExtra("categoryId"));
        assertEquals("第3话 [3]", result.getStringExtra("chapterName"));
    }

    @Test
    public void bookmarkSavesTheCurrentPage() {
        tapMiddle();
        // The saved bookmark records the current page index as a string, here "0", together with
        // the chapter name.
        reader.findViewById(R.id.reader_bookmark).performClick();
        assertEquals("书签保存成功", ShadowToast.getTextOfLatestToast());
        // The first row that queryAll returns is the bookmark just saved.
        unnamed.BookmarkDbHelper db = new unnamed.BookmarkDbHelper(reader, 2);
        android.database.Cursor c = db.queryAll();
        assertTrue(c.moveToFirst());
        assertEquals("0", c.getString(c.getColumnIndexOrThrow("pagenum")));
        assertEquals("第1话 [1]", c.getString(c.getColumnIndexOrThrow("chaptername")));
        c.close();
        db.close();
    }

    @Test
    public void theSamePageTwiceIsADuplicateBookmark() {
        tapMiddle();
        reader.findViewById(R.id.reader_bookmark).performClick();
        // A second save on the same page is refused with the duplicate message, but after turning
        // to index 1 a save succeeds, so another page of the same chapter is not a duplicate.
        tapMiddle();
        reader.findViewById(R.id.reader_bookmark).performClick();
        assertEquals("重复书签", ShadowToast.getTextOfLatestToast());
        touch(reader.playerView, reader.playerView.getWidth() - 5, reader.playerView.getWidth() - 5);
        tapMiddle();
        reader.findViewById(R.id.reader_bookmark).performClick();
        assertEquals("书签保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOpensShareActivityWithTheChapterName() {
        tapMiddle();
        // Share starts ShareActivity directly and passes the chapter name in the lowercase
        // chaptername extra.
        reader.findViewById(R.id.reader_share).performClick();
        Intent share = shadowOf(reader).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("第1话 [1]", share.getStringExtra("chaptername"));
    }
}
