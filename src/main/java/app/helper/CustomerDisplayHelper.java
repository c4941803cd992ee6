package app.helper;

import android.content.Context;

import com.dormevo.pos.bean.Order;

import app.pos.helper.AppPreferences;
import app.pos.helper.CfdOrderSender;

/**
 * Keeps the customer-facing display in step with the order on the order screens: the order is
 * shown while it is taken and cleared when the screen closes. Nothing is sent unless the customer
 * display is enabled in the settings.
 */
public final class CustomerDisplayHelper {

    private CustomerDisplayHelper() {
    }

    public static void updateDisplay(Context context, AppPreferences settings, Order order) {
        CfdOrderSender.sendOrderToCfd(settings, order);
    }

    /**
     * The order screen closed: the display shows an empty order.
     */
    public static void releaseOrder(Context context, AppPreferences settings, Order order) {
        CfdOrderSender.sendOrderToCfd(settings, new Order());
    }

    /**
     * An order opened for review (a customer's pre-order) is shown on the display.
     */
    public static void prepareOrder(Context context, PosSettings settings, Order order) {
        CfdOrderSender.sendOrderToCfd(new AppPreferences(context), order);
    }
}
