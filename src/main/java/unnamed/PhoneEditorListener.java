/*
 * Every editor action on the phone field moves focus to the controller's passwordInput, and
 * returning true consumes it.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The phone field's action moves on to the password field.
 */
final class PhoneEditorListener implements TextView.OnEditorActionListener {

	final OrderFlowController host;

	PhoneEditorListener(OrderFlowController host) {
		super();
		this.host = host;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		host.passwordInput.requestFocus();
		return true;
	}
}
