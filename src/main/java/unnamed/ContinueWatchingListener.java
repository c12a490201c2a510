/*
 * On click, looks up the last-read chapter in the download table. It opens the chapter straight
 * from its local file when that file exists and is marked complete; otherwise it starts the order
 * flow with the same page, name and image.
 */
package unnamed;

import android.database.Cursor;
import android.view.View;

import java.io.File;

/**
 * "继续观看": reopens the last read chapter at its page, from the complete local file if there is
 * one, else through the order flow.
 */
final class ContinueWatchingListener implements View.OnClickListener {

	final OrderFlowController host;
	final String chapterId;
	final String image;
	final String pageNum;
	final String chapterName;

	ContinueWatchingListener(OrderFlowController host, String chapterId, String image, String pageNum, String chapterName) {
		super();
		this.host = host;
		this.chapterId = chapterId;
		this.image = image;
		this.pageNum = pageNum;
		this.chapterName = chapterName;
	}

	@Override
	public void onClick(View v) {
		// Uses a fresh helper that is closed right after the lookup, so no database stays open.
		DatabaseHelper dbHelper = new DatabaseHelper(host.activity);
		Cursor cursor = dbHelper.queryChapter(AppConstants.comicId, chapterId);
		// no row or DownloadState "true" = not complete
		int downState = (cursor.getCount() > 0 && cursor.moveToPosition(0))
				? (Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("DownloadState"))) ? 1 : 0)
				: 1;
		cursor.close();
		dbHelper.close();
		String path = FileHelper.getChapterPath(AppConstants.comicId, chapterId);
		// All three conditions must hold: a path, an existing file, and downState 0. For example,
		// a file that is present but still marked as downloading goes to the order flow.
		if (path != null && new File(path).exists() && downState == 0)
			host.startSubscribe(AppConstants.contentName, chapterId, chapterName, pageNum, path, downState);
		else
			host.startOrderFlow(pageNum, chapterName, chapterId, null, image, AppConstants.contentName, false, downState);
	}
}
