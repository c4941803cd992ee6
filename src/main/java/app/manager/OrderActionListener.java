package app.manager;

import com.dormevo.pos.bean.Order;

/** What the pre-order and unpaid-order screens ask their host to do with an order. */
public interface OrderActionListener {

    void deleteOrder(Order order);

    /** Loads the orders again. */
    void load();

    /** Sends the order on; finish closes it at the same time. */
    void sendOrder(Order order, boolean finish);
}
