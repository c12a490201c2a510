/*
 * Single-method callback; what page, extra and data carry depends on the code.
 */
package unnamed;

/**
 * Receives the catalog's choice: code 1 = seek to page in this chapter, 2 = open the chapter in
 * data, 3 = back without change.
 */
public interface ResultCallback
{
  void onResult(int code, String page, String extra, Object data);
}
