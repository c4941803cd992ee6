package helper;

import android.content.Context;

import com.dormevo.pos.bean.Order;

import app.pos.helper.AppPreferences;
import app.pos.helper.CfdOrderSender;

/**
 * Shows the order being paid on the customer display, when one is set up.
 */
public final class OrderDisplayHelper {

    private OrderDisplayHelper() {
    }

    public static void showOrder(Context context, AppPreferences prefs, Order order) {
        CfdOrderSender.sendOrderToCfd(prefs, order);
    }
}
