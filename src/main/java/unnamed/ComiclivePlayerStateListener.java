/*
 * Listens for state changes from the player; state 2 becomes message 12 on the activity's handler
 * unless the activity is stopped, so the reader view is swapped in by ComiclivePlayerHandler on
 * the handler's thread.
 */
package unnamed;

import com.cyrarix.ComiclivePlayerActivity;

public final class ComiclivePlayerStateListener implements StateListener {
    final ComiclivePlayerActivity activity;

    public ComiclivePlayerStateListener(ComiclivePlayerActivity comiclivePlayerActivity) {
        this.activity = comiclivePlayerActivity;
    }

    @Override
    public void onStateChanged(Object source, int state, boolean flag) {
        switch (state) {
        default:
            return;
        case 2:
            if (!activity.stopped)
                activity.handler.sendEmptyMessage(12);
            return;
        }
    }

}
