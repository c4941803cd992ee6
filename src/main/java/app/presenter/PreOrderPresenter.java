/*
 * Drives the pre-order screen: submitting customer orders, listing them, and checking out a
 * pending order with printing. Submitting and listing go through CustomerOrderService in
 * ProgressTasks. Checkout instead uses an IpSearchTask with a SearchCallback, which saves through
 * OrderController in runInBackground and then prints and updates the screen in onFinished. prefs
 * and app supply the auto-print setting and the receipt printer.
 */
package app.presenter;

import android.os.AsyncTask;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.CustomerOrderService;
import app.controller.OrderController;
import app.pos.helper.LoginHelper;
import app.async.IpSearchTask;
import app.task.SearchCallback;
import app.util.DateTimeUtil;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.restpos.PreOrderActivity;

import java.util.List;
import java.util.Map;

public class PreOrderPresenter extends BasePresenter<PreOrderActivity> {
    private final PreOrderActivity activity;
    private final OrderController orderService;
    private final CustomerOrderService itemService;

    public PreOrderPresenter(PreOrderActivity activity) {
        super(activity);
        this.activity = activity;
        this.orderService = new OrderController(activity);
        this.itemService = new CustomerOrderService(activity);
    }

    public void submitOrder(Order order) {
        new ProgressTask(new SubmitOrderTask(order), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadOrderItems() {
        new ProgressTask(new LoadOrderItemsTask(), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void checkout(final Order pendingOrder, final boolean finishAfter) {
        new IpSearchTask(new SearchCallback() {
            // Set by runInBackground and read by onFinished, it carries the save reply between the
            // two steps, so onFinished relies on runInBackground having run first.
            private Map<String, Object> result;

            @Override
            public void runInBackground() {
                result = orderService.saveOrder(pendingOrder);
            }

            @Override
            public void onFinished() {
                // Only status 1 prints; serviceData then holds the saved Order, whose items are
                // prepared before any printing.
                if ("1".equals((String) result.get("serviceStatus"))) {
                    Order order = (Order) result.get("serviceData");
                    List<OrderItem> orderItemList = order.getOrderItems();

                    LoginHelper.prepareOrderItems(activity, orderItemList);
                    // Printed first with 4; when auto-print is on and the receipt printer is
                    // enabled, the order gets the current time as its end time and is printed
                    // again with 2.
                    LoginHelper.printOrder(activity, order, orderItemList, 4, false);

                    if (prefs.isAutoPrintReceipt() && app.getReceiptPrinter().isEnable()) {
                        order.setEndTime(DateTimeUtil.getCurrentDateTime());
                        LoginHelper.printOrder(activity, order, orderItemList, 2, false);
                    }
                }
                // Runs for every status. finishAfter closes the screen; otherwise the right
                // fragment gets the full reply, whether it failed or not.
                if (finishAfter) {
                    activity.finish();
                } else {
                    activity.updateRightFragment(result);
                }
            }
        }, activity, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class SubmitOrderTask extends ResponseHandler {
        private final Order order;

        public SubmitOrderTask(Order order) {
            super(activity);
            this.order = order;
        }

        @Override
        public Map<String, Object> request() {
            return itemService.submitOrder(order);
        }

        @Override
        public void onSuccess(Map<String, Object> response) {
            // The submit reply is not read; only the left fragment refreshes.
            activity.refreshLeftFragment();
        }
    }

    private class LoadOrderItemsTask extends ResponseHandler {
        public LoadOrderItemsTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            return itemService.getCustomerOrders();
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(Map<String, Object> response) {
            // serviceData is read as a raw List, which is why the unchecked warning is suppressed;
            // its element type is left to showOrders.
            List orderList = (List) response.get("serviceData");
            activity.showOrders(orderList);
        }
    }
}
