package app.pos.helper;

import com.dormevo.pos.bean.Order;

import java.util.Comparator;

/**
 * Ascending by invoice number. o1 must have a non-null invoice number.
 */
public class InvoiceNumComparator implements Comparator<Order> {

    @Override
    public int compare(Order o1, Order o2) {
        return o1.getInvoiceNum().compareTo(o2.getInvoiceNum());
    }

}
