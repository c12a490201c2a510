/*
 * Full-width popup built from menu_popup, whose grid shows a MenuAdapter and forwards item taps to
 * the given listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.cyrarix.R;

/**
 * 菜单键弹出的底部菜单
 */
public class MenuPopup extends PopupWindow {
    private GridView menuGrid;

    public MenuPopup(Context context, AdapterView.OnItemClickListener listener) {
        // The last argument makes the popup focusable, so it receives key events such as Back.
        super(LayoutInflater.from(context).inflate(R.layout.menu_popup, null), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menuGrid = (GridView) getContentView().findViewById(R.id.menu_grid);
        menuGrid.setOnItemClickListener(listener);
        // A background lets a touch outside or Back close the popup.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
    }

    /**
     * Can be called again to swap the items while the popup exists.
     */
    public void setMenuAdapter(MenuAdapter adapter) {
        menuGrid.setAdapter(adapter);
    }
}
