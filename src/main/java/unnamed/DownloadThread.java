package unnamed;

import com.cyrarix.BookshelfActivity;

import java.util.ArrayList;

/**
 * Runs addTask off the UI thread and reports through the handler: 20 on success, 22 on failure.
 * The current book id is passed for both id arguments.
 */
public final class DownloadThread extends Thread {
    final BookshelfActivity activity;
    // taken when the thread is made: the UI thread may clear the selection while this one runs
    final ArrayList chapters;

    public DownloadThread(BookshelfActivity bookshelfactivity) {
        activity = bookshelfactivity;
        chapters = new ArrayList(bookshelfactivity.chapterAdapter.selectedChapters);
    }

    @Override
    public void run() {
        if (BookshelfActivity.getDownloadManager(activity).addTask(activity.bookInfo.cover, AppConstants.comicId,
                AppConstants.comicId, activity.bookInfo.title, chapters, activity.selectedPage)) {
            activity.handler.sendEmptyMessage(20);
        } else {
            activity.handler.sendEmptyMessage(22);
        }
    }
}
