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
    public void onError(Object paramObject) {

    }

    @Override
    public void onComplete(Object paramObject) {
        // Only a BookInfo result is used. Its chapters replace the static list that all player
        // instances share; progress and errors are ignored.
        if ((paramObject != null) && ((paramObject instanceof BookInfo))) {
            BookInfo localBookInfo = (BookInfo) paramObject;
            ComiclivePlayerActivity.chapters = localBookInfo.chapters;
        }
    }

}
