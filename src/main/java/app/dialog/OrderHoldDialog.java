/*
 * Adapts RetrieveOrderDialog to two listener interfaces of its own. Each setter wraps the caller's
 * listener in the base class's listener type and forwards the call unchanged.
 */
package app.dialog;

import android.content.Context;

import com.dormevo.pos.bean.OrderHold;

import java.util.List;

/**
 * The kept orders, to take one back or delete it (the take-order screens' name for
 * OrderHoldListDialog).
 */
public class OrderHoldDialog extends RetrieveOrderDialog {

    public OrderHoldDialog(Context context, List<OrderHold> holds, boolean itemsExist) {
        super(context, holds, itemsExist);
    }

    public void setOnDeleteListener(final OnDeleteListener deleteListener) {
        // Delete forwards only the order id and leaves the dialog open, so the list stays on
        // screen after a delete.
        setIdListener(new OnOrderIdListener() {
            @Override
            public void onOrderId(long orderId) {
                deleteListener.onDelete(orderId);
            }
        });
    }

    public void setOnSelectListener(final OnSelectListener selectListener) {
        setOrderListener(new OnOrderListener() {
            @Override
            public void onOrder(OrderHold orderHold) {
                // The dialog is dismissed before the select listener runs, so the listener can
                // open another screen or dialog.
                dismiss();
                selectListener.onSelect(orderHold);
            }
        });
    }

    public interface OnDeleteListener {
        void onDelete(long id);
    }

    public interface OnSelectListener {
        void onSelect(OrderHold orderHold);
    }
}
