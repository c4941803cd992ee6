/*
 * Lists members' orders in a time range that match a keyword, and clears such orders from the
 * members' consumption, for the member transaction screen. loadOrders and deleteOrders take the
 * same three arguments. Each wraps one MemberLogController call in a ResponseHandler that run
 * starts as a ProgressTask on the thread pool. Found orders go to showTransactions; after
 * clearing, the screen's loadTransactions is called rather than the reply being shown.
 */
package presenter;

import android.os.AsyncTask;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.MemberLogController;
import app.presenter.BasePresenter;

import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.MgrMemberTransactionActivity;

import java.util.List;
import java.util.Map;

/**
 * The members' transactions screen: finds the paid orders of members between two times matching
 * a keyword, and takes such orders out of the members' consumption.
 */
public class MemberTransactionService extends BasePresenter<MgrMemberTransactionActivity> {

    private final MgrMemberTransactionActivity activity;
    private final MemberLogController logController;

    public MemberTransactionService(MgrMemberTransactionActivity activity) {
        super(activity);
        this.activity = activity;
        logController = new MemberLogController(activity);
    }

    public void loadOrders(final String startDate, final String endDate, final String keyword) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // Runs off the main thread; start, end and keyword reach the controller unchanged,
                // so it alone decides how an empty keyword matches.
                return logController.getMemberOrders(startDate, endDate, keyword);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Map<String, Object> map) {
                activity.showTransactions((List<Order>) map.get("serviceData"));
            }
        });
    }

    /**
     * The list is emptied once the orders are out of the consumption.
     */
    public void deleteOrders(final String startDate, final String endDate, final String keyword) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return logController.clearMemberOrders(startDate, endDate, keyword);
            }

            @Override
            public void onSuccess(Map<String, Object> map) {
                // The clear reply is not read; the screen fetches its list again.
                activity.loadTransactions();
            }
        });
    }

    private void run(ResponseHandler handler) {
        new ProgressTask(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }
}
