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
   * Opens options for the long-pressed row using its tag map; returning true consumes the event,
   * so the release does not also click the row.
   */
  public boolean onItemLongClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    HashMap localHashMap = (HashMap)paramView.getTag();
    NewBookMarkActivity.setCurrentListView(this.activity, (ListView)paramAdapterView);
    NewBookMarkActivity.showOptionsDialogFor(this.activity, localHashMap, paramInt);
    return true;
  }
}
