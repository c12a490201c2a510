/*
 * Checks the XML parser reached through StringUtils and the last-read table in BookmarkDbHelper,
 * each after AppState.reset.
 */
package unnamed;

import static org.junit.Assert.*;

import android.database.Cursor;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InfraTest {
    @Before
    public void setUp() throws Exception {
        com.cyrarix.AppState.reset();
    }

    /**
     * Parses the string as UTF-8 and returns what onResult last received; the one-element array
     * lets the anonymous callback write to a local, and the result stays null unless parse
     * delivers it before returning.
     */
    private Object parse(String xml) {
        final Object[] out = new Object[1];
        new StringUtils(RuntimeEnvironment.getApplication(), null, null, new AsyncCallback() {
            public void onStart(Object o) { }
            public void onProgress(Object o, int p) { }
            public void onResult(Object o) { out[0] = o; }
        }, 0).parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), "UTF-8", true);
        return out[0];
    }

    @Test
    public void theParserGivesABookInfoForABookAndAMapWithItemsOtherwise() {
        // A book root gives a BookInfo: chargeMode inside category lands in extras, each subscribe
        // becomes a map in subscribeInfo, and each chapter a map in chapters in document order, so
        // index 1 holds chapterId 2.
        BookInfo book = (BookInfo) parse("<book><id>9</id><title>T</title><category><chargeMode>7</chargeMode>"
                + "</category><subscribe><productId>p</productId></subscribe><chapter><chapterId>1</chapterId>"
                + "</chapter><chapter><chapterId>2</chapterId></chapter></book>");
        assertEquals("9 T 7 p 2", book.id + " " + book.title + " " + book.extras.get("chargeMode") + " "
                + ((HashMap) book.subscribeInfo.get(0)).get("productId") + " " + ((HashMap) book.chapters.get(1)).get("chapterId"));
        // Any other root gives a HashMap of its child tags, with repeated item elements gathered
        // into a list under items.
        HashMap map = (HashMap) parse("<result><resultCode>0</resultCode><item><a>x</a></item><item><a>y</a></item></result>");
        ArrayList items = (ArrayList) map.get("items");
        assertEquals("0 2 y", map.get("resultCode") + " " + items.size() + " " + ((HashMap) items.get(1)).get("a"));
    }

    @Test
    public void lastReadReplacesTheComicsRow() {
        BookmarkDbHelper lastRead = new BookmarkDbHelper(RuntimeEnvironment.getApplication(), 1);
        lastRead.insertBookmark("1001", "星河旅人", "1", "1001", "第1话 [1]", "l1", "i", "0");
        // A second insert for comic 1001 returns 1, and the query then finds a single row carrying
        // the newer category 2, so the old row was replaced.
        assertEquals(1, lastRead.insertBookmark("1001", "星河旅人", "2", "1001", "第2话 [2]", "l2", "i", "4"));
        Cursor cursor = lastRead.queryByComic("1001");
        assertTrue(cursor.getCount() == 1 && cursor.moveToFirst());
        assertEquals("2", lastRead.getCategoryId(cursor));
        cursor.close();
        lastRead.close();
    }
}
