/*
 * Loads, adds, renames and deletes the inventory's storage locations for the location screen, each
 * request running as a ProgressTask on the thread pool. The LocationPresenter methods go through
 * changeLocation with a numeric type: saveLocation picks 1 or 2 from the location's id, and
 * deleteLocation passes 3. ChangeLocationTask maps that type to a CategoryDataManager call. A load
 * hands its reply to setLocations and a change hands its reply to refreshLocations, except that
 * status "23" from a change shows only a warning toast.
 */
package presenter;

import android.os.AsyncTask;
import android.widget.Toast;

import com.dormevo.pos.bean.Field;
import com.dormevo.restpos.InventoryLocationActivity;
import com.dormevo.restpos.st.R;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.CategoryDataManager;
import app.presenter.BasePresenter;

import java.util.Map;

/**
 * Presenter of the storage location screen: loads, adds, renames and deletes the locations of the
 * inventory.
 */
public class InventoryLocationPresenter extends BasePresenter<InventoryLocationActivity>
        implements LocationPresenter {

    private final InventoryLocationActivity activity;
    /**
     * Does every read and write of locations; one instance per presenter, shared by both task
     * classes.
     */
    private final CategoryDataManager locationManager;

    public InventoryLocationPresenter(InventoryLocationActivity activity) {
        super(activity);
        this.activity = activity;
        locationManager = new CategoryDataManager(activity);
    }

    public void loadLocations() {
        // Each call starts a fresh task; the cast makes null the whole parameter array rather than
        // a single element.
        new ProgressTask(new LoadLocationsTask(), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * type 1 adds the location, 2 renames it, 3 deletes it; the locations are shown again.
     */
    public void changeLocation(int type, Field location) {
        new ProgressTask(new ChangeLocationTask(type, location), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    @Override
    public void load() {
        loadLocations();
    }

    @Override
    public void saveLocation(Field location) {
        // Worked case: a new location built with id 0 goes as type 1 (add); one taken from the
        // list with id 7 goes as type 2 (rename).
        changeLocation(location.getId() == 0 ? 1 : 2, location);
    }

    @Override
    public void deleteLocation(Field location) {
        changeLocation(3, location);
    }

    private class LoadLocationsTask extends ResponseHandler {

        LoadLocationsTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            return locationManager.fetchAll();
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            activity.setLocations(result);
        }
    }

    private class ChangeLocationTask extends ResponseHandler {

        private final int type;
        private final Field location;

        ChangeLocationTask(int type, Field location) {
            super(activity);
            this.type = type;
            this.location = location;
        }

        @Override
        public Map<String, Object> request() {
            // Types 1 and 2 pick add and update; 3, and every other value, reaches delete.
            switch (type) {
                case 1:
                    return locationManager.add(location);
                case 2:
                    return locationManager.update(location);
                default:
                    return locationManager.delete(location);
            }
        }

        @Override
        public void handleResult(Map<String, Object> result) {
            // A location a stock item still uses is not deleted.
            if ("23".equals(result.get("serviceStatus"))) {
                // Only the toast is shown for this status, and the base handling is skipped.
                Toast.makeText(activity, R.string.error_delete_warehouse, Toast.LENGTH_LONG).show();
            } else {
                super.handleResult(result);
            }
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            // The screen refreshes from the reply of the change itself, not from a separate load.
            activity.refreshLocations(result);
        }
    }
}
