/*
 * Loads what the simple stock analysis screen needs, in two chained background steps.
 * LoadLocationsTask fetches the locations and gives them to the screen. Only when that list holds
 * at least one entry does it start LoadCategoriesTask, whose list goes to showCategories. With no
 * locations the screen gets a toast and the categories are never requested.
 */
package app.presenter;

import android.os.AsyncTask;
import android.widget.Toast;

import com.dormevo.restpos.InventorySimpleAnalysisActivity;
import com.dormevo.restpos.st.R;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.InventoryService;

import java.util.List;
import java.util.Map;

/**
 * Presenter of the simple stock analysis screen: loads the locations and then the categories with
 * their items.
 */
public class InventoryAnalysisPresenter2 extends BasePresenter<InventorySimpleAnalysisActivity> {

    private final InventorySimpleAnalysisActivity activity;
    private final InventoryService service;

    public InventoryAnalysisPresenter2(InventorySimpleAnalysisActivity activity) {
        super(activity);
        this.activity = activity;
        service = new InventoryService(activity);
    }

    /**
     * The categories are loaded only after at least one location has arrived.
     */
    public void loadData() {
        // Starts the chain; the categories task is started from this task's onSuccess, not here.
        new ProgressTask(new LoadLocationsTask(), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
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
            // The raw list under serviceData goes to setFields unchanged.
            List list = (List) map.get("serviceData");
            activity.setFields(list);
            // For example, three locations start the categories load, while zero show the
            // checkLocationsIsNull message and stop the chain.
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
            // The list under serviceData of this response is what the screen shows as categories.
            return service.getAdjustCosts();
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(Map<String, Object> map) {
            activity.showCategories((List) map.get("serviceData"));
        }
    }
}
