/*
 * Opens one comic chapter into a page view and runs the reader screen around it. The chapter comes
 * from a download, from a local file, or from nothing. onCreate reads the intent extras, builds
 * the reader layout with the player view underneath, shows the loading layout and calls
 * openChapter. The data reaches showChapter directly for a file, or through ChapterLoadCallback
 * and onChapterData for a download. A chapter with no pages ends the screen; otherwise the page
 * controller is created and the chapter is recorded in AppConstants. viewState, panelsShown and
 * pageDialogShowing decide what Back and Menu do, and onPause and release store the current page.
 */
package com.cyrarix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AppConstants;
import unnamed.BookmarkDbHelper;
import unnamed.ChapterLoadCallback;
import unnamed.ComicPlayerView;
import unnamed.ComiclivePlayerHandler;
import unnamed.ComiclivePlayerStateListener;
import unnamed.HttpRequest;
import unnamed.LoadingDialogs;
import unnamed.PlayerPageController;

/**
 * Shows one chapter (a ZIP of page images: "link" is its http URL or a local file path) from page
 * "pageNum". Back returns pageNum; picking another chapter in the catalog returns categoryId and
 * chapterName so the caller opens it. The page left is kept as the comic's last-read position.
 */
public class ComiclivePlayerActivity extends Activity
{
	/** The book's chapters for the catalog, one HashMap per chapter (chapterId, chapterName, ...). */
	public static ArrayList chapterGroups = new ArrayList();

	// the reader screen: the page view under the top and bottom panels
	public View readerView;
	public View currentView;
	public ComicPlayerView playerView;
	public PlayerPageController playerPageController;
	public Handler handler;
	// 1 loading, 2 reader on screen, 3 catalog on screen, 4 leaving for another chapter
	public int viewState;
	public boolean stopped;
	public boolean pageDialogShowing;
	public boolean panelsShown;
	public boolean pageNumberHidden = false;
	public String bookId;
	public String sourceId;
	public String bookTitle;
	public String chapterId;
	public String chapterName;
	public String chapterUrl;
	public String bookUrl;
	private int startPage;

