/*
 * Click listener that closes the bookmark screen by finishing its activity, with nothing saved or
 * returned first.
 */
package unnamed;

import android.view.View;

import com.cyrarix.NewBookMarkActivity;

public final class NewBookMarkCloseListener
  implements View.OnClickListener
{
  final NewBookMarkActivity activity;
  
  public NewBookMarkCloseListener(NewBookMarkActivity paramNewBookMarkActivity)
  {
    this.activity = paramNewBookMarkActivity;
  }
  
  public void onClick(View paramView)
  {
    this.activity.finish();
  }
}
