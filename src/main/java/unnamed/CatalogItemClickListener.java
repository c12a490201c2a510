/*
 * Forwards a tapped list row to CatalogView.pick with the row position; the view and id are
 * ignored.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class CatalogItemClickListener
  implements AdapterView.OnItemClickListener
{
  final CatalogView owner;

  CatalogItemClickListener(CatalogView owner)
  {
    this.owner = owner;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    this.owner.pick(position);
  }
}
