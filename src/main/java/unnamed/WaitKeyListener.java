/*
 * Key listener for the same wait dialog; it decides which keys the dialog consumes.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back cancels the (not cancelable) login wait dialog, so WaitCancelListener runs; Search is
 * swallowed.
 */
final class WaitKeyListener implements DialogInterface.OnKeyListener {

	final OrderFlowController host;
	final Context context;

	WaitKeyListener(OrderFlowController host, Context context) {
		super();
		this.host = host;
		this.context = context;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// onKey runs for both key down and key up, and both Back events return true, so neither
		// reaches the dialog's own Back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog.cancel();
			return true;
		}
		// Returning true consumes Search; every other key returns false and gets the dialog's
		// default handling.
		return (keyCode == KeyEvent.KEYCODE_SEARCH);
	}
}
