/*
 * Dialog button listener that sets RESULT_OK on the host activity when loginType is positive, then
 * cancels the login dialog in every case.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

final class DialogResultListener implements DialogInterface.OnClickListener {

	final OrderFlowController host;

	DialogResultListener(OrderFlowController host) {
		super();
		this.host = host;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (host.loginType > 0)
			host.activity.setResult(Activity.RESULT_OK);
		host.loginDialog.cancel();
	}
}
