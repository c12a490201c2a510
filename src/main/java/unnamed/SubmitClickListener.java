/*
 * Login submit listener. It sets the global login-requested flag on every click, but starts the
 * network check and request, then cancels the login dialog, only when the phone entry is
 * non-empty.
 */
package unnamed;

import android.view.View;

final class SubmitClickListener implements View.OnClickListener {

	final OrderFlowController host;

	SubmitClickListener(OrderFlowController host) {
		super();
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		AppConstants.loginRequested = true;
		String phone = host.readPhoneInput();
		if (phone != null && phone.length() > 0) {
			host.checkNetworkThenRequest(v);
			host.loginDialog.cancel();
		}
	}
}
