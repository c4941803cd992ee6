/*
 * Feeds the delivery report screen two lists: a user list, and order statistics for a date range
 * and one driver. Each public method starts a ProgressTask on AsyncTask's thread pool around a
 * ResponseHandler subclass. That subclass's request calls a controller, and its onSuccess passes
 * the serviceData list to the activity. init and loadOrders only forward to loadDeliveries and
 * searchDeliveries, and every call starts a fresh task.
 */
package app.presenter;

import android.os.AsyncTask;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.StatisticsService;
import app.controller.UserController;

import com.dormevo.restpos.DeliveryReportActivity;

import java.util.List;
import java.util.Map;

public class DeliveryReportPresenter extends BasePresenter<DeliveryReportActivity> {

    private final DeliveryReportActivity activity;
    private final StatisticsService service;

    public DeliveryReportPresenter(DeliveryReportActivity activity) {
        super(activity);
        this.activity = activity;
        this.service = new StatisticsService(activity);
    }


    public void searchDeliveries(String startDate, String endDate, String driver) {
        new ProgressTask(new SearchDeliveriesTask(startDate, endDate, driver), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadDeliveries() {
        new ProgressTask(new LoadDeliveriesTask(), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Loads the delivery staff; the screen then loads their orders.
     */
    public void init() {
        loadDeliveries();
    }

    public void loadOrders(String startDate, String endDate, String staff) {
        searchDeliveries(startDate, endDate, staff);
    }

    private class SearchDeliveriesTask extends ResponseHandler {

        private final String startDate;
        private final String endDate;
        /**
         * Carries the driver or staff argument; it reaches StatisticsService.getStatistics as the
         * third argument, after the two dates.
         */
        private final String keyword;

        public SearchDeliveriesTask(String startDate, String endDate, String keyword ) {
            super(activity);
            this.startDate = startDate;
            this.endDate = endDate;
            this.keyword = keyword;
        }

        @Override
        public Map<String, Object> request() {
            return service.getStatistics(startDate, endDate, keyword);
        }

        @Override
        public void onSuccess(Map<String, Object> resultMap) {
            List deliverys = (List) resultMap.get("serviceData");
            activity.showOrders(deliverys);
        }
    }

    private class LoadDeliveriesTask extends ResponseHandler {

        /**
         * Shadows the presenter's StatisticsService field, so request in this task calls a
         * UserController that is built anew for each task.
         */
        private final UserController service = new UserController(activity);

        public LoadDeliveriesTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            // The two numbers are passed unchanged on every load, so nothing the screen sends
            // narrows this list.
            return service.getUserReport(1006, 4);
        }

        @Override
        public void onSuccess(Map<String, Object> resultMap) {
            List userList = (List) resultMap.get("serviceData");
            activity.showUsers(userList);
        }
    }
}
