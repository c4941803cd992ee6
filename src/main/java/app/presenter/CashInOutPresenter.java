/*
 * Sends the cash drawer's close-out and cash in/out requests through two DAOs and reports each
 * outcome to the screen that owns this presenter. Every public method in the first group wraps one
 * inner ResponseHandler in a ProgressTask on AsyncTask.THREAD_POOL_EXECUTOR, so several requests
 * can be in flight at once and their results need not arrive in call order. A handler's request()
 * makes one DAO call. Its onSuccess passes a "serviceData" payload, the object that was sent, or a
 * bare signal to a CashView method. The second group of public methods only forwards to the first,
 * under the names the Op screens use.
 */
package app.presenter;

import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.CashCloseOutDao;
import app.controller.CashInOutDao;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.CashInOut;

import java.util.List;
import java.util.Map;

/**
 * The intersection bound lets one reference serve both as the Context for the DAOs and tasks and
 * as the CashView that receives every result, so the handlers need no casts.
 */
public class CashInOutPresenter<A extends FragmentActivity & CashInOutPresenter.CashView> extends BasePresenter<A> {

    private final CashCloseOutDao closeOutApi;
    private final CashInOutDao cashInOutApi;
    /**
     * Kept with type A so the inner handlers can call CashView methods on it directly.
     */
    private final A activity;

    public CashInOutPresenter(A activity) {
        super(activity);
        this.activity = activity;
        // Both DAOs are built once here and shared by every task this presenter starts, including
        // tasks running at the same time on the pool.
        closeOutApi = new CashCloseOutDao(activity);
        cashInOutApi = new CashInOutDao(activity);
    }

    public void loadByRange(long closeOutId, long startTime) {
        // The task's onSuccess reads nothing from the response; the view only learns that the call
        // finished, through onRangeLoaded.
        new ProgressTask(new LoadByRangeTask(closeOutId,startTime), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null);
    }

    public void loadList(String startDate, String endDate) {
        // The dates are passed on as given, with no parsing or checking here, and the response
        // list goes to showList as it is.
        new ProgressTask(new LoadListTask(startDate,endDate), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null);
    }

    public void loadCloseOut(long id) {
        new ProgressTask(new LoadByIdTask(id), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null);
    }

    public void submit(String startDate, String endDate) {
        // closeOutApi.submit runs with these dates, and the view is told through onSubmitted with
        // no data from the response.
        new ProgressTask(new SubmitTask(startDate,endDate), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null);
    }

    public void loadCloseOuts(int year, int month) {
        // The "serviceData" payload is cast to a single CashCloseOut and shown with showCloseOut.
        new ProgressTask(new LoadCloseOutsTask(year,month), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null);
    }

    public void saveCashInOut(CashInOut cashInOut, long closeOutId) {
        // The close-out id is not set here. SaveCashInOutTask writes it into the entry when its
        // request runs, and then hands the same entry object to onCashInOutSaved.
        new ProgressTask(new SaveCashInOutTask(cashInOut,closeOutId), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null);
    }

    public void saveCloseOut(CashCloseOut cashCloseOut) {
        new ProgressTask(new SaveCloseOutTask(cashCloseOut), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null);
    }

    public void deleteCashInOut(CashInOut cashInOut) {
        new ProgressTask(new DeleteCashInOutTask(cashInOut), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null);
    }

    /**
     * What the cash in/out screens (CashInOutActivity, OpCashInOutActivity) get back from the
     * tasks below.
     */
    public interface CashView {
        /** An entry was deleted. */
        void onRangeLoaded();

        /** The close-outs of a period. */
        void showList(List list);

        /** The close-outs of a period were deleted. */
        void onSubmitted();

        /** A close-out was deleted. */
        void onCloseOutLoaded();

        /** A new entry was saved. */
        void onCashInOutSaved(CashInOut cashInOut);

        /** An edited entry was saved. */
        void onCashInOutDeleted(CashInOut cashInOut);

        /** The start of a close-out period was saved: the saved one and the one entered. */
        void onCloseOutSaved(CashCloseOut saved, CashCloseOut entered);

        /** The open close-out of the drawer with its entries. */
        void showCloseOut(CashCloseOut closeOut);
    }

    // ---- the names the Op screens (OpCashInOutActivity and its fragments) use

    public void load(int drawerId, int type) {
        // drawerId becomes loadCloseOuts' first argument and type its second, and they reach
        // closeOutApi.loadCloseOuts in that order.
        loadCloseOuts(drawerId, type);
    }

    public void add(CashInOut cashInOut, long closeOutId) {
        saveCashInOut(cashInOut, closeOutId);
    }

    public void update(CashInOut cashInOut) {
        // Runs DeleteCashInOutTask with this entry: cashInOutApi.delete, then onCashInOutDeleted
        // with the same object.
        deleteCashInOut(cashInOut);
    }

