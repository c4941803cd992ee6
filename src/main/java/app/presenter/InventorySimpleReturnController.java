/*
 * Presenter for the simple inventory return screen. It loads the vendor list and saves one
 * inventory operation with its line items, both through InventoryService in background
 * ProgressTasks. The InventoryManager methods saveOperation and save both lead to
 * saveInventoryOperation, so either entry point starts the same task. After a successful save the
 * activity is refreshed. The saved items are also handed to the activity first, when inventory
 * printing is on in the preferences and the printer setting is enabled.
 */
package app.presenter;

import android.content.Context;
import android.os.AsyncTask;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.InventoryService;

import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.InventorySimpleReturnActivity;

import service.InventoryManager;

import java.util.List;
import java.util.Map;

public class InventorySimpleReturnController extends BasePresenter<InventorySimpleReturnActivity>
        implements InventoryManager {

    private final InventorySimpleReturnActivity activity;

    private final InventoryService inventoryService;

    public InventorySimpleReturnController(InventorySimpleReturnActivity activity) {
        super(activity);
        this.activity = activity;
        this.inventoryService = new InventoryService(activity);
    }

    /**
     * This class is package-private and its constructor accepts any Context for the handler.
     * onSuccess still writes to this presenter's activity field.
     */
    class LoadInventoryTask extends ResponseHandler {

        public LoadInventoryTask(Context context) {
            super(context);
        }

        @Override
        public Map<String, Object> request() {
            return inventoryService.getAll();
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            // The reply's "serviceData" is cast to a vendor list and passed to setVendors.
            List<InventoryVendor> vendors = (List<InventoryVendor>) result.get("serviceData");
            activity.setVendors(vendors);
        }
    }

    public void loadInventory() {
        new ProgressTask(new LoadInventoryTask(activity), activity)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * loadData does nothing but delegate to loadInventory.
     */
    public void loadData() {
        loadInventory();
    }

    @Override
    public void saveOperation(InventorySIOP operation, List<InventorySIOperationItem> operationItems) {
        // saveOperation and save behave identically; both start one SaveInventoryOperationTask.
        saveInventoryOperation(operation, operationItems);
    }

    @Override
    public void save(InventorySIOP operation, List<InventorySIOperationItem> operationItems) {
        saveInventoryOperation(operation, operationItems);
    }

    public void saveInventoryOperation(InventorySIOP operation, List<InventorySIOperationItem> operationItems) {
        new ProgressTask(new SaveInventoryOperationTask(operation, operationItems), activity)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class SaveInventoryOperationTask extends ResponseHandler {
        private final InventorySIOP operation;
        /**
         * The list is kept by reference. Any changes the caller makes before request() runs are
         * what get saved and later passed to setOperationItems.
         */
        private final List<InventorySIOperationItem> operationItems;

        public SaveInventoryOperationTask(InventorySIOP operation, List<InventorySIOperationItem> operationItems) {
            super(activity);
            this.operation = operation;
            this.operationItems = operationItems;
        }

        @Override
        public Map<String, Object> request() {
            return inventoryService.saveOperation(operation, operationItems);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            POSPrinterSetting printerSetting = app.getPrinterSetting();
            // Both checks must pass. With printing off or the printer disabled the items are not
            // handed over, but refresh still runs.
            if (prefs.isInventoryPrint() && printerSetting.isEnable()) {
                activity.setOperationItems(operationItems);
            }

            activity.refresh();
        }
    }
}
