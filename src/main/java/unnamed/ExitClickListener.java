package unnamed;

import android.content.DialogInterface;

import com.cyrarix.BookshelfActivity;

public final class ExitClickListener implements android.content.DialogInterface.OnClickListener {
    final BookshelfActivity activity;

    public ExitClickListener(BookshelfActivity activitiy1) {
        activity = activitiy1;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // Finishes the activity and ends the whole process right away.
        activity.finish();
        System.exit(0);
    }
}
