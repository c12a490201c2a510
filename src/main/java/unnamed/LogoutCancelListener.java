/*
 * Click listener for the logout dialog's cancel button that only cancels the dialog; login state
 * is left alone and the activity reference is unused.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.cyrarix.UserCenterActivity;

public final class LogoutCancelListener
  implements View.OnClickListener
{
  final UserCenterActivity activity;
  final AlertDialog dialog;
  
  public LogoutCancelListener(UserCenterActivity paramUserCenterActivity, AlertDialog paramAlertDialog)
  {
    this.activity = paramUserCenterActivity;
    this.dialog = paramAlertDialog;
  }
  
  public void onClick(View paramView)
  {
    this.dialog.cancel();
  }
}
