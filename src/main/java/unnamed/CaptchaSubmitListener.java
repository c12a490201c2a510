/*
 * Checks the captcha field and, when it is not empty, starts the next login request through the
 * order flow, then hides the keyboard and closes the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Sends the typed captcha (login step 2); the server then sends the password.
 */
final class CaptchaSubmitListener implements View.OnClickListener {

	final OrderFlowController host;
	final AlertDialog dialog;
	final EditText captchaInput;
	final Context context;
	final String phone;

	CaptchaSubmitListener(OrderFlowController host, AlertDialog dialog, EditText captchaInput, Context context, String phone) {
		super();
		this.host = host;
		this.dialog = dialog;
		this.captchaInput = captchaInput;
		this.context = context;
		this.phone = phone;
	}

	@Override
	public void onClick(View v) {
		String captcha = captchaInput.getText().toString();
		// An empty entry only shows a short toast and leaves the dialog open for another try.
		if (TextUtils.isEmpty(captcha)) {
			Toast.makeText(context, "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801", Toast.LENGTH_SHORT).show();
			return;
		}
		// The phone number used is the one captured when the dialog was built, not one read again
		// here.
		host.requestLoginFlow(2, 0, 1, phone, captcha);
		// The keyboard is hidden while the input view is still attached, before the dialog is
		// dismissed.
		KeyboardUtils.hideKeyboard(captchaInput);
		dialog.dismiss();
	}
}
