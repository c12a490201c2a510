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
  
  public WelcomeHandler(WelcomeActivity paramWelcomeActivity)
  {
    this.activity = paramWelcomeActivity;
  }
  
  public void handleMessage(Message paramMessage)
  {
    // Code 1 ends the splash, codes 2 and 3 store the login state, and code 4 animates the update
    // status.
    switch (paramMessage.what)
    {
    default: 
      return;
    case 1: 
      // While an update check is pending, only record that the splash is done and stop waiting.
      // Otherwise go to the bookshelf unless an update is running.
      if (WelcomeActivity.isWaitingForUpdate(this.activity))
      {
        WelcomeActivity.setSplashDone(this.activity, true);
        WelcomeActivity.setWaitingForUpdate(this.activity, false);
        return;
      }
      if (!WelcomeActivity.isUpdating(this.activity))
      {
        Intent localIntent = new Intent(this.activity, BookshelfActivity.class);
        this.activity.startActivity(localIntent);
        this.activity.finish();
        return;
      }
      break;
    case 2: 
      if (!this.activity.isFinishing())
      {
        Toast.makeText(this.activity, "登录成功", Toast.LENGTH_SHORT).show();
        BookmarkDbHelper localBookmarkDbHelper2 = new BookmarkDbHelper(this.activity, 4);
        localBookmarkDbHelper2.putValue(BookmarkDbHelper.loginStateKey, "true");
        localBookmarkDbHelper2.close();
        return;
      }
      // A login result that arrives while the activity is finishing clears the user name and id
      // instead of saving.
      AppConstants.userName = null;
      AppConstants.userId = "-1";
      return;
    case 3: 
      if (!this.activity.isFinishing())
      {
        BookmarkDbHelper localBookmarkDbHelper1 = new BookmarkDbHelper(this.activity, 4);
        // Code 3 saves a logged-out state only while the activity is not finishing.
        localBookmarkDbHelper1.putValue(BookmarkDbHelper.loginStateKey, "false");
        localBookmarkDbHelper1.close();
        return;
      }
      break;
    case 4: 
      // animate up to three trailing dots, re-posting every 300 ms
      StringBuffer localStringBuffer = new StringBuffer("检查更新中");
      for (int i = 0; i < this.activity.dotCount; i++) {
        localStringBuffer.append(".");
      }
      this.activity.statusText.setText(localStringBuffer.toString());
      this.activity.dotCount = (1 + this.activity.dotCount);
      if (this.activity.dotCount == 4) {
        this.activity.dotCount = 0;
      }
      WelcomeActivity.getHandler(this.activity).sendEmptyMessageDelayed(4, 300L);
    }
  }
}
