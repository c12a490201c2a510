/*
 * Pull-parses the answer in one pass, one nesting level per helper. parse picks a reader from the
 * root tag; readBook and readAnswer walk the root's children; readMap collects one child's own
 * text elements. Every call to parse ends in exactly one callback.onResult, which gets null when
 * parsing throws.
 */
package unnamed;

import android.content.Context;
import android.util.Base64;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Parses an XML answer and hands the result to the callback's onResult: a root book gives a
 * BookInfo, any other root a HashMap of its text children, with the item children as a list of
 * maps under "items". A document that does not parse gives null. Also encodes ids for links.
 */
public class StringUtils {

	private final AsyncCallback callback;

	/**
	 * The answer's format shows in its root, so only the callback is kept of what the request
	 * gives (context, request, cache key, request code).
	 */
	public StringUtils(Context context, HttpRequest request, String cacheKey, AsyncCallback callback, int code) {
		this.callback = callback;
	}

	/**
	 * Parses at once, on the caller's thread; closeStream closes the input afterwards.
	 */
	public void parse(InputStream in, String encoding, boolean closeStream) {
		Object result;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, encoding);
			// nextTag moves past the prolog and whitespace to the root start tag, and throws if
			// other text comes first; that throw reaches the catch and yields null.
			parser.nextTag();
			result = "book".equals(parser.getName()) ? readBook(parser) : readAnswer(parser);
		} catch (Exception e) {
			// The failure is only printed; the caller learns of it only through the null result.
			e.printStackTrace();
			result = null;
		} finally {
			// The stream is closed in finally, so it is closed after a failure too; an error while
			// closing is ignored.
			if (closeStream)
				try {
					in.close();
				} catch (IOException e) {
				}
		}
		// The callback sits outside the try, so an exception thrown by onResult reaches the caller
		// of parse instead of being turned into null.
		callback.onResult(result);
	}

	// category -> extras, subscribe -> subscribeInfo, chapter -> chapters, text -> the String field
	private BookInfo readBook(XmlPullParser parser) throws Exception {
		BookInfo book = new BookInfo();
		// The loop ends when nextTag returns the root's END_TAG after the last child.
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			String tag = parser.getName();
			// Category maps are merged into extras, so a key repeated in a later category
			// overwrites the earlier one; subscribe and chapter each append one map, in document
			// order.
			if ("category".equals(tag))
				book.extras.putAll(readMap(parser));
			else if ("subscribe".equals(tag))
				book.subscribeInfo.add(readMap(parser));
			else if ("chapter".equals(tag))
				book.chapters.add(readMap(parser));
			else {
				// The text is read before the reflection step, so an unknown tag is still consumed
				// and the parser stays on the next sibling.
				String text = parser.nextText();
				try {
					// getField finds only public fields. A child <x>v</x> sets book.x to "v" when
					// BookInfo has a public String field x. A field of another type throws, and
					// that child is skipped like an unknown tag.
					BookInfo.class.getField(tag).set(book, text);
				} catch (Exception e) {
					// not a text field of BookInfo
				}
			}
		}
		return book;
	}

	private HashMap readAnswer(XmlPullParser parser) throws Exception {
		HashMap map = new HashMap();
		ArrayList items = new ArrayList();
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			// When a non-item tag repeats, the last one wins.
			if ("item".equals(parser.getName()))
				items.add(readMap(parser));
			else
				map.put(parser.getName(), parser.nextText());
		}
		// Put after the loop, so the list replaces any text child named items; an answer without
		// items still gets an empty list.
		map.put("items", items);
		return map;
	}

	// the text children of the current element by tag name
	private HashMap readMap(XmlPullParser parser) throws Exception {
		HashMap map = new HashMap();
		// The children must hold text only: nextText throws on a nested start tag, which fails the
		// whole parse. An empty element such as <x/> gives "".
		while (parser.nextTag() == XmlPullParser.START_TAG)
			map.put(parser.getName(), parser.nextText());
		return map;
	}

	/**
	 * URL-safe Base64 of the UTF-8 id, without padding, for the share link.
	 */
	public static String encodeId(String id) {
		try {
			// Example: "ab" is the bytes 0x61 0x62, which encode to "YWI=", and dropping the
			// padding gives "YWI". UTF-8 support is required of every Java runtime, so the catch
			// is not reached.
			return Base64.encodeToString(id.getBytes("UTF-8"),
					Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
