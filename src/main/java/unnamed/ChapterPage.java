/*
 * A plain data holder filled by the parser; items starts as an empty list, so it is never null.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The banner answer (code 29): items are HashMaps (type, img, imggotoUrl, des, desgotoUrl);
 * startPage and endPage are numeric strings.
 */
public class ChapterPage {
    public ArrayList items = new ArrayList();
    public String startPage;
    public String endPage;
}
