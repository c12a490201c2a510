/*
 * Static helpers shared by the book screens: loadInfo fills AppConstants from a small XML file,
 * getMatchType sizes images to the screen, the prepare methods tag HttpRequests before they are
 * sent, and setListViewHeight lets a list sit inside a scroll view. loadInfo reads through
 * FileHelper.readBytes, so a saved files-dir copy of the named file overrides the asset until
 * deleteCacheFile removes it.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.File;

/**
 * Small helpers of the book screens: the app's info, request preparation, list sizing.
 */
public class ListViewUtils {

	/**
	 * Reads the app's info from the named file (files dir or asset), else from the book asset
	 * content.xml: id -> comicId (also bookshelfUrl, the id the book list is asked by), title ->
	 * contentName, and cm, scm when the file has them.
	 */
	public static void loadInfo(Context context, String name) {
		byte[] data = FileHelper.readBytes(context, name);
		if (data == null)
			data = FileHelper.readBytes(context, "content.xml");
		if (data == null)
			return;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new ByteArrayInputStream(data), "UTF-8");
			while (parser.next() != XmlPullParser.END_DOCUMENT) {
				// Depth 2 keeps only direct children of the root element, so nested tags with the
				// same names are ignored.
				if (parser.getEventType() != XmlPullParser.START_TAG || parser.getDepth() != 2)
					continue;
				String tag = parser.getName();
				if ("id".equals(tag))
					AppConstants.comicId = parser.nextText();
				else if ("title".equals(tag))
					AppConstants.contentName = parser.nextText();
				else if ("cm".equals(tag))
					AppConstants.cm = parser.nextText();
				else if ("scm".equals(tag))
					AppConstants.scm = parser.nextText();
			}
			// Runs after the loop, so a file without an id tag copies whatever comicId already
			// held.
			AppConstants.bookshelfUrl = AppConstants.comicId;
		} catch (Exception e) {
			// A parse error leaves the fields set before it in place.
			e.printStackTrace();
		}
	}

	// removes the files-dir copy; loadInfo then reads the asset again
	public static void deleteCacheFile(Context context, String name) {
		new File(context.getFilesDir(), name).delete();
	}

	/**
	 * The screen size class the server fits its images to: 1 up to 320 px wide, 2 up to 480, 3
	 * wider.
	 */
	public static int getMatchType(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// The shorter side is used so the class does not change with orientation: a 480x800 screen
		// gives 480, class 2.
		int width = Math.min(metrics.widthPixels, metrics.heightPixels);
		return width <= 320 ? 1 : width <= 480 ? 2 : 3;
	}

	// marks a data request with its tag; the callers show their own progress dialogs
	public static void prepareRequest(Context context, HttpRequest request, int tag,
			boolean showProgress) {
		request.tag = String.valueOf(tag);
	}

	// a login request carries the account (the phone number) as userID
	public static void prepareLoginRequest(Context context, HttpRequest request, String account,
			boolean showProgress) {
		request.tag = account;
		// the captcha step's url has no userID of its own
		if (request.getUrl().indexOf("userID=") < 0)
			request.addParam("userID", account);
	}

	// true while a data or login request is queued or running
	public static boolean isBusy() {
		return LoadingDialogs.isBusy();
	}

	/**
	 * Sets the height of a list inside a scroll view to the sum of its rows and dividers.
	 */
	public static void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) asks each row for its unconstrained size, since the rows are not laid
			// out yet.
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Three rows of 40 px with a 1 px divider give 120 + 1 * 2 = 122.
		params.height = height + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
