/*
 * Click handler for the reader's bookmark button: stores the current book, chapter, source and
 * page as a bookmark, closes the database helper, shows a toast for the outcome and slides the
 * panels away.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

final class BookmarkSaveClickListener
  implements View.OnClickListener
{
  final PlayerPageController owner;

  BookmarkSaveClickListener(PlayerPageController owner)
  {
    this.owner = owner;
  }

  @Override
  public void onClick(View view)
  {
    BookmarkDbHelper dbHelper = new BookmarkDbHelper(this.owner.activity, 2);
    // The page is stored as the decimal string of the page controller's current index, e.g. "7".
    int result = dbHelper.insertBookmark(this.owner.activity.bookId, this.owner.activity.bookTitle, this.owner.activity.chapterId, this.owner.activity.sourceId, this.owner.activity.chapterName, this.owner.activity.chapterUrl, this.owner.activity.bookUrl, String.valueOf(this.owner.activity.playerView.pageController.getCurrentPage()));
    dbHelper.close();
    // A result other than -1 (failed), -2 (duplicate) or 1 (saved) leaves the message empty, so an
    // empty toast still appears.
    String message = "";
    if (result == -1)
      message = "书签保存失败";
    else if (result == -2)
      message = "重复书签";
    else if (result == 1)
      message = "书签保存成功";
    Toast.makeText(this.owner.activity, message, Toast.LENGTH_SHORT).show();
    this.owner.hidePanels();
  }
}
