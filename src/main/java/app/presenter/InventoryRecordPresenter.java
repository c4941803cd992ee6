/*
 * Backs the simple inventory record screen: searching stock operations, deleting a set of them,
 * opening one operation's lines and loading vendors. The short public methods search, delete and
 * select forward to the longer-named ones. Each of those starts a ResponseHandler in a
 * ProgressTask on AsyncTask's thread pool. Every onSuccess writes into one of three activity
 * lists: operations, operation items or vendors.
 */
package app.presenter;

import android.content.Context;
import android.os.AsyncTask;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.InventoryService;

import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.restpos.InventorySimpleRecordActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InventoryRecordPresenter extends BasePresenter<InventorySimpleRecordActivity> {

    private final InventoryService service;
    private final InventorySimpleRecordActivity activity;

    public InventoryRecordPresenter(InventorySimpleRecordActivity activity) {
        super(activity);
        this.activity = activity;
        this.service = new InventoryService(activity);
    }

    /**
     * The operations between the two dates, of one operation type (0 for all) and vendor (empty
     * for all).
     */
    public void search(String startDate, String endDate, int operationType, String vendorName) {
        // operationType and vendorName go on as the waiter and note arguments, in that order.
        searchInventoryRecords(startDate, endDate, operationType, vendorName);
    }

    /**
     * Deletes the operations.
     */
    public void delete(List<InventorySIOP> operations) {
        // The delete goes through saveInventoryRecords; on success the operation list is cleared,
        // not reloaded from the server.
        saveInventoryRecords(operations);
    }

    /**
     * Opens the lines of the operation.
     */
    public void select(InventorySIOP operation) {
        // Only the id is sent; a null operation throws here, before any task starts.
        loadInventoryRecord(operation.getId());
    }

    public void saveInventoryRecords(List<InventorySIOP> items) {
        new ProgressTask(new SaveInventoryRecordsTask(items), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadInventoryRecord(long id) {
        new ProgressTask(new LoadInventoryRecordTask(id), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void searchInventoryRecords(String startTime, String endTime, int waiter, String note) {
        new ProgressTask(new SearchInventoryRecordsTask(startTime, endTime, waiter, note), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Fills the vendor list through LoadInventoryRecordsTask.
     */
    public void loadInventoryRecords() {
        new ProgressTask(new LoadInventoryRecordsTask(activity), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class SearchInventoryRecordsTask extends ResponseHandler {

        private final String startTime;
        private final String endTime;
        /**
         * Carries the operation type from search, under this name.
         */
        private final int waiter;
        private final String note;

        public SearchInventoryRecordsTask(String startTime, String endTime, int waiter, String note) {
            super(activity);
            this.startTime = startTime;
            this.endTime = endTime;
            this.waiter = waiter;
            this.note = note;
        }

        @Override
        public Map<String, Object> request() {
            // Filtering, including what 0 or an empty vendor mean, is left to the service; the
            // values arrive unchanged.
            return service.searchInventoryRecords(startTime, endTime, waiter, note);
        }

        @Override
        public void onSuccess(Map<String, Object> resultMap) {
            List<InventorySIOP> items = (List<InventorySIOP>) resultMap.get("serviceData");
            activity.setOperations(items);
        }
    }

    private class SaveInventoryRecordsTask extends ResponseHandler {

        /**
         * The same list the caller passed; the task keeps the reference and sends it when the
         * request runs.
         */
        private final List<InventorySIOP> items;

        public SaveInventoryRecordsTask(List<InventorySIOP> items) {
            super(activity);
            this.items = items;
        }

        @Override
        public Map<String, Object> request() {
            return service.saveInventoryRecords(items);
        }

        @Override
        public void onSuccess(Map<String, Object> resultMap) {
            // The response map is ignored; a new empty list is set so the deleted rows disappear
            // without another search.
            activity.setOperations(new ArrayList<>());
        }
    }

    private class LoadInventoryRecordTask extends ResponseHandler {

        private final long id;

        public LoadInventoryRecordTask(long id) {
            super(activity);
            this.id = id;
        }

        @Override
        public Map<String, Object> request() {
            return service.getInventoryRecord(id);
        }

        @Override
        public void onSuccess(Map<String, Object> resultMap) {
            List items = (List) resultMap.get("serviceData");
            // The lines of the chosen operation go to setOperationItems; the operation list itself
            // is left as it was.
            activity.setOperationItems(items);
        }
    }

    class LoadInventoryRecordsTask extends ResponseHandler {

        public LoadInventoryRecordsTask(Context context) {
            super(context);
        }

        @Override
        public Map<String, Object> request() {
            // Same call and vendor handling as the purchase screen's loader: getInventoryData
            // feeds setVendors.
            return service.getInventoryData();
        }

        @Override
        public void onSuccess(Map<String, Object> resultMap) {
            List items = (List) resultMap.get("serviceData");
            activity.setVendors(items);
        }
    }
}
