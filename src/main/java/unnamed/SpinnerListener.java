/*
 * Listener for the top and bottom page spinners that requests the chosen chapter page and keeps
 * both spinners in step.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.cyrarix.BookshelfActivity;

public final class SpinnerListener implements AdapterView.OnItemSelectedListener {
    final BookshelfActivity activity;

    public SpinnerListener (BookshelfActivity bookshelfactivity) {
        activity = bookshelfactivity;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position,
            long id) {
        activity.selectedPage = position;
        // scrollIndex holds the page last requested, so a selection equal to it does nothing,
        // including the echo from setSelection below. For example, choosing position 2 while
        // scrollIndex is 0 requests page 3 once.
        if (activity.selectedPage != activity.scrollIndex) {
            activity.scrollIndex = activity.selectedPage;
            // Both spinners show the page that opens, so the other one's first layout picks no page.
            activity.spinnerTop.setSelection(position);
            activity.spinnerBottom.setSelection(position);
            BookshelfActivity.callRequestChapterPage(activity, activity.selectedPage + 1);
        }
    }

    @Override
    public void onNothingSelected(AdapterView adapterview) {
    }
}
