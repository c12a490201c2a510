/*
 * Cancel listener for the login wait dialog; it clears the controller's busy flag.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Cancelling the login wait dialog stops the running request and allows a new login.
 */
final class WaitCancelListener implements DialogInterface.OnCancelListener {

	final OrderFlowController host;
	final Context context;

	WaitCancelListener(OrderFlowController host, Context context) {
		super();
		this.host = host;
		this.context = context;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		LoadingDialogs.dismiss();
		// This flag is what the listener exists to clear; left true, the cancelled login would
		// still count as running.
		host.orderInProgress = false;
	}
}
