/*
 * Runs the gift card log screen's server calls off the UI thread. Each public method wraps one
 * inner ResponseHandler in a ProgressTask and starts it on AsyncTask.THREAD_POOL_EXECUTOR. The
 * handler's request() calls one of the three controllers built in the constructor, and its
 * onSuccess hands the reply to the activity. The pool runs tasks in parallel, so two calls made
 * back to back may finish in either order. Every handler shares the one activity field, which both
 * starts the work and receives the results.
 */
package app.presenter;

import android.os.AsyncTask;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.CashCloseOutDao;
import app.controller.GiftCardController;
import app.controller.GiftCardLogController;
import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.restpos.GiftCardLogActivity;

import java.util.List;
import java.util.Map;

public class GiftCardLogPresenter extends BasePresenter<GiftCardLogActivity> {

    private final GiftCardLogController logService;
    private final CashCloseOutDao cashService;
    private final GiftCardController giftCardService;
    /**
     * Kept as the concrete GiftCardLogActivity so the handlers can call its screen-specific
     * methods such as setLogs, setCashCloseOut and refreshAfterUpdate.
     */
    private final GiftCardLogActivity activity;

    public GiftCardLogPresenter(GiftCardLogActivity activity) {
        super(activity);
        this.activity = activity;
        this.logService = new GiftCardLogController(activity);
        this.cashService = new CashCloseOutDao(activity);
        this.giftCardService = new GiftCardController(activity);
    }

    /**
     * Saves the log and the cash movement in a single controller call. On success the screen
     * receives both the log it sent and the list the server returned.
     */
    public void saveLog(GiftCardLog log, CashInOut cashInOut) {
        new ProgressTask(new GiftCardLogSaveTask(log, cashInOut), this.activity).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * On success the activity is finished, so the screen closes once the card is deleted.
     */
    public void deleteGiftCard(int giftCardId) {
        new ProgressTask(new GiftCardDeleteTask(giftCardId), this.activity).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public void loadLogs(int giftCardId) {
        new ProgressTask(new GiftCardLogListTask(giftCardId), this.activity).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public void loadCloseOut(int closeOutId) {
        new ProgressTask(new CashCloseOutTask(closeOutId), this.activity).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public void updateGiftCard(GiftCard giftCard) {
        new ProgressTask(new GiftCardUpdateTask(giftCard), activity).executeOnExecutor
                (AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    private class GiftCardLogSaveTask extends ResponseHandler {

        private final GiftCardLog log;
        private final CashInOut cashInOut;

        public GiftCardLogSaveTask(GiftCardLog log, CashInOut cashInOut) {
            super(activity);
            this.log = log;
            this.cashInOut = cashInOut;
        }

        @Override
        public Map<String, Object> request() {
            return logService.saveGiftCardLog(log, cashInOut);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onSuccess(Map<String, Object> result) {
            // The reply carries the log list under serviceData. The unchecked cast holds only if
            // saveGiftCardLog puts a List of GiftCardLog there.
            List<GiftCardLog> data = (List<GiftCardLog>) result.get("serviceData");
            // The log passed in is handed back with the fresh list, so the screen can tell which
            // entry was just written.
            activity.refreshAfterUpdate(log, data);
        }
    }

    private class GiftCardDeleteTask extends ResponseHandler {

        private final int giftCardId;

        public GiftCardDeleteTask(int giftCardId) {
            super(activity);
            this.giftCardId = giftCardId;
        }

        @Override
        public Map<String, Object> request() {
            return giftCardService.deleteGiftCard(giftCardId);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            // Nothing in result is read; reaching onSuccess is enough to close the screen.
            activity.finish();
        }

    }

    private class GiftCardLogListTask extends ResponseHandler {

        private final int giftCardId;

        public GiftCardLogListTask(int giftCardId) {
            super(activity);
            this.giftCardId = giftCardId;
        }

        @Override
        public Map<String, Object> request() {
            // The returned list replaces the activity's logs.
            return logService.getGiftCardLogs(giftCardId);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onSuccess(Map<String, Object> result) {
            List<GiftCardLog> data = (List<GiftCardLog>) result.get("serviceData");
            activity.setLogs(data);
        }
    }

    private class CashCloseOutTask extends ResponseHandler {

        private final int closeOutId;

        public CashCloseOutTask(int closeOutId) {
            super(activity);
            this.closeOutId = closeOutId;
        }

        @Override
        public Map<String, Object> request() {
            // The second argument is fixed at 0 for every close-out load made here.
            return cashService.getCloseOut(closeOutId, 0);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            // Unlike the list handlers, serviceData here holds a single CashCloseOut rather than a
            // list.
            CashCloseOut data = (CashCloseOut) result.get("serviceData");
            activity.setCashCloseOut(data);
        }
    }

    /**
     * Has only request(), so nothing from this reply is passed to the activity by this class.
     */
    private class GiftCardUpdateTask extends ResponseHandler {

        private final GiftCard giftCard;

        public GiftCardUpdateTask(GiftCard giftCard) {
            super(activity);
            this.giftCard = giftCard;
        }

        @Override
        public Map<String, Object> request() {
            return giftCardService.updateGiftCard(giftCard);
        }

    }
}
