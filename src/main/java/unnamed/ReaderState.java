/*
 * Backs the chapter grid. Items come from activity.listItems when it is set, otherwise from the
 * chapters given at construction, and getItem reverses them when sortMode is 1. Download states
 * are read from the database into a map keyed by chapterId at construction and on refresh. Each
 * such load also resizes the grid to fit all rows. A click either toggles a chapter in
 * selectedChapters, capped at activity.maxSelect and reported with its total size, or opens the
 * chapter through openChapter.
 */
package unnamed;

import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyrarix.BookshelfActivity;
import com.cyrarix.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 章节列表适配器：one cell per chapter of the current 100-chapter page, in BookshelfActivity.sortMode
 * order, with its download state. Mode 1 opens a chapter, mode 2 selects chapters for download.
 */
public class ReaderState extends BaseAdapter implements View.OnClickListener {
    /**
     * Static, so it is shared by every instance; after changing it, call notifyDataSetChanged so
     * the checkboxes show or hide.
     */
    public static int mode = 1; // 1:普通 2:选择下载

    /**
     * Holds the chapter maps themselves. contains and remove use HashMap.equals, so two maps with
     * equal contents count as the same chapter.
     */
    public ArrayList selectedChapters = new ArrayList(); // 选中的章节 (chapter HashMaps)
    public boolean allSelected = false;

    final BookshelfActivity activity;
    private ArrayList chapters;
    private String bookId;
    private String cover;
    private HashMap states = new HashMap(); // chapterId -> DownloadState

    public ReaderState(BookshelfActivity activity, ArrayList chapters, DownloadManager downloadManager, String bookId,
            String cover, String bookInfoId, int selectedPage, Boolean isOrder) {
        this.activity = activity;
        this.chapters = chapters;
        this.bookId = bookId;
        // Only the first URL of the cover value is kept; openChapter passes it as the chapter
        // image.
        this.cover = UrlUtils.firstUrl(cover);
        // A new grid starts on the book's own chapters (page 1); a later page replaces them.
        activity.listItems = null;
        loadStates();
        fitGrid();
    }

    private ArrayList items() {
        // getCount, getItem and the selection helpers all read this one list, so they switch
        // together when the activity sets listItems.
        return activity.listItems != null ? activity.listItems : chapters;
    }

    @Override
    public int getCount() {
        return items().size();
    }

