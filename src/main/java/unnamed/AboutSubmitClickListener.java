/*
 * Handles the About screen's submit click. With no network it only shows a toast. Otherwise it
 * copies the edit box text into the activity's content and checks it in order: empty, whitespace
 * only, a fixed test code that shows the cm and scm values in a dialog, and finally anything else,
 * which is sent unless a send is already in progress.
 */
package unnamed;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.cyrarix.AboutActivity;
import com.cyrarix.R;

public final class AboutSubmitClickListener implements View.OnClickListener {
    final AboutActivity activity;

    public AboutSubmitClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Nothing is read or sent while offline.
        if (LoadingDialogs.getNetworkType(activity) == ModeConstants.NO_NETWORK) {
            String noNetworkText = activity.getResources().getString(R.string.nonetwork);
            Toast.makeText(activity, noNetworkText, Toast.LENGTH_SHORT).show();
        } else {
            // Set on every click made with a network, before any validation.
            AppConstants.dataRequested = true;
            String content = AboutActivity.getContentEdit(activity).getText().toString();
            AboutActivity.setContent(activity, content);

            // The null-or-empty check comes before the trim check, so trim below never sees null.
            if (TextUtils.isEmpty(AboutActivity.getContent(activity))) {
                AboutActivity.showMessage(activity, activity.getResources().getString(R.string.emptyContent));

            } else if (AboutActivity.getContent(activity).trim().length() == 0) {
                AboutActivity.showMessage(activity, activity.getResources().getString(R.string.spaceContent));
                // Clears the box so the spaces are not left behind.
                AboutActivity.getContentEdit(activity).setText("");
            } else if (AboutActivity.getContent(activity).trim().equals("*#testchannel#*")) {
                String channelinfo = "cm =" + AppConstants.cm + ", scm = " + AppConstants.scm;
                AboutActivity.getContentEdit(activity).setText("");
                AlertDialog.Builder testChannelDialog = new AlertDialog.Builder(
                        activity);
                testChannelDialog.setMessage(channelinfo);
                testChannelDialog.setNegativeButton("取消", null);
                testChannelDialog.show();
            } else if (!activity.sending) {
                activity.sending = true;
                // substring(0, 1) is safe because content is non-empty at this point; content
                // starting with "&" gets a fixed prefix before sending.
                if (AboutActivity.getContent(activity).substring(0, 1).trim().equals("&")) {
                    AboutActivity.setContent(activity, "发送：" + AboutActivity.getContent(activity));
                }
                AboutActivity.sendContent(activity, AboutActivity.getContent(activity));
            }
        }

    }

}
