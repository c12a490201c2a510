/*
 * Resource record holding an id, a name and a url.
 */
package unnamed;

public class ResourceInfo
{
  public String id;
  public String name;
  public String url;
}
