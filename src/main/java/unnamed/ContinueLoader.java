/*
 * Reads the newest last-read row for AppConstants.comicId and, when it has a chapter id, opens
 * that chapter at its saved page and image through ReaderState.openChapter, passing on the loading
 * flag and category info given at construction.
 */
package unnamed;

import android.database.Cursor;

import com.cyrarix.BookshelfActivity;

/**
 * 继续阅读：opens the comic's last-read record (BookmarkDbHelper type 1) once, e.g. when
 * AppConstants.openReader asks for it at start.
 */
public final class ContinueLoader {
    final BookshelfActivity activity;
    final boolean loading;
    final String categoryInfo;

    public ContinueLoader(BookshelfActivity activity, boolean loading, String categoryInfo) {
        this.activity = activity;
        this.loading = loading;
        this.categoryInfo = categoryInfo;
    }

    public void load() {
        BookmarkDbHelper helper = new BookmarkDbHelper(activity, 1);
        Cursor cursor = helper.queryByComic(AppConstants.comicId);
        // Without a row nothing is opened and nothing is reported.
        if (cursor.moveToFirst()) {
            String chapterId = helper.getChapterId(cursor);
            String chapterName = helper.getChapterName(cursor);
            String image = cursor.getString(cursor.getColumnIndexOrThrow("image"));
            String pageNum = cursor.getString(cursor.getColumnIndexOrThrow("pagenum"));
            if (chapterId != null) {
                ReaderState.openChapter(activity, chapterId, chapterName, pageNum, image, categoryInfo, loading);
            }
        }
        // The cursor and helper are closed on both paths, after openChapter has returned.
        cursor.close();
        helper.close();
    }
}
