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
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
  {
    HashMap item = (HashMap)view.getTag();
    NewBookMarkActivity.setCurrentListView(this.activity, (ListView)parent);
    NewBookMarkActivity.showOptionsDialogFor(this.activity, item, position);
    return true;
  }
}
