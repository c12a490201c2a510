/*
 * The captcha dialog's cancel button; AlertDialog.cancel also fires the dialog's cancel listener,
 * which dismiss would not.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

final class CaptchaCancelListener implements View.OnClickListener {

	final OrderFlowController host;
	final AlertDialog dialog;

	CaptchaCancelListener(OrderFlowController host, AlertDialog dialog) {
		super();
		this.host = host;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}
}
