/*
 * On every change, writes the new state as the string "true" or "false" to the controller's
 * settingsStore, independent of any login.
 */
package unnamed;

import android.widget.CompoundButton;

/**
 * Stores the 记住密码 state at once; saveLoginSettings keeps the password only when it is checked.
 */
final class RememberCheckListener implements CompoundButton.OnCheckedChangeListener {

	final OrderFlowController host;

	RememberCheckListener(OrderFlowController host) {
		super();
		this.host = host;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		host.settingsStore.putValue(BookmarkDbHelper.KEY_REMEMBER_PASSWORD, isChecked + "");
	}
}
