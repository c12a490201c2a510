/*
 * Opens the chapter catalog from the menu dialog: closes the dialog, builds a fresh CatalogView
 * whose picks come back through ChapterResultCallback, and replaces the activity's content with
 * it.
 */
package unnamed;

import android.view.View;

final class CatalogClickListener
  implements View.OnClickListener
{
  final PlayerPageController owner;

  CatalogClickListener(PlayerPageController owner)
  {
    this.owner = owner;
  }

  @Override
  public void onClick(View view)
  {
    this.owner.hidePageDialog();
    this.owner.activity.playerView.catalogView = new CatalogView(this.owner.activity, this.owner.activity.bookId, this.owner.activity.sourceId, new ChapterResultCallback(this));
    View catalog = this.owner.activity.playerView.catalogView.createView();
    this.owner.activity.setContentView(catalog);
    // viewState 3 goes with the catalog view; ChapterResultCallback sets it back to 2 when it
    // restores the reader view.
    this.owner.activity.viewState = 3;
    this.owner.activity.playerView.refreshState();
  }
}
