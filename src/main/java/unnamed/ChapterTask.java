/*
 * A mutable record of one chapter download; DownloadManager moves its status through the five
 * codes and reports every change.
 */
package unnamed;

/**
 * A chapter download waiting for its link. Status: 0 queued, 1 running, 2 progress, 3 done, 4 failed.
 */
public class ChapterTask {
    public String comicId;
    public String chapterId;
    public String chapterName;
    /**
     * Stays null until the order flow supplies it.
     */
    public String link;
    public int status;

    public void setStatus(int status) {
        this.status = status;
    }
}
