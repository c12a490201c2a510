/*
 * Renders the app's first two screens against a local StubServer whose replies come from real
 * threads, so the main looper is pumped in wall-clock slices rather than only by its own clock;
 * each screen's decor view is drawn into a bitmap, saved as PNG and walked for visible text.
 */
package com.cyrarix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README), not a test: starts the stand-in server, then the app from its launcher activity
 * through the splash to the book page; writes a screenshot of each screen to target/tour/ and prints the texts
 * shown. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTour {

    @Test
    public void tour() throws Exception {
        // The port comes from the comic.server system property; without that property the call
        // throws.
        stub.StubServer server = stub.StubServer.startAtSetting();
        try {
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            run(500);
            show(welcome, "1-splash");
            // Moves the looper clock two seconds on so a delayed start from the splash can fire.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            Intent next = shadowOf(welcome).getNextStartedActivity();
            // The return still passes through finally, so the server is stopped.
            if (next == null) {
                System.out.println("the splash started no screen");
                return;
            }
            Activity book = Robolectric.buildActivity(BookshelfActivity.class, next).setup().get();
            run(3000);
            show(book, "2-book");
        } finally {
            server.stop();
        }
    }

    /** Lets the app's requests (real threads) answer and their posts run on the main looper. */
    private static void run(long ms) throws InterruptedException {
        // Idles the looper, sleeps 20 ms for background replies to post, and repeats until ms have
        // passed; 500 gives roughly 25 passes.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20))
            ShadowLooper.idleMainLooper();
    }

    private static void show(Activity activity, String name) throws Exception {
        View v = activity.getWindow().getDecorView();
        // Relies on setup having laid out the window: a zero width or height makes createBitmap
        // throw.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // The path is relative to the working directory; mkdirs creates target/tour on first use
        // and does nothing after.
        File f = new File("target/tour/" + name + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + f + ")");
        texts(v);
    }

    // the texts on the screen: shown and not scrolled out of sight
    private static void texts(View v) {
        // A view hidden itself or by an ancestor, or with no area left in the window, is skipped
        // together with all its children.
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect()))
            return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println("  " + ((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                texts(((ViewGroup) v).getChildAt(i));
    }
}
