/*
 * Routes the bookshelf screen's action events to the one BookshelfActivity given at construction.
 * These events open the share screen, enter chapter selection, log out, and clear the
 * pending-action flag. The pause and resume hooks do nothing.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.cyrarix.BookshelfActivity;
import com.cyrarix.MyApplication;
import com.cyrarix.R;
import com.cyrarix.ShareActivity;

import java.util.ArrayList;

public final class ActionCallback implements ActionListener {
    final BookshelfActivity activity;

    public ActionCallback(BookshelfActivity bookshelfactivity) {
        activity = bookshelfactivity;
    }

    @Override
    public void openShareScreen() {
        Intent intent = new Intent(activity, ShareActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onRefresh() {
        // Sets reader mode 2, zeroes the shown selection count and amount, and empties any earlier
        // selection, so selection starts from nothing.
        ReaderState.mode = 2;
        activity.updateSelectionInfo(0, Double.valueOf(0.0D));
        if (activity.chapterAdapter != null && activity.chapterAdapter.selectedChapters != null)
            activity.chapterAdapter.selectedChapters.clear();
        ArrayList arraylist = (ArrayList) BookshelfActivity.getDownloadManager(activity).taskMap.get(AppConstants.comicId);
        activity.sortButtonTop.setBackgroundResource(R.drawable.tab_normal_bg);
        activity.sortButtonBottom.setBackgroundResource(R.drawable.tab_normal_bg);
        BookshelfActivity.getSelectBar(activity).setVisibility(View.VISIBLE);
        activity.chapterAdapter.refresh(null);
    }

    @Override
    public void logout() {
        BookmarkDbHelper bookmarkdbhelper = new BookmarkDbHelper(activity, 4);
        // The login state is stored as the text "false"; ConfirmClickListener later reads it back
        // with Boolean.parseBoolean.
        bookmarkdbhelper.putValue(BookmarkDbHelper.loginStateKey, "false");
        bookmarkdbhelper.close();
        FileHelper.getInstance(activity).setEnabled(false);
        // The flag is written and the helper closed before exitApp, so the logged-out state is
        // saved before the app ends.
        MyApplication.getInstance().exitApp();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void clearFlag() {
        // Clearing this flag lets message 46 in BookshelfHandler start the banner cycle again.
        BookshelfActivity.setActionPending(activity, false);
    }
}
