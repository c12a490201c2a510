/*
 * Test helper holding the cleanup between tests and the polling wait. reset first dismisses
 * dialogs and stops DownloadManager's queue. It then nulls singletons and cached directories
 * through reflection, so their next use rebuilds them for the current test. Last, it returns the
 * UI and order-flow statics and every public AppConstants field to their start values. waitFor is
 * how the tests let answers from other threads reach the main thread.
 */
package com.cyrarix;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import unnamed.*;

/** Test helper: the app's process-wide state back as a fresh start finds it, and a bounded wait. */
public final class AppState {
    private AppState() {}

    /** Robolectric gives each test new files and databases, but app statics and singletons outlive it. */
    public static void reset() throws Exception {
        // Dismissed before its instance is nulled, while LoadingDialogs can still reach the dialog
        // that is showing.
        LoadingDialogs.dismiss();
        set(LoadingDialogs.class, null, "instance", null);
        // Read through reflection; when no DownloadManager was made, there is nothing to stop.
        Object downloads = get(DownloadManager.class, null, "instance");
        if (downloads != null) { // its fetch in flight is dropped, as at a new start
            ((RequestQueue) get(DownloadManager.class, downloads, "queue")).clear();
            set(DownloadManager.class, downloads, "current", null);
            set(DownloadManager.class, null, "instance", null);
        }
        for (String name : new String[] { "instance", "filesDir", "cacheDir" }) // the next use takes this test's dirs
            set(FileHelper.class, null, name, null);
        set(MyApplication.class, null, "instance", null);
        // Without this, pending image requests and cached images would carry over into the next
        // test.
        ImageLoader.clearRequests();
        if (ImageLoader.cache != null) {
            ImageLoader.cache.clear();
            ImageLoader.cacheKeys.clear();
        }

        BookshelfActivity.selectedItems = new ArrayList();
        BookshelfActivity.activityResultBusy = BookshelfActivity.backPressed = BookshelfActivity.autoOrder = false;
        BookshelfActivity.openingChapter = BookshelfActivity.requestingChapter = false;
        BookshelfActivity.sortMode = 1;
        ComiclivePlayerActivity.chapterGroups = new ArrayList();
        ReaderState.mode = 1;
        OrderFlowController.debugFlag = OrderFlowController.isLoading = false;
        OrderFlowController.currentImage = null;
        OrderFlowController.chapterList = null;
        ScreenUtils.density = 1.0F;
        AppBase.defaultHelper = null;
        AppBase.defaultActivity = null;
        AppBase.defaultProperties = null;
        AppBase.instance = null;
        // Resetting by field type covers every public field without listing them; a new field
        // whose declaration gives another start value needs its own line after the loop.
        for (Field f : AppConstants.class.getFields()) // null, 0 and false, then the two set at declaration
            f.set(null, f.getType() == int.class ? (Object) 0 : f.getType() == boolean.class ? (Object) false : null);
        AppConstants.keepState = true;
        AppConstants.connectMode = ModeConstants.DEFAULT_MODE;
    }

    /** Idles the main looper until done holds; fails after 30 s. */
    public static void waitFor(BooleanSupplier done) {
        // The condition is tested before any idling, so one that is already true returns at once.
        for (long end = System.currentTimeMillis() + 30_000; !done.getAsBoolean();) {
            if (System.currentTimeMillis() > end)
                fail("condition still false after 30 s");
            // Idles 10 ms of looper time, then sleeps 20 ms of real time so pool threads can
            // finish and post their results.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static Field field(Class<?> owner, String name) throws Exception {
        // getDeclaredField finds owner's own fields, private ones included, but not inherited
        // ones; setAccessible opens them for get and set.
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static Object get(Class<?> owner, Object target, String name) throws Exception {
        return field(owner, name).get(target);
    }

    private static void set(Class<?> owner, Object target, String name, Object value) throws Exception {
        field(owner, name).set(target, value);
    }
}
