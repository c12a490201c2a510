/*
 * Seek bar listener: a touch shows the page preview, each change moves it, and release hides the
 * preview and panels, then jumps to the chosen page.
 */
package unnamed;

import android.widget.SeekBar;

final class ProgressSeekListener
  implements SeekBar.OnSeekBarChangeListener
{
  final PlayerPageController owner;

  ProgressSeekListener(PlayerPageController owner)
  {
    this.owner = owner;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    // Runs for every change, including the setProgress calls in showPanels, because fromUser is
    // not checked.
    this.owner.updatePreview();
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar)
  {
    this.owner.showPreview();
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar)
  {
    this.owner.hidePreview();
    this.owner.hidePanels();
    int currentPage = this.owner.activity.playerView.pageController.getCurrentPage();
    int progress = seekBar.getProgress();
    // Releasing on the current page only unlocks interaction; otherwise auto-play first gets
    // message 1, then interaction is unlocked and the controller seeks to the chosen page.
    if (currentPage == progress)
    {
      this.owner.activity.playerView.pageController.setInteractionLocked(false);
    }
    else
    {
      if (this.owner.activity.playerView.autoPlayEnabled)
        this.owner.activity.playerView.playerHandler.sendEmptyMessage(1);
      this.owner.activity.playerView.pageController.setInteractionLocked(false);
      this.owner.activity.playerView.pageController.seekToPage(progress);
    }
  }
}
