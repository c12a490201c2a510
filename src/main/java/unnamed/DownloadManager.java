/*
 * A singleton queue that downloads chapter zips one at a time, driven from a main-thread handler.
 * addTask records each new or failed chapter as queued (DownloadState "true") and posts next,
 * which makes the first queued task current and asks the order flow for its link. onTaskChanged
 * then queues the file request, and onResult writes a .tmp file, renames it, marks the row "false"
 * and moves the task to downloadedList. finish clears current and posts next again, so tasks chain
 * until none is queued, and report pushes every status to the current listener.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.Looper;

import com.cyrarix.BookshelfActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Downloads chapters one at a time: the order flow's silent code 23 gives a task its link (or
 * fails it; a chapter to buy is prompted by the order flow), the zip is fetched through the
 * RequestQueue and kept at FileHelper.getChapterPath. DatabaseHelper holds DownloadState "true"
 * until the file is complete, then "false". One shared instance; the screen in front is the
 * listener.
 */
public class DownloadManager implements ChapterTaskListener, ResponseListener {
	/**
	 * Shared across screens; create reuses it and only swaps the context and listener.
	 */
	private static DownloadManager instance;

	// comic id -> ArrayList of its ChapterTasks
	public HashMap taskMap = new HashMap();
	/**
	 * Tasks not yet complete, in the order they were queued; next scans it from the front.
	 */
	public ArrayList downloadingList = new ArrayList();
	/**
	 * Complete tasks, rebuilt from the database for AppConstants.comicId on every setContext.
	 */
	public ArrayList downloadedList = new ArrayList();

	private DownloadListener listener;
	private Context context;
	private OrderFlowController orderFlow;
	// the task whose link or file is being fetched
	private ChapterTask current;
	private final RequestQueue queue = new RequestQueue(1, 5);
	/**
	 * Uses the main looper, so next always runs on the main thread whatever thread ended a task.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * One shared Runnable, so extra posts do no harm: next returns early while current is set.
	 */
	private final Runnable nextTask = new Runnable() {
		public void run() {
			next();
		}
	};

