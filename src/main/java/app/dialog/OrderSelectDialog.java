package app.dialog;

import android.content.Context;

import com.dormevo.pos.bean.Order;

import java.util.List;

/**
 * Picks one of the orders, after a confirmation; the order goes to the result listener. In
 * table mode the confirmation asks about choosing the order's table.
 */
public class OrderSelectDialog extends TableNumberDialog {

    public OrderSelectDialog(Context context, List<Order> orders) {
        this(context, orders, false);
    }

    public OrderSelectDialog(Context context, List<Order> orders, boolean chooseTableMode) {
        super(context, orders, chooseTableMode);
    }
}
