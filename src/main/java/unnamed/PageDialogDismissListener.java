/*
 * Clears the activity's pageDialogShowing flag whenever the menu dialog closes, including a back
 * key or an outside touch that never goes through hidePageDialog.
 */
package unnamed;

import android.content.DialogInterface;

final class PageDialogDismissListener
  implements DialogInterface.OnDismissListener
{
  final PlayerPageController owner;

  PageDialogDismissListener(PlayerPageController owner)
  {
    this.owner = owner;
  }

  @Override
  public void onDismiss(DialogInterface dialog)
  {
    this.owner.activity.pageDialogShowing = false;
  }
}
