/*
 * Loads the inventory for the simple inventory screen. loadInventory starts a ProgressTask on
 * AsyncTask's thread pool that asks InventoryService for the data, then hands the InventoryDTO
 * found under "serviceData" to the activity.
 */
package app.presenter;

import android.os.AsyncTask;

import com.dormevo.pos.bean.InventoryDTO;
import com.dormevo.restpos.InventorySimpleMainActivity;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.InventoryService;

import java.util.Map;

public class InventoryPresenter extends BasePresenter<InventorySimpleMainActivity> {

    private final InventorySimpleMainActivity activity;
    private final InventoryService inventoryService;

    public InventoryPresenter(InventorySimpleMainActivity activity) {
        super(activity);
        this.activity = activity;
        inventoryService = new InventoryService(activity);
    }

    public void loadInventory() {
        ProgressTask task = new ProgressTask(new LoadInventoryTask(), activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    private class LoadInventoryTask extends ResponseHandler {
        public LoadInventoryTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            return inventoryService.getInventory();
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            // The cast assumes the service put an InventoryDTO under "serviceData"; the value is
            // passed on unchecked.
            InventoryDTO response = (InventoryDTO) result.get("serviceData");
            activity.setData(response);
        }
    }
}
