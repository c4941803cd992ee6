package app.presenter;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.POSPrinterSetting;

/**
 * What the payment pad (OrderPaymentFragment) asks of the presenter of its host screen.
 */
public interface OrderPaymentPresenter {

    /** Loads the gift cards and lets the user pick one to pay with. */
    void payByGiftCard();

    /** Loads the customers and shows the customer picker. */
    void chooseCustomer();

    void openDrawer(POSPrinterSetting printerSetting);

    /** Pays an existing order with one payment. */
    void payOrder(Order order, OrderPayment payment);

    /** Pays a takeout or counter sale in full, a stored one in place. */
    void payAndCloseOrder(Order order, OrderPayment payment);

    /** Pays again an order that was paid before (status 1) in place of its old settlement. */
    void payPrintedOrder(Order order, Order oldOrder, OrderPayment payment);

    /** Refunds an order (status 4). */
    void refundOrder(Order order, OrderPayment payment);

    /** Adds one payment to a stored order without closing it. */
    void addPartialPayment(Order order, OrderPayment payment);
}
