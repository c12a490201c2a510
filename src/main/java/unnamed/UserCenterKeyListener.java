/*
 * Key listener for user-center dialogs. Back sets the activity's canceled flag, dismisses loading
 * dialogs and consumes the key, so UserCenterHandler then skips its toasts and saved state. Other
 * keys pass through.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.cyrarix.UserCenterActivity;

public final class UserCenterKeyListener
  implements DialogInterface.OnKeyListener
{
  final UserCenterActivity activity;
  
  public UserCenterKeyListener(UserCenterActivity paramUserCenterActivity)
  {
    this.activity = paramUserCenterActivity;
  }
  
  public boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent)
  {
    if (paramInt == KeyEvent.KEYCODE_BACK)
    {
      UserCenterActivity.setCanceled(this.activity, true);
      LoadingDialogs.dismiss();
      return true;
    }
    return false;
  }
}
