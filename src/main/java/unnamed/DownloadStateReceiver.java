/*
 * Broadcast receiver for the bookshelf screen: copies the download flag and chapter id from the
 * intent into the activity, queues a reload and then an update message, highlights that chapter in
 * the adapter and starts the activity's download of the selection.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyrarix.BookshelfActivity;

public final class DownloadStateReceiver extends BroadcastReceiver
{
  final BookshelfActivity activity;

  public DownloadStateReceiver(BookshelfActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    // Missing extras give false and null.
    BookshelfActivity.setFromDownload(this.activity, intent.getBooleanExtra("isDown", false));
    BookshelfActivity.setChapterId(this.activity, intent.getStringExtra("chapterId"));
    this.activity.handler.sendEmptyMessage(this.activity.msgReload);
    this.activity.handler.sendEmptyMessage(this.activity.msgUpdate);
    this.activity.chapterAdapter.selectChapter(BookshelfActivity.getChapterId(this.activity));
    BookshelfActivity.callDownloadSelected(this.activity);
  }
}
