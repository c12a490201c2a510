/*
 * An SQLite helper for download.db with one row per comic and chapter, holding its name, size text
 * and DownloadState. DownloadManager writes "true" when it queues a chapter and "false" once the
 * file is saved, and readers treat only "false" as complete.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Downloaded chapters; DownloadState "true" = still downloading, "false" = complete.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {
		super(context, "download.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The composite primary key lets saveChapter's replace overwrite a chapter's row instead
		// of adding a second one.
		db.execSQL("CREATE TABLE chapters (comicId TEXT, chapterId TEXT, chapterName TEXT,"
				+ " size TEXT, DownloadState TEXT, PRIMARY KEY (comicId, chapterId))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public Cursor queryChapter(String comicId, String chapterId) {
		return getReadableDatabase().query("chapters", null, "comicId=? AND chapterId=?",
				new String[] { comicId, chapterId }, null, null, null);
	}

	/**
	 * Returns all of a comic's rows whatever their state; callers filter on DownloadState.
	 */
	public Cursor queryChapters(String comicId) {
		return getReadableDatabase().query("chapters", null, "comicId=?",
				new String[] { comicId }, null, null, null);
	}

	public void saveChapter(String comicId, String chapterId, String chapterName, String size,
			String state) {
		ContentValues values = new ContentValues();
		values.put("comicId", comicId);
		values.put("chapterId", chapterId);
		values.put("chapterName", chapterName);
		values.put("size", size);
		values.put("DownloadState", state);
		getWritableDatabase().replace("chapters", null, values);
	}

	/**
	 * Removes only the row; the caller deletes the files.
	 */
	public void deleteChapter(String comicId, String chapterId) {
		getWritableDatabase().delete("chapters", "comicId=? AND chapterId=?",
				new String[] { comicId, chapterId });
	}
}
