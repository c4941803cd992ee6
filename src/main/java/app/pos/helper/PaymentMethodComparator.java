/*
 * Orders sort by the names of their payment methods, compared one position at a time along each
 * order's payment list, and the first differing name decides.
 */
package app.pos.helper;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;

import java.util.Comparator;
import java.util.List;

public class PaymentMethodComparator implements Comparator<Order> {

  private int comparePayments(
      List<OrderPayment> payments1, List<OrderPayment> payments2, int start) {
    if (start >= payments1.size() && start >= payments2.size()) {
      return 0;
    }
    // When one list runs out first, that order sorts first. [Cash] against [Cash, Card] matches
    // Cash, then returns -1 at position 1.
    if (start >= payments1.size()) {
      return -1;
    }
    if (start >= payments2.size()) {
      return 1;
    }
    OrderPayment payment1 = payments1.get(start);
    OrderPayment payment2 = payments2.get(start);
    if (payment1.getPaymentMethodName().equals(payment2.getPaymentMethodName())) {
      return comparePayments(payments1, payments2, start + 1);
    } else {
      return payment1.getPaymentMethodName().compareTo(payment2.getPaymentMethodName());
    }
  }

  @Override
  public int compare(Order o1, Order o2) {
    List<OrderPayment> payments1 = o1.getOrderPayments();
    List<OrderPayment> payments2 = o2.getOrderPayments();
    return comparePayments(payments1, payments2, 0);
  }
}
