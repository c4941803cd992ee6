package app.helper;

import com.dormevo.pos.bean.Order;

import java.util.Comparator;

/** Orders by order time ("yyyy-MM-dd HH:mm" sorts as text), oldest first unless descending. */
public class OrderDateComparator implements Comparator<Order> {

    private final boolean ascending;

    public OrderDateComparator() {
        this(true);
    }

    /** @param ascending false sorts the other way round */
    public OrderDateComparator(boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public int compare(Order a, Order b) {
        String x = a.getOrderTime() == null ? "" : a.getOrderTime();
        String y = b.getOrderTime() == null ? "" : b.getOrderTime();
        return ascending ? x.compareTo(y) : y.compareTo(x);
    }
}
