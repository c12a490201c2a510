/*
 * Section record: url, title, summary, author and an initially empty item list.
 */
package unnamed;

import java.util.ArrayList;

public class SectionInfo
{
  public String url;
  public String title;
  public String summary;
  public String author;
  public ArrayList items = new ArrayList();
}
