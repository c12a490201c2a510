/*
 * A Serializable holder, so the order rows can travel as an Intent extra; RequestCallback fills it
 * for codes 30 and 33.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The personal centre's orders (ProductItem), passed to MyOrderActivity as "UserCenterInfo".
 */
public class OrderList implements Serializable {
    public ArrayList orders = new ArrayList();
}
