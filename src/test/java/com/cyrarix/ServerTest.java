/*
 * Runs the book screen against the local server. setUp resets AppState, starts the server, builds
 * the book screen and keeps its chapter grid. One test switches the chapter-page spinner and
 * checks the chapters on the second page. Another clicks a paid chapter and checks that an order
 * prompt appears instead of the reader. The cell helper finds a grid cell by chapter name through
 * the adapter.
 */
package com.cyrarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.cyrarix.AppState.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.GridView;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.LoadingDialogs;

/** The book page against the stand-in server over loopback: chapter pages and chapter access. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {
    private stub.StubServer server;
    private BookshelfActivity book;
    private GridView grid;

    @Before
    public void start() throws Exception {
        AppState.reset();
        server = stub.StubServer.startAtSetting();
        book = Robolectric.buildActivity(BookshelfActivity.class).setup().get();
        grid = book.findViewById(R.id.chapterinfo_grid);
    }

    @After
    public void stop() {
        LoadingDialogs.dismiss();
        server.stop();
    }

    @Test
    public void secondSpinnerPageBringsChapters101On() {
        // Spinner index 1 loads the next range of chapters, 20 of them here.
        book.spinnerTop.setSelection(1);
        waitFor(() -> grid.getAdapter().getCount() == 20);
        // descending: 120 first, 101 last
        assertEquals("第120话 [120]", ((HashMap) grid.getAdapter().getItem(0)).get("chapterName"));
        assertEquals("第101话 [101]", ((HashMap) grid.getAdapter().getItem(19)).get("chapterName"));
    }

    @Test
    public void chargedChapterLeadsToTheOrderPromptNotTheReader() {
        // Idling lets the first chapter load land, so cell can find chapter 4.
        ShadowLooper.idleMainLooper();
        cell("第4话 [4]").performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        // The prompt names the chapter and its price, and until it is answered nothing is started
        // and no toast is shown.
        assertEquals("《第4话 [4]》需要订购，收费0.2元，是否订购 ？", shadowOf(prompt).getMessage().toString());
        assertNull(shadowOf(book).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    // the grid's cell of that chapter, as its adapter makes it
    private View cell(String name) {
        // Searches only the loaded items and builds a fresh view with getView, so the click
        // listener used is the one the adapter attaches.
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if (name.equals(((HashMap) grid.getAdapter().getItem(i)).get("chapterName")))
                return grid.getAdapter().getView(i, null, grid);
        throw new AssertionError("no cell " + name);
    }
}
