/*
 * Lists the download tasks of DownloadManager in two expandable groups and lets the user check
 * rows and delete them. The adapter's refresh copies the manager's two lists, and updateList
 * expands both groups again after refreshing. The activity is the manager's listener: onTaskResult
 * turns each result into a handler message. Outside classes use the static accessors to read the
 * refresh time, handler, manager and listed tasks. Deleting sets deleting, shows a dialog that
 * cannot be canceled and starts DLManagerRefreshThread; setDeleting(false) dismisses the dialog.
 */
package com.cyrarix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrarix.view.DLExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ChapterTask;
import unnamed.DLManagerHandler;
import unnamed.DLManagerKeyListener;
import unnamed.DLManagerRefreshThread;
import unnamed.DownloadListener;
import unnamed.DownloadManager;
import unnamed.TaskResult;

/**
 * 下载管理: the chapters downloading and downloaded, as two groups; in edit mode the checked ones
 * are deleted (files and records) by DLManagerRefreshThread.
 */
public class DLManagerActivity extends Activity implements DownloadListener {
	public DLAdapter dlAdapter;
	public int refreshState;
	public TextView downloadedText;
	public TextView downloadingText;
	private long lastRefreshTime;
	private boolean deleting;
	private boolean editMode;
	private DownloadManager downloadManager;
	private DLManagerHandler handler;
	private ProgressDialog progressDialog;
	private DLExpandableListView listView;
	private Button editButton;
	private Button deleteButton;

	public static long getLastRefreshTime(DLManagerActivity activity) {
		return activity.lastRefreshTime;
	}

	public static void setLastRefreshTime(DLManagerActivity activity, long time) {
		activity.lastRefreshTime = time;
	}

	public static void updateList(DLManagerActivity activity) {
		activity.dlAdapter.refresh("更新列表");
		// Both groups are expanded after every update, so their rows show without a tap.
		activity.listView.expandGroup(0);
		activity.listView.expandGroup(1);
	}

