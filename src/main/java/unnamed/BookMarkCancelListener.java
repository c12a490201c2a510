/*
 * Click listener for a bookmark dialog's cancel button that only cancels the given dialog; the
 * stored activity is not used here.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.cyrarix.NewBookMarkActivity;

public final class BookMarkCancelListener
  implements View.OnClickListener
{
  final NewBookMarkActivity activity;
  final AlertDialog dialog;
  
  public BookMarkCancelListener(NewBookMarkActivity paramNewBookMarkActivity, AlertDialog paramAlertDialog)
  {
    this.activity = paramNewBookMarkActivity;
    this.dialog = paramAlertDialog;
  }
  
  public void onClick(View paramView)
  {
    this.dialog.cancel();
  }
}
