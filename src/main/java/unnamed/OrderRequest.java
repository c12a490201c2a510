/*
 * A plain parameter holder whose fields the caller sets after construction.
 */
package unnamed;

/**
 * Order requests (codes 25, 34, 35). isPoint is the price in fen.
 */
public class OrderRequest extends RequestParams {
    public String productId;
    public String contentCode;
    public String isPoint;

    public OrderRequest(RequestParams outer) {
    }
}
