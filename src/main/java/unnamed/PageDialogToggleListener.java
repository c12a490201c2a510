/*
 * Menu button handler: closes the menu dialog if it is up, otherwise opens it in mode 0.
 */
package unnamed;

import android.view.View;

final class PageDialogToggleListener
  implements View.OnClickListener
{
  final PlayerPageController owner;

  PageDialogToggleListener(PlayerPageController owner)
  {
    this.owner = owner;
  }

  @Override
  public void onClick(View view)
  {
    if ((this.owner.pageDialog != null) && (this.owner.pageDialog.isShowing()))
      this.owner.hidePageDialog();
    else
      this.owner.showPageDialog(0);
  }
}
