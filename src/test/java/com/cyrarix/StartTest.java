/*
 * Runs the app's start under Robolectric: the welcome screen is set up, the main looper is
 * advanced so the splash starts its next screen and finishes, and the intent it started is fed to
 * the bookshelf screen, whose title and chapter grid are then checked.
 */
package com.cyrarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void splashHandsOnToTheBookPageWithItsChapters() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Runs looper tasks due within the next ten seconds, so a hand-off posted with a delay has
        // fired before the started intent is read.
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(BookshelfActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        BookshelfActivity book = Robolectric.buildActivity(BookshelfActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("星河旅人", ((TextView) book.findViewById(R.id.book_title)).getText().toString());
        GridView grid = book.findViewById(R.id.chapterinfo_grid);
        assertEquals(100, grid.getAdapter().getCount());
    }
}
