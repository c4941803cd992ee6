/*
 * Runs inventory location and category requests for InventorySimpleLocationActivity in the
 * background and hands the results back to that screen. Each public method wraps a ResponseHandler
 * subclass in a ProgressTask and starts it on AsyncTask.THREAD_POOL_EXECUTOR. The handler's
 * request() calls the shared InventoryService, and onSuccess or handleResult reads the returned
 * map, mostly its "serviceData" entry, into the activity. The LocationPresenter2 methods load,
 * save and delete map onto refreshLocations and loadFieldItems, with an operation code of 1, 2 or
 * 3. Because the executor is a thread pool, tasks started close together can finish in any order.
 */
package app.presenter;

import presenter.LocationPresenter2;
import android.os.AsyncTask;
import android.widget.Toast;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.InventoryService;
import app.pos.helper.LoginHelper;
import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.Item;
import com.dormevo.restpos.InventorySimpleLocationActivity;
import com.dormevo.restpos.st.R;

import java.util.List;
import java.util.Map;

public class InventoryLocationTasks extends BasePresenter<InventorySimpleLocationActivity>
        implements LocationPresenter2 {

    /**
     * One service is built per presenter from the activity, and every inner task reaches it
     * through getManager rather than creating its own.
     */
    private final InventoryService manager;
    private final InventorySimpleLocationActivity activity;

    public InventoryLocationTasks(InventorySimpleLocationActivity activity) {
        super(activity);
        this.activity = activity;
        manager = new InventoryService(activity);
    }

    public void loadLocations() {
        // executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run alongside the others
        // instead of queueing behind them on AsyncTask's default serial executor.
        new ProgressTask(new LoadLocationsTask(), activity).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void refreshLocations() {
        new ProgressTask(new RefreshLocationsTask(), activity).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void updateItemLocations(List<Item> items) {
        new ProgressTask(new UpdateItemLocationsTask(items), activity).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadFieldItems(int type, Field field) {
        new ProgressTask(new FieldItemsTask(field, type), activity).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    @Override
    public void load() {
        // Despite the method names, load runs RefreshLocationsTask, which calls loadLocations;
        // loadLocations() above runs LoadLocationsTask, which fetches categories.
        refreshLocations();
    }

    @Override
    public void save(Field location) {
        // An id of 0 marks a location not yet stored, so it gets code 1 (add by name only); any
        // other id gets code 2 (update with the whole Field). For example, id 0 leads to
        // addLocation(name), and id 7 leads to updateLocation(field).
        loadFieldItems(location.getId() == 0 ? 1 : 2, location);
    }

    @Override
    public void delete(Field location) {
        // Deletion always uses code 3, which sends only the location's id.
        loadFieldItems(3, location);
    }

    /**
     * The inner tasks use this static accessor, passing the outer instance explicitly, to reach
     * the activity.
     */
    static InventorySimpleLocationActivity getActivity(InventoryLocationTasks tasks) {
        return tasks.activity;
    }

    static InventoryService getManager(InventoryLocationTasks tasks) {
        return tasks.manager;
    }

    /**
     * Fetches categories through loadCategories and passes the "serviceData" list to
     * showCategories.
     */
    private class LoadLocationsTask extends ResponseHandler {

        public LoadLocationsTask() {
            super(getActivity(InventoryLocationTasks.this));
        }

        @Override
        public Map<String, Object> request() {
            return getManager(InventoryLocationTasks.this).loadCategories();
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            // The cast is unchecked, so the list's element type is not verified here; a wrong
            // element type would fail only when the activity uses the elements.
            @SuppressWarnings("unchecked")
            List<Category> categories = (List<Category>) result.get("serviceData");
            InventoryLocationTasks.this.activity.showCategories(categories);
        }
    }

    /**
     * Fetches locations through loadLocations and shows the returned "serviceData" list.
     */
    private class RefreshLocationsTask extends ResponseHandler {

        public RefreshLocationsTask() {
            super(getActivity(InventoryLocationTasks.this));
        }

        @Override
        public Map<String, Object> request() {
            return getManager(InventoryLocationTasks.this).loadLocations();
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            @SuppressWarnings("unchecked")
            List<Field> items = (List<Field>) result.get("serviceData");
            InventoryLocationTasks.this.activity.showLocations(items);
        }
    }

    /**
     * Sends the given items to updateItemLocations, then replaces the activity's categories with
     * the returned list and shows a success toast.
     */
    private class UpdateItemLocationsTask extends ResponseHandler {

        private final List<Item> items;

        public UpdateItemLocationsTask(List<Item> items) {
            super(getActivity(InventoryLocationTasks.this));
            this.items = items;
        }

        @Override
        public Map<String, Object> request() {
            return getManager(InventoryLocationTasks.this).updateItemLocations(items);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onSuccess(Map<String, Object> result) {
            List<Category> categories = (List<Category>) result.get("serviceData");
            getActivity(InventoryLocationTasks.this).setCategories(categories);
            Toast.makeText(getActivity(InventoryLocationTasks.this), R.string.changeSuccess, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Add, update or delete for a single location, chosen by the operation code that save or
     * delete passes in.
     */
    private class FieldItemsTask extends ResponseHandler {

        private final Field field;
        private final int fieldType;

        public FieldItemsTask(Field field, int fieldType) {
            super(getActivity(InventoryLocationTasks.this));
            this.field = field;
            this.fieldType = fieldType;
        }

        @Override
        public Map<String, Object> request() {
            // save and delete only ever pass 1, 2 or 3; any other value reaches the null return
            // below.
            switch (fieldType) {
                case 1:
                    return getManager(InventoryLocationTasks.this).addLocation(field.getName());
                case 2:
                    return getManager(InventoryLocationTasks.this).updateLocation(field);
                case 3:
                    return getManager(InventoryLocationTasks.this).deleteLocation(field.getId());
                default:
                    break;
            }
            return null;
        }

        @Override
        public void handleResult(Map<String, Object> result) {
            String status = (String) result.get("serviceStatus");
            if ("1".equals(status)) {
                @SuppressWarnings("unchecked")
                List<Field> items = (List<Field>) result.get("serviceData");
                getActivity(InventoryLocationTasks.this).showLocations(items);
            } else if ("23".equals(status)) {
                Toast.makeText(getActivity(InventoryLocationTasks.this), R.string.error_delete_warehouse
                        , Toast.LENGTH_LONG).show();
            } else if ("10".equals(status) || "11".equals(status)) {
                // The session is cleared first, and the toast then tells the user to log in again.
                LoginHelper.logout(getActivity(InventoryLocationTasks.this));
                Toast.makeText(getActivity(InventoryLocationTasks.this), R.string.msgLoginAgain, Toast.LENGTH_LONG).show();
            } else if ("9".equals(status)) {
                Toast.makeText(getActivity(InventoryLocationTasks.this), R.string.errorServerException, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(InventoryLocationTasks.this), R.string.errorServer, Toast.LENGTH_LONG).show();
            }
        }
    }
}
