/*
 * Fetches the voided orders between two dates from ReportService on AsyncTask's thread pool and
 * passes the list found under serviceData to the screen.
 */
package app.presenter;

import android.os.AsyncTask;

import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.ReportVoidActivity;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.service.ReportService;

import java.util.List;
import java.util.Map;

/**
 * Presenter for the void report screen. It loads the voided orders of a period in the background.
 */
public class VoidReportPresenter extends BasePresenter<ReportVoidActivity> {

    private final ReportVoidActivity activity;
    private final ReportService reportService;

    public VoidReportPresenter(ReportVoidActivity activity) {
        super(activity);
        this.activity = activity;
        reportService = new ReportService();
    }

    public void search(String startDate, String endDate) {
        // Each search gets a new SearchTask that holds its own dates, so a second search does not
        // change the dates of one that is still running.
        new ProgressTask<>(new SearchTask(startDate, endDate), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class SearchTask extends ResponseHandler {

        private final String startDate;
        private final String endDate;

        SearchTask(String startDate, String endDate) {
            super(activity);
            this.startDate = startDate;
            this.endDate = endDate;
        }

        @Override
        public Map<String, Object> request() {
            return reportService.getVoidOrders(startDate, endDate);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onSuccess(Map<String, Object> result) {
            // The cast checks only that the entry is a List, not what its elements are; a missing
            // entry reaches updateOrders as null.
            activity.updateOrders((List<Order>) result.get("serviceData"));
        }
    }
}
