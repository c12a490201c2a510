/*
 * Keeps the app's bytes on disk in two places: named files in the files dir, read back with an
 * asset fallback, and two caches under the cache dir whose file names are MD5 hex digests of a key
 * or url. The static directories are captured by the first getInstance call, so getChapterPath and
 * getTempDir return null until then, while readBytes and saveFile take a context on each call. All
 * reads go through read, which drains and closes a stream, and all writes go through write, which
 * creates parent dirs and only logs IO errors. The enabled flag gates the cache methods only.
 */
package unnamed;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Files of the app: named files (files dir, else assets), the answer cache kept by key, the image
 * cache kept by url, downloaded chapters and a temp dir. The caches are skipped once disabled.
 */
public class FileHelper {

	/**
	 * Set together with the directories on the first call; contexts passed to later calls are
	 * ignored.
	 */
	private static FileHelper instance;
	private static File filesDir;
	private static File cacheDir;
	private boolean enabled = true;

	public static FileHelper getInstance(Context context) {
		if (instance == null) {
			instance = new FileHelper();
			filesDir = context.getFilesDir();
			cacheDir = context.getCacheDir();
		}
		return instance;
	}

	/**
	 * The files-dir file of that name if present, else the asset, else null.
	 */
	public static byte[] readBytes(Context context, String name) {
		File file = new File(context.getFilesDir(), name);
		try {
			// A missing asset throws IOException, which becomes the null result; a files-dir copy
			// always wins over the asset of the same name.
			return read(file.exists() ? new FileInputStream(file) : context.getAssets().open(name));
		} catch (IOException e) {
			return null;
		}
	}

	public static void saveFile(Context context, byte[] data, String name) {
		write(new File(context.getFilesDir(), name), data);
	}

	/**
	 * Where a downloaded chapter zip is kept: files dir chapters/comicId/chapterId.zip.
	 */
	public static String getChapterPath(String comicId, String chapterId) {
		if (filesDir == null)
			return null;
		File file = new File(filesDir, "chapters/" + comicId + "/" + chapterId + ".zip");
		// Creates the comicId folder so a download can write the zip straight to the returned
		// path.
		file.getParentFile().mkdirs();
		return file.getAbsolutePath();
	}

	public static File getTempDir() {
		if (cacheDir == null)
			return null;
		File dir = new File(cacheDir, "tmp");
		dir.mkdirs();
		return dir;
	}

	// deletes what the directory holds
	public static void deleteFiles(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null)
			return;
		for (int i = 0; i < files.length; i++) {
			// A subdirectory is emptied first, because File.delete does not remove a non-empty
			// directory; for a plain file listFiles is null and the recursion just returns.
			deleteFiles(files[i]);
			files[i].delete();
		}
	}

	/**
	 * The answer stored under key, or null; keep false deletes it after reading.
	 */
	public byte[] loadBytes(String key, boolean keep) {
		if (!enabled || key == null)
			return null;
		File file = cacheFile("data", key);
		byte[] data = file.exists() ? readFile(file) : null;
		// Runs even when the file was missing, which does nothing; with keep false an answer is
		// read at most once.
		if (!keep)
			file.delete();
		return data;
	}

	public void saveBytes(String key, byte[] data) {
		if (enabled)
			write(cacheFile("data", key), data);
	}

	public byte[] readCache(String url) {
		if (!enabled)
			return null;
		File file = cacheFile("images", url);
		return file.exists() ? readFile(file) : null;
	}

	public void writeCache(String url, byte[] data) {
		if (enabled)
			write(cacheFile("images", url), data);
	}

	// the cached image file of the url, or null
	public String getImagePath(String url) {
		if (url == null)
			return null;
		// The url is trimmed before hashing while writeCache hashes it as given, so both must see
		// the same string to meet; enabled is not checked here.
		File file = cacheFile("images", url.trim());
		return file.exists() ? file.getAbsolutePath() : null;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	// file names are the MD5 of the key in hex
	private static File cacheFile(String dir, String key) {
		StringBuilder name = new StringBuilder();
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			// OR-ing 0x100 forces three hex digits and substring(1) drops the extra 1, keeping a
			// leading zero: byte 0x0a gives 10a and then 0a, so every name is 32 characters.
			for (int i = 0; i < digest.length; i++)
				name.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return new File(new File(cacheDir, dir), name.toString());
	}

	private static byte[] readFile(File file) {
		try {
			return read(new FileInputStream(file));
		} catch (IOException e) {
			return null;
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
			return out.toByteArray();
		} finally {
			// Closes the stream even when a read fails; the exception still reaches the caller.
			in.close();
		}
	}

	private static void write(File file, byte[] data) {
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// A failed write is only logged; callers get no signal.
			e.printStackTrace();
		}
	}
}