	public static void showMessage(ComiclivePlayerActivity activity, String message, int duration) {
		Toast.makeText(activity, message, duration).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		MyApplication.getInstance().addActivity(this);
		// the opening that started this reader is over, and its result is the next one to handle
		BookshelfActivity.openingChapter = BookshelfActivity.requestingChapter = BookshelfActivity.activityResultBusy = false;
		Intent intent = getIntent();
		bookId = intent.getStringExtra("comicId");
		sourceId = intent.getStringExtra("contentId");
		bookTitle = intent.getStringExtra("contentName");
		chapterId = intent.getStringExtra("chapterId");
		chapterName = intent.getStringExtra("chapterName");
		chapterUrl = intent.getStringExtra("link");
		bookUrl = intent.getStringExtra("image");
		try {
			// A missing or non-numeric pageNum falls back to page 0. An absent extra gives null,
			// and Integer.parseInt(null) also throws NumberFormatException, so it lands here too.
			startPage = Integer.parseInt(intent.getStringExtra("pageNum"));
		} catch (NumberFormatException e) {
			startPage = 0;
		}
		handler = new ComiclivePlayerHandler(this);
		readerView = LayoutInflater.from(this).inflate(R.layout.reader, null);
		playerView = new ComicPlayerView(this, new ComiclivePlayerStateListener(this));
		((ViewGroup) readerView).addView(playerView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// the loading screen stays until the chapter is ready (message 12)
		viewState = 1;
		setContentView(R.layout.reader_loading);
		openChapter();
	}

	private void openChapter() {
		// With no link, showChapter receives null, skips opening and goes straight to the
		// page-count check.
		if (chapterUrl == null) {
			onChapterData(null);
		} else if (chapterUrl.startsWith("http://") || chapterUrl.startsWith("https://")) {
			// The cache key joins the book and chapter ids. For example, book 12 and chapter 3
			// give chapter_12_3, and the same key goes to both the callback and execute.
			String cacheKey = "chapter_" + bookId + "_" + chapterId;
			HttpRequest request = new HttpRequest(chapterUrl, null, new ChapterLoadCallback(this, cacheKey), 0, 0, false);
			LoadingDialogs.getInstance(this).execute(request, cacheKey, true, false, false);
		} else {
			try {
				// Anything that is not an http or https URL is read as a file path. A missing file
				// throws FileNotFoundException, which is an IOException, so showChapter(null)
				// takes the failure path.
				showChapter(new FileInputStream(chapterUrl));
			} catch (IOException e) {
				e.printStackTrace();
				showChapter(null);
			}
		}
	}

	/** The downloaded chapter archive, or null when the request failed. */
	public void onChapterData(byte[] data) {
		// A download finishing after release has set stopped is dropped, so no view work is done
		// for a destroyed screen.
		if (stopped)
			return;
		showChapter(data == null ? null : new ByteArrayInputStream(data));
	}

	private void showChapter(InputStream in) {
		if (in != null) {
			// An IOException while opening is only logged; the page-count check below decides
			// whether anything usable was read.
			try {
				playerView.open(in, startPage);
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (playerView.pageController.getPageCount() == 0) {
			showMessage(this, "章节加载失败", Toast.LENGTH_SHORT);
			finish();
			return;
		}
		// playerPageController stays null until a chapter with pages has opened.
		playerPageController = new PlayerPageController(this);
		// the chapter now open, for the book page's next opening
		AppConstants.chapterId = chapterId;
		AppConstants.chapterName = chapterName;
		AppConstants.chapterLink = chapterUrl;
	}

	/** Leaves for the chapter picked in the catalog; the caller opens it (OrderFlowController). */
	public void loadChapter(Object chapter, int state, boolean isLocalChapter) {
		// The chapter map's chapterId goes out as categoryId, with the page reset to 0, and
		// viewState takes the given state before finish.
		HashMap map = (HashMap) chapter;
		viewState = state;
		Intent data = new Intent();
		data.putExtra("categoryId", (String) map.get("chapterId"));
		data.putExtra("chapterName", (String) map.get("chapterName"));
		data.putExtra("pageNum", "0");
		data.putExtra("isLocalChapter", isLocalChapter);
		setResult(RESULT_OK, data);
		finish();
	}

	private int currentPage() {
		// Before any page is loaded, the requested start page is reported, so Back during loading
		// returns the page the reader was opened at.
		if (playerView.pageController.getPageCount() == 0)
			return startPage;
		return playerView.pageController.getCurrentPage();
	}

	// The comic's last-read row (type 1), read by the book page's 继续观看.
	private void saveLastRead() {
		// Nothing is stored when no pages were loaded, so a failed open never overwrites the saved
		// position.
		if (playerView.pageController.getPageCount() == 0)
			return;
		BookmarkDbHelper dbHelper = new BookmarkDbHelper(this, 1);
		dbHelper.insertBookmark(bookId, bookTitle, chapterId, sourceId, chapterName, chapterUrl, bookUrl, String.valueOf(currentPage()));
		dbHelper.close();
	}

	@Override
	public void onBackPressed() {
		// Each Back press does only one thing: step back in the catalog, else hide the panels,
		// else leave with the current page.
		if (viewState == 3) {
			playerView.catalogView.back();
			return;
		}
		if (panelsShown) {
			playerPageController.hidePanels();
			return;
		}
		Intent data = new Intent();
		data.putExtra("pageNum", String.valueOf(currentPage()));
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu opens the page dialog in mode 1, so this press's key-up does not close it again.
		if (keyCode == KeyEvent.KEYCODE_MENU && viewState == 2) {
			if (!pageDialogShowing) {
				if (!panelsShown)
					playerPageController.showPanels();
				playerPageController.showPageDialog(1);
			}
			// In reader state Menu is always consumed, even when the dialog already shows, so the
			// framework never handles it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		saveLastRead();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().removeActivity(this);
		release();
	}

	/** Frees the pages; the position is saved first. */
	public void release() {
		// stopped is set first so that a later download is ignored. Since onPause has already
		// saved, this writes the bookmark row a second time.
		stopped = true;
		saveLastRead();
		playerView.release();
	}
}
