/*
 * Key listener for the menu dialog: consumes the search key, and turns the menu key into a close
 * while the dialog is showing in mode 0.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class PageDialogKeyListener
  implements DialogInterface.OnKeyListener
{
  final PlayerPageController owner;

  PageDialogKeyListener(PlayerPageController owner)
  {
    this.owner = owner;
  }

  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    boolean handled;
    if (keyCode == KeyEvent.KEYCODE_SEARCH)
    {
      handled = true;
    }
    else
    {
      // In mode 1 the first menu press only resets mode to 0 and returns false; the next press,
      // now in mode 0, closes the dialog and is consumed.
      if (keyCode == KeyEvent.KEYCODE_MENU)
      {
        if (this.owner.mode == 1)
        {
          this.owner.mode = 0;
        }
        else if ((this.owner.activity.pageDialogShowing) && (this.owner.mode == 0))
        {
          this.owner.hidePageDialog();
          return true;
        }
      }
      handled = false;
    }
    return handled;
  }
}
