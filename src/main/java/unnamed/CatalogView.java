/*
 * Builds the reader's chapter list view. When the shared chapter list is empty, it first parses
 * the cached or bundled book data to fill it, then shows one single-choice row per chapter. Row
 * taps return through CatalogItemClickListener to pick, whose id test decides which result code
 * reaches the callback.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cyrarix.ComiclivePlayerActivity;
import com.cyrarix.R;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The reader's chapter list (ComiclivePlayerActivity.chapterGroups, one HashMap per chapter), the
 * open chapter checked. It answers through the ResultCallback: picking the open chapter gives code
 * 1 (its first page), another chapter code 2 with the chapter's map, back code 3.
 */
public class CatalogView
{
  final ComiclivePlayerActivity activity;
  final String bookId;
  final ResultCallback callback;
  /**
   * After createView this refers to the shared ComiclivePlayerActivity.chapterGroups list itself,
   * not a copy.
   */
  ArrayList chapters;

  public CatalogView(ComiclivePlayerActivity activity, String bookId, String sourceId, ResultCallback callback)
  {
    this.activity = activity;
    this.bookId = bookId;
    this.callback = callback;
  }

  public View createView()
  {
    // Filling the static list happens as a side effect of parsing, so it runs before the field is
    // read and the rows include the parsed chapters.
    if (ComiclivePlayerActivity.chapterGroups.isEmpty())
      loadChapters();
    this.chapters = ComiclivePlayerActivity.chapterGroups;
    View view = LayoutInflater.from(this.activity).inflate(R.layout.reader_catalog, null);
    ListView listView = (ListView)view.findViewById(R.id.catalog_list);
    ArrayList names = new ArrayList();
    int current = -1;
    for (int i = 0; i < this.chapters.size(); i++)
    {
      HashMap chapter = (HashMap)this.chapters.get(i);
      names.add(chapter.get("chapterName"));
      // If several chapters match, the last one wins; with no match, current stays -1 and no row
      // is checked.
      if ((chapter.get("chapterId") != null) && (chapter.get("chapterId").equals(this.activity.chapterId)))
        current = i;
    }
    // Row positions match the indexes in chapters, which pick relies on.
    listView.setAdapter(new ArrayAdapter(this.activity, android.R.layout.simple_list_item_single_choice, names));
    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    // An empty chapter list shows the catalog_empty view instead of rows.
    listView.setEmptyView(view.findViewById(R.id.catalog_empty));
    if (current >= 0)
    {
      listView.setItemChecked(current, true);
      listView.setSelection(current);
    }
    listView.setOnItemClickListener(new CatalogItemClickListener(this));
    return view;
  }

  // The book as the book page cached it (else the bundled content.xml); ComiclivePlayerCallback
  // puts its chapters in chapterGroups.
  private void loadChapters()
  {
    byte[] data = FileHelper.getInstance(this.activity).loadBytes(this.bookId, true);
    // Falls back to the bundled content.xml when nothing is cached; if both reads return null, the
    // list stays empty.
    if (data == null)
      data = FileHelper.readBytes(this.activity, "content.xml");
    if (data != null)
      new StringUtils(this.activity, null, null, new ComiclivePlayerCallback(this.activity), 0).parse(new ByteArrayInputStream(data), "UTF-8", true);
  }

  final void pick(int position)
  {
    HashMap chapter = (HashMap)this.chapters.get(position);
    // Uses the same id test as createView, so tapping the checked row gives code 1 with page "0".
    if ((chapter.get("chapterId") != null) && (chapter.get("chapterId").equals(this.activity.chapterId)))
      this.callback.onResult(1, "0", null, chapter);
    else
      this.callback.onResult(2, null, null, chapter);
  }

  public void back()
  {
    this.callback.onResult(3, null, null, null);
  }
}
