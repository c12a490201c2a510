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
  
  /**
   * The row's tag is a map keyed chapterid, chaptername, pagenum, image and contentname.
   */
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    HashMap localHashMap = (HashMap)paramView.getTag();
    DatabaseHelper localDatabaseHelper = new DatabaseHelper(this.activity);
    Cursor localCursor = localDatabaseHelper.queryChapter(AppConstants.comicId, (String)localHashMap.get("chapterid"));
    // a chapter without a stored record counts as state 1
    int downloadState;
    // A stored DownloadState is read with parseBoolean: "true" in any case gives 1, any other text
    // or null gives 0.
    if (((localCursor.getCount() > 0) && (localCursor.moveToPosition(0))) ? Boolean.parseBoolean(localCursor.getString(localCursor.getColumnIndex("DownloadState"))) : true) {
      downloadState = 1;
    } else {
      downloadState = 0;
    }
    // A null path skips the file check and opens the chapter by id.
    String str = FileHelper.getChapterPath(AppConstants.comicId, (String)localHashMap.get("chapterid"));
    if (str != null)
    {
      File localFile = new File(str);
      // Only an existing file with state 0 opens the local copy. Otherwise the chapter opens by
      // id, with the list position passed as a string.
      if ((localFile != null) && (localFile.exists()) && (downloadState == 0)) {
        NewBookMarkActivity.getNavigator(this.activity).startSubscribe(AppConstants.contentName, (String)localHashMap.get("chapterid"), (String)localHashMap.get("chaptername"), (String)localHashMap.get("pagenum"), str, downloadState);
      } else {
        NewBookMarkActivity.getNavigator(this.activity).startOrderFlow((String)localHashMap.get("pagenum"), (String)localHashMap.get("chaptername"), (String)localHashMap.get("chapterid"), new StringBuilder().append(paramInt).append("").toString(), (String)localHashMap.get("image"), (String)localHashMap.get("contentname"), false, downloadState);
      }
    }
    else
    {
      NewBookMarkActivity.getNavigator(this.activity).startOrderFlow((String)localHashMap.get("pagenum"), (String)localHashMap.get("chaptername"), (String)localHashMap.get("chapterid"), new StringBuilder().append(paramInt).append("").toString(), (String)localHashMap.get("image"), (String)localHashMap.get("contentname"), false, downloadState);
    }
    localCursor.close();
    localDatabaseHelper.close();
  }
}
