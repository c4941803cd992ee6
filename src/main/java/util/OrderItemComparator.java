package util;

import com.dormevo.pos.bean.OrderItem;

import java.util.Comparator;

/** Order lines by the sequence of their category, then by item name. */
public class OrderItemComparator implements Comparator<OrderItem> {

    @Override
    public int compare(OrderItem a, OrderItem b) {
        int c = Integer.compare(a.getCategorySequence(), b.getCategorySequence());
        return c != 0 ? c : String.valueOf(a.getItemName()).compareToIgnoreCase(String.valueOf(b.getItemName()));
    }
}
