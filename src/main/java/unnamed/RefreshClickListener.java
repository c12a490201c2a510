/*
 * Click listener that toggles the chapter sort order through the activity, then tells the chapter
 * adapter its data changed so the list redraws.
 */
package unnamed;

import android.view.View;

import com.cyrarix.BookshelfActivity;

public final class RefreshClickListener implements android.view.View.OnClickListener
{
    final BookshelfActivity activity;
    public RefreshClickListener(BookshelfActivity activity)
    {
        this.activity = activity;
    }
	@Override
	public void onClick(View v) {
        BookshelfActivity.callToggleSortOrder(activity);
        
        activity.chapterAdapter.notifyDataSetChanged();
	}
}
