/*
 * Applies the outcome of user-center login and logout requests. Message 1 means success and 2
 * means failure, and the activity's login mode decides whether each refers to a login or a logout.
 * Each closes any progress dialog that is showing. Unless the canceled flag is set, it then shows
 * a toast and stores the login state under BookmarkDbHelper.loginStateKey through a helper opened
 * with 4 and closed afterwards.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cyrarix.UserCenterActivity;

public final class UserCenterHandler
  extends Handler
{
  final UserCenterActivity activity;
  
  public UserCenterHandler(UserCenterActivity paramUserCenterActivity)
  {
    this.activity = paramUserCenterActivity;
  }
  
  public void handleMessage(Message msg)
  {
    Resources resources = this.activity.getResources();
    String text;
    // arg1 holds a string resource id; the text in obj is the fallback
    try
    {
      // An arg1 of 0 or any unknown id makes getString throw, and obj is used instead, so obj must
      // be a String or null. The lookup runs before the switch, even for ignored codes.
      text = resources.getString(msg.arg1);
    }
    catch (Resources.NotFoundException e)
    {
      text = (String)msg.obj;
    }
    switch (msg.what)
    {
    default: 
      return;
    case 1: 
      if ((UserCenterActivity.getProgressDialog(this.activity) != null) && (UserCenterActivity.getProgressDialog(this.activity).isShowing())) {
        UserCenterActivity.getProgressDialog(this.activity).dismiss();
      }
      BookmarkDbHelper localBookmarkDbHelper1 = new BookmarkDbHelper(this.activity, 4);
      // Login mode true means the request was a login, so success stores "true"; in logout mode,
      // success stores "false".
      if (UserCenterActivity.isLoginMode(this.activity))
      {
        if (!UserCenterActivity.isCanceled(this.activity))
        {
          Toast.makeText(this.activity, text, Toast.LENGTH_SHORT).show();
          localBookmarkDbHelper1.putValue(BookmarkDbHelper.loginStateKey, "true");
        }
      }
      else if (!UserCenterActivity.isCanceled(this.activity))
      {
        // Logout clears the global user id, name, token and phone before the state is saved.
        AppConstants.userId = "-1";
        AppConstants.userName = null;
        AppConstants.userToken = null;
        AppConstants.phoneNumber = null;
        UserCenterActivity.setLoggedOut(this.activity, true);
        Toast.makeText(this.activity, text, Toast.LENGTH_SHORT).show();
        localBookmarkDbHelper1.putValue(BookmarkDbHelper.loginStateKey, "false");
      }
      localBookmarkDbHelper1.close();
      // The user info is refreshed after the helper is closed, and only when the activity is not
      // canceled.
      if (!UserCenterActivity.isCanceled(this.activity)) {
        UserCenterActivity.refreshUserInfo(this.activity);
      }
      return;
    case 2: 
      if ((UserCenterActivity.getProgressDialog(this.activity) != null) && (UserCenterActivity.getProgressDialog(this.activity).isShowing())) {
        UserCenterActivity.getProgressDialog(this.activity).dismiss();
      }
      BookmarkDbHelper localBookmarkDbHelper2 = new BookmarkDbHelper(this.activity, 4);
      // On failure the state stored is the opposite of the attempt: a failed login stores "false"
      // and refreshes the user panel, and a failed logout stores "true".
      if (UserCenterActivity.isLoginMode(this.activity))
      {
        if (!UserCenterActivity.isCanceled(this.activity))
        {
          Toast.makeText(this.activity, text, Toast.LENGTH_SHORT).show();
          localBookmarkDbHelper2.putValue(BookmarkDbHelper.loginStateKey, "false");
          UserCenterActivity.getUserPanel(this.activity).refresh();
        }
      }
      else if (!UserCenterActivity.isCanceled(this.activity))
      {
        Toast.makeText(this.activity, text, Toast.LENGTH_SHORT).show();
        localBookmarkDbHelper2.putValue(BookmarkDbHelper.loginStateKey, "true");
      }
      localBookmarkDbHelper2.close();
    }
  }
}
