package unnamed;

import com.cyrarix.BookshelfActivity;

/**
 * Runs addTask off the UI thread and reports through the handler: 20 on success, 22 on failure.
 * The current book id is passed for both id arguments.
 */
public final class DownloadThread extends Thread {
    final BookshelfActivity activity;

    public DownloadThread(BookshelfActivity bookshelfactivity) {
        activity = bookshelfactivity;
    }

    @Override
    public void run() {
        if (BookshelfActivity.getDownloadManager(activity).addTask(activity.bookInfo.cover, AppConstants.comicId,
                AppConstants.comicId, activity.bookInfo.title, activity.chapterAdapter.selectedChapters, activity.selectMode)) {
            activity.handler.sendEmptyMessage(20);
        } else {
            activity.handler.sendEmptyMessage(22);
        }
    }
}
