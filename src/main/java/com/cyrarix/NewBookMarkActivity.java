/*
 * Bookmark screen. On each resume it reads every row through BookmarkDbHelper and groups
 * consecutive rows that share a content id. Each group becomes one ListView, stacked in a
 * container inside a ScrollView; with no rows an empty-state text is shown instead. The static
 * helpers let the separate listener classes reach this activity's private navigator, dialog,
 * delete logic and currentListView. A delete through deleteBookmark removes the database row, then
 * either drops one row from currentListView or removes the whole list when it held the last row. A
 * context menu offers opening a chapter, deleting it, or jumping to the bookshelf.
 */
package com.cyrarix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import unnamed.AppConstants;
import unnamed.BookMarkCancelListener;
import unnamed.BookMarkOkListener;
import unnamed.BookmarkAdapter;
import unnamed.BookmarkDbHelper;
import unnamed.DatabaseHelper;
import unnamed.FileHelper;
import unnamed.ListViewUtils;
import unnamed.NewBookMarkCloseListener;
import unnamed.NewBookMarkItemClickListener;
import unnamed.NewBookMarkItemLongClickListener;
import unnamed.OrderFlowController;

/**
 * 书签界面
 */
public class NewBookMarkActivity extends Activity{
	/**
	 * Created in onCreate; starts the reading and ordering flows and receives the results
	 * forwarded from onActivityResult.
	 */
	private OrderFlowController navigator;
    
    private View emptyBm;
    private TextView emptyBmText;
	private ScrollView scrollBmView;
	private LinearLayout generalBmContainer;
	
    /**
     * Holds the rows of the group being collected; addSectionView turns them into one list and
     * replaces the buffer with a new empty one.
     */
    private Vector pendingItems;
    private View sectionView;
    /**
     * The list that deleteBookmark edits; createListView sets it to the newest list, and
     * setCurrentListView replaces it.
     */
    private ListView currentListView;
    
    /**
     * Static bridges so the listener classes can reach this activity's private members without
     * holding extra state of their own.
     */
    public static OrderFlowController getNavigator(NewBookMarkActivity activity) {
    	return activity.navigator;
    }
    
    public static void removeBookmarkFrom(NewBookMarkActivity activity, Context context, String contentId,
    		String chapterId, String page, int type, int selectedPosition) {
    	activity.deleteBookmark(context, contentId, chapterId, page, type, selectedPosition);
    }
    
    public static void showOptionsDialogFor(NewBookMarkActivity activity, HashMap item, int position) {
    	activity.showOptionsDialog(item, position);
    }
    
    public static void setCurrentListView(NewBookMarkActivity activity, ListView listView) {
    	activity.currentListView = listView;
    }
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets MyApplication.exitApp finish this screen; onDestroy undoes it.
        MyApplication.getInstance().addActivity(this);
        
