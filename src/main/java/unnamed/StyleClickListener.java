/*
 * Swaps the menu dialog for the page-style dialog, closing the menu before the style dialog opens.
 */
package unnamed;

import android.view.View;

final class StyleClickListener
  implements View.OnClickListener
{
  final PlayerPageController owner;

  StyleClickListener(PlayerPageController owner)
  {
    this.owner = owner;
  }

  @Override
  public void onClick(View view)
  {
    this.owner.hidePageDialog();
    this.owner.showStyleDialog();
  }
}
