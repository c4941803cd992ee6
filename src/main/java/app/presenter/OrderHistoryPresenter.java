/*
 * Fetches order data for CustomerAppOrderHistoryActivity on AsyncTask's thread pool, with one
 * ProgressTask per request. Each public method builds a ResponseHandler subclass that copies its
 * arguments, calls OrderDataManager in request() and then drives the activity in onSuccess(). Only
 * the paged list task passes data on; the detail and date-range tasks just tell the activity to
 * end its refresh or to reload history.
 */
package app.presenter;

import android.os.AsyncTask;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.OrderDataManager;

import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.CustomerAppOrderHistoryActivity;

import java.util.List;
import java.util.Map;

public class OrderHistoryPresenter extends BasePresenter<CustomerAppOrderHistoryActivity> {

    private final CustomerAppOrderHistoryActivity activity;
    /**
     * One manager is shared by all three tasks, and tasks from separate calls can run at the same
     * time on the pool.
     */
    private final OrderDataManager dataManager;

    public OrderHistoryPresenter(CustomerAppOrderHistoryActivity activity) {
        super(activity);
        this.activity = activity;
        this.dataManager = new OrderDataManager(activity);
    }

    public void loadOrderDetail(Order order) {
        new ProgressTask(new OrderDetailTask(order),activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadOrderHistory(String startDate, String endDate) {
        new ProgressTask(new OrderQueryTask(startDate,endDate),activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The arguments are stored unchanged in OrderListTask and passed in the same order to
     * getOrderList; the two voided-order flags go through separately, with no check of one against
     * the other here.
     */
    public void loadOrderList(String startDate, String endDate, String keyword, boolean isShowVoidedOrderOnly, boolean hideVoidedOrder, int pageNumber) {
        new ProgressTask(new OrderListTask(startDate, endDate, keyword, isShowVoidedOrderOnly, hideVoidedOrder, pageNumber),activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    static OrderDataManager dataManagerOf(OrderHistoryPresenter OrderHistoryPresenter) {
        return OrderHistoryPresenter.dataManager;
    }

    static CustomerAppOrderHistoryActivity activityOf(OrderHistoryPresenter OrderHistoryPresenter) {
        return OrderHistoryPresenter.activity;
    }

    /**
     * Looks up one order by its id; onSuccess ignores the reply map and only ends the activity's
     * refresh.
     */
    private class OrderDetailTask extends ResponseHandler {
        private final Order order;

        public OrderDetailTask(Order order) {
            super(activityOf(OrderHistoryPresenter.this));
            this.order = order;
        }

        @Override
        public Map<String, Object> request() {
            return dataManagerOf(OrderHistoryPresenter.this).getOrderDetail(order.getId());
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            activityOf(OrderHistoryPresenter.this).endRefresh();
        }
    }

    /**
     * Queries a date range; startDate and endDate reach getOrderHistory as the strings given, with
     * no parsing here.
     */
    private class OrderQueryTask extends ResponseHandler {
        private final String startDate;
        private final String endDate;

        public OrderQueryTask(String startDate, String endDate) {
            super(activityOf(OrderHistoryPresenter.this));
            this.startDate=startDate;
            this.endDate=endDate;
        }

        @Override
        public Map<String, Object> request() {
            return dataManagerOf(OrderHistoryPresenter.this).getOrderHistory(startDate,endDate);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            // reloadHistory takes no argument, so the reply from getOrderHistory is not used in
            // this method.
            activityOf(OrderHistoryPresenter.this).reloadHistory();
        }
    }

    /**
     * Holds one page request; the fields are final, so a later call with new filters builds a
     * separate task.
     */
    private class OrderListTask extends ResponseHandler {
        private final String startDate;
        private final String endDate;
        private final String keyword;
        private final boolean isShowVoidedOrderOnly;
        private final boolean hideVoidedOrder;
        private final int pageNumber;

        public OrderListTask(String startDate, String endDate, String keyword, boolean isShowVoidedOrderOnly, boolean hideVoidedOrder, int pageNumber) {
            super(activityOf(OrderHistoryPresenter.this));
            this.startDate = startDate;
            this.endDate = endDate;
            this.keyword = keyword;
            this.isShowVoidedOrderOnly = isShowVoidedOrderOnly;
            this.hideVoidedOrder = hideVoidedOrder;
            this.pageNumber = pageNumber;
        }

        @Override
        public Map<String, Object> request() {
            return dataManagerOf(OrderHistoryPresenter.this).getOrderList(startDate, endDate, keyword, isShowVoidedOrderOnly, hideVoidedOrder, pageNumber);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            // The cast is unchecked, so a wrong element type surfaces only when showHistory reads
            // the list.
            List<Order> orders = (List<Order>) result.get("serviceData");
            activityOf(OrderHistoryPresenter.this).showHistory(orders);
        }
    }

}
