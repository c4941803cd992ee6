/*
 * Runs pay-later order requests for PayLaterListActivity in the background: settling one order by
 * id, searching by dates and name, and refreshing one order. Each public method wraps a
 * ResponseHandler subclass in a ProgressTask and starts it on AsyncTask.THREAD_POOL_EXECUTOR.
 * request() calls the PayLaterService built in the constructor, and onSuccess passes the outcome
 * to the activity. Settling ignores the returned map and has the activity refresh its list
 * instead.
 */
package app.presenter;

import android.os.AsyncTask;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.PayLaterService;
import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.PayLaterListActivity;

import java.util.List;
import java.util.Map;

public class PayLaterTasks extends BasePresenter<PayLaterListActivity> {

    /**
     * Shared by all tasks of this presenter through getManager.
     */
    private final PayLaterService manager;
    private final PayLaterListActivity activity;

    public PayLaterTasks(PayLaterListActivity activity) {
        super(activity);
        this.activity = activity;
        manager = new PayLaterService(activity);
    }

    public void settlePayLater(long orderId) {
        new ProgressTask(new SettlePayLaterTask(orderId), activity).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void searchPayLaterOrders(String fromDate, String toDate, String name) {
        new ProgressTask(new SearchPayLaterTask(fromDate, toDate, name), activity).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void refreshPayLaterOrder(Order order) {
        new ProgressTask(new RefreshOrderTask(order), activity).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    static PayLaterListActivity getActivity(PayLaterTasks tasks) {
        return tasks.activity;
    }

    static PayLaterService getManager(PayLaterTasks tasks) {
        return tasks.manager;
    }

    /**
     * Settles the order with the given id; the response body is not read, and refreshList makes
     * the activity load the list again.
     */
    private class SettlePayLaterTask extends ResponseHandler {

        private final long id;

        public SettlePayLaterTask(long id) {
            super(getActivity(PayLaterTasks.this));
            this.id = id;
        }

        @Override
        public Map<String, Object> request() {
            return getManager(PayLaterTasks.this).settle(id);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            getActivity(PayLaterTasks.this).refreshList();
        }
    }

    /**
     * Sends the given order to refreshOrder and adds the returned order to the activity's list.
     */
    private class RefreshOrderTask extends ResponseHandler {

        private final Order order;

        public RefreshOrderTask(Order order) {
            super(getActivity(PayLaterTasks.this));
            this.order = order;
        }

        @Override
        public Map<String, Object> request() {
            return getManager(PayLaterTasks.this).refreshOrder(order);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            // This is a checked cast, so a "serviceData" value that is not an Order throws
            // ClassCastException here.
            Order newOrder = (Order) result.get("serviceData");
            getActivity(PayLaterTasks.this).addOrder(newOrder);
        }
    }

    /**
     * Searches pay-later orders between two dates, filtered by a keyword.
     */
    private class SearchPayLaterTask extends ResponseHandler {

        private final String dateFrom;
        private final String dateTo;
        private final String keyword;

        public SearchPayLaterTask(String dateFrom, String dateTo, String keyword) {
            super(getActivity(PayLaterTasks.this));
            this.dateFrom = dateFrom;
            this.dateTo = dateTo;
            this.keyword = keyword;
        }

        @Override
        public Map<String, Object> request() {
            // The three strings reach search unchanged; no parsing or null check happens in this
            // class.
            return getManager(PayLaterTasks.this).search(dateFrom, dateTo, keyword);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            // The cast is unchecked: only the list itself is cast, and its elements are not
            // verified here.
            @SuppressWarnings("unchecked")
            List<Order> orders = (List<Order>) result.get("serviceData");
            getActivity(PayLaterTasks.this).setOrders(orders);
        }
    }
}
