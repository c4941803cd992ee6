/*
 * Loads a tax sales report for a date range and a type value through SalesReportService on
 * AsyncTask.THREAD_POOL_EXECUTOR, then passes the "serviceData" list from the response to the
 * activity's onOrdersLoaded.
 */
package app.presenter;

import android.os.AsyncTask;

import com.dormevo.restpos.ReportTaxActivity;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.SalesReportService;

import java.util.List;
import java.util.Map;

public class TaxReportPresenter extends BasePresenter<ReportTaxActivity> {

    private final ReportTaxActivity activity;
    private final SalesReportService taxService;


    public TaxReportPresenter(ReportTaxActivity activity) {
        super(activity);
        this.activity = activity;
        taxService = new SalesReportService(activity);
    }

    public void loadReport(String dateFrom, String dateTo, int mealType) {
        new ProgressTask<>(new LoadTaxReportTask(dateFrom, dateTo, mealType), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Just forwards to loadReport, so orderType and mealType end up in the same slot: both become
     * taxType for getSalesReportByPeriod.
     */
    public void loadOrders(String dateFrom, String dateTo, int orderType) {
        loadReport(dateFrom, dateTo, orderType);
    }

    private class LoadTaxReportTask extends ResponseHandler {

        private final String startDate;
        private final String endDate;
        private final int taxType;

        public LoadTaxReportTask(String startDate, String endDate, int taxType) {
            super(activity);
            this.startDate = startDate;
            this.endDate = endDate;
            this.taxType = taxType;
        }

        @Override
        public Map<String, Object> request() {
            // The date strings are passed through unchanged, so their format must already be one
            // the service accepts.
            return taxService.getSalesReportByPeriod(startDate, endDate, taxType);

        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            // A raw List is passed on without checks, and a missing "serviceData" reaches the
            // activity as null.
            List orders = (List) result.get("serviceData");
            activity.onOrdersLoaded(orders);
        }
    }
}
