/*
 * A click handler that opens the book's first listed chapter at page "0" through
 * ReaderState.openChapter, with the order flow's current image and the activity's category info.
 */
package unnamed;

import android.view.View;

import com.cyrarix.BookshelfActivity;

import java.util.HashMap;

/**
 * 开始阅读：opens the book's first chapter the way a grid cell does.
 */
public final class ChapterClickListener implements View.OnClickListener {
    final BookshelfActivity activity;
    final BookInfo bookInfo;

    public ChapterClickListener(BookshelfActivity bookshelfActivity, BookInfo bookInfo) {
        this.activity = bookshelfActivity;
        this.bookInfo = bookInfo;
    }

    @Override
    public void onClick(View view) {
        // When the book has no chapters, the click does nothing.
        if (bookInfo.chapters.size() > 0) {
            HashMap chapter = (HashMap) bookInfo.chapters.get(0);
            // Passes false as the last argument, in the place where ContinueLoader passes its
            // loading flag.
            ReaderState.openChapter(activity, (String) chapter.get("chapterId"), (String) chapter.get("chapterName"),
                    "0", OrderFlowController.currentImage, activity.categoryInfo, false);
        }
    }
}
