/*
 * Runs the cash close-out screen's three requests: loading a drawer's open close-out, summing a
 * period's cash, and saving the close-out. Each one is a ResponseHandler wrapped in a ProgressTask
 * and started on AsyncTask's thread pool executor. Each handler's request() calls CashCloseOutDao,
 * and its onSuccess reads values from the map it is given. It then hands them to the activity
 * through CloseOutView, or finishes the activity after a save. The activity is kept in a strong
 * field, so the handlers reach it directly rather than through ViewRef's weak reference.
 */
package app.presenter;

import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import com.dormevo.pos.bean.CashCloseOut;

import java.util.Map;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.CashCloseOutDao;

/**
 * A is bound to both FragmentActivity and CloseOutView, so one object can host the progress UI, be
 * finished and receive the results.
 */
public class CashCloseOutPresenter<A extends FragmentActivity & CashCloseOutPresenter.CloseOutView> extends BasePresenter<A> {

    private final A activity;
    private final CashCloseOutDao cashCloseOutDao;

    public CashCloseOutPresenter(A context) {
        super(context);
        this.activity = context;
        this.cashCloseOutDao = new CashCloseOutDao(activity);
    }

    public void loadCashSummary(String startTime,String endTime, long userId, int type) {
        LoadCashSummaryTask task = new LoadCashSummaryTask(startTime,endTime,userId,type);
        // THREAD_POOL_EXECUTOR lets this task run alongside other tasks instead of queueing behind
        // them in AsyncTask's serial default order.
        new ProgressTask(task, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadCloseOut(int id) {
        LoadCloseOutTask task = new LoadCloseOutTask(id);
        new ProgressTask(task, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void saveCloseOut(CashCloseOut cashCloseOut) {
        SaveCashCloseOutTask task = new SaveCashCloseOutTask(cashCloseOut);
        new ProgressTask(task, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * What the close-out screens (CashCloseOutActivity, OpCashCloseOutActivity) get back; a saved
     * close-out finishes the screen.
     */
    public interface CloseOutView {
        /** The drawer's open close-out, to be closed. */
        void setCashCloseOut(CashCloseOut cashCloseOut);

        /** Paid in, paid out and cash sales of the period. */
        void showAmounts(Double cashIn, Double cashOut, Double cashSale);

        /** Ids of the cash orders of the period, comma separated. */
        void setOrderIds(String orderIds);
    }

    // ---- the names the close-out screens use

    public void loadCashCloseOut(int drawerId) {
        // loadCashCloseOut and loadCashDrawer both forward the drawer id to loadCloseOut, so both
        // end in setCashCloseOut.
        loadCloseOut(drawerId);
    }

    public void loadCashDrawer(int drawerId) {
        loadCloseOut(drawerId);
    }

    public void queryCashAmounts(String startTime, String endTime, long closeOutId, int drawerId) {
        // closeOutId and drawerId fill loadCashSummary's userId and type parameters, and from
        // there querySummary's id and type arguments.
        loadCashSummary(startTime, endTime, closeOutId, drawerId);
    }

    public void sendCloseOut(String startTime, String endTime, long closeOutId, int drawerId) {
        // This is the same call as queryCashAmounts: it reports amounts and order ids and saves
        // nothing, since saving goes only through saveCloseOut.
        loadCashSummary(startTime, endTime, closeOutId, drawerId);
    }

    private class SaveCashCloseOutTask extends ResponseHandler {
        private final CashCloseOut cashCloseOut;

        public SaveCashCloseOutTask(CashCloseOut cashCloseOut) {
            super(activity);
            this.cashCloseOut = cashCloseOut;
        }

        @Override
        public Map<String, Object> request() {
            return cashCloseOutDao.saveCloseOut(cashCloseOut);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // The map's content is not read; reaching onSuccess is enough to close the screen.
            activity.finish();
        }
    }

    private class LoadCloseOutTask extends ResponseHandler {
        private final CashCloseOutDao cashCloseOutDao;
        private final int id;

        public LoadCloseOutTask(int id) {
            super(activity);
            this.id = id;
            // The task builds its own CashCloseOutDao, and its field shadows the presenter's DAO
            // of the same name inside the task.
            this.cashCloseOutDao = new CashCloseOutDao(activity);
        }

        @Override
        public Map<String, Object> request() {
            return cashCloseOutDao.loadCloseOut(id,0);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // A missing "serviceData" key gives null, which is passed to setCashCloseOut
            // unchanged.
            CashCloseOut cashCloseOut = (CashCloseOut) map.get("serviceData");
            activity.setCashCloseOut(cashCloseOut);
        }
    }

    private class LoadCashSummaryTask extends ResponseHandler {
        private final long id;
        private final String startTime;
        private final String endTime;
        private final int type;

        public LoadCashSummaryTask(String startTime, String endTime, long id, int type) {
            super(activity);
            this.id = id;
            this.startTime = startTime;
            this.endTime = endTime;
            this.type = type;
        }

        @Override
        public Map<String, Object> request() {
            return cashCloseOutDao.querySummary(startTime, endTime, id, type, false);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // Each amount is cast from the map as a boxed Double, so an absent key reaches
            // showAmounts as null, not 0.
            Double cashInAmount = (Double) map.get("serviceCashInAmount");
            Double cashOutAmount = (Double) map.get("serviceCashOutAmount");
            Double cashOrderAmount = (Double) map.get("serviceCashOrderAmount");
            String orderIds = (String) map.get("serviceOrderIdList");
            activity.showAmounts(cashInAmount, cashOutAmount, cashOrderAmount);
            activity.setOrderIds(orderIds);
        }
    }
}
