/*
 * Holds mutable static values that every screen reads and writes directly, with no locking and no
 * reset. A value set by one screen stays visible to every later screen until the process ends, so
 * each reader must expect a value left behind by an earlier screen. Flags default to false and
 * strings to null unless given a starting value here.
 */
package unnamed;

/** Values shared by the app's screens while it runs. */
public class AppConstants {
    // the book shown: id and title
    public static String comicId;
    public static String contentName;
    // the chapter being opened
    public static String chapterId;
    public static String chapterName;
    public static String chapterLink;
    // the signed-in user; null = not known yet, "-1" = anonymous
    public static String userId;
    public static String userName;
    public static String userToken;
    public static String phoneNumber;
    // channel and the book's list address, read from info.xml
    public static String bookshelfUrl;
    public static String cm;
    public static String scm;
    /**
     * Starts at ModeConstants.DEFAULT_MODE until some screen assigns another mode.
     */
    public static int connectMode = ModeConstants.DEFAULT_MODE;
    // book page state kept across pauses
    public static int savedPosition;
    /**
     * Unlike the other flags, which start false, this one starts true.
     */
    public static boolean keepState = true;
    public static int lastState;
    public static boolean needReload;
    public static boolean openReader;
    public static Object pendingDialog;
    public static boolean chaptersLoaded;
    public static boolean tipClosed;
    // requests issued
    public static boolean dataRequested;
    public static boolean loginRequested;
    public static boolean orderRequested;
}
