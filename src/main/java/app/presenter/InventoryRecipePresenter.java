/*
 * Runs the inventory recipe screen's server work off the UI thread and hands each result back to
 * InventoryRecipeActivity. Public methods wrap a task in ProgressTask, or in CallbackTask for CSV
 * import, and start it on AsyncTask's thread pool. The ResponseHandler subclasses make the call in
 * request() and pass the returned map to an activity handler in onSuccess(). The import task reads
 * a CSV from a Uri, checks the header and rows, builds InventoryItem objects stamped with one
 * category and location, and sends them in a single importItems call. Its onResult() then reports
 * an I/O error, a list of format errors or the server status; the inner classes reach the
 * presenter's fields through the static accessors.
 */
package app.presenter;

import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.format.CsvWriter;
import app.format.NumberParser;
import app.controller.CategoryDataManager;
import app.controller.InventoryDataManager;
import app.controller.LocationDataManager;
import app.pos.helper.ImportError;
import app.pos.helper.LoginHelper;
import app.task.CallbackTask;
import app.task.SearchCallback;
import dialog.MessageDialog;
import app.log.ErrorLogger;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.restpos.InventoryRecipeActivity;
import com.dormevo.restpos.st.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InventoryRecipePresenter extends BasePresenter<InventoryRecipeActivity> {

    /**
     * The screen every task reports to, and also the context used for managers, strings, dialogs
     * and toasts.
     */
    private final InventoryRecipeActivity activity;
    /**
     * Built once per presenter and shared by the item action tasks, the list load and the import.
     */
    private final InventoryDataManager dataManager;

    public InventoryRecipePresenter(InventoryRecipeActivity activity) {
        super(activity);
        this.activity = activity;
        this.dataManager = new InventoryDataManager(activity);
    }

    /**
     * Action codes are 1 add, 2 update and 3 delete. They must match the switch in
     * InventoryItemTask.request(), where any other code returns null.
     */
    private void runItemAction(int actionType, InventoryItem item) {
        // Each call makes a new ProgressTask with a null varargs argument; on the thread pool
        // several actions can run at once, with no ordering between them.
        new ProgressTask(new InventoryItemTask(actionType, item),activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void addItem(InventoryItem item) {
        runItemAction(1, item);
    }

    public void deleteItem(InventoryItem item) {
        runItemAction(3, item);
    }

    public void loadLocations() {
        // The location list reaches activity.handleLoadData through
        // InventoryLocationTask.onSuccess.
        new ProgressTask(new InventoryLocationTask(),activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadItems() {
        // The loaded item list is passed to activity.handleDeleteResult through
        // InventoryListTask.onSuccess.
        new ProgressTask(new InventoryListTask(),activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadCategories() {
        // The category list is passed to activity.handleSaveResult through
        // InventoryCategoryTask.onSuccess.
        new ProgressTask(new InventoryCategoryTask(),activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void importItems(Uri uri, Field category, Field location, List<InventoryItem> existingItems) {
        // InventoryImportTask implements SearchCallback rather than ResponseHandler, so it runs
        // through CallbackTask: runInBackground does the work and onResult reports. existingItems
        // is only read, for the duplicate-name check.
        new CallbackTask(new InventoryImportTask(uri, category, location, existingItems),activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void updateItem(InventoryItem item) {
        runItemAction(2, item);
    }

    /**
     * These static accessors let the inner task classes read the presenter's private fields; they
     * return the instances the constructor stored.
     */
    static InventoryRecipeActivity activityOf(InventoryRecipePresenter InventoryRecipePresenter) {
        return InventoryRecipePresenter.activity;
    }

    static InventoryDataManager dataManagerOf(InventoryRecipePresenter InventoryRecipePresenter) {
        return InventoryRecipePresenter.dataManager;
    }

    /**
     * One task type covers add, update and delete; the action code fixed at construction decides
     * which data manager call request() makes.
     */
    private class InventoryItemTask extends ResponseHandler {
        private final int action;
        private final InventoryItem item;

        public InventoryItemTask(int action, InventoryItem item) {
            super(activityOf(InventoryRecipePresenter.this));
            this.action = action;
            this.item = item;
        }

        @Override
        public Map<String, Object> request() {
            // Example: deleteItem(item) passes 3, so only item.getId() is sent to the manager. An
            // unknown code makes request() return null.
            switch (action) {
                case 1:
                    return dataManagerOf(InventoryRecipePresenter.this).addItem(item);
                case 2:
                    return dataManagerOf(InventoryRecipePresenter.this).updateItem(item);
                case 3:
                    return dataManagerOf(InventoryRecipePresenter.this).deleteItem(item.getId());
                default:
                    return null;
            }
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            // All three actions deliver their server map to the same handleUpdate.
            activityOf(InventoryRecipePresenter.this).handleUpdate(result);
        }
    }

    /**
     * runInBackground fills the state and onResult reads it, so onResult must come after it.
     * Status 0 means the import call went through and result holds its reply. Status 1 means an
     * IOException was thrown, and 2 means format or validation errors were collected in errors.
     */
    private class InventoryImportTask implements SearchCallback {
        private final Uri uri;
        private final Field category;
        private final Field location;
        private final List<InventoryItem> existingItems;
        /**
         * Collects every problem from the header and all rows, so onResult can list them together.
         */
        private final List<ImportError> errors = new ArrayList<>();
        private List<InventoryItem> items;
        private String[] header;
        private Map<String, Object> result;
        /**
         * Starts at 0 and is set to 1 or 2 only on failure; onResult checks 1 first, then 2, and
         * anything else reads result.
         */
        private int status;

        public InventoryImportTask(Uri uri, Field category, Field location, List<InventoryItem> existingItems) {
            this.uri = uri;
            this.category = category;
            this.location = location;
            this.existingItems = existingItems;
        }

        /**
         * Returns true only if errors is still empty after the loop, and that count includes a
         * header error added earlier by runInBackground. rowIdx counts from 0 after the header was
         * removed, so messages use rowIdx + 1 and the first data row is reported as row 1.
         */
        private boolean validateRows(List<String[]> dataArray) {
            int expectedColumns = 5;
            for (int rowIdx = 0; rowIdx < dataArray.size(); rowIdx++) {
                String[] oneData = dataArray.get(rowIdx);

                // A row with the wrong column count is recorded and skipped, because the later
                // checks index columns 0, 3 and 4. Example: a 4-cell row formats the message with
                // (row, 4, 5).
                if (oneData.length != expectedColumns) {

                    String message = String.format(activityOf(InventoryRecipePresenter.this).getString(R.string.msgErrorImportColumnLength), rowIdx + 1, oneData.length, expectedColumns);

                    errors.add(new ImportError(rowIdx, message));
                    continue;
                }

                // Column 0 is checked as text and columns 3 and 4 as numbers; each group passes
                // its own last argument to checkColumnErrors (17 and 10).
                Integer[] strCols = new Integer[]{0};
                Integer[] numberCols = new Integer[]{3, 4};

                // Only names already in existingItems are compared, with an exact, case-sensitive
                // equals; each matching existing item adds its own error.
                for (InventoryItem vRow : existingItems) {
                    if (oneData[0].equals(vRow.getItemName())) {
                        int rowNum = rowIdx + 1;
                        String msg = String.format(activityOf(
                                InventoryRecipePresenter.this).getString(R.string.error_repeat_import),
                                rowNum,
                                vRow.getItemName());
                        errors.add(new ImportError(rowNum, msg));
                    }
                }
                // validate String type
                ImportError importError = ImportError.checkColumnErrors(
                        activityOf(InventoryRecipePresenter.this),
                        rowIdx + 1,
                        strCols,
                        header,
                        oneData,
                        17
                );
                if (importError != null) {
                    errors.add(importError);
                }

                // validate Number type
                importError = ImportError.checkColumnErrors(
                        activityOf(InventoryRecipePresenter.this),
                        rowIdx + 1,
                        numberCols,
                        header,
                        oneData,
                        10
                );
                if (importError != null) {
                    errors.add(importError);
                }

            }

            return errors.size() <= 0;
        }

        @Override
        public void runInBackground() {
            try {
                int expectedColumns = 5;
                // CsvWriter.read returns every row including the header; an IOException from here
                // on lands in the catch and sets status 1.
                List<String[]> dataArray = CsvWriter.read(activityOf(InventoryRecipePresenter.this), uri);
                // An empty file is reported as a header of 0 out of 5 columns, and the method
                // returns before any row work.
                if (dataArray.isEmpty()) {
                    String message = String.format(
                            activityOf(InventoryRecipePresenter.this).getString(R.string.msgErrorImportColumnLength), 1, 0, expectedColumns);
                    errors.add(new ImportError(0, message));
                    status = 2;
                    return;
                }
                // The first row is kept in the header field for checkColumnErrors and then
                // removed, so dataArray holds only data rows.
                header = dataArray.get(0);
                dataArray.remove(0);

                // A wrong header width sets status 2 but the method goes on, so row errors are
                // gathered too; because the error is already stored, validateRows returns false.
                if (header.length != expectedColumns) {
                    String message = String.format(
                            activityOf(InventoryRecipePresenter.this).getString(R.string.msgErrorImportColumnLength), 1, header.length, expectedColumns);
                    errors.add(new ImportError(0, message));
                    status = 2;

                }

                if (validateRows(dataArray)) {

                    // Each row maps by position to name, stock unit, purchase unit,
                    // purchase-to-stock rate and warm quantity; every item gets the one category
                    // and location passed to importItems.
                    items = new ArrayList<>();
                    for (String[] row : dataArray) {
                        InventoryItem item = new InventoryItem();
                        item.setItemName(row[0]);
                        item.setStockUnit(row[1]);
                        item.setPurchaseUnit(row[2]);
                        item.setPurchaseStockRate(NumberParser.parse(row[3]));
                        item.setWarmQty(NumberParser.parse(row[4]));
                        item.setCategoryId(category.getId());
                        item.setCategory(category.getName());
                        item.setLocationId(location.getId());
                        item.setLocation(location.getName());
                        items.add(item);
                    }

                    // A single server call imports the whole batch, and it is only reached when no
                    // error of any kind was recorded.
                    result = dataManagerOf(InventoryRecipePresenter.this).importItems(items);
                } else {
                    status = 2;
                }
            } catch (IOException e) {
                status = 1;
                ErrorLogger.logError(e);
            }
        }

        @Override
        public void onResult() {
            if (status == 1) {

                MessageDialog dialog = new MessageDialog( activityOf(InventoryRecipePresenter.this));
                dialog.setMessage(String.format( activityOf(InventoryRecipePresenter.this).getString(R.string.msgIOError), uri.getPath()));
                dialog.show();

            } else if (status == 2) {
                MessageDialog toastInfo = new MessageDialog( activityOf(InventoryRecipePresenter.this));

                // Each message goes on its own line after the msgFormatError text, in the order
                // collected: the header error first, then the rows.
                StringBuilder errorMsg = new StringBuilder("\n");
                for (ImportError error : errors) {
                    errorMsg.append(error.message).append("\n");
                }
                toastInfo.setMessage( activityOf(InventoryRecipePresenter.this).getString(R.string.msgFormatError) + errorMsg);
                toastInfo.show();

            } else {
                // "1" passes serviceData to handleItems as an item list; "10" or "11" sends the
                // user to log in again; "9" shows errorServerException; any other value shows
                // errorServer.
                String serviceStatus = (String) result.get("serviceStatus");
                if ("1".equals(serviceStatus)) {
                    ArrayList<InventoryItem> items =
                            (ArrayList<InventoryItem>) result.get("serviceData");
                    activityOf(InventoryRecipePresenter.this).handleItems(items);
                } else if ("10".equals(serviceStatus) || "11".equals(serviceStatus)) {
                    LoginHelper.requireLogin( activityOf(InventoryRecipePresenter.this));
                    Toast.makeText( activityOf(InventoryRecipePresenter.this), R.string.msgLoginAgain, Toast.LENGTH_LONG).show();
                } else if ("9".equals(serviceStatus)) {
                    Toast.makeText( activityOf(InventoryRecipePresenter.this), R.string.errorServerException, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText( activityOf(InventoryRecipePresenter.this), R.string.errorServer, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Loads categories through its own CategoryDataManager, which is created on the calling thread
     * when the task is built.
     */
    private class InventoryCategoryTask extends ResponseHandler {
        private CategoryDataManager categoryManager;

        public InventoryCategoryTask() {
            super(activityOf(InventoryRecipePresenter.this));
            categoryManager = new CategoryDataManager(activityOf(InventoryRecipePresenter.this));
        }

        @Override
        public Map<String, Object> request() {
            return categoryManager.getCategories();
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            activityOf(InventoryRecipePresenter.this).handleSaveResult(result);
        }
    }

    /**
     * Loads locations through its own LocationDataManager, which is created when the task is
     * built.
     */
    private class InventoryLocationTask extends ResponseHandler {
        private LocationDataManager locationManager;

        public InventoryLocationTask() {
            super(activityOf(InventoryRecipePresenter.this));
            locationManager = new LocationDataManager(activityOf(InventoryRecipePresenter.this));
        }

        @Override
        public Map<String, Object> request() {
            return locationManager.getLocations();
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            activityOf(InventoryRecipePresenter.this).handleLoadData(result);
        }
    }

    /**
     * Fetches the full item list with the presenter's shared data manager.
     */
    private class InventoryListTask extends ResponseHandler {

        public InventoryListTask() {
            super(activityOf(InventoryRecipePresenter.this));
        }

        @Override
        public Map<String, Object> request() {
            return dataManagerOf(InventoryRecipePresenter.this).getItems();
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            activityOf(InventoryRecipePresenter.this).handleDeleteResult(result);
        }
    }

}
