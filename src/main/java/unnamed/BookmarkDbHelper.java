/*
 * An SQLite helper over one file, bookmark.db, that holds three tables. The constructor's type
 * picks the table used by the query, insert and delete methods, while getValue and putValue always
 * use settings. onCreate builds all three tables at once, so whichever helper type opens the file
 * first creates every table. Settings rows are keyed by a unique key column, and the other two
 * tables share one row layout read through the cursor getters.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One helper per table, chosen by type: 1 last read (one row per comic), 2 bookmarks, 4 key/value
 * settings.
 */
public class BookmarkDbHelper extends SQLiteOpenHelper {

	public static final String KEY_SUBSCRIBED = "subscribed";
	public static final String KEY_ACCOUNT = "account";
	public static final String KEY_PASSWORD = "password";
	public static final String KEY_REMEMBER_PASSWORD = "rememberPassword";
	public static final String KEY_AUTO_LOGIN = "autoLogin";
	// the login state ("true"/"false")
	public static final String loginStateKey = "loginState";
	private static final String KEY_USER = "user";

	/**
	 * One column list serves both lastread and bookmark, so their rows are identical and the same
	 * getters work on a cursor from either table.
	 */
	private static final String COLUMNS = " (_id INTEGER PRIMARY KEY AUTOINCREMENT, comicid TEXT,"
			+ " contentid TEXT, contentname TEXT, chapterid TEXT, chaptername TEXT, link TEXT,"
			+ " image TEXT, pagenum TEXT)";

	private final String table;

	public BookmarkDbHelper(Context context, int type) {
		super(context, "bookmark.db", null, 1);
		// Any type other than 1 or 2 maps to settings; for example type 4, or even 3, selects
		// settings.
		table = type == 1 ? "lastread" : type == 2 ? "bookmark" : "settings";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE lastread" + COLUMNS);
		db.execSQL("CREATE TABLE bookmark" + COLUMNS);
		db.execSQL("CREATE TABLE settings (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT UNIQUE, value TEXT)");
	}

	/**
	 * Empty: with the version fixed at 1, this is never reached.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Returns null when the key has no row, and closes the cursor before returning.
	 */
	public String getValue(String key) {
		Cursor cursor = getReadableDatabase().query("settings", new String[] { "value" }, "key=?",
				new String[] { key }, null, null, null);
		String value = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return value;
	}

	public void putValue(String key, String value) {
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("value", value);
		// replace deletes any row with the same unique key and then inserts, so a second put
		// overwrites the value and gives the row a new _id.
		getWritableDatabase().replace("settings", null, values);
	}

	/**
	 * Writes the five keys one after another, each replace committed on its own.
	 */
	public void saveAccount(String account, String password, String remember, String autoLogin,
			String user) {
		putValue(KEY_ACCOUNT, account);
		putValue(KEY_PASSWORD, password);
		putValue(KEY_REMEMBER_PASSWORD, remember);
		putValue(KEY_AUTO_LOGIN, autoLogin);
		putValue(KEY_USER, user);
	}

	// bookmarks come grouped by contentid
	public Cursor queryAll() {
		// The settings table has no contentid column, so its rows come back unordered.
		return getReadableDatabase().query(table, null, null, null, null, null,
				"settings".equals(table) ? null : "contentid, _id");
	}

	/**
	 * Rows come newest first by _id; in lastread there is at most one row per comic, because
	 * insertBookmark deletes the old one first.
	 */
	public Cursor queryByComic(String comicId) {
		return getReadableDatabase().query(table, null, "comicid=?", new String[] { comicId },
				null, null, "_id DESC");
	}

	/**
	 * 1 saved, -1 failed, -2 the same page is already marked. A last-read row replaces the
	 * comic's row.
	 */
	public int insertBookmark(String comicId, String contentName, String chapterId,
			String contentId, String chapterName, String link, String image, String pagenum) {
		SQLiteDatabase db = getWritableDatabase();
		if ("lastread".equals(table)) {
			// lastread keeps one row per comic: the old row is removed before the insert, so the
			// net effect is a replacement.
			db.delete(table, "comicid=?", new String[] { comicId });
		} else {
			// A bookmark row with the same content, chapter and page counts as a duplicate. For
			// example, marking page 5 of chapter 3 twice returns -2 the second time and writes
			// nothing; the check uses contentId, not comicId.
			Cursor cursor = db.query(table, null, "contentid=? AND chapterid=? AND pagenum=?",
					new String[] { contentId, chapterId, pagenum }, null, null, null);
			int count = cursor.getCount();
			cursor.close();
			if (count > 0)
				return -2;
		}
		ContentValues values = new ContentValues();
		values.put("comicid", comicId);
		values.put("contentid", contentId);
		values.put("contentname", contentName);
		values.put("chapterid", chapterId);
		values.put("chaptername", chapterName);
		values.put("link", link);
		values.put("image", image);
		values.put("pagenum", pagenum);
		// SQLiteDatabase.insert returns -1 on error; that maps to -1 here, and any row id maps to
		// 1.
		return db.insert(table, null, values) == -1 ? -1 : 1;
	}

	/**
	 * Removes every row in this helper's table that matches the triple; if none match, nothing
	 * happens.
	 */
	public void deleteBookmark(String contentId, String chapterId, String pagenum) {
		getWritableDatabase().delete(table, "contentid=? AND chapterid=? AND pagenum=?",
				new String[] { contentId, chapterId, pagenum });
	}

	public String getComicId(Cursor cursor) {
		// getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks the column,
		// for example a cursor over settings.
		return cursor.getString(cursor.getColumnIndexOrThrow("comicid"));
	}

	public String getContentId(Cursor cursor) {
		return cursor.getString(cursor.getColumnIndexOrThrow("contentid"));
	}

	public String getContentName(Cursor cursor) {
		return cursor.getString(cursor.getColumnIndexOrThrow("contentname"));
	}

	public String getChapterId(Cursor cursor) {
		return cursor.getString(cursor.getColumnIndexOrThrow("chapterid"));
	}

	public String getChapterName(Cursor cursor) {
		return cursor.getString(cursor.getColumnIndexOrThrow("chaptername"));
	}

	// the reader names the chapter of the last-read row its categoryId
	public String getCategoryId(Cursor cursor) {
		// Reads the same chapterid column as getChapterId.
		return cursor.getString(cursor.getColumnIndexOrThrow("chapterid"));
	}
}
