/*
 * Runs player screen updates on the handler's thread. Message 4 shows obj as a short toast unless
 * the activity is stopped, and message 12 switches the screen to readerView and sets viewState to
 * 2. Message 3 sets playerView's mode to 2, and every other code is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cyrarix.ComiclivePlayerActivity;

public class ComiclivePlayerHandler extends Handler {
    final ComiclivePlayerActivity activity;

    public ComiclivePlayerHandler(ComiclivePlayerActivity comiclivePlayerActivity) {
        activity = comiclivePlayerActivity;
    }

    @Override
    public void handleMessage(Message paramMessage) {
        switch (paramMessage.what) {
        default:
            return;
        case 4:
            if (!activity.stopped)
                ComiclivePlayerActivity.showMessage(activity, (String) paramMessage.obj, Toast.LENGTH_SHORT);
            return;
        case 12:
            activity.setContentView(activity.readerView);
            activity.currentView = activity.readerView;
            activity.viewState = 2;
            return;
        // Case 3 has no body, so it falls out of the switch to the code below; every other case
        // returns first.
        case 3:
        }
        // Only message 3 reaches here.
        if(activity.playerView != null)
			activity.playerView.setMode(2);

    }

}
