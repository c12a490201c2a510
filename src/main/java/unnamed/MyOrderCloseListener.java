/*
 * Click listener that closes the order screen by finishing its activity, with nothing saved or
 * returned first.
 */
package unnamed;

import android.view.View;

import com.cyrarix.MyOrderActivity;

public final class MyOrderCloseListener
  implements View.OnClickListener
{
  final MyOrderActivity activity;
  
  public MyOrderCloseListener(MyOrderActivity paramMyOrderActivity)
  {
    this.activity = paramMyOrderActivity;
  }
  
  public void onClick(View paramView)
  {
    this.activity.finish();
  }
}
