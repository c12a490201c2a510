package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyrarix.NewBookMarkActivity;

import java.util.HashMap;

public final class NewBookMarkItemLongClickListener
  implements AdapterView.OnItemLongClickListener
{
  final NewBookMarkActivity activity;
  
  public NewBookMarkItemLongClickListener(NewBookMarkActivity paramNewBookMarkActivity)
  {
    this.activity = paramNewBookMarkActivity;
  }
  
  /**
   * Opens options for the long-pressed row using its tag map; returning false marks the event as
   * not consumed.
   */
  public boolean onItemLongClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    HashMap localHashMap = (HashMap)paramView.getTag();
    NewBookMarkActivity.setCurrentListView(this.activity, (ListView)paramAdapterView);
    NewBookMarkActivity.showOptionsDialogFor(this.activity, localHashMap, paramInt);
    return false;
  }
}
