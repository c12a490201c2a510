/*
 * Binds ProductItem rows to the myorder_item layout. Each row shows the name, the price and a
 * button whose label follows the item's status. Every button carries its own item as tag and
 * shares this adapter as click listener. A click hands the item, the button and the product id to
 * the OrderFlowController. RequestCallback later updates the item's status and relabels that same
 * button through buttonText.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.cyrarix.R;

import java.util.ArrayList;

/**
 * My Orders rows (ProductItem): name, price and a button that orders (code 31) or unsubscribes
 * (code 32) the product; the answer updates the row and its button.
 */
public class OrderAdapter extends BaseAdapter implements View.OnClickListener {

    final Context context;
    final ArrayList orders;
    final OrderFlowController navigator;

    public OrderAdapter(Context context, ArrayList orders, OrderFlowController navigator) {
        this.context = context;
        this.orders = orders;
        this.navigator = navigator;
    }

    /**
     * Status "1" gets the label for unsubscribing; any other value, null included, gets the label
     * for ordering. RequestCallback calls this to relabel a button after codes 31 and 32.
     */
    static String buttonText(ProductItem item) {
        return "1".equals(item.status) ? "\u9000\u8ba2" : "\u8ba2\u8d2d";
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is rebound in full, tag and listener included, so nothing from the item
        // it showed before is left on it.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.myorder_item, parent, false);
        ProductItem item = (ProductItem) orders.get(position);
        ((TextView) view.findViewById(R.id.myorder_item_name)).setText(item.name);
        // The price is in fen: "1250" parses to 1250.0 and divided by 100 gives 12.5 before the
        // suffix. A null price shows empty text, and a non-numeric one throws
        // NumberFormatException.
        String price = item.price == null ? "" : Float.parseFloat(item.price) / 100.0f + "\u5143";
        ((TextView) view.findViewById(R.id.myorder_item_price)).setText(price);
        Button button = (Button) view.findViewById(R.id.myorder_item_button);
        button.setText(buttonText(item));
        // The tag lets onClick find the row's item without knowing its position.
        button.setTag(item);
        button.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The request is chosen from the status at click time, so a relabelled button sends the
        // opposite request next time.
        ProductItem item = (ProductItem) v.getTag();
        if ("1".equals(item.status))
            navigator.requestUnsubscribe(item, (Button) v, item.productId);
        else
            navigator.requestOrderById(item, (Button) v, item.productId);
    }
}
