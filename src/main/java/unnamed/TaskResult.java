/*
 * Mutable holder with no logic; bookId starts null and code starts at 0.
 */
package unnamed;

/**
 * A download task change: the book it belongs to and its code (0 queued, 1 running, 2 progress,
 * 3 done, 4 failed).
 */
public class TaskResult {
    public String bookId;
    public int code;
}
