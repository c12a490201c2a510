/*
 * Touch listener that swaps between two sort bars while the user drags. On each move it measures
 * the top bar's window y and compares it with a line at the visible frame's top plus a title
 * height from Dimens.toPixels(50F, 1.5F). A touchScrolled flag in the activity records whether the
 * bottom bar is hidden, and that flag selects which test runs. The listener always returns false,
 * so the touch still reaches the view.
 */
package unnamed;

import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.cyrarix.BookshelfActivity;

public final class TouchScrollListener implements android.view.View.OnTouchListener {
    final BookshelfActivity activity;

    public TouchScrollListener (BookshelfActivity bookshelfactivity) {
        activity = bookshelfactivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        // Only move events are handled.
        if (motionevent.getAction() == MotionEvent.ACTION_MOVE) {
            int windowLocation[] = new int[2];
            BookshelfActivity.getSortBarTop(activity).getLocationInWindow(windowLocation);
            int screenLocation[] = new int[2];
            BookshelfActivity.getSortBarTop(activity).getLocationOnScreen(screenLocation);
            Log.d("Shelf", (new StringBuilder("--location--y:")).append(windowLocation[1]).toString());
            Log.d("Shelf", (new StringBuilder("--location2--y:")).append(screenLocation[1]).toString());
            Log.i("Shelf", (new StringBuilder("ACTION_MOVE Y=")).append(
                    BookshelfActivity.getScrollView(activity).getScrollY()).toString());
            if (BookshelfActivity.getSortBarBottom(activity) != null
                    && BookshelfActivity.getSortBarTop(activity) != null) {
                Rect rect = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                int frameTop = rect.top;
                int titleHeight = Dimens.toPixels(50F, 1.5F);
                Log.i("Shelf", (new StringBuilder("statusBarHeight+titleHeight=")).append(frameTop + titleHeight).toString());
                int scrollY = BookshelfActivity.getScrollView(activity).getScrollY();
                if (BookshelfActivity.isTouchScrolled(activity)) {
                    int barTop = BookshelfActivity.getSortBarTop(activity).getTop();
                    Log.i("Shelf", (new StringBuilder("contentsTitleCntView.getTop Y=")).append(barTop).toString());
                    // With touchScrolled true, the bottom bar is hidden, and reaching the line
                    // shows it. For example, a frame top of 38 and a title height of 75 put the
                    // line at 113, so a bar at y=100 shows the bottom bar.
                    if (windowLocation[1] <= frameTop + titleHeight) {
                        BookshelfActivity.getSortBarBottom(activity).setVisibility(View.VISIBLE);
                        BookshelfActivity.setTouchScrolled(activity, false);
                    }
                }
                // This is checked again after the block above. At exactly the line (y=113 in the
                // example), the bar is shown and then hidden in the same event, ending hidden with
                // the flag true.
                if (!BookshelfActivity.isTouchScrolled(activity)) {
                    int barBottom = BookshelfActivity.getSortBarTop(activity).getBottom();
                    if (windowLocation[1] >= frameTop + titleHeight) {
                        BookshelfActivity.getSortBarBottom(activity).setVisibility(View.GONE);
                        BookshelfActivity.setTouchScrolled(activity, true);
                    }
                }
            }
        }
        return false;
    }
}
