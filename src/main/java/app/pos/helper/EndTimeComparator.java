/*
 * Orders sort by end time, compared as text, and orders with the same end time fall back to
 * invoice number order.
 */
package app.pos.helper;

import com.dormevo.pos.bean.Order;

import java.util.Comparator;

public class EndTimeComparator implements Comparator<Order> {

    @Override
    public int compare(Order o1, Order o2) {
        String endTime1 = o1.getEndTime();
        String endTime2 = o2.getEndTime();
        if (endTime1.equals(endTime2)) {
            return o1.getInvoiceNum().compareTo(o2.getInvoiceNum());
        } else {
            return endTime1.compareTo(endTime2);
        }
    }

}
