/*
 * Catches Back and Search on the progress dialog while leaving every other key to default
 * handling.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * The progress dialog is not cancelable, so Back cancels it here (DialogCancelHandler runs);
 * Search is swallowed.
 */
final class ProgressKeyListener implements DialogInterface.OnKeyListener {

	final OrderFlowController host;
	final boolean cancelAction;

	ProgressKeyListener(OrderFlowController host, boolean cancelAction) {
		super();
		this.host = host;
		this.cancelAction = cancelAction;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// cancel runs the dialog's cancel listener and then dismisses it.
			dialog.cancel();
			return true;
		}
		// Returning true for Search consumes it; every other key falls through.
		return (keyCode == KeyEvent.KEYCODE_SEARCH);
	}
}
