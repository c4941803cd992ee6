package app.dialog;

import android.content.Context;

import com.dormevo.pos.bean.OrderHold;

import java.util.List;

/**
 * The kept orders, to take one back or delete it. When the screen already has items being
 * ordered, taking one back asks for confirmation first.
 */
public class OrderHoldListDialog extends RetrieveOrderDialog {

    public OrderHoldListDialog(Context context, List<OrderHold> holds, boolean itemsExist) {
        super(context, holds, itemsExist);
    }

    public void setHoldDeleteCallback(final HoldDeleteCallback callback) {
        setIdListener(new OnOrderIdListener() {
            @Override
            public void onOrderId(long orderId) {
                callback.onDelete(orderId);
            }
        });
    }

    public void setHoldSelectCallback(final HoldSelectCallback callback) {
        setOrderListener(new OnOrderListener() {
            @Override
            public void onOrder(OrderHold orderHold) {
                dismiss();
                callback.onSelect(orderHold);
            }
        });
    }

    public interface HoldDeleteCallback {
        void onDelete(long id);
    }

    public interface HoldSelectCallback {
        void onSelect(OrderHold orderHold);
    }
}
