package unnamed;

// held by a DataHolder
public class PageInfo {
}
