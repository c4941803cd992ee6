package app.order;

import com.dormevo.pos.bean.Order;

/** Deletes an order on behalf of the customer order dialog. */
public interface OrderActionListener2 {

    void deleteOrder(Order order);
}
