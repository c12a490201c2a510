/*
 * Click handler for the fourth page-style option: unlocks page interaction, applies reader style
 * 8, records styleIndex 3 and redraws the four icons so only the fourth is marked.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

final class QuadModeClickListener
  implements View.OnClickListener
{
  final PlayerPageController owner;
  final ImageView firstIcon;
  final ImageView secondIcon;
  final ImageView thirdIcon;
  final ImageView fourthIcon;

  QuadModeClickListener(PlayerPageController owner, ImageView firstIcon, ImageView secondIcon, ImageView thirdIcon, ImageView fourthIcon)
  {
    this.owner = owner;
    this.firstIcon = firstIcon;
    this.secondIcon = secondIcon;
    this.thirdIcon = thirdIcon;
    this.fourthIcon = fourthIcon;
  }

  @Override
  public void onClick(View view)
  {
    this.owner.activity.playerView.pageController.setInteractionLocked(false);
    this.owner.activity.playerView.pageController.readerSettings.setStyle(8);
    this.owner.styleIndex = 3;
    this.owner.selectStyle(this.firstIcon, this.secondIcon, this.thirdIcon, this.fourthIcon, this.owner.styleIndex);
    // Closing the style dialog also slides the panels away, because dismissStyleDialog always
    // calls hidePanels.
    this.owner.dismissStyleDialog();
  }
}
