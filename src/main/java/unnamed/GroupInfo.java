/*
 * Group record with id, title, url and an initially empty item list.
 */
package unnamed;

import java.util.ArrayList;

public class GroupInfo
{
  public String id;
  public String title;
  public String url;
  public ArrayList items = new ArrayList();
}
