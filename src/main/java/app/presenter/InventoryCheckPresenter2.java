/*
 * Loads and saves a simple stock count. Loading is a chain of two background tasks: the locations
 * come first, and the categories task starts only if at least one location arrived. Saving sends
 * the count operation and its lines in SaveTask, whose response carries the categories with their
 * new stock. The PosDataService methods fetchData and saveInventoryOperation lead to loadData and
 * save, so either entry takes the same path.
 */
package app.presenter;

import android.os.AsyncTask;
import android.widget.Toast;

import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.InventorySimpleCheckActivity;
import com.dormevo.restpos.st.R;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.InventoryService;
import app.service.PosDataService;

import java.util.List;
import java.util.Map;

/**
 * Presenter of the simple stock count screen: loads the locations and then the categories with
 * their items, and saves a count.
 */
public class InventoryCheckPresenter2 extends BasePresenter<InventorySimpleCheckActivity>
        implements PosDataService {

    private final InventorySimpleCheckActivity activity;
    private final InventoryService service;

    public InventoryCheckPresenter2(InventorySimpleCheckActivity activity) {
        super(activity);
        this.activity = activity;
        service = new InventoryService(activity);
    }

    /**
     * The categories are loaded only after at least one location has arrived.
     */
    public void loadData() {
        // The pool executor keeps this load from waiting behind other AsyncTasks; the categories
        // step is started in LoadLocationsTask.onSuccess.
        new ProgressTask(new LoadLocationsTask(), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public void save(InventorySIOP siop, List<InventorySIOperationItem> items) {
        // Each call starts its own task, holding the operation and lines passed in.
        new ProgressTask(new SaveTask(siop, items), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    @Override
    public void fetchData() {
        // Same as calling loadData directly.
        loadData();
    }

    @Override
    public void saveInventoryOperation(InventorySIOP operation, List<InventorySIOperationItem> items) {
        // Same as calling save directly.
        save(operation, items);
    }

    private class LoadLocationsTask extends ResponseHandler {

        LoadLocationsTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            return service.getLocations();
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(Map<String, Object> map) {
            // The raw list under serviceData goes to the screen's location field before the size
            // test.
            List list = (List) map.get("serviceData");
            activity.setFields(list);
            // An empty location list shows checkLocationsIsNull and never requests the categories,
            // so showCategories is not called on that load.
            if (list.size() > 0) {
                new ProgressTask(new LoadCategoriesTask(), activity)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            } else {
                Toast.makeText(activity, R.string.checkLocationsIsNull, Toast.LENGTH_LONG).show();
            }
        }
    }

    private class LoadCategoriesTask extends ResponseHandler {

        LoadCategoriesTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            // The serviceData list of this response is what showCategories receives.
            return service.getAdjustCosts();
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(Map<String, Object> map) {
            activity.showCategories((List) map.get("serviceData"));
        }
    }

    private class SaveTask extends ResponseHandler {

        private final InventorySIOP siop;
        private final List<InventorySIOperationItem> items;

        SaveTask(InventorySIOP siop, List<InventorySIOperationItem> items) {
            super(activity);
            this.siop = siop;
            this.items = items;
        }

        @Override
        public Map<String, Object> request() {
            // The lines are kept by reference so onSuccess can give the same objects back to the
            // screen.
            return service.saveOperation(siop, items);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(Map<String, Object> map) {
            // The counted lines go back for the count slip only when inventory printing and the
            // printer are on; the categories with their new stock come back in every case.
            POSPrinterSetting printerSetting = app.getPrinterSetting();
            if (prefs.isInventoryPrint() && printerSetting.isEnable()) {
                // Only with both the inventory-print setting and the printer enabled; otherwise
                // the lines are not handed back.
                activity.updateItems(items);
            }
            // Runs whether or not printing happened, so the screen always shows the stock returned
            // by the save.
            activity.setCategories((List) map.get("serviceData"));
        }
    }
}
