/*
 * A list adapter whose items are already-built row views. getView returns the stored view itself
 * and ignores convertView, so a position always shows the same View object and no rows are
 * recycled.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Adapter of one bookmark list: its items are the row views the bookmark screen built, each
 * tagged with its bookmark map.
 */
public class BookmarkAdapter extends BaseAdapter {
	final Context context;
	/**
	 * The list is public and the owner may change it; getCount reads its size on every call.
	 */
	public ArrayList items;
	final int mode;

	public BookmarkAdapter(Context context, ArrayList items, int mode) {
		this.context = context;
		this.items = items;
		this.mode = mode;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so the ids shift when an earlier item is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return (View) items.get(position);
	}
}
