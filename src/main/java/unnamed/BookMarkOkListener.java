/*
 * Click listener for a bookmark dialog's confirm button. It dismisses the dialog, then asks the
 * activity to remove the bookmark identified by content id, chapter id, page number and list
 * position.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.cyrarix.NewBookMarkActivity;

public final class BookMarkOkListener
  implements View.OnClickListener
{
  final NewBookMarkActivity activity;
  final AlertDialog dialog;
  final String contentId;
  final String chapterId;
  final String pageNum;
  final int position;
  
  public BookMarkOkListener(NewBookMarkActivity paramNewBookMarkActivity, AlertDialog paramAlertDialog, String contentId, String chapterId, String pageNum, int position)
  {
    this.activity = paramNewBookMarkActivity;
    this.dialog = paramAlertDialog;
    this.contentId = contentId;
    this.chapterId = chapterId;
    this.pageNum = pageNum;
    this.position = position;
  }
  
  public void onClick(View paramView)
  {
    this.dialog.dismiss();
    // The activity goes in twice and the value 2 is passed as-is; what those arguments select is
    // decided by NewBookMarkActivity.removeBookmarkFrom.
    NewBookMarkActivity.removeBookmarkFrom(this.activity, this.activity, this.contentId, this.chapterId, this.pageNum, 2, this.position);
  }
}
