/*
 * Reads the JSON answer of one sign-in step and drives OrderFlowController from it. The step,
 * fixed at construction, picks the branch: steps 0 and 3 record the user in AppConstants and the
 * settings store, close the order dialog, report success and then resume the action that needed
 * the login. Step 1 opens the captcha dialog, and any other step only shows the server's message.
 * Success is read from host.resultCode, which parseResultJson fills.
 */
package unnamed;

import android.os.Message;

import com.cyrarix.BookshelfActivity;
import com.cyrarix.R;
import com.cyrarix.UserCenterActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers of the sign-in requests (JSON text; null = the request failed). Step 0 logs in,
 * step 3 logs in and then buys the whole book, step 1 asked a captcha, step 2 the password.
 */
final class LoginRequestCallback implements AsyncCallback {

    final OrderFlowController host;
    final int step;

    LoginRequestCallback(OrderFlowController host, int step) {
        this.host = host;
        this.step = step;
    }

    @Override
    public void onStart(Object result) {
    }

    @Override
    public void onProgress(Object result, int progress) {
    }

    @Override
    public void onResult(Object result) {
        if (result == null) {
            host.showDataLoadError();
            return;
        }
        String userId = null;
        // Cleared first so a code left over from an earlier answer cannot pass for this one;
        // unparsable JSON leaves it null, which counts as failure.
        host.resultCode = null;
        host.resultMessage = null;
        try {
            JSONObject json = new JSONObject((String) result);
            host.parseResultJson(json);
            // A missing key gives null rather than an empty string.
            userId = json.optString("userId", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        boolean ok = "0".equals(host.resultCode);
        switch (step) {
            case 0:
            case 3:
                if (!ok) {
                    host.showLoginFailed();
                    return;
                }
                AppConstants.userId = userId;
                AppConstants.phoneNumber = host.phoneInput.getText().toString();
                host.saveLoginSettings(userId);
                host.settingsStore.putValue(BookmarkDbHelper.loginStateKey, "true");
                if (host.orderDialog != null && host.orderDialog.isShowing())
                    host.orderDialog.dismiss();
                // Reset so a new order can start.
                host.orderInProgress = false;
                if (host.activity instanceof UserCenterActivity) {
                    // The user center screen gets a message for its own handler, with what 1, a
                    // string id and its fallback text; other screens get a toast.
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = R.string.login_success;
                    message.obj = "\u767b\u5f55\u6210\u529f";
                    UserCenterActivity.getHandler((UserCenterActivity) host.activity).sendMessage(message);
                } else {
                    host.showToast(host.activity.getString(R.string.login_success));
                }
                // the action that needed the login goes on
                if (step == 3)
                    host.requestPurchaseByCode(BookshelfActivity.getProductId(host.bookshelf));
                else if (host.pendingRequest instanceof SubscriptionRequest)
                    host.requestWithProgress(host.pendingRequest);
                break;
            // On success the captcha dialog opens for the same request tag; on failure the server
            // message is shown, or a generic one when there is none.
            case 1:
                if (ok)
                    host.showCaptchaDialog(host.activity, host.requestTag);
                else
                    host.showToast(host.resultMessage == null ? host.activity.getString(R.string.opt_failed) : host.resultMessage);
                break;
            default:
                host.showToast(host.resultMessage == null ? host.activity.getString(R.string.opt_failed) : host.resultMessage);
        }
    }
}
