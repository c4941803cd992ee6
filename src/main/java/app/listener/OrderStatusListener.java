package app.listener;

import com.dormevo.pos.bean.Order;

import java.util.List;

/** Takes the new status of customer-app orders (accepted or declined) to the server. */
public interface OrderStatusListener {

    void updateOrderStatus(List<Order> orders, boolean accepted);
}