        navigator= new OrderFlowController(this, null);
    	initViews(this);
        
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	MyApplication.getInstance().removeActivity(this);
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		// The whole list is rebuilt on every resume, so database changes made while the screen was
		// in the background show up.
		loadBookmarks(this, this.inflater);
		
	}
    
	
	public LayoutInflater inflater;
	private void initViews(Context context) {
		// The inflater is fetched before setContentView; the views below can only be found after
		// the layout is set.
		inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		setContentView(R.layout.bookmark);

		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setTextSize(20);
		title.setText("书签");

		View iv_icon1 = findViewById(R.id.iv_icon1);
		iv_icon1.setVisibility(View.VISIBLE);
		iv_icon1.setBackgroundResource(R.drawable.closeicon);
		iv_icon1.setOnClickListener(new NewBookMarkCloseListener(this));

		emptyBm = findViewById(R.id.bmslist_play_notifier);
		emptyBmText = (TextView)findViewById(R.id.bmnotify);
		scrollBmView = (ScrollView) findViewById(R.id.bookmarkscrollview);
		generalBmContainer =(LinearLayout)this.findViewById(R.id.genrallayout);
		emptyBm.setVisibility(View.GONE);
	}

    @Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) { 
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwarded so the flows the navigator started can handle their own results.
        navigator.onActivityResult(requestCode, resultCode, intent); 
    }
	
	
	private void loadBookmarks(Context context, LayoutInflater inflater)
	{
		// Opened with type 2, the only type for which deleteBookmark removes rows.
		BookmarkDbHelper dbHelper = new BookmarkDbHelper(context, 2);
		Cursor cursor = dbHelper.queryAll();
		// With no rows the scroll area is hidden and only the no-bookmarks text is shown.
		if(cursor.getCount()==0)
		{
			String title = context.getResources().getString(R.string.no_bookmarks);
			emptyBmText.setText(title);
			emptyBm.setVisibility(View.GONE);
			scrollBmView.setVisibility(View.GONE);
			emptyBmText.setVisibility(View.VISIBLE);
		}else 
		{
			// remove views, if any
			generalBmContainer.removeAllViews();
			pendingItems = new Vector();
			if (cursor != null) {
				// Managed while rows are read; released and closed at the end of this method.
				startManagingCursor(cursor);
				/*
				 * get table info: comicid, comicname, chapterid chaptername,
				 * page
				 */
				if (cursor.moveToPosition(0)) {
					// get first row
					String previousContentId = null;
					// Grouping trace: for rows with content ids A, A, B, the first A finds the
					// buffer empty, so the flush does nothing and A is buffered. The second A
					// joins it. B flushes [A, A] into one list and starts a new buffer. The tail
					// flush after the loop turns [B] into a second list. Equal ids that are not
					// adjacent produce separate lists.
					do {
						String contentId = dbHelper.getContentId(cursor); 
						String contentName = dbHelper.getContentName(cursor); 
						HashMap item = buildBookmarkMap(
							dbHelper, 
							contentId, 
							contentName, 
							cursor);
						// The row's content id must be non-null, since equals is called on it.
						if(contentId.equals(previousContentId))
						{
							pendingItems.add(item);
						} else 
						{
							// The previous group is flushed before the new row is buffered, so
							// each list holds one content id.
							addSectionView(context, null);
							pendingItems.add(item);
							previousContentId = contentId;
						}
					} while (cursor.moveToNext());

					// add tail
					addSectionView(context, null);
					// show
					scrollBmView.scrollTo(0, 0);
					// Switching views only after every list has been added keeps the scroll area
					// hidden while it is built.
					emptyBm.setVisibility(View.GONE);
					scrollBmView.setVisibility(View.VISIBLE);
					emptyBmText.setVisibility(View.GONE);
				}
			}
		}
		// closed here, so the activity must not requery it on restart
		stopManagingCursor(cursor);
		cursor.close();
		// The helper is closed after the cursor.
		dbHelper.close();
	}
	
	/**
	 * The map keys set here are the ones read back by addSectionView, showOptionsDialog and
	 * onContextItemSelected.
	 */
	private HashMap buildBookmarkMap(BookmarkDbHelper dbHelper, String contentId, String contentName, Cursor cursor)
	{
		// comic id is only available to online records
		String comicId = dbHelper.getComicId(cursor);
		String chapterId = dbHelper.getChapterId(cursor);
		String chapterTitle = dbHelper.getChapterName(cursor);
		// getColumnIndexOrThrow throws IllegalArgumentException when the column is absent from the
		// query.
		String link = cursor.getString(cursor.getColumnIndexOrThrow("link"));
		String onlineImageResource = cursor.getString(cursor
				.getColumnIndexOrThrow("image"));
		// The stored page is zero-based text; addSectionView adds 1 for display, so "4" is shown
		// as page 5.
		String page = cursor.getString(cursor
				.getColumnIndexOrThrow("pagenum"));

		HashMap item = new HashMap();
		item.put("comicid", comicId);
		item.put("contentid", contentId);
		item.put("contentname", contentName);
		item.put("chapterid", chapterId);
		item.put("chaptername", chapterTitle);
		item.put("link", link);
		item.put("image", onlineImageResource);
		item.put("pagenum", page);
		
		return item;
	}
	
	
	/**
	 * add a section view with the pending records
	 * 增加一个章节的list
	 * @param context
	 * @param headerView
	 */
	private void addSectionView(Context context, View headerView) {
		// Does nothing when the buffer is empty, as in the first flush of each load.
		if (pendingItems.size() > 0) {
			
			ArrayList data = new ArrayList();
			for (int i = 0; i < pendingItems.size(); i++) {
				HashMap item = (HashMap) pendingItems.elementAt(i);
				String title = (String) item.get("chaptername");
				// A non-numeric pagenum throws NumberFormatException here.
				int page = Integer.parseInt((String) item
						.get("pagenum")) + 1;

				View view = createChapterView(context, title, page, item);
				data.add(view);
			}
			ListView listView = createListView(context, data, 2, headerView);
			
			
			// Called again after each row deletion in deleteBookmark; it runs after createListView
			// has set the adapter.
			ListViewUtils.setListViewHeight(listView);
			generalBmContainer.addView((View) listView);
			pendingItems = new Vector();
		}
	}
	
	private View createChapterView(Context context, String title, int page, Object tag)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.bookmark_item, null);

		TextView chapterName = (TextView) view.findViewById(R.id.bm_chapter_name);
		TextView chapterPage = (TextView) view.findViewById(R.id.bm_chapter_page);

		float density = getResources().getDisplayMetrics().density;
		int chapterWidth = (int) (220 * density);
		int pageMinWidth = (int) (100 * density);

		int chapterMaxWidth = 0;
		int pageWidth = 0;

		// Width bands follow the page number's digit count. Each extra digit moves 10dp from the
		// chapter field to the page field, keeping their sum at 313dp; for example, page 42 has
		// two digits and gets 233dp and 80dp.
		if (page <= 9) {
			chapterMaxWidth = (int) (243 * density);
			pageWidth = (int) (70 * density);
		} else if (page <= 99) {
			chapterMaxWidth = (int) (233 * density);
			pageWidth = (int) (80 * density);
		} else if (page <= 999) {
			chapterMaxWidth = (int) (223 * density);
			pageWidth = (int) (90 * density);
		} else {
			chapterMaxWidth = (int) (213 * density);
			pageWidth = (int) (100 * density);
		}

		chapterName.setMaxWidth(chapterMaxWidth);
		chapterPage.setMinWidth(pageWidth);

		String pageTitle = "第 " + page + " 页";
		// The chapter name must contain '[' before ']' with an integer between them. For example,
		// "x[012]" yields "012", parsed as 12 and shown as "第 12 话,". Otherwise this throws
		// StringIndexOutOfBoundsException or NumberFormatException.
		title = title.substring(title.indexOf('[') + 1, 
				title.indexOf(']'));
		chapterName.setText((new StringBuilder("第 "))
						.append(Integer.parseInt(title)).append(" 话,").toString());

		chapterPage.setText(pageTitle);

		// The row map is stored as the tag; onContextItemSelected reads it back from targetView.
		view.setTag(tag);

		return view;
	}
	
	private ListView createListView(Context context, ArrayList data, int addMode,
			View selectDivider) {
		BookmarkAdapter adapter = new BookmarkAdapter(context, data, 1);
		ListView listView = new ListView(context);
		listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		listView.setDivider(context.getResources().getDrawable(
				R.drawable.nn_vip_detail_line));
		// The transparent selector and zero cache color hint keep rows from getting an opaque
		// highlight or background fill.
		listView.setSelector(android.R.color.transparent);
		listView.setScrollingCacheEnabled(false);
		listView.setFooterDividersEnabled(false);
		listView.setCacheColorHint(0);
		listView.setAdapter(adapter);

		// Both listeners hold this activity and call back into it through the static helpers.
		listView.setOnItemClickListener(new NewBookMarkItemClickListener(this));
		listView.setOnItemLongClickListener(new NewBookMarkItemLongClickListener(this));
		// The long-pressed list replaces this (NewBookMarkItemLongClickListener); deleteBookmark
		// edits it.
		this.currentListView = listView;

		return listView;
	}
	
	
	private void showOptionsDialog(HashMap item, int position){
		final HashMap selectedItem = item;
		final String comicId = (String) selectedItem
				.get("comicid");
		final String contentId = (String) selectedItem
				.get("contentid");
		final String displayComicName = (String) selectedItem
				.get("contentname");
		final String chapterId = (String) selectedItem
				.get("chapterid");
		final String displayChapterName = (String) selectedItem
				.get("chaptername");
		final String thumbnail = (String) selectedItem
				.get("image");
		final String page = (String) selectedItem
				.get("pagenum");
		
		// The dialog is shown empty first; setContentView at the end installs the inflated layout
		// after the buttons are wired.
		AlertDialog dlg = new AlertDialog.Builder(this).show();
		View view = this.getLayoutInflater().inflate(
				R.layout.dlg_comic_del, null);
		
		Button okBtn = (Button) view.findViewById(R.id.btn_del_save);
		// The contentid value, not comicid, identifies the comic.
		okBtn.setOnClickListener(new BookMarkOkListener(this, dlg, contentId, chapterId, page, position));


		Button cancelBtn = (Button) view.findViewById(R.id.btn_del_cancle);
		cancelBtn.setOnClickListener(new BookMarkCancelListener(this, dlg));
		
		dlg.setContentView(view);
	}
	
	/**
	 * Only type 2 changes anything; any other type creates a helper and returns with the database
	 * and the lists untouched.
	 */
	private void deleteBookmark(Context context, String contentId, String chapterId, String page, int type, int selectedPosition)
	{
		BookmarkDbHelper dbHelper = new BookmarkDbHelper(context, type);
		if(type==2)
		{
			dbHelper.deleteBookmark(contentId, chapterId, page);
			dbHelper.close();
			
			// dismiss ui
			BookmarkAdapter adapter = (BookmarkAdapter)currentListView.getAdapter();
			// When the list's last row is deleted, the whole list is removed. When that leaves the
			// container empty, the no-bookmarks text replaces the scroll area.
			if(adapter.getCount()==1)
			{
				generalBmContainer.removeView(sectionView);
				generalBmContainer.removeView(currentListView);
				
				if(generalBmContainer.getChildCount()==0)
				{
					scrollBmView.setVisibility(View.GONE);
					
					String title = context.getResources().getString(R.string.no_bookmarks);
					emptyBmText.setVisibility(View.VISIBLE);
					emptyBmText.setText(title);
					
				}
			} else 
			{
				// selectedPosition must be an index into this adapter's items.
				adapter.items.remove(selectedPosition);
				// The adapter is notified first, then the list is resized to its new row count.
				adapter.notifyDataSetChanged();
				
				ListViewUtils.setListViewHeight(currentListView);
			}
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The target view's tag is the row map set in createChapterView.
		AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		HashMap selectedItem = (HashMap)acmi.targetView.getTag();
		final String comicId = (String) selectedItem
				.get("comicid");
		final String contentId = (String) selectedItem
				.get("contentid");
		final String displayComicName = (String) selectedItem
				.get("contentname");
		final String chapterId = (String) selectedItem
				.get("chapterid");
		final String displayChapterName = (String) selectedItem
				.get("chaptername");
		final String thumbnail = (String) selectedItem
				.get("image");
		final String page = (String) selectedItem
				.get("pagenum");
		
		int selectedPosition = acmi.position;
		
		switch(item.getItemId())
		{
		// Items 1 and 4 open the chapter. The download state is looked up under
		// AppConstants.comicId and defaults to true when no row matches.
		case 1:
		case 4:
			//online
			DatabaseHelper dbHelper = new DatabaseHelper(NewBookMarkActivity.this);
			Cursor cursor1 = dbHelper.queryChapter(AppConstants.comicId,(String)selectedItem.get("chapterid"));
			boolean download_state = true;
			if(cursor1.getCount()>0) {
				int columnIndex = cursor1.getColumnIndex("DownloadState");
				if(cursor1.moveToPosition(0)){
					String downloadState = cursor1.getString(columnIndex);
					// parseBoolean is true only for "true" in any case; null or any other text
					// counts as not downloaded.
					if(Boolean.parseBoolean(downloadState)) {
						download_state = true;
					}else {
						download_state = false;
					}
				}
			}
			String path = FileHelper.getChapterPath(AppConstants.comicId, (String)selectedItem.get("chapterid"));
			if(path!=null) {
				File file = new File(path);
				// Example: a stored state of "false" with the chapter file present goes to
				// startSubscribe with flag 0. Any other combination, or a null path, goes to
				// startOrderFlow.
				if(file!=null&&file.exists()&&(!download_state)) {
					navigator.startSubscribe(displayComicName, chapterId, displayChapterName, page, 
							path, download_state? 1:0);
					
				}else {
					navigator.startOrderFlow(page, displayChapterName, chapterId, selectedPosition+"", 
							thumbnail, displayComicName, false, download_state? 1:0);
				}
			}else {
				navigator.startOrderFlow(page, displayChapterName, chapterId, selectedPosition+"", 
						thumbnail, displayComicName, false, download_state? 1:0);
			}
			// The cursor and helper are closed on both branches above before the switch ends.
			cursor1.close();
			dbHelper.close();
			
			break;
			
		case 2:
			//delete
			deleteBookmark(this, contentId, chapterId, page, 1, selectedPosition);
			break;
			
		case 5:
			//delete
			deleteBookmark(this, contentId, chapterId, page, 2, selectedPosition);
			break;
			
		case 3:
		case 6:
			Intent bsintent = new Intent(NewBookMarkActivity.this, BookshelfActivity.class);	
			// REORDER_TO_FRONT brings an existing BookshelfActivity to the front instead of
			// stacking a new one.
			bsintent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// Rows whose comic id is "-1" pass their content id with the isLocal flag; other rows
			// pass their comic id under the same "contentId" key.
			if("-1".equals(comicId)) { // 本地
				bsintent.putExtra("isLocal", true);
				bsintent.putExtra("contentId", contentId);
			}
			else{ // 在线
				bsintent.putExtra("contentId", comicId);
			}
			bsintent.putExtra("contentName", displayComicName);
			this.startActivity(bsintent);
			break;
		}
		// Returns true for every item id, including ids no case handles.
		return true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Back finishes this screen; it stays in MyApplication's list until onDestroy removes it.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			NewBookMarkActivity.this.finish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
}
