/*
 * Item record: id, title, summary, date and url strings.
 */
package unnamed;

public class ItemInfo
{
  public String id;
  public String title;
  public String summary;
  public String date;
  public String url;
}
