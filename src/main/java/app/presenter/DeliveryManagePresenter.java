/*
 * Drives the delivery management screen: each public method wraps a private ResponseHandler
 * subclass in a ProgressTask and starts it on AsyncTask's shared thread pool, so several calls can
 * be in flight at once. Each handler's request() calls one of three services built once in the
 * constructor. Its onSuccess() reads the result map, usually the "serviceData" entry, and updates
 * the activity or shows a toast. Order changes take one of two paths chosen by the inherited
 * prefs: straight to ChangeOrdersTask, or through an uploader whose callback starts that same task
 * with the orders it reports back.
 */
package app.presenter;

import android.os.AsyncTask;
import android.widget.Toast;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.Response;
import com.dormevo.restpos.DeliveryManageActivity;
import com.dormevo.restpos.st.R;

import app.cloud.KooxlOrderUploader;
import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.CustomerOrderService;
import app.controller.OrderStatisticsService;
import app.controller.UserController;
import app.task.CallbackTask;
import app.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeliveryManagePresenter extends BasePresenter<DeliveryManageActivity> {

    private final DeliveryManageActivity activity;
    private final OrderStatisticsService deliveryService;
    private final UserController orderQueryService;
    private final CustomerOrderService statusService;

    public DeliveryManagePresenter(DeliveryManageActivity activity) {
        super(activity);
        this.activity = activity;
        deliveryService = new OrderStatisticsService(activity);
        orderQueryService = new UserController(activity);
        statusService = new CustomerOrderService(activity);
    }

    /**
     * The delivered timestamp is taken when this method runs, inside the MarkDeliveredTask
     * constructor, so every order in the batch gets the same time, even if the task starts later.
     */
    public void markDelivered(List<Order> orders, int deliveryStatus) {
        ProgressTask task = new ProgressTask(
                new MarkDeliveredTask(orders, deliveryStatus), activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * The deliveryData string is not sent with the status update; DispatchTask keeps it only to
     * hand back to the activity after a successful response.
     */
    public void dispatch(List<Order> orders, String deliveryData, int deliveryStatus) {
        ProgressTask task = new ProgressTask(
                new DispatchTask(orders, deliveryData, deliveryStatus), activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public void loadOrders(int type) {
        ProgressTask task = new ProgressTask(new LoadOrdersTask(type), activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }


    public void loadOrderList(int page, int pageSize) {
        ProgressTask task = new ProgressTask(new LoadOrderListTask(page, pageSize), activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public void updateOrders(List<Order> orders, int status) {
        ProgressTask task = new ProgressTask(new UpdateOrdersTask(orders, status), activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Uploads the orders first, then applies the change with ChangeOrdersTask. The status argument
     * plays no part in that change.
     */
    public void confirmChange(List<Order> orders, final String deliverData, int status) {
        KooxlOrderUploader uploader = new KooxlOrderUploader(activity, orders);
        uploader.setListener(new KooxlOrderUploader.UploadCallback() {
            @Override
            public void onUploaded(List<Order> orders) {
                // The callback's list can differ from the one passed in; an empty list ends the
                // flow here, with no change request and no toast.
                if (!orders.isEmpty()) {
                    ProgressTask task = new ProgressTask(
                            new ChangeOrdersTask(orders, deliverData), activity);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                }
            }
        });
        // The uploader runs inside a CallbackTask on the same thread pool, and its listener
        // decides whether a second, ProgressTask-wrapped request follows.
        CallbackTask task = new CallbackTask(uploader, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public void changeOrders(final List<Order> orders, String deliverData, int status) {
        // orders are uploaded first, then changed
        if (prefs.isOrderUploadEnabled() && !prefs.isOrderUploadPaused()) {
            confirmChange(orders, deliverData, status);
        } else {
            ProgressTask task = new ProgressTask(
                    new ChangeOrdersTask(orders, deliverData), activity);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        }
    }

    private class UpdateOrdersTask extends ResponseHandler {
        private final List<Order> orders;
        private final int status;

        public UpdateOrdersTask(List<Order> orders, int status) {
            super(activity);
            this.orders = orders;
            this.status = status;
        }

        @Override
        public Map<String, Object> request() {
            // The time zone is always passed as null here, with the current date-time string as
            // the only time value.
            String timeZone = null;
            String datetime = DateTimeUtil.currentDateTime();
            return deliveryService.getOrderStatisticsByList(orders, status, datetime, timeZone);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            // The result map is not read; success only switches the screen to the delivering tab.
            activity.selectDeliveringTab();
        }
    }

    private class MarkDeliveredTask extends ResponseHandler {
        /**
         * Holds stripped-down copies that carry just the invoice number, delivered time and
         * status, so the service receives only those fields and not the caller's full Order
         * objects.
         */
        final List<Order> deliveries = new ArrayList<>();
        private final String deliveredTime;
        private final int status;

        public MarkDeliveredTask(List<Order> orders, int status) {
            super(activity);
            this.status = status;
            deliveredTime = DateTimeUtil.currentDateTime();
            for (Order order : orders) {
                Order newOrder = new Order();
                newOrder.setInvoiceNum(order.getInvoiceNum());
                newOrder.setDeliveredTime(deliveredTime);
                newOrder.setDeliveryStatus(status);
                deliveries.add(newOrder);
            }
        }

        @Override
        public Map<String, Object> request() {
            return statusService.updateDeliveryStatus(deliveries);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            // Assumes "serviceData" holds a Response, and the toast shows its message whatever the
            // response code is.
            Response response = (Response) result.get("serviceData");
            Toast.makeText(activity, response.msg, Toast.LENGTH_LONG).show();
        }
    }

    private class DispatchTask extends ResponseHandler {
        private final List<Order> orders;
        private final List<Order> updates = new ArrayList<>();
        private final String deliveryMan;
        private final String deliveryTime;
        private final int status;

        public DispatchTask(List<Order> orders, String deliveryMan, int deliveryStatus) {
            super(activity);
            this.orders = orders;
            this.deliveryMan = deliveryMan;
            this.status = deliveryStatus;
            // Taken at construction time, so all orders in one dispatch share a single delivery
            // time.
            deliveryTime = DateTimeUtil.currentDateTime();
        }

        @Override
        public Map<String, Object> request() {

            // The update list is filled here rather than in the constructor, and again carries
            // only invoice number, delivery time and status for each order.
            for (Order order : orders) {
                Order dispatch = new Order();
                dispatch.setInvoiceNum(order.getInvoiceNum());
                dispatch.setDeliveryTime(deliveryTime);
                dispatch.setDeliveryStatus(status);
                updates.add(dispatch);
            }
            return statusService.updateDeliveryStatus(updates);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            Response response = (Response) result.get("serviceData");
            // Only a code of "1" moves the orders into the activity's status view; any other code
            // leaves the lists as they are but still shows the message below.
            if (response.code.equals("1")) {
                activity.showOrdersByStatus(orders, deliveryMan, status);
            }
            Toast.makeText(activity, response.msg, Toast.LENGTH_LONG).show();
        }
    }

    private class LoadOrderListTask extends ResponseHandler {
        private final int page, pageSize;

        public LoadOrderListTask(int page, int pageSize) {
            super(activity);
            this.page = page;
            this.pageSize = pageSize;
        }

        @Override
        public Map<String, Object> request() {
            return orderQueryService.getUserReport(page, pageSize);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            // The service data is used as a raw list and passed unchanged to the activity's user
            // list.
            List users = (List) result.get("serviceData");
            activity.setUsers(users);
        }
    }

    private class ChangeOrdersTask extends ResponseHandler {
        private final List<Order> orders;
        private final String deliveryMan;
        private String deliveryTime;

        public ChangeOrdersTask(List<Order> orders, String deliveryMan) {
            super(activity);
            this.orders = orders;
            this.deliveryMan = deliveryMan;
        }

        @Override
        public Map<String, Object> request() {
            // Unlike the dispatch and mark-delivered tasks, the time is taken when the request
            // runs, not when the task is built.
            deliveryTime = DateTimeUtil.currentDateTime();
            // Status 1 is fixed here, and the deliveryMan string is the fourth argument, the same
            // slot that UpdateOrdersTask fills with a null time zone.
            return deliveryService.getOrderStatisticsByList(orders, 1, deliveryTime, deliveryMan);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            Toast.makeText(activity, R.string.changeSuccess, Toast.LENGTH_LONG).show();
            // Tab 0 redraws the orders that have no delivery yet and tab 1 reloads the delivering
            // tab; for any other tab only the toast appears.
            switch (activity.currentTab) {
                case 0:
                    activity.showNoDeliveryOrders(orders);
                    break;
                case 1:
                    activity.selectDeliveringTab();
                    break;
            }
        }
    }


    private class LoadOrdersTask extends ResponseHandler {
        private final int orderType;

        public LoadOrdersTask(int orderType) {
            super(activity);
            this.orderType = orderType;
        }

        @Override
        public Map<String, Object> request() {
            return deliveryService.loadOrders(orderType, prefs.isOrderUploadEnabled());
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            List<Order> ret = new ArrayList<>();
            // For example, with type 1, show-all off and orders of types 1, 6 and 2, the activity
            // receives only the type 1 and type 2 orders.
            List<Order> allOrders = (List<Order>) result.get("serviceData");

            // Types 0 and 1 share the filter; type 2 gets the full list unchanged; any other type
            // leaves the activity untouched.
            switch (orderType) {
                case 0:
                case 1:
                    // orders of type 6 are left out unless all types are shown
                    if (prefs.isShowAllOrderTypes()) {
                        ret.addAll(allOrders);
                    } else {
                        for (Order order : allOrders) {
                            if (order.getOrderType() != 6) {
                                ret.add(order);
                            }
                        }
                    }
                    activity.setOrders(ret, orderType);
                    break;
                case 2:
                    activity.setOrders(allOrders, orderType);
                    break;
            }
        }
    }
}
