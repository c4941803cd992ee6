package app.dialog;

import android.content.Context;

import com.dormevo.pos.bean.Order;

import java.util.List;

/**
 * Picks which of the orders made by a split the screen goes on with; the order goes to the
 * result listener.
 */
public class SelectOrderDialog extends TableNumberDialog {

    public SelectOrderDialog(Context context, List<Order> orders) {
        super(context, orders, false);
    }
}
