package app.helper;

import android.app.Activity;

import com.dormevo.pos.bean.Order;

/**
 * Where the order screen leads when an order is left, changed or sent again (see
 * ActivityNavigator).
 */
public final class OrderScreenNavigator {

    private OrderScreenNavigator() {
    }

    public static void startMain(Activity activity) {
        ActivityNavigator.openMainMenu(activity);
    }

    /**
     * The table map; it is the one table screen for every layout type.
     */
    public static void startTables(Activity activity, int layoutType) {
        ActivityNavigator.openTableView(activity);
    }

    public static void startOrderList(Activity activity) {
        ActivityNavigator.openOrderList(activity);
    }

    public static void startOrder(Activity activity, Order order, boolean ordered) {
        ActivityNavigator.startOrderActivity(activity, order, ordered);
    }
}
