package app.pos.helper;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.User;

/**
 * Keeps the customer display in step with the order being taken, when a display is set up.
 */
public final class CustomerDisplayUpdater {

    private CustomerDisplayUpdater() {
    }

    /**
     * Shows the order as it now stands, sent and unsent items alike.
     */
    public static void showOrder(AppPreferences prefs, Order order, User user) {
        CfdOrderSender.sendNewOrderToCfd(prefs, order, user);
    }

    /**
     * Empties the display when the order screen closes, whatever order it showed.
     */
    public static void clear(AppPreferences prefs, Order order) {
        CfdOrderSender.sendOrderToCfd(prefs, new Order());
    }
}
