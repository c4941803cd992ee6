/*
 * Loads the whole inventory overview in one background task through InventoryAdjustDao and hands
 * it to the inventory hub activity. The response carries one InventoryDTO under serviceData, which
 * goes straight to onDataLoaded.
 */
package app.presenter;

import android.os.AsyncTask;

import com.dormevo.pos.bean.InventoryDTO;
import com.dormevo.restpos.InventoryMainActivity;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.InventoryAdjustDao;

import java.util.Map;

/**
 * Loads the inventory overview (categories, locations, vendors, items) of the inventory hub and
 * gives it to the activity.
 */
public class ListRepo extends BasePresenter<InventoryMainActivity> {

    private final InventoryMainActivity activity;
    /**
     * Despite its name, this field is the InventoryAdjustDao used for the single loadAll request.
     */
    private final InventoryAdjustDao inventoryService;

    public ListRepo(InventoryMainActivity activity) {
        super(activity);
        this.activity = activity;
        inventoryService = new InventoryAdjustDao(activity);
    }

    public void loadData() {
        // Each call starts a new load on the pool executor; nothing stops two loads from running
        // together.
        new ProgressTask(new LoadDataTask(), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    private class LoadDataTask extends ResponseHandler {

        LoadDataTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            return inventoryService.loadAll();
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            // The value under serviceData is cast to InventoryDTO, so the response must carry that
            // type there.
            activity.onDataLoaded((InventoryDTO) result.get("serviceData"));
        }
    }
}
