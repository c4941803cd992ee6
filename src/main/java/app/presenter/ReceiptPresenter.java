package app.presenter;

import com.dormevo.pos.bean.Order;

/**
 * What one customer's receipt list (ReceiptListFragment2) asks of its screen's presenter: the
 * staff for the filter, the receipts found, and the detail of one receipt. The answers come back
 * to the screen.
 */
public interface ReceiptPresenter {

    void fetchUsers();

    void fetchOrders(String startDate, String endDate, String invoiceNum, boolean showCancel,
                     boolean showCancelItem, boolean showRefund, long customerId, String staffAccount,
                     boolean showAll);

    void fetchOrderDetail(Order order);
}
