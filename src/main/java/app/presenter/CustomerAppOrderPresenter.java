/*
 * Drives the customer-app order screen. Each public method wraps a ResponseHandler subclass in a
 * ProgressTask or BackgroundTask and starts it on AsyncTask's thread pool. The handler's request
 * builds a service call, and its onSuccess feeds the result back to the activity. Accepting and
 * rejecting orders are two-step chains. The first handler rewrites customer order statuses and
 * sends the orders. When the service returns orders, it starts CancelledOrdersTask, which saves
 * them, appends those with customer status 7 to the caller's cancelled list and may print the
 * rest. Loading new orders chains into NewOrderAlertTask, which may play a sound before processing
 * them.
 */
package app.presenter;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import app.cloud.BackgroundTask;
import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.CustomerOrderService;
import app.controller.OrderService;
import app.dialog.CanceledOrderDialog;
import app.pos.helper.LoginHelper;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.Response;
import com.dormevo.restpos.CustomerAppOrderActivity;
import com.dormevo.restpos.POSApp;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every handler below is an inner class, so it reads the activity and orderService fields of the
 * presenter that created it.
 */
public class CustomerAppOrderPresenter extends BasePresenter<CustomerAppOrderActivity> {

    /**
     * Kept as the concrete activity type so handlers can call its screen methods, such as
     * refreshOrderList, setOrders and updateOrderStatus.
     */
    private final CustomerAppOrderActivity activity;
    private final OrderService orderService;

    public CustomerAppOrderPresenter(CustomerAppOrderActivity activity) {
        super(activity);
        this.activity = activity;
        // Built once in the constructor and shared by every order handler here, including ones
        // that may run at the same time on the thread pool.
        this.orderService = new OrderService(activity);

    }

    /**
     * Ordering items are reported first, then the order is printed with mode 4. A second print
     * with mode 0 runs only when the order status is not 4 and the receipt printer is enabled.
     */
    private void processOrder(Order order) {
        LoginHelper.updateItemStatus(activity, order.getOrderingItems());

        List<OrderItem> orderItems = order.getOrderItems();
        LoginHelper.printOrder(activity, order, orderItems, 4, false);
        // Example: an order with status 1 and an enabled receipt printer prints twice, first with
        // mode 4 and then with mode 0. With status 4 it prints once, whatever the printer setting.
        if (order.getStatus() != 4 && app.getReceiptPrinter().isEnable()) {
            LoginHelper.printOrder(activity, order, orderItems, 0, false);
        }
    }

