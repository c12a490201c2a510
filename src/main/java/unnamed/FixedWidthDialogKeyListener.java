/*
 * Key listener installed by FixedWidthDialog's themed constructor; returning true consumes the
 * search key and false lets any other key reach the dialog's default handling.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class FixedWidthDialogKeyListener
  implements DialogInterface.OnKeyListener
{
  final FixedWidthDialog dialog;

  FixedWidthDialogKeyListener(FixedWidthDialog dialog)
  {
    this.dialog = dialog;
  }

  // Swallows the search key (84)
  @Override
  public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
  {
    return keyCode == KeyEvent.KEYCODE_SEARCH;
  }
}
