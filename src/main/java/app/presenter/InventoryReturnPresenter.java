/*
 * Runs inventory-return requests for the returns screen. Each public entry point ends in a
 * ProgressTask around one ResponseHandler on AsyncTask's thread pool. Each handler's onSuccess
 * passes the raw result map to an activity method, or asks the activity to reload. Saves and
 * queries go through InventoryReturnDao, and single-return lookups through an
 * InventoryLookupService built per task. loadReturns, deleteAll and openDetail only route to the
 * lower-level methods.
 */
package app.presenter;

import android.os.AsyncTask;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.InventoryLookupService;
import app.controller.InventoryReturnDao;

import com.dormevo.pos.bean.InventoryReturn;
import com.dormevo.restpos.InventoryReturnActivity;

import java.util.List;
import java.util.Map;

public class InventoryReturnPresenter extends BasePresenter<InventoryReturnActivity> {
    private final InventoryReturnActivity activity;
    /**
     * Shared by the save, query and search handlers.
     */
    private final InventoryReturnDao inventoryService;

    public InventoryReturnPresenter(InventoryReturnActivity inventoryReturnActivity) {
        super(inventoryReturnActivity);
        this.activity = inventoryReturnActivity;
        this.inventoryService = new InventoryReturnDao(inventoryReturnActivity);
    }

    /**
     * The returns between the two dates, of one vendor when given.
     */
    public void loadReturns(String startDate, String endDate, String vendorName) {
        // A null vendorName takes the two-argument search. Any other value, even an empty string,
        // takes the three-argument query.
        if (vendorName == null) {
            searchReturns(startDate, endDate);
        } else {
            queryReturns(startDate, endDate, vendorName);
        }
    }

    /**
     * Deletes the returns.
     */
    public void deleteAll(List<InventoryReturn> returns) {
        submitReturns(returns);
    }

    /**
     * Opens the lines of the return.
     */
    public void openDetail(InventoryReturn inventoryReturn) {
        // Only the id of the return is passed on, so the lookup reads the return afresh by id.
        loadReturn(inventoryReturn.getId());
    }

    public void submitReturns(List<InventoryReturn> returns) {
        SubmitReturnsTask submitReturnsTask = new SubmitReturnsTask(returns);
        ProgressTask progressTask = new ProgressTask(submitReturnsTask, activity);
        progressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Ends in the same dao query as queryReturns, with null as the third argument.
     */
    public void searchReturns(String returnCode, String status) {
        SearchReturnsTask searchReturnsTask = new SearchReturnsTask(returnCode, status);
        ProgressTask progressTask = new ProgressTask(searchReturnsTask, activity);
        progressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void queryReturns(String returnCode, String status, String createdDate) {
        QueryReturnsTask queryReturnsTask = new QueryReturnsTask(returnCode, status, createdDate);
        ProgressTask progressTask = new ProgressTask(queryReturnsTask, activity);
        progressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadReturn(long returnId) {
        LoadReturnTask loadReturnTask = new LoadReturnTask(returnId);
        ProgressTask progressTask = new ProgressTask(loadReturnTask, activity);
        progressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class LoadReturnTask extends ResponseHandler {
        /**
         * Created per task in the constructor, not shared through the presenter.
         */
        final InventoryLookupService lookupService;
        final long returnId;

        public LoadReturnTask(long returnId) {
            super(activity);
            this.returnId = returnId;
            this.lookupService = new InventoryLookupService(activity);
        }

        @Override
        public Map<String, Object> request() {
            // The second argument to getReturn is a fixed 1.
            return lookupService.getReturn(returnId, 1);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // The whole result map, status included, goes to the activity to interpret.
            activity.handleDeleteResult(map);
        }
    }

    private class SubmitReturnsTask extends ResponseHandler {
        private final List<InventoryReturn> returns;

        public SubmitReturnsTask(List<InventoryReturn> returns) {
            super(activity);
            this.returns = returns;
        }

        @Override
        public Map<String, Object> request() {
            return inventoryService.saveReturns(returns);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // On success the activity reloads its list rather than reading the saved data from the
            // map.
            activity.reloadReturns();
        }
    }

    private class QueryReturnsTask extends ResponseHandler {
        final String returnCode;
        final String status;
        final String createdDate;

        public QueryReturnsTask(String returnCode, String status, String createdDate) {
            super(activity);
            this.returnCode = returnCode;
            this.status = status;
            this.createdDate = createdDate;
        }

        @Override
        public Map<String, Object> request() {
            return inventoryService.queryReturns(returnCode, status, createdDate);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // The result map is handed to the activity unchanged.
            activity.handleSaveResult(map);
        }
    }

    private class SearchReturnsTask extends ResponseHandler {
        final String returnCode;
        final String status;

        public SearchReturnsTask(String returnCode, String status) {
            super(activity);
            this.returnCode = returnCode;
            this.status = status;
        }

        @Override
        public Map<String, Object> request() {
            // Shares the dao query with QueryReturnsTask and differs only by passing null for
            // createdDate.
            return inventoryService.queryReturns(returnCode, status, null);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // The result map is handed to the activity unchanged.
            activity.handleServiceData(map);
        }
    }
}