    /**
     * processingOrders are the orders to accept. canceledOrders is handed on to
     * CancelledOrdersTask, which adds to it and shows a dialog when it ends up non-empty.
     */
    public void acceptOrders(List<Order> processingOrders, List<Order> canceledOrders) {
        AcceptOrdersTask task = new AcceptOrdersTask(processingOrders, canceledOrders);
        ProgressTask progressTask = new ProgressTask(task, activity);
        // THREAD_POOL_EXECUTOR lets this task run in parallel with other started tasks, so two
        // quick calls are not serialised.
        progressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Re-reads the server's customer status for each order by id before acting. handleOrders is
     * passed unchanged to activity.updateOrderStatus.
     */
    public void checkCancelled(List<Order> orders, boolean handleOrders) {
        ConfirmOrdersTask task = new ConfirmOrdersTask(orders, handleOrders);
        ProgressTask progressTask = new ProgressTask(task, activity);
        progressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The filters go to the service unchanged, and the returned list replaces the activity's
     * orders through setOrders.
     */
    public void queryOrders(String startDate, String endDate, String status, boolean paymentNotCompleted, boolean orderCompleted) {
        QueryOrdersTask task = new QueryOrdersTask(startDate, endDate, status, paymentNotCompleted, orderCompleted);
        ProgressTask progressTask = new ProgressTask(task, activity);
        progressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Started with BackgroundTask, unlike most entry points here, which use ProgressTask.
     */
    public void loadNewOrders() {
        LoadNewOrdersTask task = new LoadNewOrdersTask();
        BackgroundTask backgroundTask = new BackgroundTask(task, activity);
        backgroundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void rejectOrders(List<Order> processingOrders, List<Order> canceledOrders) {
        RejectOrdersTask task = new RejectOrdersTask(processingOrders, canceledOrders);
        ProgressTask progressTask = new ProgressTask(task, activity);
        progressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Rejects orders. request maps customer status 1 to 3 and 4 to 6, leaving other values alone.
     * onSuccess then hands the returned orders to CancelledOrdersTask with printSlip false, so
     * nothing is printed.
     */
    private class RejectOrdersTask extends ResponseHandler {
        private final List<Order> orders;
        private final List<Order> cancelledOrders;

        public RejectOrdersTask(List<Order> orders, List<Order> cancelledOrders) {
            super(activity);
            this.orders = orders;
            this.cancelledOrders = cancelledOrders;
        }

        @Override
        public Map<String, Object> request() {
            for (Order order : orders) {
                // Every order is stamped with the current company id before sending, whatever its
                // status.
                order.setCompanyId(activity.getCompany().getId());
                if (order.getCustomerOrderStatus() == 1) {
                    order.setCustomerOrderStatus(3);
                } else if (order.getCustomerOrderStatus() == 4) {
                    order.setCustomerOrderStatus(6);
                }
            }
            return orderService.getOrderDetails(orders);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            Response appResponse = (Response) map.get("serviceData");
            // Response code "2" ends the chain. debugEnabled is set false and the message is
            // toasted, so the cancelled list is neither filled nor shown.
            if (appResponse.code.equals("2")) {
                POSApp.debugEnabled = false;
                Toast.makeText(activity, appResponse.msg, Toast.LENGTH_LONG).show();
            } else {
                POSApp.debugEnabled = true;
                // An empty returned list stops the chain here without refreshing the order list.
                List<Order> processingOrders = (List) appResponse.data;
                if (processingOrders.size() > 0) {
                    CancelledOrdersTask asyncTask = new CancelledOrdersTask(processingOrders, false, cancelledOrders);
                    BackgroundTask backgroundTask = new BackgroundTask(asyncTask, activity);
                    backgroundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                }

            }
        }
    }

    /**
     * Accepts orders. Customer status 1 becomes 2 with order status 1, and 4 becomes 5 with order
     * status 4. Orders with any other customer status are sent with only the company id changed.
     */
    private class AcceptOrdersTask extends ResponseHandler {
        private final List<Order> orders;
        private final List<Order> cancelledOrders;

        public AcceptOrdersTask(List<Order> orders, List<Order> cancelledOrders) {
            super(activity);
            this.orders = orders;
            this.cancelledOrders = cancelledOrders;
        }

        @Override
        public Map<String, Object> request() {
            for (Order order : orders) {
                order.setCompanyId(activity.getCompany().getId());
                if (order.getCustomerOrderStatus() == 1) {
                    order.setCustomerOrderStatus(2);
                    order.setStatus(1);
                } else if (order.getCustomerOrderStatus() == 4) {
                    order.setCustomerOrderStatus(5);
                    order.setStatus(4);
                }
            }
            // Acceptance goes through operateOrders, while rejection goes through getOrderDetails.
            return orderService.operateOrders(orders);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            Response appResponse = (Response) map.get("serviceData");

            if (appResponse.code.equals("2")) {
                POSApp.debugEnabled = false;
                Toast.makeText(activity, appResponse.msg, Toast.LENGTH_LONG).show();
            } else {
                POSApp.debugEnabled = true;
                List<Order> processingOrders = (List<Order>) appResponse.data;
                if (processingOrders.size() > 0) {
                    // printSlip true makes CancelledOrdersTask print every saved order that is not
                    // cancelled.
                    CancelledOrdersTask asyncTask = new CancelledOrdersTask(processingOrders, true, cancelledOrders);
                    BackgroundTask backgroundTask = new BackgroundTask(asyncTask, activity);
                    backgroundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                }
            }
        }
    }

    /**
     * Saves the orders returned by an accept or reject. The saved result is then split by customer
     * status 7. Those orders are appended to the shared cancelled list, and the others go to
     * processOrder only when printSlip is set.
     */
    private class CancelledOrdersTask extends ResponseHandler {

        private final List<Order> cancelledOrders;
        private final List<Order> orders;
        private final boolean printSlip;

        public CancelledOrdersTask(List<Order> orders, boolean printSlip, List<Order> cancelledOrders) {
            super(activity);
            this.orders = orders;
            this.printSlip = printSlip;
            this.cancelledOrders = cancelledOrders;
        }

        @Override
        public Map<String, Object> request() {

            // printSlip reaches the service as well as steering printing in onSuccess.
            return orderService.saveOrders(orders, printSlip);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // This local shadows the orders field, so the loops below read what the service
            // returned, not what was sent.
            List<Order> orders = (List<Order>) map.get("serviceData");
            if (printSlip) {
                for (Order order : orders) {
                    if (order.getCustomerOrderStatus() == 7) {
                        cancelledOrders.add(order);
                    } else {
                        processOrder(order);
                    }
                }
            } else {
                for (Order order : orders) {
                    if (order.getCustomerOrderStatus() == 7) {
                        cancelledOrders.add(order);
                    }
                }

            }
            // The dialog lists every order in the shared list, including any the caller put there.
            // Example: two passed in plus one found here shows three.
            if (cancelledOrders.size() > 0) {
                CanceledOrderDialog dialog = new CanceledOrderDialog(activity, cancelledOrders);
                dialog.setTitle(activity.getString(R.string.msgOrdersCanceled));
                dialog.show();
            }

            // The refresh runs whether or not anything was cancelled.
            activity.refreshOrderList();
        }
    }

    /**
     * Splits the orders by their current server-side customer status before the activity acts on
     * them.
     */
    private class ConfirmOrdersTask extends ResponseHandler {
        private final List<Order> orders;
        private final boolean handleOrders;

        public ConfirmOrdersTask(List<Order> orders, boolean handleOrders) {
            super(activity);
            this.orders = orders;
            this.handleOrders = handleOrders;
        }

        @Override
        public Map<String, Object> request() {
            List<Long> orderIds = new ArrayList<>();
            for (Order order : orders) {
                orderIds.add(order.getId());
            }
            return orderService.getOrdersByIds(orderIds);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            Map<Long, Integer> results = (Map<Long, Integer>) map.get("serviceData");
            List<Order> processingOrders = new ArrayList<>();
            List<Order> cancelledOrders = new ArrayList<>();
            for (Order order : orders) {
                // Customer status 7 means cancelled on the server. An id missing from the map is
                // treated as not cancelled.
                Integer customerStatus = results.get(order.getId());
                if (customerStatus == null || customerStatus != 7) {
                    processingOrders.add(order);
                } else {
                    cancelledOrders.add(order);
                }
            }
            // Example: three orders whose ids map to 2, 7 and no entry give two processing orders
            // and one cancelled order. The activity receives both lists.
            if (processingOrders.size() > 0) {
                activity.updateOrderStatus(processingOrders, cancelledOrders, handleOrders);
            }
            // The dialog and refresh here run only when every order was cancelled. Otherwise the
            // cancelled list goes only to updateOrderStatus.
            if (processingOrders.size() == 0 && cancelledOrders.size() > 0) {
                CanceledOrderDialog dialog = new CanceledOrderDialog(activity, cancelledOrders);
                dialog.setTitle(activity.getString(R.string.msgOrdersCanceled));
                dialog.show();
                activity.refreshOrderList();
            }
        }
    }

    private class QueryOrdersTask extends ResponseHandler {
        private final String startDate, endDate, status;
        private final boolean paymentNotCompleted, orderCompleted;

        public QueryOrdersTask(String startDate, String endDate, String status, boolean paymentNotCompleted, boolean orderCompleted) {
            super(activity);
            this.startDate = startDate;
            this.endDate = endDate;
            this.status = status;
            this.paymentNotCompleted = paymentNotCompleted;
            this.orderCompleted = orderCompleted;
        }

        @Override
        public Map<String, Object> request() {
            return orderService.queryOrders(startDate, endDate, status, paymentNotCompleted, orderCompleted);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            List<Order> orders = (List<Order>) map.get("serviceData");
            activity.setOrders(orders);
        }
    }

    /**
     * Polls for new orders of the current company using its own CustomerOrderService instance.
     */
    private class LoadNewOrdersTask extends ResponseHandler {
        private final CustomerOrderService userQuery;

        public LoadNewOrdersTask() {
            super(activity);
            userQuery = new CustomerOrderService(activity);
        }

        @Override
        public Map<String, Object> request() {
            return userQuery.fetchNewOrders(activity.getCompany().getId());
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            Response appResponse = (Response) map.get("serviceData");

            // Code "2" sets debugEnabled false and does nothing else, not even a refresh.
            if (appResponse.code.equals("2")) {
                POSApp.debugEnabled = false;
            } else {
                POSApp.debugEnabled = true;
                List<Order> orders = (List<Order>) appResponse.data;
                // A null list does nothing and an empty list refreshes at once. A non-empty list
                // refreshes only after NewOrderAlertTask finishes.
                if (orders != null) {
                    if (orders.size() > 0) {
                        NewOrderAlertTask asyncTask = new NewOrderAlertTask(orders);
                        BackgroundTask backgroundTask = new BackgroundTask(asyncTask, activity);
                        backgroundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    } else {
                        activity.refreshOrderList();
                    }
                }
            }
        }
    }

    /**
     * Plays a notification sound when any new order has order type 4, then processes all the new
     * orders and refreshes the list.
     */
    private class NewOrderAlertTask extends ResponseHandler {
        private final List<Order> orders;
        private final CustomerOrderService orderQuery;

        public NewOrderAlertTask(List<Order> orders) {
            super(activity);
            this.orders = orders;
            orderQuery = new CustomerOrderService(activity);
        }

        @Override
        public Map<String, Object> request() {
            boolean alert = false;
            // break stops at the first type-4 order, so one sound plays however many orders match.
            for (Order order : orders) {
                if (order.getOrderType() == 4) {
                    alert = true;
                    break;
                }
            }
            if (alert) {
                RingtoneManager ringtoneManager = new RingtoneManager(activity);
                ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
                // The sound is a raw resource of this app, addressed by a numeric id in an
                // android.resource uri.
                Uri uri = Uri.parse("android.resource://" + activity.getPackageName() + "/2131755022");
                Ringtone ringtone = RingtoneManager.getRingtone(activity, uri);
                // The sound starts inside request, before processCustomerOrders runs, so it plays
                // whether or not processing succeeds.
                ringtone.play();
            }

            return orderQuery.processCustomerOrders(orders);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            activity.refreshOrderList();
        }
    }
}
