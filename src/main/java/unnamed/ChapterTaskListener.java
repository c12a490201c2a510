/*
 * A single callback through which a task's new status is reported.
 */
package unnamed;

public interface ChapterTaskListener {
    void onTaskChanged(ChapterTask task);
}
