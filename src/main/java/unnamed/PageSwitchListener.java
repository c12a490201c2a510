/*
 * Builds and shows the exit dialog as soon as it is constructed, and wires six buttons and the
 * flipper's swipes back to this object. Every click dismisses the dialog first. It then either
 * calls the ActionListener (share, refresh, quit) or starts another activity; the user centre is
 * started for a result. Showing the dialog calls listener.onResume, and any dismissal calls
 * onPause and clearFlag, so the two calls are paired for each dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.cyrarix.AboutActivity;
import com.cyrarix.BookshelfActivity;
import com.cyrarix.NewBookMarkActivity;
import com.cyrarix.R;
import com.cyrarix.UserCenterActivity;
import com.cyrarix.view.MyViewFlipper;

import java.util.ArrayList;

/**
 * Back 键对话框：two pages of entries (share, refresh, exit / bookmarks, feedback, user center)
 * swiped with MyViewFlipper; the first page's buttons run the ActionListener.
 */
public class PageSwitchListener implements View.OnClickListener, DialogInterface.OnDismissListener {
    public FixedWidthDialog dialog;
    final BookshelfActivity activity;
    final ActionListener listener;
    private MyViewFlipper flipper;

    public PageSwitchListener(BookshelfActivity activity, ArrayList chapterGroups, ActionListener listener) {
        this.activity = activity;
        this.listener = listener;
        View view = LayoutInflater.from(activity).inflate(R.layout.exit_dialog, null);
        flipper = (MyViewFlipper) view.findViewById(R.id.exit_flipper);
        // The flipper reports horizontal swipes through onSwipeLeft and onSwipeRight, which page
        // between the two button sets.
        flipper.setPageSwitchListener(this);
        int[] buttons = { R.id.exit_share, R.id.exit_refresh, R.id.exit_quit, R.id.exit_bookmark, R.id.exit_feedback,
                R.id.exit_usercenter };
        for (int i = 0; i < buttons.length; i++) {
            view.findViewById(buttons[i]).setOnClickListener(this);
        }
        dialog = new FixedWidthDialog(activity, R.style.dialog3);
        dialog.setDialogView(view);
        dialog.setOnDismissListener(this);
        // Constructing this object has a visible side effect: every new instance shows another
        // dialog.
        dialog.show();
        listener.onResume();
    }

    public void onSwipeLeft() {
        flipper.showNext();
    }

    public void onSwipeRight() {
        flipper.showPrevious();
    }

    @Override
    public void onClick(View view) {
        // Because each choice dismisses the dialog, onDismiss runs for every button, not only when
        // the user backs out.
        dialog.dismiss();
        switch (view.getId()) {
        case R.id.exit_share:
            listener.openShareScreen();
            break;
        case R.id.exit_refresh:
            listener.onRefresh();
            break;
        case R.id.exit_quit:
            listener.logout();
            break;
        case R.id.exit_bookmark:
            activity.startActivity(new Intent(activity, NewBookMarkActivity.class));
            break;
        case R.id.exit_feedback:
            activity.startActivity(new Intent(activity, AboutActivity.class));
            break;
        case R.id.exit_usercenter:
            // OrderFlowController.onActivityResult handles the 104 result.
            activity.startActivityForResult(new Intent(activity, UserCenterActivity.class), activity.orderFlow.requestCodeUserCenter);
            break;
        default:
            break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // This runs however the dialog closes, Back included, and balances the onResume call made
        // in the constructor.
        listener.onPause();
        listener.clearFlag();
    }
}
