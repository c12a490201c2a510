/*
 * Updates the download manager screen from messages; every message is dropped while dlAdapter is
 * null. Code 1 refreshes at once, 2 refreshes at most once per 500 ms, 3 toasts a String obj, 16
 * rebuilds the list, and 21 finishes a delete started by DLManagerRefreshThread.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cyrarix.DLManagerActivity;

public final class DLManagerHandler extends Handler {
	final DLManagerActivity activity;
	public DLManagerHandler(DLManagerActivity dlManagerActivity) {
		this.activity = dlManagerActivity;
	}
	
	@Override
	 public void handleMessage(Message msg) {
		if (activity.dlAdapter != null) {
			switch (msg.what) {
			case 1:
				// An immediate refresh does not update the last refresh time.
				activity.dlAdapter.refresh("立即刷新");
				break;
			case 2:
				// With a last refresh at 1000, a message at 1300 is skipped; one at 1500 refreshes
				// and stores 1500.
				if (System.currentTimeMillis() - DLManagerActivity.getLastRefreshTime(activity) >= 500L) {
					activity.dlAdapter.refresh("延迟刷新");
					DLManagerActivity.setLastRefreshTime(activity, System.currentTimeMillis());
				}
				break;
			case 3:
				// instanceof is false for null, so any non-String obj shows nothing.
				if (msg.obj != null && msg.obj instanceof String) {
					String text = (String) msg.obj;
					Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
				}
				break;
			case 16:
				// refreshState is set before updateList runs.
				activity.refreshState = 1;
				DLManagerActivity.updateList(activity);
				break;
			case 21:
				// Runs on the handler thread after the delete thread is done: clears the deleting
				// flag, confirms, leaves edit mode and shows the new counts.
				DLManagerActivity.setDeleting(activity, false);
				activity.showToast("删除成功");
				DLManagerActivity.exitEditMode(activity);
				int dlCount = DLManagerActivity.getDownloadManager(activity).downloadingList.size();
				int downloadedCount = DLManagerActivity.getDownloadManager(activity).downloadedList.size();
				activity.downloadedText.setText("已下载" + downloadedCount + "话");
				activity.downloadingText.setText("下载中" + dlCount + "话");
				// Queued, so the list rebuild runs after this message finishes.
				DLManagerActivity.getHandler(activity).sendEmptyMessage(16);
				break;
			}
		}
	}

}
