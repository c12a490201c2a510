/*
 * Opens MoreContentActivity for a banner item's image, passing that item's imggotoUrl as the "url"
 * extra. The item is found in activity.bannerItems by a position fixed at construction.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.cyrarix.BookshelfActivity;
import com.cyrarix.MoreContentActivity;

import java.util.HashMap;

public class BookshelfImageClickListener implements View.OnClickListener {
    final BookshelfActivity activity;
    private int position;

    public BookshelfImageClickListener(BookshelfActivity bookshelfActivity, int _position) {
        this.activity = bookshelfActivity;
        // Fixed at construction, but bannerItems is read on each click, so its contents at click
        // time count.
        this.position = _position;
    }

    @Override
    public void onClick(View paramAnonymousView) {
        // position must still index bannerItems at click time, and that entry must hold a
        // non-null imggotoUrl string.
        String url = ((String) ((HashMap) activity.bannerItems.get(position)).get("imggotoUrl")).trim();
        // The URL is trimmed before it is passed on.
        Intent localIntent = new Intent(activity, MoreContentActivity.class);
        localIntent.putExtra("url", url);
        activity.startActivity(localIntent);
    }
}