    public void delete(long id, long closeOutId) {
        // The id fills loadByRange's closeOutId parameter and closeOutId fills its startTime
        // parameter; both reach cashInOutApi.loadByRange in that order.
        loadByRange(id, closeOutId);
    }

    public void addCloseOut(CashCloseOut cashCloseOut) {
        saveCloseOut(cashCloseOut);
    }

    public void loadByDateRange(String startDate, String endDate) {
        loadList(startDate, endDate);
    }

    public void deleteByDateRange(String startDate, String endDate) {
        // Starts SubmitTask, which calls closeOutApi.submit with the two dates.
        submit(startDate, endDate);
    }

    public void deleteCloseOut(long id) {
        // Starts LoadByIdTask, which calls closeOutApi.loadById and then onCloseOutLoaded.
        loadCloseOut(id);
    }

    private class LoadByRangeTask extends ResponseHandler {

        private final long closeOutId;
        private final long startTime;

        public LoadByRangeTask(long closeOutId, long startTime) {
            super(activity);
            this.closeOutId = closeOutId;
            this.startTime = startTime;
        }

        @Override
        public Map<String, Object> request() {
            return cashInOutApi.loadByRange(closeOutId,startTime);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // The response map is ignored, so what loadByRange returns has no effect on this
            // screen.
            activity.onRangeLoaded();

        }

    }

    private class LoadListTask extends ResponseHandler {

        private final String startDate;
        private final String endDate;
        public LoadListTask(String startDate, String endDate) {
            super(activity);
            this.startDate = startDate;
            this.endDate = endDate;
        }

        @Override
        public Map<String, Object> request() {
            return closeOutApi.loadList(startDate,endDate);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // A raw List, cast unchecked; if "serviceData" is absent the view receives null.
            List list = (List) map.get("serviceData");
            activity.showList(list);
        }

    }

    private class SubmitTask extends ResponseHandler {

        private final String startDate;
        private final String endDate;
        public SubmitTask(String startDate, String endDate) {
            super(activity);
            this.startDate = startDate;
            this.endDate = endDate;
        }

        @Override
        public Map<String, Object> request() {
            return closeOutApi.submit(startDate,endDate);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            activity.onSubmitted();
        }

    }

    private class LoadByIdTask extends ResponseHandler {

        private final long closeOutId;
        public LoadByIdTask(long closeOutId) {
            super(activity);
            this.closeOutId = closeOutId;
        }

        @Override
        public Map<String, Object> request() {
            return closeOutApi.loadById(closeOutId);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            activity.onCloseOutLoaded();
        }

    }

    private class SaveCashInOutTask extends ResponseHandler {

        private final CashInOut cashInOut;
        private final long closeOutId;

        public SaveCashInOutTask(CashInOut cashInOut, long closeOutId) {
            super(activity);
            this.cashInOut = cashInOut;
            this.closeOutId = closeOutId;
        }

        @Override
        public Map<String, Object> request() {
            // The close-out id must be set before save is called, because the DAO receives only
            // the entry. This changes the caller's object, which is also the object
            // onCashInOutSaved receives later.
            cashInOut.setCloseOutId(closeOutId);
            return cashInOutApi.save(cashInOut);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            activity.onCashInOutSaved(cashInOut);

        }

    }

    private class DeleteCashInOutTask extends ResponseHandler {

        private final CashInOut cashInOut;

        public DeleteCashInOutTask(CashInOut cashInOut) {
            super(activity);
            this.cashInOut = cashInOut;
        }

        @Override
        public Map<String, Object> request() {
            return cashInOutApi.delete(cashInOut);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            activity.onCashInOutDeleted(cashInOut);
        }

    }

    private class SaveCloseOutTask extends ResponseHandler {

        private final CashCloseOut closeOut;

        public SaveCloseOutTask(CashCloseOut closeOut) {
            super(activity);
            this.closeOut = closeOut;
        }

        @Override
        public Map<String, Object> request() {
            return closeOutApi.save(closeOut);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // Passes both the object read back from "serviceData" and the one that was sent; a
            // payload of another type throws ClassCastException here.
            CashCloseOut co = (CashCloseOut) map.get("serviceData");
            activity.onCloseOutSaved(co,closeOut);
        }

    }

    private class LoadCloseOutsTask extends ResponseHandler {

        private final int year;
        private final int month;

        public LoadCloseOutsTask(int year, int month) {
            super(activity);
            this.year = year;
            this.month = month;
        }

        @Override
        public Map<String, Object> request() {
            return closeOutApi.loadCloseOuts(year,month);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // Here "serviceData" is expected to be one CashCloseOut, not a list; a null payload
            // reaches showCloseOut as null.
            CashCloseOut co = (CashCloseOut) map.get("serviceData");
            activity.showCloseOut(co);
        }

    }

}
