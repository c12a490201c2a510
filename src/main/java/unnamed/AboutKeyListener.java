/*
 * Dialog key listener for the about screen: returning true from onKey consumes the search key,
 * while every other key returns false and so gets the dialog's default handling.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.cyrarix.AboutActivity;

public final class AboutKeyListener
  implements DialogInterface.OnKeyListener
{
  final AboutActivity activity;

  public AboutKeyListener(AboutActivity activity)
  {
    this.activity = activity;
  }

  // Swallows the search key (84)
  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    return keyCode == KeyEvent.KEYCODE_SEARCH;
  }
}