	public static DownloadManager create(Context context, DownloadListener listener) {
		if (instance == null) {
			instance = new DownloadManager();
		}
		// Runs on every create, which also reloads the downloaded list for the comic currently in
		// AppConstants.
		instance.setContext(context);
		instance.setListener(listener);
		return instance;
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	public void setContext(Context context) {
		this.context = context;
		FileHelper.getInstance(context);
		loadDownloaded();
	}

	public void setOrderFlow(OrderFlowController orderFlow) {
		this.orderFlow = orderFlow;
	}

	/**
	 * Queues the chosen chapters (the book's chapter maps) of a comic; one already queued or
	 * downloaded is kept as it is, a failed one is queued again. False when the record fails.
	 */
	public synchronized boolean addTask(String path, String comicId, String contentId, String title,
			ArrayList chapters, int index) {
		ArrayList tasks = tasksOf(comicId);
		DatabaseHelper db = new DatabaseHelper(context);
		try {
			for (int i = 0; i < chapters.size(); i++) {
				HashMap chapter = (HashMap) chapters.get(i);
				// Matching is by chapterId within this comic. For example, chapters A (new), B
				// (queued, status 0) and C (failed, status 4) give A created, B skipped and C
				// queued again.
				ChapterTask task = find(tasks, (String) chapter.get("chapterId"));
				if (task == null) {
					task = new ChapterTask();
					task.comicId = comicId;
					task.chapterId = (String) chapter.get("chapterId");
					task.chapterName = (String) chapter.get("chapterName");
					tasks.add(task);
					downloadingList.add(task);
				} else if (task.status != 4) {
					continue;
				}
				// New and failed tasks both reach here: the status goes back to 0, the row is
				// marked as still downloading, and the listener is told.
				task.setStatus(0);
				db.saveChapter(comicId, task.chapterId, task.chapterName, (String) chapter.get("size"), "true");
				report(task);
			}
		} catch (SQLiteException e) {
			// A database error ends the loop; tasks added before it stay queued, but next is not
			// posted.
			return false;
		} finally {
			db.close();
		}
		// Posted rather than called, so next runs on the main thread after this method returns.
		handler.post(nextTask);
		return true;
	}

	/**
	 * Deletes the checked tasks: files, records and rows. A running fetch is cancelled.
	 */
	public synchronized void deleteTasks(ArrayList tasks, HashMap checkedStates) {
		DatabaseHelper db = new DatabaseHelper(context);
		for (int i = 0; i < tasks.size(); i++) {
			ChapterTask task = (ChapterTask) tasks.get(i);
			// Only tasks mapped to Boolean.TRUE are deleted; a missing or false entry keeps its
			// task.
			if (!Boolean.TRUE.equals(checkedStates.get(task))) {
				continue;
			}
			String path = FileHelper.getChapterPath(task.comicId, task.chapterId);
			new File(path).delete();
			// Removes a leftover temp file as well as the finished zip.
			new File(path + ".tmp").delete();
			db.deleteChapter(task.comicId, task.chapterId);
			tasksOf(task.comicId).remove(task);
			downloadingList.remove(task);
			downloadedList.remove(task);
			// Deleting the running task clears current and the queue, so any late response fails
			// the current checks in onStart, onData, onResult and finish.
			if (task == current) {
				current = null;
				queue.clear();
			}
		}
		db.close();
		handler.post(nextTask);
	}

	/** The order flow's answer for a task: 1 with its link, or 4 failed. */
	public void onTaskChanged(ChapterTask task) {
		// Answers for anything but the running task are ignored.
		if (task != current) {
			return;
		}
		// Status 1 with a link starts the file fetch; anything else, including status 1 without a
		// link, fails the task.
		if (task.status == 1 && task.link != null) {
			report(task);
			ModeConstants request = LoadingDialogs.newRequest(task.link, true);
			request.setTag(task);
			request.setListener(this);
			queue.addRequest(request, false, false);
		} else {
			finish(task, 4);
		}
	}

	public boolean onStart(RequestQueue owner, ModeConstants request, byte state) {
		// Approves the request only while its task is still current.
		return request.getTag() == current;
	}

	public void onData(RequestQueue owner, ModeConstants request, byte[] data, byte type) {
		ChapterTask task = (ChapterTask) request.getTag();
		// Every chunk for the current task sets status 2 and reports it; no byte count is kept.
		if (task == current) {
			task.setStatus(2);
			report(task);
		}
	}

	/** Writes the zip under a temp name first, so only a whole file gets the chapter's name. */
	public boolean onResult(RequestQueue owner, ModeConstants request, byte status, int httpStatus) {
		ChapterTask task = (ChapterTask) request.getTag();
		byte[] data = request.getData();
		// A non-zero status or an empty body fails the task.
		if (status != 0 || data == null || data.length == 0) {
			finish(task, 4);
			return false;
		}
		String path = FileHelper.getChapterPath(task.comicId, task.chapterId);
		File temp = new File(path + ".tmp");
		// The file is written outside the lock; only the current check, the rename and the
		// bookkeeping are synchronized.
		try {
			FileOutputStream out = new FileOutputStream(temp);
			out.write(data);
			out.close();
		} catch (IOException e) {
			temp.delete();
			finish(task, 4);
			return false;
		}
		synchronized (this) {
			// When the task was deleted in the meantime, the temp file is dropped and nothing is
			// recorded.
			if (task != current) {
				temp.delete();
				return false;
			}
			temp.renameTo(new File(path));
			DatabaseHelper db = new DatabaseHelper(context);
			// The size is recorded in megabytes with one decimal; for example, 2,621,440 bytes
			// gives "2.5".
			db.saveChapter(task.comicId, task.chapterId, task.chapterName,
					String.format(Locale.US, "%.1f", data.length / 1048576.0), "false");
			db.close();
			downloadingList.remove(task);
			downloadedList.add(task);
		}
		finish(task, 3);
		return false;
	}

	public void onFailure(RequestQueue owner, ModeConstants request, Throwable throwable) {
		finish((ChapterTask) request.getTag(), 4);
	}

	/** Asks the order flow for the link of the next queued task (main thread). */
	private synchronized void next() {
		// Only one task runs at a time, and nothing starts until setOrderFlow has been called.
		if (current != null || orderFlow == null) {
			return;
		}
		// The order flow serves one chapter request at a time; come back when it is free.
		if (BookshelfActivity.requestingChapter) {
			// Tries again every second while the flag stays set.
			handler.postDelayed(nextTask, 1000L);
			return;
		}
		for (int i = 0; i < downloadingList.size(); i++) {
			ChapterTask task = (ChapterTask) downloadingList.get(i);
			// The first status-0 task in list order becomes current; with none, the manager stays
			// idle until the next post.
			if (task.status == 0) {
				current = task;
				// The task itself is handed to the order flow, whose answer comes back through
				// onTaskChanged.
				orderFlow.requestOrder(AppConstants.contentName, task.chapterId, task.chapterName, "0",
						Boolean.valueOf(false), null, null, task, 0);
				return;
			}
		}
	}

	private synchronized void finish(ChapterTask task, int status) {
		// A late result for a deleted or replaced task changes nothing.
		if (task != current) {
			return;
		}
		task.setStatus(status);
		report(task);
		current = null;
		handler.post(nextTask);
	}

	/**
	 * Sends only the comic id and status; without a listener the change goes unreported.
	 */
	private void report(ChapterTask task) {
		TaskResult result = new TaskResult();
		result.bookId = task.comicId;
		result.code = task.status;
		if (listener != null) {
			listener.onTaskResult(result);
		}
	}

	/** The downloaded list of the current comic, from the records whose file is complete. */
	private synchronized void loadDownloaded() {
		// With no current comic nothing is loaded, and the previous downloadedList is kept.
		if (AppConstants.comicId == null) {
			return;
		}
		ArrayList tasks = tasksOf(AppConstants.comicId);
		downloadedList.clear();
		DatabaseHelper db = new DatabaseHelper(context);
		Cursor cursor = db.queryChapters(AppConstants.comicId);
		while (cursor.moveToNext()) {
			// Rows still marked "true" are skipped, so an interrupted download never shows as
			// downloaded.
			if (!"false".equals(cursor.getString(cursor.getColumnIndex("DownloadState")))) {
				continue;
			}
			String chapterId = cursor.getString(cursor.getColumnIndex("chapterId"));
			// Reuses the task held in memory when there is one, and otherwise creates one at
			// status 3, so complete chapters reappear after a restart.
			ChapterTask task = find(tasks, chapterId);
			if (task == null) {
				task = new ChapterTask();
				task.comicId = AppConstants.comicId;
				task.chapterId = chapterId;
				task.chapterName = cursor.getString(cursor.getColumnIndex("chapterName"));
				task.setStatus(3);
				tasks.add(task);
			}
			downloadedList.add(task);
		}
		cursor.close();
		db.close();
	}

	/**
	 * Creates and stores the comic's list on first use, so it never returns null.
	 */
	private ArrayList tasksOf(String comicId) {
		ArrayList tasks = (ArrayList) taskMap.get(comicId);
		if (tasks == null) {
			tasks = new ArrayList();
			taskMap.put(comicId, tasks);
		}
		return tasks;
	}

	private static ChapterTask find(ArrayList tasks, String chapterId) {
		for (int i = 0; i < tasks.size(); i++) {
			ChapterTask task = (ChapterTask) tasks.get(i);
			if (task.chapterId.equals(chapterId)) {
				return task;
			}
		}
		return null;
	}
}
