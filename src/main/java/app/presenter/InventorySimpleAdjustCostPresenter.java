/*
 * Drives the inventory cost-adjustment screen: it loads the stock locations, then the adjust-cost
 * data, and sends a cost adjustment with its items. Each call wraps a ResponseHandler subclass in
 * a ProgressTask run on AsyncTask's thread pool. The handler's request() asks InventoryService,
 * and its onSuccess hands the "serviceData" list from the returned map to the activity. The
 * adjust-cost load is chained from the location load and starts only when that list is non-empty.
 */
package app.presenter;

import android.os.AsyncTask;
import android.widget.Toast;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.InventoryService;
import app.service.PosDataService;
import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.restpos.InventorySimpleAdjustCostActivity;
import com.dormevo.restpos.st.R;

import java.util.List;
import java.util.Map;

public class InventorySimpleAdjustCostPresenter extends BasePresenter<InventorySimpleAdjustCostActivity>
        implements PosDataService {

    private final InventoryService service;
    private final InventorySimpleAdjustCostActivity activity;

    public InventorySimpleAdjustCostPresenter(InventorySimpleAdjustCostActivity activity) {
        super(activity);
        this.activity = activity;
        service = new InventoryService(activity);
    }

    /**
     * Loads the locations; the categories follow once at least one location has arrived.
     */
    public void loadData() {
        loadLocations();
    }

    @Override
    public void fetchData() {
        loadData();
    }

    @Override
    public void saveInventoryOperation(InventorySIOP operation, List<InventorySIOperationItem> items) {
        // Implements the data-service save hook by passing the operation and its items straight to
        // adjustCost.
        adjustCost(operation, items);
    }

    public void loadAdjustCosts() {
        // THREAD_POOL_EXECUTOR lets this task run alongside the others instead of queuing behind
        // them on AsyncTask's default serial executor.
        new ProgressTask(new LoadAdjustCostsTask(), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public void loadLocations() {
        new ProgressTask(new LoadLocationsTask(), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public void adjustCost(InventorySIOP siop, List<InventorySIOperationItem> items) {
        new ProgressTask(new AdjustCostTask(siop, items), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Started only from LoadLocationsTask.onSuccess, so the adjust-cost data is fetched after a
     * non-empty location list has been passed to the activity.
     */
    private class LoadAdjustCostsTask extends ResponseHandler {

        public LoadAdjustCostsTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            return service.getAdjustCosts();
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(Map<String, Object> map) {
            List list = (List) map.get("serviceData");
            activity.showCategories(list);
        }

    }

    private class LoadLocationsTask extends ResponseHandler {

        public LoadLocationsTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            return service.getLocations();
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(Map<String, Object> map) {
            List list = (List) map.get("serviceData");
            // The list reaches the activity before the size check, so an empty result still
            // updates the fields.
            activity.setFields(list);
            if (list.size() > 0) {
                //安全的方式需要成功获得location后在进行获取
                loadAdjustCosts();
            } else {
                // An empty list ends the chain here: no adjust-cost request is made and only the
                // warning is shown.
                Toast.makeText(activity, R.string.checkLocationsIsNull, Toast.LENGTH_LONG)
                        .show();
            }
        }

    }

    /**
     * Holds the operation and items given to adjustCost so request() can send them when the task
     * runs.
     */
    private class AdjustCostTask extends ResponseHandler {

        private final InventorySIOP siop;
        private final List<InventorySIOperationItem> items;

        public AdjustCostTask(InventorySIOP siop, List<InventorySIOperationItem> items) {
            super(activity);
            this.siop = siop;
            this.items = items;
        }

        @Override
        public Map<String, Object> request() {
            return service.adjustCost(siop, items);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(Map<String, Object> map) {
            List list = (List) map.get("serviceData");
            activity.setCategories(list);
        }

    }
}
