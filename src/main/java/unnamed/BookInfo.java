/*
 * Book record whose fields, including the four raw collections, all take part in Java
 * serialization; the collections start empty rather than null, so callers may add to them without
 * checks.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class BookInfo
  implements Serializable
{
  public String id;
  public String url;
  public String source;
  public String cover;
  public String title;
  public String author;
  public String summary;
  public String status;
  public String updateTime;
  public String genre;
  public String rating;
  public String language;
  public String note;
  public String chapterCount;
  public ArrayList chapters = new ArrayList();
  public HashMap extras = new HashMap();
  public ArrayList pages = new ArrayList();
  public ArrayList subscribeInfo = new ArrayList();
}
