package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * The page view's messages: 0 shows the current page again and restarts auto play, 1 restarts the
 * auto-play timing, 2 is auto play's timed page turn.
 */
public class ComicPlayerHandler extends Handler {
    final ComicPlayerView view;

    public ComicPlayerHandler(ComicPlayerView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            view.showPage();
            view.refreshState();
            return;
        case 1:
            view.refreshState();
            return;
        case 2:
            view.autoTurn();
            return;
        default:
            return;
        }
    }
}
