/*
 * Reads the phone from the login dialog. When a phone was typed, it starts the request through the
 * host with flag true and then closes the dialog.
 */
package unnamed;

import android.view.View;

/**
 * Login button of showLoginDialog(34): logs in (step 3), then buys the whole book.
 */
final class SubscribeLoginClickListener implements View.OnClickListener {

	final OrderFlowController host;

	SubscribeLoginClickListener(OrderFlowController host) {
		super();
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		// Set before the phone check, so it stays true even when an empty phone stops the click.
		AppConstants.loginRequested = true;
		String phone = host.readPhoneInput();
		if (phone != null && phone.length() > 0) {
			host.checkNetworkThenRequestWithFlag(v, true);
			// Cancelled only after the request has started; with an empty phone the dialog stays
			// open and nothing is sent.
			host.loginDialog.cancel();
		}
	}
}
