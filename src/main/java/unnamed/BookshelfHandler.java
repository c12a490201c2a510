/*
 * Dispatches BookshelfActivity's UI-thread messages by their what code: chapter list refreshes,
 * results of queuing downloads, sort toggles and a self-rescheduling banner cycle. The banner
 * cycle runs 23 to 24 to 25 and back to 23. Each step posts the next with a delay taken from the
 * activity, so the cycle keeps going once code 46 starts it. Codes 17 and 46 read and write timing
 * and pending flags kept in the activity. Codes 20 and 22 are the success and failure answers that
 * DownloadThread sends.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cyrarix.BookshelfActivity;

public final class BookshelfHandler extends Handler {
    final BookshelfActivity activity;

    public BookshelfHandler(BookshelfActivity bookshelfactivity) {
        activity = bookshelfactivity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {

            // Immediate refresh, skipped while no adapter exists yet.
            case 16:
                if (activity.chapterAdapter != null)
                    activity.chapterAdapter.refresh("\u7ACB\u5373\u5237\u65B0");
                break;

            case 17:
                // Throttle: a delayed refresh within 1000 ms of the last one is dropped. For
                // example, with the last refresh at t=5000, a message at 5600 gives 600 < 1000 and
                // nothing happens, while one at 6200 refreshes and stores 6200.
                if (System.currentTimeMillis() - BookshelfActivity.getLastActionTime(activity) < 1000L)
                    break;
                if (activity.chapterAdapter != null) {
                    activity.chapterAdapter.refresh("\u5EF6\u8FDF\u5237\u65B0");
                    BookshelfActivity.setLastActionTime(activity, System.currentTimeMillis());
                }
                break;

            // Download tasks were queued: tell the user, close the loading dialog and leave edit
            // mode.
            case 20:
                activity.showToast("\u5DF2\u6DFB\u52A0\u5230\u4E0B\u8F7D\u961F\u5217\u4E2D\u3002\u3002\u3002");
                BookshelfActivity.callDismissLoadingDialog(activity);
                BookshelfActivity.callToggleEditMode(activity);
                break;

            // Queuing failed. The toast is held back while an order dialog is flagged as showing,
            // and the flag is then reset so the next failure does show it.
            case 22:
                if (!activity.orderFlow.dialogShowing)
                    activity.showToast("\u6DFB\u52A0\u4E0B\u8F7D\u4efB\u52a1\u51fa\u9519\u4E86");
                BookshelfActivity.callDismissLoadingDialog(activity);
                activity.orderFlow.dialogShowing = false;
                BookshelfActivity.callToggleEditMode(activity);
                break;

            case 23:
                BookshelfActivity.setKeepState(activity, true);
                // The index wraps to 0 at the list size or below zero before showing; incrementSavedPosition
                // advances it afterwards.
                if (BookshelfActivity.getSavedPosition(activity) == activity.bannerItems
                        .size()
                        || BookshelfActivity.getSavedPosition(activity) < 0)
                    BookshelfActivity.setSavedPosition(activity, 0);
                // With tipClosed set, the view stays hidden but the cycle keeps running.
                if (!AppConstants.tipClosed)
                    BookshelfActivity.getProgressLayout(activity).setVisibility(View.VISIBLE);
                // Scrolls the pager to the current index over the activity's scroll delay. The
                // index is advanced only afterwards, so the next step shows the following page.
                // For example, with 3 banners and index 2, page 2 is shown, the index becomes 3,
                // and the next step wraps it to 0.
                BookshelfActivity.getChapterPager(activity)
                        .scrollToPageWithDuration(BookshelfActivity.getSavedPosition(activity), BookshelfActivity.getScrollDelay(activity));
                // Schedules step 24 after the banner show time, keeping the cycle going.
                activity.handler.sendEmptyMessageDelayed(24, BookshelfActivity
                        .getBannerShowTime(activity));
                BookshelfActivity.incrementSavedPosition(activity);
                break;
            // Second show step: the same as 23 but it hands on to 25, so two pages are shown in a
            // row before the hide phase.
            case 24:
                BookshelfActivity.setKeepState(activity, true);
                if (BookshelfActivity.getSavedPosition(activity) == activity.bannerItems
                        .size()
                        || BookshelfActivity.getSavedPosition(activity) < 0)
                    BookshelfActivity.setSavedPosition(activity, 0);
                if (!AppConstants.tipClosed)
                    BookshelfActivity.getProgressLayout(activity).setVisibility(View.VISIBLE);
                BookshelfActivity.getChapterPager(activity)
                        .scrollToPageWithDuration(BookshelfActivity.getSavedPosition(activity), BookshelfActivity.getScrollDelay(activity));
                activity.handler.sendEmptyMessageDelayed(25, BookshelfActivity
                        .getBannerShowTime(activity));
                BookshelfActivity.incrementSavedPosition(activity);
                break;
            case 25:
                // Hide phase: clears keepState so that a restart through 46 resumes here. It hides
                // the view even when tipClosed is set, then waits the hide time before showing
                // again.
                BookshelfActivity.setKeepState(activity, false);
                BookshelfActivity.getProgressLayout(activity).setVisibility(View.GONE);
                activity.handler.sendEmptyMessageDelayed(23, BookshelfActivity
                        .getBannerHideTime(activity));
                break;

            case 46:
                // Starts the cycle only once. It is skipped offline, when already started or when
                // banners are off. It resumes in the phase keepState records.
                if (LoadingDialogs.getNetworkType(activity) == ModeConstants.MODE_OFFLINE
                        || BookshelfActivity.isActionPending(activity)
                        || !AppConstants.chaptersLoaded)
                    break;
                // Set before posting, so another 46 that arrives while the cycle runs is ignored.
                BookshelfActivity.setActionPending(activity, true);
                if (BookshelfActivity.isKeepState(activity)) {
                    activity.handler.sendEmptyMessage(23);
                } else {
                    activity.handler.sendEmptyMessage(25);
                }
                break;

            case 36:
                // Reader mode is set to 1 before the chapters are refreshed.
                ReaderState.mode = 1;
                BookshelfActivity.callRefreshChapters(activity);
                break;

            case 38:
                // Picks the opposite of lastState: 0 gives 1, any other value gives 0.
                if (AppConstants.lastState == 0) {
                    BookshelfActivity.sortMode = 1;
                } else {
                    BookshelfActivity.sortMode = 0;
                }

                BookshelfActivity.callToggleSortOrder(activity);
                break;
        }
    }
}
