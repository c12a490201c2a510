/*
 * Mutable carrier of one chapter's play data. RequestCallback sets link once the chapter is
 * authorised, then passes the object to launchPlayer.
 */
package unnamed;

/**
 * What the player is started with. playWay "1" = local current chapter, "2" = online or downloaded.
 */
public class PlayInfo {
    public String comicId;
    public String contentId;
    public String contentName;
    public String chapterId;
    public String chapterName;
    public String link;
    public String image;
    public String pageNum;
    public String playWay;
    public String categoryInfo;
    public int downState;
}
