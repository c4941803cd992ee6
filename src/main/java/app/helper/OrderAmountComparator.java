package app.helper;

import com.dormevo.pos.bean.Order;

import java.util.Comparator;

/** Orders by amount, smallest first unless descending. */
public class OrderAmountComparator implements Comparator<Order> {

    private final boolean ascending;

    public OrderAmountComparator() {
        this(true);
    }

    /** @param ascending false sorts the other way round */
    public OrderAmountComparator(boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public int compare(Order a, Order b) {
        return ascending ? Double.compare(a.getAmount(), b.getAmount()) : Double.compare(b.getAmount(), a.getAmount());
    }
}
