/*
 * Handles every editor action on the password field, whatever its id, by running a new
 * SubmitClickListener on the field. Returning true consumes the action.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The password field's action submits the login like the login button.
 */
final class PasswordEditorListener implements TextView.OnEditorActionListener {

	final OrderFlowController host;

	PasswordEditorListener(OrderFlowController host) {
		super();
		this.host = host;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		new SubmitClickListener(host).onClick(v);
		return true;
	}
}
