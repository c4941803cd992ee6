package app.pos.helper;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.User;

/**
 * Sends the order being paid, as it now stands, to the customer display when one is set up.
 */
public final class OrderStatusUpdater {

    private OrderStatusUpdater() {
    }

    public static void update(AppPreferences prefs, Order order, User user) {
        CfdOrderSender.sendNewOrderToCfd(prefs, order, user);
    }
}
