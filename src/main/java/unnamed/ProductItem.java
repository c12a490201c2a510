/*
 * Serializable, so rows can travel inside an OrderList extra; RequestCallback rewrites status
 * after codes 31 and 32.
 */
package unnamed;

import java.io.Serializable;

/**
 * One row of My Orders. status "1" = ordered, "0" = not; price in fen.
 */
public class ProductItem implements Serializable {
    public String productId;
    public String name;
    public String price;
    public String status;
}
