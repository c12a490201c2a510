/*
 * Bundle of id, url, title, source, chapter and page info plus one arbitrary data object behind a
 * getter and setter.
 */
package unnamed;

public class DataHolder
{
  public String id;
  public String url;
  public String title;
  public SourceInfo sourceInfo;
  public ChapterInfo chapterInfo;
  public PageInfo pageInfo;
  private Object data;

  public Object getData()
  {
    return this.data;
  }

  public void setData(Object data)
  {
    this.data = data;
  }
}
