/*
 * Handles the catalog's result: code 1 returns to the reader and seeks to a page, code 2 loads the
 * chosen chapter, and code 3 returns to the reader where it was; every code first slides the
 * panels away.
 */
package unnamed;

final class ChapterResultCallback
  implements ResultCallback
{
  final CatalogClickListener owner;

  ChapterResultCallback(CatalogClickListener owner)
  {
    this.owner = owner;
  }

  @Override
  public void onResult(int code, String page, String extra, Object data)
  {
    this.owner.owner.hidePanels();
    if (code == 1)
    {
      this.owner.owner.activity.setContentView(this.owner.owner.activity.readerView);
      this.owner.owner.activity.viewState = 2;
      // Seeks only when the target or the current page is nonzero; when both are 0 there is
      // nothing to move. page must be a decimal integer, or parseInt throws NumberFormatException.
      if ((Integer.parseInt(page) != 0) || (this.owner.owner.activity.playerView.pageController.getCurrentPage() != 0))
      {
        this.owner.owner.activity.playerView.pageController.seekToPage(Integer.parseInt(page));
        // Unlocking and message 0 happen only if the current page equals the target right after
        // seekToPage, e.g. page "4" and current page 4.
        if (Integer.parseInt(page) == this.owner.owner.activity.playerView.pageController.getCurrentPage())
        {
          this.owner.owner.activity.playerView.pageController.setInteractionLocked(false);
          this.owner.owner.activity.playerView.playerHandler.sendEmptyMessage(0);
        }
      }
    }
    else if (code == 2)
    {
      this.owner.owner.activity.loadChapter(data, 4, false);
    }
    else if (code == 3)
    {
      this.owner.owner.activity.playerView.pageController.setInteractionLocked(false);
      this.owner.owner.activity.setContentView(this.owner.owner.activity.readerView);
      this.owner.owner.activity.viewState = 2;
      // Message 1 goes to the player handler only with auto-play on, as ProgressSeekListener also
      // does.
      if (this.owner.owner.activity.playerView.autoPlayEnabled)
        this.owner.owner.activity.playerView.playerHandler.sendEmptyMessage(1);
    }
  }
}
