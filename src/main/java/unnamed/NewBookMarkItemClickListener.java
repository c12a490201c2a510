/*
 * Handles taps on bookmark list rows. It reads the row's tag map and looks up the chapter's stored
 * download record. It then either opens the chapter file directly or starts the order flow.
 */
package unnamed;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.cyrarix.NewBookMarkActivity;

import java.io.File;
import java.util.HashMap;

public final class NewBookMarkItemClickListener
  implements AdapterView.OnItemClickListener
{
  final NewBookMarkActivity activity;
  
  public NewBookMarkItemClickListener(NewBookMarkActivity paramNewBookMarkActivity)
  {
    this.activity = paramNewBookMarkActivity;
  }
  
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // The row view's tag must be a HashMap with the keys chapterid, chaptername, pagenum, image
    // and contentname.
    HashMap item = (HashMap)view.getTag();
    DatabaseHelper dbHelper = new DatabaseHelper(this.activity);
    Cursor cursor = dbHelper.queryChapter(AppConstants.comicId, (String)item.get("chapterid"));
    // a chapter without a stored record counts as state 1
    int downloadState;
    // With a stored record, parseBoolean maps the text "true" in any case to state 1, and every
    // other value, including null, to 0.
    if (((cursor.getCount() > 0) && (cursor.moveToPosition(0))) ? Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("DownloadState"))) : true) {
      downloadState = 1;
    } else {
      downloadState = 0;
    }
    String path = FileHelper.getChapterPath(AppConstants.comicId, (String)item.get("chapterid"));
    if (path != null)
    {
      File file = new File(path);
      // Only state 0 with an existing chapter file opens it through startSubscribe. State 1, a
      // missing file or a null path go to startOrderFlow, with the row position passed as a
      // string.
      if ((file != null) && (file.exists()) && (downloadState == 0)) {
        NewBookMarkActivity.getNavigator(this.activity).startSubscribe(AppConstants.contentName, (String)item.get("chapterid"), (String)item.get("chaptername"), (String)item.get("pagenum"), path, downloadState);
      } else {
        NewBookMarkActivity.getNavigator(this.activity).startOrderFlow((String)item.get("pagenum"), (String)item.get("chaptername"), (String)item.get("chapterid"), position + "", (String)item.get("image"), (String)item.get("contentname"), false, downloadState);
      }
    }
    else
    {
      NewBookMarkActivity.getNavigator(this.activity).startOrderFlow((String)item.get("pagenum"), (String)item.get("chaptername"), (String)item.get("chapterid"), position + "", (String)item.get("image"), (String)item.get("contentname"), false, downloadState);
    }
    // A new DatabaseHelper is opened for each tap and closed here together with its cursor.
    cursor.close();
    dbHelper.close();
  }
}
