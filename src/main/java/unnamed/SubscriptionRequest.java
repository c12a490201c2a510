/*
 * Request holding one chapter's authorisation fields: the object, its language and the comic.
 */
package unnamed;

/**
 * Chapter authorisation (code 23). The constructor argument is not used.
 */
public class SubscriptionRequest extends RequestParams {
    public String objectId;
    public String language;
    public String comicId;

    public SubscriptionRequest(RequestParams outer) {
    }
}
