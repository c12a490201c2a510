/*
 * Keeps the bought chapters in purchase.db, keyed by comic, user and chapter; addChapter records
 * one purchase and queryChapters lists a user's chapter ids for a comic.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The chapters each user has bought, per comic.
 */
public class ChapterDbHelper extends SQLiteOpenHelper {

	public ChapterDbHelper(Context context) {
		super(context, "purchase.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The three-column primary key makes each comic, user and chapter combination unique.
		db.execSQL("CREATE TABLE purchased (comicId TEXT, userId TEXT, chapterId TEXT,"
				+ " PRIMARY KEY (comicId, userId, chapterId))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The caller owns the returned cursor and has to close it.
	 */
	public Cursor queryChapters(String comicId, String userId) {
		return getReadableDatabase().query("purchased", new String[] { "chapterId" },
				"comicId=? AND userId=?", new String[] { comicId, userId }, null, null, null);
	}

	public void addChapter(String comicId, String userId, String chapterId) {
		ContentValues values = new ContentValues();
		values.put("comicId", comicId);
		values.put("userId", userId);
		values.put("chapterId", chapterId);
		// With replace, recording the same purchase twice overwrites the row instead of failing on
		// the key.
		getWritableDatabase().replace("purchased", null, values);
	}
}
