/*
 * Runs the inventory check screen's saving, searching and single-check loading as ProgressTasks on
 * the thread pool. Saving and searching go to one InventoryQueryDao made with the presenter, while
 * loading one check builds an InventoryLookupService for each task. After a save the activity
 * reloads, a search reply goes to showSaveResult, and a loaded check goes to showData.
 */
package app.presenter;

import android.os.AsyncTask;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.InventoryLookupService;
import app.controller.InventoryQueryDao;
import com.dormevo.pos.bean.InventoryCheck;
import com.dormevo.restpos.InventoryCheckActivity;

import java.util.List;
import java.util.Map;

public class InventoryCheckPresenter extends BasePresenter<InventoryCheckActivity> {
    private final InventoryCheckActivity activity;
    private final InventoryQueryDao checkService;

    public InventoryCheckPresenter(InventoryCheckActivity activity) {
        super(activity);
        this.activity = activity;
        this.checkService = new InventoryQueryDao(activity);
    }

    public void saveChecks(List<InventoryCheck> checks) {
        new ProgressTask(new SaveChecksTask(checks), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void searchChecks(String startDate, String endDate, String keywords, String supplierId) {
        new ProgressTask(new SearchChecksTask(startDate, endDate, keywords, supplierId), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadCheck(long checkId) {
        new ProgressTask(new CheckByIdTask(checkId), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class CheckByIdTask extends ResponseHandler {
        final long checkId;
        final InventoryLookupService lookupService;

        public CheckByIdTask(long checkId) {
            super(activity);
            this.checkId = checkId;
            // Built in the constructor, so every loadCheck call makes its own lookup service.
            lookupService = new InventoryLookupService(activity);
        }

        @Override
        public Map<String, Object> request() {
            // The second argument is always 3 for a check lookup; only checkId varies.
            return lookupService.find(checkId, 3);
        }

        @Override
        public void onSuccess(Map<String, Object> response) {
            activity.showData(response);
        }
    }

    private class SaveChecksTask extends ResponseHandler {
        /**
         * The list is held by reference, not copied, so the request saves whatever it holds when
         * the background step runs.
         */
        private final List<InventoryCheck> checks;

        public SaveChecksTask(List<InventoryCheck> checks) {
            super(activity);
            this.checks = checks;
        }

        @Override
        public Map<String, Object> request() {
            return checkService.save(this.checks);
        }

        @Override
        public void onSuccess(Map<String, Object> response) {
            // The save reply is not read; the activity just reloads.
            activity.reload();
        }
    }

    private class SearchChecksTask extends ResponseHandler {
        final String startDate;
        final String endDate;
        final String keywords;
        final String supplierId;

        public SearchChecksTask(String startDate, String endDate, String keywords, String supplierId) {
            super(activity);
            this.startDate = startDate;
            this.endDate = endDate;
            this.keywords = keywords;
            this.supplierId = supplierId;
        }

        @Override
        public Map<String, Object> request() {
            // All four filters pass through unchanged, so how empty or null values narrow the
            // search is decided by search.
            return checkService.search(startDate, endDate, keywords, supplierId);
        }

        @Override
        public void onSuccess(Map<String, Object> response) {
            activity.showSaveResult(response);
        }
    }
}
