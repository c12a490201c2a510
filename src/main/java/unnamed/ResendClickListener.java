/*
 * Click handler that hands every press to OrderFlowController.tryOrderWithPhone, with no checks of
 * its own.
 */
package unnamed;

import android.view.View;

/**
 * 忘记密码: asks a captcha for the typed phone (login step 1).
 */
final class ResendClickListener implements View.OnClickListener {

	final OrderFlowController host;

	ResendClickListener(OrderFlowController host) {
		super();
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		host.tryOrderWithPhone();
	}
}
