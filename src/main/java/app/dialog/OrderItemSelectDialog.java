package app.dialog;

import android.content.Context;

import com.dormevo.pos.bean.OrderItem;

import java.util.List;

/**
 * Picks sent items to send to the kitchen again (the take-order screens' name for
 * ResendItemsDialog); the picked items go to the result listener.
 */
public class OrderItemSelectDialog extends FireItemsDialog {

    public OrderItemSelectDialog(Context context, List<OrderItem> items) {
        super(context, items);
    }
}
