package app.dialog;

import android.content.Context;

import com.dormevo.pos.bean.OrderItem;

import java.util.List;

/**
 * Picks sent items to send to the kitchen again (fire); the picked items go to the result
 * listener.
 */
public class ResendItemsDialog extends FireItemsDialog {

    public ResendItemsDialog(Context context, List<OrderItem> items) {
        super(context, items);
    }
}
