/*
 * Connects the settlement history screen to PaymentSettlementService. Each public call wraps one
 * service request in a ResponseHandler, runs it through a ProgressTask on
 * AsyncTask.THREAD_POOL_EXECUTOR, and hands the outcome to the activity's showSettlements. The
 * activity and service are set once at construction and shared by both operations.
 */
package app.presenter;

import android.os.AsyncTask;

import com.dormevo.pos.bean.PaymentSettlement;
import com.dormevo.restpos.OpSettlementHistoryActivity;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.service.PaymentSettlementService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Presenter of the settlement history: searches and deletes the card settlements of a period.
 */
public class SettlementService extends BasePresenter<OpSettlementHistoryActivity> {

    /**
     * Kept as the concrete activity type so the handlers can call showSettlements on it.
     */
    private final OpSettlementHistoryActivity activity;
    private final PaymentSettlementService settlementService;

    public SettlementService(OpSettlementHistoryActivity activity) {
        super(activity);
        this.activity = activity;
        settlementService = new PaymentSettlementService();
    }

    public void search(final String startDate, final String endDate) {
        new ProgressTask<>(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return settlementService.search(startDate, endDate);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Map<String, Object> map) {
                // The unchecked cast assumes serviceData holds a list of settlements; if the key
                // is absent, null is passed on.
                activity.showSettlements((List<PaymentSettlement>) map.get("serviceData"));
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Deletes the settlements of the period; the list is then empty.
     */
    public void deleteAll(final String startDate, final String endDate) {
        new ProgressTask<>(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return settlementService.deleteAll(startDate, endDate);
            }

            @Override
            public void onSuccess(Map<String, Object> map) {
                // The reply map is ignored, and a new empty list clears the screen without a
                // second search.
                activity.showSettlements(new ArrayList<PaymentSettlement>());
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
