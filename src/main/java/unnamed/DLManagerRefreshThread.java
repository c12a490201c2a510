/*
 * Background thread that deletes the listed download tasks marked in the adapter's checkedStates,
 * then sends message 21 so DLManagerHandler finishes the UI work on its own thread. It must be
 * launched with start() for the delete to run off the calling thread.
 */
package unnamed;

import com.cyrarix.DLManagerActivity;

public final class DLManagerRefreshThread extends Thread {
    final DLManagerActivity activity;

    public DLManagerRefreshThread(DLManagerActivity dlManagerActivity) {
        this.activity = dlManagerActivity;
    }

    @Override
    public void run() {
        DLManagerActivity.getDownloadManager(activity).deleteTasks(DLManagerActivity.getListedTasks(activity), activity.dlAdapter.checkedStates);
        // Sent only after deleteTasks returns.
        DLManagerActivity.getHandler(activity).sendEmptyMessage(21);
    }

}
