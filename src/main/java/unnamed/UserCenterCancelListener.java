/*
 * Cancel listener for user-center dialogs that only sets the activity's canceled flag.
 * UserCenterHandler checks that flag before showing results or saving login state.
 */
package unnamed;

import android.content.DialogInterface;

import com.cyrarix.UserCenterActivity;

public final class UserCenterCancelListener
  implements DialogInterface.OnCancelListener
{
  final UserCenterActivity activity;
  
  public UserCenterCancelListener(UserCenterActivity paramUserCenterActivity)
  {
    this.activity = paramUserCenterActivity;
  }
  
  public void onCancel(DialogInterface paramDialogInterface)
  {
    UserCenterActivity.setCanceled(this.activity, true);
  }
}
