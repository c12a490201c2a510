/*
 * Page-number toggle in the menu dialog: flips pageNumberHidden, passes it to the reader settings,
 * sets the label the same way showPageDialog does, then closes the dialog and slides the panels
 * away.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

final class PreviewModeClickListener
  implements View.OnClickListener
{
  final PlayerPageController owner;
  final TextView text;

  PreviewModeClickListener(PlayerPageController owner, TextView text)
  {
    this.owner = owner;
    this.text = text;
  }

  @Override
  public void onClick(View view)
  {
    this.owner.activity.pageNumberHidden = !this.owner.activity.pageNumberHidden;
    this.owner.activity.playerView.pageController.readerSettings.setPageNumberHidden(this.owner.activity.pageNumberHidden);
    if (this.owner.activity.pageNumberHidden)
      this.text.setText("隐藏页码");
    else
      this.text.setText("显示页码");
    this.owner.hidePageDialog();
    this.owner.hidePanels();
  }
}
