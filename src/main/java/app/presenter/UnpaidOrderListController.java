/*
 * Presenter for the unpaid order list. It loads orders by status, voids an order, loads one
 * order's items and pays a batch of orders. Most actions run as ResponseHandler tasks inside
 * ProgressTask on AsyncTask's thread pool. Batch payment instead runs a SearchCallback through
 * IpSearchTask, paying orders one at a time in runInBackground and then reloading the list with
 * status -1 in onFinish. loadPaymentTypes is the only method that calls the service directly and
 * returns its result to the caller.
 */
package app.presenter;

import android.os.AsyncTask;
import android.widget.Toast;

import app.task.SearchCallback;
import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.ItemPrintQueue;
import app.controller.OrderItemRepository;
import app.async.IpSearchTask;
import app.pos.helper.PosHelper;

import com.dormevo.pos.bean.Note;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.restpos.UnpaidOrderListActivity;
import com.dormevo.restpos.st.R;

import java.util.List;
import java.util.Map;

public class UnpaidOrderListController extends BasePresenter<UnpaidOrderListActivity> {

    private final UnpaidOrderListActivity activity;
    private final ItemPrintQueue orderService;

    public UnpaidOrderListController(UnpaidOrderListActivity activity) {
        super(activity);
        this.activity = activity;
        this.orderService = new ItemPrintQueue(activity);
    }

    /**
     * The orders are paid in list order; runInBackground decides where the batch stops.
     */
    public void payUnpaidOrders(List<Order> orders) {
        new IpSearchTask(new PayUnpaidOrdersCallback(orders), activity, false)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class PayUnpaidOrdersCallback implements SearchCallback {
        private final List<Order> orders;
        /**
         * response and status are overwritten on every pass, so after the loop they hold only the
         * last order's reply.
         */
        private Map<String, Object> response;
        private String status;
        /** The error shown once the loop has stopped on a refused payment. */
        private String message;
        private OrderItemRepository orderItemRepository;

        public PayUnpaidOrdersCallback(List<Order> orders) {
            this.orders = orders;
            this.orderItemRepository = new OrderItemRepository(activity);
        }

        @Override
        public void onFinish() {
            // Reloads with status -1 in every case: when every payment succeeded, when one failed,
            // and when the list was empty. A refused payment is also reported.
            if (message != null) {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
            loadOrdersByStatus(-1);
        }

        @Override
        public void runInBackground() {
            // Orders are paid one by one, and the loop stops at the first status other than "1".
            // For example, with three orders where the second is refused, the first stays paid and
            // the third is never sent. message is then set to errorServer, and onFinish reports it
            // and reloads the list.
            for (Order order : orders) {
                // Each payment is built by PosHelper from the order and the app's payment methods,
                // once for each order.
                OrderPayment payment = PosHelper.createOrderPayment(order, app.getPaymentMethods());
                response = orderItemRepository.payOrder(order, payment);
                status = (String) response.get("serviceStatus");
                if (!"1".equals(status)) {
                    message = activity.getString(R.string.errorServer);
                    break;
                }
            }
        }
    }

    public void loadOrdersByStatus(int status) {
        new ProgressTask(new LoadOrdersByStatusTask(status), activity)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class LoadOrdersByStatusTask extends ResponseHandler {
        private final int status;

        public LoadOrdersByStatusTask(int status) {
            super(activity);
            this.status = status;
        }

        @Override
        public Map<String, Object> request() {
            return orderService.getOrdersByStatus(status);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            List<Order> orders = (List<Order>) result.get("serviceData");
            // The list replaces the activity's orders; payment and void both end in a reload that
            // comes back through this method.
            activity.setOrders(orders);
        }
    }

    public void voidOrder(Order order) {
        new ProgressTask(new VoidOrderTask(order), activity)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class VoidOrderTask extends ResponseHandler {
        private final Order order;

        public VoidOrderTask(Order order) {
            super(activity);
            this.order = order;
        }

        @Override
        public Map<String, Object> request() {
            return orderService.voidOrder(order);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            // The reply is not read; the activity reloads its orders itself.
            activity.reloadOrders();
        }
    }

    public List<Note> loadPaymentTypes() {
        // This runs on the calling thread with no ProgressTask, so the caller waits until getNotes
        // returns; 1 is passed as a fixed argument.
        return orderService.getNotes(1);
    }

    public void loadOrderItems(Order order) {
        new ProgressTask(new LoadOrderItemsTask(order), activity)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class LoadOrderItemsTask extends ResponseHandler {
        private final Order order;

        public LoadOrderItemsTask(Order order) {
            super(activity);
            this.order = order;
        }

        @Override
        public Map<String, Object> request() {
            return orderService.getOrderItems(order.getId());
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            List<OrderItem> items = (List<OrderItem>) result.get("serviceData");
            // The items are written onto the same Order the caller passed in, so that object keeps
            // them after showOrderDetail.
            order.setOrderItems(items);
            activity.showOrderDetail(order);
        }
    }
}
