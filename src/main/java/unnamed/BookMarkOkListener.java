package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.cyrarix.NewBookMarkActivity;

/**
 * Confirm button of the bookmark removal dialog; it holds the chapter fields and the list position
 * to remove.
 */
public final class BookMarkOkListener
  implements View.OnClickListener
{
  final NewBookMarkActivity activity;
  final AlertDialog dialog;
  final String chapterId;
  final String chapterName;
  final String pageNum;
  final int position;
  
  public BookMarkOkListener(NewBookMarkActivity paramNewBookMarkActivity, AlertDialog paramAlertDialog, String paramString1, String paramString2, String paramString3, int paramInt)
  {
    this.activity = paramNewBookMarkActivity;
    this.dialog = paramAlertDialog;
    this.chapterId = paramString1;
    this.chapterName = paramString2;
    this.pageNum = paramString3;
    this.position = paramInt;
  }
  
  public void onClick(View paramView)
  {
    // The dialog closes before removal starts.
    this.dialog.dismiss();
    NewBookMarkActivity.removeBookmarkFrom(this.activity, this.activity, this.chapterId, this.chapterName, this.pageNum, 2, this.position);
  }
}
