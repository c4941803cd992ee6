package app.dialog;

import android.content.Context;

import com.dormevo.pos.bean.OrderItem;

import java.util.List;

/**
 * Splits the items of an order in two: the items that stay and the items that move to a new
 * order. The dialog stays open for another split until the screen dismisses it.
 */
public class SplitOrderDialog extends OrderSplitDialog2 {

    public SplitOrderDialog(Context context, List<OrderItem> items) {
        super(context, items);
    }

    public void setSplitListener(final SplitListener splitListener) {
        setSaveAndNewListener(new SaveAndNewListener() {
            @Override
            public void onSplit(List<OrderItem> items, List<OrderItem> subItems, boolean stayInSplitScreen) {
                splitListener.onSplit(items, subItems, stayInSplitScreen);
            }
        });
    }

    public void setSplitResultListener(final SplitResultListener resultListener) {
        setSaveAndDoneListener(new SaveAndDoneListener() {
            @Override
            public void onSplit(List<OrderItem> items, List<OrderItem> subItems, boolean stayInSplitScreen) {
                resultListener.onSplit(items, subItems, stayInSplitScreen);
            }
        });
    }

    /**
     * The items of the order to split next.
     */
    public void setOrderItems(List<OrderItem> items) {
        setItems(items);
    }

    public interface SplitListener {
        void onSplit(List<OrderItem> items, List<OrderItem> movedItems, boolean hasHeldItem);
    }

    public interface SplitResultListener {
        void onSplit(List<OrderItem> items, List<OrderItem> movedItems, boolean hasHeldItem);
    }
}
