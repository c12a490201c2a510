/*
 * Opens MoreContentActivity with the trimmed string at a fixed position of a URL list given at
 * construction, passed as the "url" extra.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.cyrarix.BookshelfActivity;
import com.cyrarix.MoreContentActivity;

import java.util.ArrayList;

public class BookshelfUrlClickListener implements View.OnClickListener {
    final BookshelfActivity activity;
    private int position;
    private ArrayList urls;

    public BookshelfUrlClickListener(BookshelfActivity bookshelfActivity, int _position, ArrayList _urls) {
        this.activity = bookshelfActivity;
        this.position = _position;
        // The list reference is stored as given, so changes made to it later show at click time;
        // its entries must be Strings and position must stay in range.
        this.urls = _urls;
    }

    @Override
    public void onClick(View paramAnonymousView) {
        String url = ((String) urls.get(position)).trim();
        Intent localIntent = new Intent(activity, MoreContentActivity.class);
        localIntent.putExtra("url", url);
        activity.startActivity(localIntent);
    }
}
