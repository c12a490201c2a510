/*
 * Drives the welcome screen through handler messages. Message 1 ends the splash: while an update
 * check is waiting it only records that the splash is done; otherwise, if no update is running, it
 * opens the bookshelf and finishes. Messages 2 and 3 store a successful or failed login state, and
 * message 4 animates the status text by posting itself again.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cyrarix.BookshelfActivity;
import com.cyrarix.WelcomeActivity;

public final class WelcomeHandler
  extends Handler
{
  final WelcomeActivity activity;
  
  public WelcomeHandler(WelcomeActivity activity)
  {
    this.activity = activity;
  }
  
  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    default: 
      return;
    case 1: 
      if (WelcomeActivity.isWaitingForUpdate(this.activity))
      {
        WelcomeActivity.setSplashDone(this.activity, true);
        WelcomeActivity.setWaitingForUpdate(this.activity, false);
        return;
      }
      // While an update is running and nothing is waiting, message 1 does nothing.
      if (!WelcomeActivity.isUpdating(this.activity))
      {
        Intent intent = new Intent(this.activity, BookshelfActivity.class);
        this.activity.startActivity(intent);
        this.activity.finish();
        return;
      }
      break;
    case 2: 
      // Login success is saved only while the activity is not finishing; if it is finishing, the
      // global user name and id are reset instead.
      if (!this.activity.isFinishing())
      {
        Toast.makeText(this.activity, "登录成功", Toast.LENGTH_SHORT).show();
        BookmarkDbHelper settings = new BookmarkDbHelper(this.activity, 4);
        settings.putValue(BookmarkDbHelper.loginStateKey, "true");
        settings.close();
        return;
      }
      AppConstants.userName = null;
      AppConstants.userId = "-1";
      return;
    case 3: 
      if (!this.activity.isFinishing())
      {
        BookmarkDbHelper settings = new BookmarkDbHelper(this.activity, 4);
        settings.putValue(BookmarkDbHelper.loginStateKey, "false");
        settings.close();
        return;
      }
      // Message 3 does nothing when the activity is finishing.
      break;
    case 4: 
      // animate up to three trailing dots, re-posting every 300 ms
      StringBuffer status = new StringBuffer("检查更新中");
      for (int i = 0; i < this.activity.dotCount; i++) {
        status.append(".");
      }
      this.activity.statusText.setText(status.toString());
      // Example: dotCount 3 shows three dots, then becomes 4 and wraps to 0, so the next tick
      // shows no dots.
      this.activity.dotCount = (1 + this.activity.dotCount);
      if (this.activity.dotCount == 4) {
        this.activity.dotCount = 0;
      }
      WelcomeActivity.getHandler(this.activity).sendEmptyMessageDelayed(4, 300L);
    }
  }
}
