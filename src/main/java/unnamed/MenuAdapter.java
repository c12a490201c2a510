/*
 * Adapter over two parallel arrays, showing icons[i] with labels[i]; the label array sets the
 * count, so icons must be at least as long.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrarix.R;

/**
 * Items of the menu-key popup: an icon over a label.
 */
public class MenuAdapter extends BaseAdapter {
    private Context context;
    private int[] icons;
    private String[] labels;

    public MenuAdapter(Context context, int[] icons, String[] labels) {
        this.context = context;
        this.icons = icons;
        this.labels = labels;
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return labels[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the arrays do.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so the root's layout params from the XML are not applied;
            // a recycled view is refilled below.
            convertView = LayoutInflater.from(context).inflate(R.layout.menu_item, null);
        }
        ((ImageView) convertView.findViewById(R.id.menu_item_icon)).setImageResource(icons[position]);
        ((TextView) convertView.findViewById(R.id.menu_item_text)).setText(labels[position]);
        return convertView;
    }
}
