/*
 * Async callback for the player screen that ignores start and progress. A result that is a
 * BookInfo has its chapters stored in ComiclivePlayerActivity's static chapterGroups.
 */
package unnamed;

import com.cyrarix.ComiclivePlayerActivity;

public final class ComiclivePlayerCallback implements AsyncCallback {
    final ComiclivePlayerActivity activity;

    public ComiclivePlayerCallback(ComiclivePlayerActivity comiclivePlayerActivity) {
        this.activity = comiclivePlayerActivity;
    }

    @Override
    public void onProgress(Object paramObject, int paramInt) {

    }

    @Override
    public void onStart(Object paramObject) {

    }

    @Override
    public void onResult(Object result) {
        if ((result != null) && ((result instanceof BookInfo))) {
            // The field is static, so it is shared by all player instances; a null or non-BookInfo
            // result leaves the previous value in place.
            ComiclivePlayerActivity.chapterGroups = ((BookInfo) result).chapters;
        }
    }

}
