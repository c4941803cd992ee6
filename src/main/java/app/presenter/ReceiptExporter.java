package app.presenter;

import android.os.AsyncTask;
import android.widget.Toast;

import com.dormevo.pos.bean.Note;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.RefundOrder;
import com.dormevo.pos.bean.User;
import com.dormevo.restpos.ReceiptListActivity;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.ItemPrintQueue;
import app.controller.OrderItemRepository;
import app.controller.ReceiptListController;
import app.controller.UserController;
import app.service.OrderService;

import java.util.List;
import java.util.Map;

/**
 * Work of the receipt screen (ReceiptListActivity, its list and its receipt detail): searching
 * the receipts, and the changes made to a paid order there: tip adjusted, payment voided, order
 * voided with a reason, order refunded, receipts deleted.
 */
public class ReceiptExporter extends BasePresenter<ReceiptListActivity> {

    protected final ReceiptListActivity activity;
    private final ReceiptListController receiptService;
    private final UserController userService;
    private final OrderItemRepository orderService;
    private final ItemPrintQueue orderQueue;
    private final OrderService paymentService;

    public ReceiptExporter(ReceiptListActivity activity) {
        super(activity);
        this.activity = activity;
        receiptService = new ReceiptListController(activity);
        userService = new UserController(activity);
        orderService = new OrderItemRepository(activity);
        orderQueue = new ItemPrintQueue(activity);
        paymentService = new OrderService(activity);
    }

    private void run(ResponseHandler handler) {
        new ProgressTask(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /** The staff for the staff filter. */
    public void loadData() {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return userService.getUsers();
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                activity.setUsers((List<User>) result.get("serviceData"));
            }
        });
    }

    /**
     * The receipts of the period: the invoice number typed, the voided and refunded ones when
     * asked, one customer's or one staff member's when set.
     */
    public void searchOrders(final String startDate, final String endDate, final String invoiceNum,
                             final boolean showVoid, final boolean showCancel, final boolean showRefund,
                             final long customerId, final String staffAccount, final boolean withDetails) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return receiptService.searchReceipts(startDate, endDate, invoiceNum, showVoid, showCancel,
                        showRefund, customerId, staffAccount, withDetails);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                activity.setOrders((List<Order>) result.get("serviceData"));
            }
        });
    }

    /** The receipt with its items, payments and customer, shown in the detail dialog. */
    public void showOrderDetail(final Order order) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return receiptService.getOrderDetail(order);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                activity.showOrderDetail((Order) result.get("serviceData"));
            }
        });
    }

    public void deleteOrders(final List<Long> orderIds) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return receiptService.deleteReceipts(orderIds);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                activity.refreshOrders();
            }
        });
    }

    /** Stores a payment whose tip was adjusted. */
    public void savePayment(final OrderPayment payment) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return paymentService.updateOrderPayment(payment);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                activity.reloadOrders();
            }
        });
    }

    /**
     * Records the refund of the order (status 4, its items marked refunded): the order is written
     * again and the stock put back; the refund receipt is printed.
     */
    public void updateOrder(final Order order, final String text) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return orderService.payPartialOrder(order);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
                activity.printReceipt((Order) result.get("serviceData"));
            }
        });
    }

    /** Voids the order (status 2, with the reason and who voided it). */
    public void saveOrder(final Order order) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return orderQueue.voidOrder(order);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                activity.reloadOrders();
            }
        });
    }

    /** Removes one payment of the order; a gift card payment is credited back. */
    public void voidPayment(final Order order, final OrderPayment payment) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return orderService.mergeOrder(order, payment);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                activity.reloadOrders();
            }
        });
    }

    /** The void reasons (notes of type 1). */
    public List<Note> getNotes() {
        return orderQueue.getNotes(1);
    }

    /** Records a refund the card reader approved. */
    public void saveRefundOrder(final RefundOrder refundOrder) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return receiptService.submitRefund(refundOrder, prefs.getInventoryManageModule(),
                        prefs.isInventoryMinus());
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                activity.reloadOrders();
            }
        });
    }
}
