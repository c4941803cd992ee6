package b2;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.User;

import app.pos.helper.AppPreferences;
import app.pos.helper.CfdOrderSender;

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
