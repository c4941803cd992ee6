/*
 * Orders sort by invoice number, ascending by default; the boolean constructor flips the
 * direction.
 */
package app.pos.helper;

import com.dormevo.pos.bean.Order;

import java.util.Comparator;

public class InvoiceNumComparator implements Comparator<Order> {

    private final boolean ascending;

    public InvoiceNumComparator() {
        this(true);
    }

    /** @param ascending false sorts by invoice number the other way round */
    public InvoiceNumComparator(boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public int compare(Order o1, Order o2) {
        // Descending order swaps the two operands, so one compareTo call serves both directions.
        return ascending ? o1.getInvoiceNum().compareTo(o2.getInvoiceNum()) : o2.getInvoiceNum().compareTo(o1.getInvoiceNum());
    }

}
