/*
 * Click listener for the logout confirm button. It turns login mode off, shows a progress dialog,
 * and 1.5 seconds later posts message 1 with the logout success resource id and a fallback text.
 * The dialog is then cancelled.
 */
package unnamed;

import android.app.AlertDialog;
import android.os.Message;
import android.view.View;

import com.cyrarix.R;
import com.cyrarix.UserCenterActivity;

public final class LogoutConfirmListener
  implements View.OnClickListener
{
  final UserCenterActivity activity;
  final AlertDialog dialog;
  
  public LogoutConfirmListener(UserCenterActivity paramUserCenterActivity, AlertDialog paramAlertDialog)
  {
    this.activity = paramUserCenterActivity;
    this.dialog = paramAlertDialog;
  }
  
  public void onClick(View paramView)
  {
    // With login mode off, UserCenterHandler handles message 1 through its logout branch.
    UserCenterActivity.setLoginMode(this.activity, false);
    UserCenterActivity.showProgress(this.activity, this.activity, "正在注销,请稍候...");
    Message localMessage = new Message();
    localMessage.what = 1;
    localMessage.arg1 = R.string.logout_success;
    localMessage.obj = "注销成功";
    UserCenterActivity.getHandler(this.activity).sendMessageDelayed(localMessage, 1500L);
    this.dialog.cancel();
  }
}
