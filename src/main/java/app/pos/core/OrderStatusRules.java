package app.pos.core;

/**
 * Whether an order is finished (paid or voided): changes to a finished order are only shown, an
 * open order is saved with them (see OrderItemHelper.isLocked).
 */
public final class OrderStatusRules {

    private OrderStatusRules() {
    }

    public static boolean isEditable(int orderType, int status) {
        return OrderItemHelper.isLocked(orderType, status);
    }
}
