/*
 * Task record whose listeners live in a synchronized Vector.
 */
package unnamed;

import java.util.Vector;

public class TaskInfo
{
  public int id;
  public String title;
  public String url;
  public String path;
  public boolean finished;
  public String message;
  public Vector listeners = new Vector();
}
