/*
 * Button click listener that cancels the host's login dialog, so any cancel listener on that
 * dialog also runs.
 */
package unnamed;

import android.view.View;

final class DialogDismissListener implements View.OnClickListener {

	final OrderFlowController host;

	DialogDismissListener(OrderFlowController host) {
		super();
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		host.loginDialog.cancel();
	}
}
