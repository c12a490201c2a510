/*
 * Holds the two values every order-flow request carries: whether it runs silently, and its
 * PlayInfo.
 */
package unnamed;

/**
 * Base of the order flow's requests. A silent request is not kept for a later retry.
 */
public class RequestParams {
    public boolean silent;
    public PlayInfo playInfo;

    public PlayInfo getPlayInfo() {
        return playInfo;
    }

    public void setPlayInfo(PlayInfo playInfo) {
        this.playInfo = playInfo;
    }
}
