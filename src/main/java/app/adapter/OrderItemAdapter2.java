package app.adapter;

import android.content.Context;

import com.dormevo.pos.bean.OrderItem;

import java.util.List;

import app.ui.OrderedFragment;

/**
 * The sent items of the order screens, each with its modifiers; the fragment's selected line is
 * highlighted.
 */
public class OrderItemAdapter2 extends OrderItemExpandableAdapter {

    public OrderItemAdapter2(Context context, OrderedFragment fragment, List<OrderItem> items) {
        super(context, fragment, items);
    }
}
