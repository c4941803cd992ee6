/*
 * Saves a simple quantity adjustment, made of one operation and its lines, through
 * InventoryService on a pooled background task and then updates the adjustment screen. Both entry
 * points from InventoryManager start the same SaveOperationTask, which holds the operation and the
 * list of lines until the response arrives. On success the lines go back to the screen only for
 * printing, and the screen is reloaded.
 */
package app.presenter;

import android.os.AsyncTask;

import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.InventorySimpleAdjustQtyActivity;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.InventoryService;
import service.InventoryManager;

import java.util.List;
import java.util.Map;

/**
 * Saves the operations of the simple quantity adjustment screen.
 */
public class InventoryAdjustQtyPresenter extends BasePresenter<InventorySimpleAdjustQtyActivity>
        implements InventoryManager {

    /**
     * Kept with its concrete type so the inner task can call the screen's own methods.
     */
    private final InventorySimpleAdjustQtyActivity activity;
    private final InventoryService inventoryService;

    public InventoryAdjustQtyPresenter(InventorySimpleAdjustQtyActivity activity) {
        super(activity);
        this.activity = activity;
        inventoryService = new InventoryService(activity);
    }

    @Override
    public void saveOperation(InventorySIOP operation, List<InventorySIOperationItem> items) {
        // The pool executor lets the save run alongside other AsyncTasks instead of waiting in the
        // serial queue; the cast passes a null varargs array.
        new ProgressTask(new SaveOperationTask(operation, items), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    @Override
    public void save(InventorySIOP operation, List<InventorySIOperationItem> items) {
        // Same path as saveOperation, so both interface methods behave alike.
        saveOperation(operation, items);
    }

    private class SaveOperationTask extends ResponseHandler {

        private final InventorySIOP operation;
        private final List<InventorySIOperationItem> items;

        SaveOperationTask(InventorySIOP operation, List<InventorySIOperationItem> items) {
            super(activity);
            this.operation = operation;
            this.items = items;
        }

        @Override
        public Map<String, Object> request() {
            // The list is the one the screen handed in, so the same objects can be given back in
            // onSuccess.
            return inventoryService.saveOperation(operation, items);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            // The saved lines go back for the inventory slip only when inventory printing and the
            // printer are on; the screen is cleared in every case.
            POSPrinterSetting printerSetting = app.getPrinterSetting();
            if (prefs.isInventoryPrint() && printerSetting.isEnable()) {
                activity.setOperationItems(items);
            }
            activity.reload();
        }
    }
}
