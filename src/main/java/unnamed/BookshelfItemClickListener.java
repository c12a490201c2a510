/*
 * Handles item clicks in the bookshelf menu list. Any open menu popup is dismissed first. Position
 * 0 reloads the bookshelf from the network: it resets both indexes, marks a refresh, deletes the
 * cached info.xml, shows a progress dialog and requests page 1 of the category at bookshelfUrl
 * with 100 items. Position 1 opens a fixed portal page in MoreContentActivity, and every other
 * position does nothing more.
 */
package unnamed;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.cyrarix.BookshelfActivity;
import com.cyrarix.MoreContentActivity;

import java.util.Objects;

public class BookshelfItemClickListener implements AdapterView.OnItemClickListener {
    final BookshelfActivity activity;

    public BookshelfItemClickListener(BookshelfActivity bookshelfActivity) {
        this.activity = bookshelfActivity;
    }

    @Override
    public void onItemClick(AdapterView paramAnonymousAdapterView, View paramAnonymousView, int position, long paramAnonymousLong) {
        Log.i("Log", " BodyClickEvent implements OnItemClickListener " + position);
        // The popup closes for every position, including ones with no action.
        if ((BookshelfActivity.getMenuPopup(activity) != null) && (BookshelfActivity.getMenuPopup(activity).isShowing())) {
            BookshelfActivity.getMenuPopup(activity).dismiss();
        }
        switch (position) {
        // Any position other than 0 or 1 returns here.
        default:
            return;
        case 0:
            BookshelfActivity.getProgressLayout(activity).setVisibility(View.GONE);
            // Both indexes restart at the first entry for the reloaded list.
            activity.baseIndex = 0;
            activity.scrollIndex = 0;
            BookshelfActivity.setNeedsRefresh(activity, true);
            // The cached info.xml is removed before the new request goes out.
            ListViewUtils.deleteCacheFile(activity, "info.xml");
            // requireNonNull on a freshly created object never throws.
            CategoryRequest request = new CategoryRequest(Objects.requireNonNull(new RequestParams()));
            request.categoryId = AppConstants.bookshelfUrl;
            request.pageNum = "1";
            request.pageSize = "100";
            // The progress dialog is shown before the request is issued.
            activity.orderFlow.showProgressDialog("正在请求数据,稍候...", true, true, false, true);
            activity.orderFlow.requestCode(11, 0, request);
            AppConstants.dataRequested = true;
            // Cleared after the request is issued.
            activity.cacheLoaded = false;

            break;
        case 1:
            Intent localIntent = new Intent(activity, MoreContentActivity.class);
            // Falls off the end of the switch, the last case.
            localIntent.putExtra("url", "http://portal.example/portalone/urltransfer.do?id=XZKHD");
            activity.startActivity(localIntent);

        }
    }
}