	public static void setDeleting(DLManagerActivity activity, boolean deleting) {
		activity.deleting = deleting;
		// The dialog is dismissed only when deleting ends. The null check covers a call made
		// before any delete has created the dialog.
		if (!deleting && activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
	}

	public static void exitEditMode(DLManagerActivity activity) {
		activity.editMode = false;
		// Clearing the checks on leaving edit mode means the next edit starts with nothing
		// checked.
		activity.dlAdapter.checkedStates.clear();
		activity.editButton.setText("编辑");
		activity.deleteButton.setVisibility(View.GONE);
		activity.dlAdapter.refresh("退出编辑");
	}

	public static DownloadManager getDownloadManager(DLManagerActivity activity) {
		return activity.downloadManager;
	}

	public static Handler getHandler(DLManagerActivity activity) {
		return activity.handler;
	}

	/** The listed tasks; checkedStates tells which of them are checked. */
	public static ArrayList getListedTasks(DLManagerActivity activity) {
		// A new list is built, downloading tasks first and then downloaded ones, so the caller can
		// walk it while refresh replaces the adapter's lists.
		ArrayList tasks = new ArrayList(activity.dlAdapter.downloading);
		tasks.addAll(activity.dlAdapter.downloaded);
		return tasks;
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.dlmanager);
		handler = new DLManagerHandler(this);

		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("下载管理");
		View close = findViewById(R.id.iv_icon1);
		close.setBackgroundResource(R.drawable.closeicon);
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// Each group header is a single view, inflated once and never recycled; refresh writes the
		// counts into it.
		downloadingText = (TextView) getLayoutInflater().inflate(R.layout.dlmanager_group, null);
		downloadedText = (TextView) getLayoutInflater().inflate(R.layout.dlmanager_group, null);
		// The manager must exist before the adapter refreshes, since refresh locks on it and reads
		// its lists.
		downloadManager = DownloadManager.create(this, this);
		dlAdapter = new DLAdapter();
		listView = (DLExpandableListView) findViewById(R.id.dlmanager_list);
		listView.setAdapter(dlAdapter);
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent, View v, int group, int child, long id) {
				if (!editMode) {
					return false;
				}
				Object task = dlAdapter.getChild(group, child);
				// Keys are the task objects, and a task with no entry counts as unchecked. The
				// first tap stores TRUE and the next stores FALSE.
				dlAdapter.checkedStates.put(task, Boolean.valueOf(!Boolean.TRUE.equals(dlAdapter.checkedStates.get(task))));
				dlAdapter.notifyDataSetChanged();
				return true;
			}
		});

		editButton = (Button) findViewById(R.id.dlmanager_edit);
		editButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// While deleting, the edit button does nothing, so edit mode cannot change under
				// the running thread.
				if (deleting) {
					return;
				}
				if (editMode) {
					exitEditMode(DLManagerActivity.this);
				} else {
					editMode = true;
					editButton.setText("取消");
					deleteButton.setVisibility(View.VISIBLE);
					dlAdapter.refresh("编辑");
				}
			}
		});
		deleteButton = (Button) findViewById(R.id.dlmanager_delete);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Delete needs at least one TRUE value. Rows toggled back to FALSE stay in the map
				// but do not count.
				if (deleting || !dlAdapter.checkedStates.containsValue(Boolean.TRUE)) {
					return;
				}
				// deleting is set before the thread starts, so a second tap returns early instead
				// of starting another thread.
				setDeleting(DLManagerActivity.this, true);
				progressDialog = new ProgressDialog(DLManagerActivity.this);
				progressDialog.setMessage("正在删除,请稍候...");
				progressDialog.setCancelable(false);
				progressDialog.setOnKeyListener(new DLManagerKeyListener(DLManagerActivity.this));
				progressDialog.show();
				new DLManagerRefreshThread(DLManagerActivity.this).start();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The screen in front gets the download results.
		downloadManager = DownloadManager.create(this, this);
		handler.sendEmptyMessage(16);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().removeActivity(this);
	}

	/** Progress (2) refreshes at most every 500 ms, the other changes at once. */
	public void onTaskResult(TaskResult result) {
		handler.sendEmptyMessage(result != null && result.code == 2 ? 2 : 1);
	}

	/** The order prompt for a chapter to buy is shown by the book page. */
	public void onPurchaseResult(String key, boolean hasError) {
	}

	/**
	 * Group 0 downloading, group 1 downloaded; the group views are the two count texts.
	 */
	public class DLAdapter extends BaseExpandableListAdapter {
		// task -> Boolean, the rows checked in edit mode
		public HashMap checkedStates = new HashMap();
		ArrayList downloading = new ArrayList();
		ArrayList downloaded = new ArrayList();

		/** Takes the manager's lists again; reason only tells who asked. */
		public void refresh(String reason) {
			// Both copies are taken inside the lock on the manager, so they come from the same
			// moment as long as the manager changes its lists under that lock.
			synchronized (downloadManager) {
				downloading = new ArrayList(downloadManager.downloadingList);
				downloaded = new ArrayList(downloadManager.downloadedList);
			}
			// The counts come from the copies; for example, 3 downloading and 5 downloaded give
			// 下载中3话 and 已下载5话.
			downloadingText.setText("下载中" + downloading.size() + "话");
			downloadedText.setText("已下载" + downloaded.size() + "话");
			notifyDataSetChanged();
		}

		private ArrayList rows(int group) {
			return group == 0 ? downloading : downloaded;
		}

		public int getGroupCount() {
			return 2;
		}

		// each group keeps its own view (its count text) in the list's recycler
		public int getGroupTypeCount() {
			return 2;
		}

		public int getGroupType(int group) {
			return group;
		}

		public int getChildrenCount(int group) {
			return rows(group).size();
		}

		public Object getGroup(int group) {
			return rows(group);
		}

		public Object getChild(int group, int child) {
			return rows(group).get(child);
		}

		public long getGroupId(int group) {
			return group;
		}

		public long getChildId(int group, int child) {
			return child;
		}

		public boolean hasStableIds() {
			// Ids are row positions, which shift whenever the lists are replaced, so they are not
			// stable.
			return false;
		}

		public View getGroupView(int group, boolean expanded, View convertView, ViewGroup parent) {
			// convertView is ignored, and the same two header views are always returned.
			return group == 0 ? downloadingText : downloadedText;
		}

		public View getChildView(int group, int child, boolean last, View convertView, ViewGroup parent) {
			// Rows are recycled, so the checkbox visibility and checked state are set on every
			// bind, and a reused row never keeps another task's state.
			View view = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.dlmanager_child, null);
			ChapterTask task = (ChapterTask) getChild(group, child);
			CheckBox check = (CheckBox) view.findViewById(R.id.dlmanager_check);
			check.setVisibility(editMode ? View.VISIBLE : View.GONE);
			check.setChecked(Boolean.TRUE.equals(checkedStates.get(task)));
			((TextView) view.findViewById(R.id.dlmanager_name)).setText(task.chapterName);
			String state;
			// Status 0, 3 and 4 each have a label; any other value shows as 下载中.
			switch (task.status) {
			case 0:
				state = "等待下载";
				break;
			case 3:
				state = "已下载";
				break;
			case 4:
				state = "下载失败";
				break;
			default:
				state = "下载中";
			}
			((TextView) view.findViewById(R.id.dlmanager_state)).setText(state);
			return view;
		}

		public boolean isChildSelectable(int group, int child) {
			return true;
		}
	}
}
