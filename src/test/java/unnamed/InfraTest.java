package unnamed;

import static org.junit.Assert.*;

import android.database.Cursor;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InfraTest {

    @Test
    public void aRequestThroughTheQueueReachesTheStandInWithPathAndQuery() throws Exception {
        stub.StubServer server = stub.StubServer.startAtSetting();
        final List<String> answer = new ArrayList<>();
        ModeConstants request = new ModeConstants(
                "http://203.0.113.20:9595/spm/services/category/rescontent?categoryId=1001&pageSize=2&pageNum=2");
        request.setListener(new ResponseListener() {
            public void onFailure(RequestQueue q, ModeConstants r, Throwable t) { answer.add("failed " + t); }
            public void onData(RequestQueue q, ModeConstants r, byte[] data, byte type) { }
            public boolean onResult(RequestQueue q, ModeConstants r, byte status, int http) {
                answer.add(status + new String(r.getData(), StandardCharsets.UTF_8));
                return false;
            }
            public boolean onStart(RequestQueue q, ModeConstants r, byte state) { return true; }
        });
        try {
            new RequestQueue(1, 5).addRequest(request, false, false);
            for (int i = 0; i < 250 && answer.isEmpty(); i++) Thread.sleep(20);
        } finally {
            server.stop();
        }
        String body = answer.get(0);
        assertTrue(body, body.startsWith("0") && body.contains("星河旅人"));
        assertEquals(2, body.split("<chapter>").length - 1);
        assertTrue(body.contains("<chapterId>3</chapterId>") && !body.contains("<chapterId>1</chapterId>"));
    }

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
        BookInfo book = (BookInfo) parse("<book><id>9</id><title>T</title><category><chargeMode>7</chargeMode>"
                + "</category><subscribe><productId>p</productId></subscribe><chapter><chapterId>1</chapterId>"
                + "</chapter><chapter><chapterId>2</chapterId></chapter></book>");
        assertEquals("9 T 7 p 2", book.id + " " + book.title + " " + book.extras.get("chargeMode") + " "
                + ((HashMap) book.subscribeInfo.get(0)).get("productId") + " " + ((HashMap) book.chapters.get(1)).get("chapterId"));
        HashMap map = (HashMap) parse("<result><resultCode>0</resultCode><item><a>x</a></item><item><a>y</a></item></result>");
        ArrayList items = (ArrayList) map.get("items");
        assertEquals("0 2 y", map.get("resultCode") + " " + items.size() + " " + ((HashMap) items.get(1)).get("a"));
    }

    @Test
    public void lastReadReplacesTheComicsRowAndADuplicateBookmarkIsRefused() {
        BookmarkDbHelper lastRead = new BookmarkDbHelper(RuntimeEnvironment.getApplication(), 1);
        lastRead.insertBookmark("1001", "星河旅人", "1", "1001", "第1话 [1]", "l1", "i", "0");
        assertEquals(1, lastRead.insertBookmark("1001", "星河旅人", "2", "1001", "第2话 [2]", "l2", "i", "4"));
        Cursor cursor = lastRead.queryByComic("1001");
        assertTrue(cursor.getCount() == 1 && cursor.moveToFirst());
        assertEquals("2", lastRead.getCategoryId(cursor));
        cursor.close();
        BookmarkDbHelper marks = new BookmarkDbHelper(RuntimeEnvironment.getApplication(), 2);
        assertEquals(1, marks.insertBookmark("1001", "星河旅人", "2", "1001", "第2话 [2]", "l2", "i", "4"));
        assertEquals(-2, marks.insertBookmark("1001", "星河旅人", "2", "1001", "第2话 [2]", "l2", "i", "4"));
        assertEquals(1, marks.insertBookmark("1001", "星河旅人", "2", "1001", "第2话 [2]", "l2", "i", "5"));
    }
}
