/*
 * List group: id, title and an initially empty item list.
 */
package unnamed;

import java.util.ArrayList;

public class ListGroup
{
  public String id;
  public String title;
  public ArrayList items = new ArrayList();
}
