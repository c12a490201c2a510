/*
 * Dialog whose setDialogView installs a content view, sizes the window to a fixed width with
 * wrapped height, centred, and lets a touch outside cancel it. Only the themed constructor adds
 * the key listener that consumes the search key.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class FixedWidthDialog extends Dialog
{
  private Context context;
  private Window window = null;

  public FixedWidthDialog(Context context)
  {
    super(context);
    this.context = context;
  }

  public FixedWidthDialog(Context context, int theme)
  {
    super(context, theme);
    this.context = context;
    setOnKeyListener(new FixedWidthDialogKeyListener(this));
  }

  private float getDensity(Context context)
  {
    return context.getResources().getDisplayMetrics().density;
  }

  /**
   * Converts 280dp to pixels with the screen density, e.g. density 2.0 gives a 560px wide window.
   */
  public void applyWidth(int width, int height)
  {
    this.window = getWindow();
    WindowManager.LayoutParams params = this.window.getAttributes();
    // 280dp wide, wrap content height, centered
    params.width = ((int)(280.0F * getDensity(this.context)));
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    params.gravity = Gravity.CENTER;
    this.window.setAttributes(params);
  }

  public void setDialogView(View view)
  {
    setContentView(view);
    applyWidth(0, 0);
    setCanceledOnTouchOutside(true);
  }
}