    @Override
    public Object getItem(int position) {
        ArrayList list = items();
        // sortMode 1 is descending: the last chapter comes first.
        return BookshelfActivity.sortMode == 1 ? list.get(list.size() - 1 - position) : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.chapter_grid_item, null);
        }
        HashMap chapter = (HashMap) getItem(position);
        // A state of "false" gets the downloaded label and "true" the in-progress label. A chapter
        // with no database row has a null state and shows empty text.
        String state = (String) states.get(chapter.get("chapterId"));
        ((TextView) convertView.findViewById(R.id.chapter_cell_name)).setText((String) chapter.get("chapterName"));
        ((TextView) convertView.findViewById(R.id.chapter_cell_state))
                .setText("false".equals(state) ? "已下载" : "true".equals(state) ? "下载中" : "");
        CheckBox check = (CheckBox) convertView.findViewById(R.id.chapter_cell_check);
        check.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
        check.setChecked(selectedChapters.contains(chapter));
        // The position is stored rather than the map, so onClick resolves it through getItem in
        // the current sort order.
        convertView.setTag(Integer.valueOf(position));
        convertView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View view) {
        HashMap chapter = (HashMap) getItem(((Integer) view.getTag()).intValue());
        if (mode == 2) {
            // Taps toggle a chapter. Once maxSelect chapters are chosen, taps on unselected ones
            // are ignored without any message.
            if (selectedChapters.contains(chapter)) {
                selectedChapters.remove(chapter);
            } else if (selectedChapters.size() < activity.maxSelect) {
                selectedChapters.add(chapter);
            }
            updateSelection();
            // The redraw refreshes the checkboxes; updateSelection only reports the count and
            // size.
            notifyDataSetChanged();
        } else {
            // A normal tap opens at page "0" without a loading indicator.
            openChapter(activity, (String) chapter.get("chapterId"), (String) chapter.get("chapterName"), "0", cover,
                    activity.categoryInfo, false);
        }
    }

    /**
     * Opens a chapter through the order flow: a complete download plays from its file, anything else
     * asks the server (as NewBookMarkActivity does).
     */
    public static void openChapter(BookshelfActivity activity, String chapterId, String chapterName, String pageNum,
            String image, String categoryInfo, boolean loading) {
        // Starts as true, so a chapter with no database row is treated as not fully downloaded.
        boolean downloading = true; // 没有完整的本地章节
        DatabaseHelper helper = new DatabaseHelper(activity);
        Cursor cursor = helper.queryChapter(AppConstants.comicId, chapterId);
        if (cursor.moveToFirst()) {
            // parseBoolean is true only for "true", ignoring case. Any other value, null included,
            // counts as a finished download.
            downloading = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("DownloadState")));
        }
        cursor.close();
        helper.close();
        String path = FileHelper.getChapterPath(AppConstants.comicId, chapterId);
        // Local play needs all three: a path, an existing file and a finished state. A finished
        // row whose file is missing still goes to the order flow.
        if (path != null && new File(path).exists() && !downloading) {
            activity.orderFlow.startSubscribe(AppConstants.contentName, chapterId, chapterName, pageNum, path, 0);
        } else {
            // The last argument is 1 when the chapter is not complete locally, and 0 when it is
            // complete but its file is missing.
            activity.orderFlow.startOrderFlow(pageNum, chapterName, chapterId, categoryInfo, image,
                    AppConstants.contentName, loading, downloading ? 1 : 0);
        }
    }

    public void refresh(String reason) {
        Log.d("ReaderState", "refresh " + reason);
        // States are reloaded before the redraw, so new download progress shows. The grid height
        // is recomputed in case the item count changed.
        loadStates();
        fitGrid();
        notifyDataSetChanged();
    }

    public String formatSize(Double size) {
        // With pattern "0.##", 3.456 gives "3.46M" and 2.0 gives "2M".
        return new DecimalFormat("0.##").format(size) + "M";
    }

    /**
     * Preselects one chapter of the shown page (download launch).
     */
    public void selectChapter(String chapterId) {
        ArrayList list = items();
        for (int i = 0; i < list.size(); i++) {
            HashMap chapter = (HashMap) list.get(i);
            // A chapter without an id never matches. A chapter already selected is not added
            // twice, and every matching map on the page is added.
            if (chapter.get("chapterId") != null && chapter.get("chapterId").equals(chapterId)
                    && !selectedChapters.contains(chapter)) {
                selectedChapters.add(chapter);
            }
        }
        // Only the count and size are reported; the caller must redraw the grid for the checkbox
        // to show.
        updateSelection();
    }

    public void setAllChecked(boolean checked, int page) {
        // Any earlier selection is always cleared, so unchecking leaves nothing selected.
        selectedChapters.clear();
        if (checked) {
            // Selects the first maxSelect items in display order: with 100 chapters and maxSelect
            // 30, positions 0 to 29.
            for (int i = 0; i < getCount() && i < activity.maxSelect; i++) {
                selectedChapters.add(getItem(i));
            }
        }
        allSelected = checked;
        updateSelection();
    }

    private void updateSelection() {
        double total = 0;
        for (int i = 0; i < selectedChapters.size(); i++) {
            String size = (String) ((HashMap) selectedChapters.get(i)).get("size");
            if (size != null) {
                // Sizes are summed as doubles. A chapter without a size adds 0, and a non-numeric
                // size throws NumberFormatException.
                total += Double.parseDouble(size);
            }
        }
        activity.updateSelectionInfo(selectedChapters.size(), Double.valueOf(total));
    }

    private void loadStates() {
        states.clear();
        DatabaseHelper helper = new DatabaseHelper(activity);
        Cursor cursor = helper.queryChapters(bookId);
        while (cursor.moveToNext()) {
            // A later row with the same chapterId overwrites the earlier one in the map.
            states.put(cursor.getString(cursor.getColumnIndex("chapterId")),
                    cursor.getString(cursor.getColumnIndex("DownloadState")));
        }
        cursor.close();
        helper.close();
    }

    /**
     * The grid sits in a ScrollView, where it would show one row only: give it the height of all rows
     * (48dp cells, 4dp spacing, 3 columns as in chapterinfo_main).
     */
    private void fitGrid() {
        View grid = activity.findViewById(R.id.chapterinfo_grid);
        ViewGroup.LayoutParams params = grid.getLayoutParams();
        float density = activity.getResources().getDisplayMetrics().density;
        // (count + 2) / 3 rounds the row count up. For 10 chapters that gives 4 rows, 4 × 52 + 8 =
        // 216 dp, which is 432 px at density 2.0. With no chapters the height is 8 dp.
        params.height = (int) (((getCount() + 2) / 3 * 52 + 8) * density);
        grid.setLayoutParams(params);
    }
}
