/*
 * Dialog button listener that finishes the activity and then ends the whole process with
 * System.exit(0), so no code after it runs.
 */
package unnamed;

import android.content.DialogInterface;

import com.cyrarix.BookshelfActivity;

public final class ExitClickListener implements android.content.DialogInterface.OnClickListener {
    final BookshelfActivity activity;

    public ExitClickListener(BookshelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
        System.exit(0);
    }
}
