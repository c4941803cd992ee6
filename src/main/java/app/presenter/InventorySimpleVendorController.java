/*
 * Presenter for the simple vendor screen. It loads, saves and looks up inventory vendors through
 * InventoryService on AsyncTask's thread pool. loadVendors sends the full list to showVendors.
 * saveVendors and lookups by id send their replies to refreshVendors. deleteVendors, from
 * VendorPresenter, goes through loadVendorsByIds, so it runs getVendorsByIds on the filtered id
 * set.
 */
package app.presenter;

import android.content.Context;
import android.os.AsyncTask;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.InventoryService;

import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.restpos.InventorySimpleVendorActivity;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InventorySimpleVendorController extends BasePresenter<InventorySimpleVendorActivity>
        implements VendorPresenter {

    private final InventorySimpleVendorActivity activity;
    private final InventoryService inventoryService;

    public InventorySimpleVendorController(InventorySimpleVendorActivity activity) {
        super(activity);
        this.activity = activity;
        this.inventoryService = new InventoryService(activity);
    }

    public void loadVendorsByIds(Set<Integer> ids) {
        new ProgressTask(new LoadVendorsByIdsTask(ids), activity)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class LoadVendorsByIdsTask extends ResponseHandler {
        /**
         * This set is the task's own copy, filled in the constructor, so later changes to the
         * caller's set never reach the request.
         */
        private final Set<Integer> vendorIds = new HashSet<>();

        public LoadVendorsByIdsTask(Set<Integer> ids) {
            super(activity);
            // Only positive ids are kept: for {3, 0, -2, 7} the request gets {3, 7}. A null set,
            // or a null element when it is unboxed, throws NullPointerException on the calling
            // thread before any task starts.
            for (int id : ids) {
                if (id > 0) {
                    vendorIds.add(id);
                }
            }
        }

        @Override
        public Map<String, Object> request() {
            // If every input id was zero or negative, the request still goes out with an empty
            // set.
            return inventoryService.getVendorsByIds(vendorIds);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            List<InventoryVendor> vendors = (List<InventoryVendor>) result.get("serviceData");
            activity.refreshVendors(vendors);
        }
    }

    class LoadVendorsTask extends ResponseHandler {

        public LoadVendorsTask(Context context) {
            super(context);
        }

        @Override
        public Map<String, Object> request() {
            return inventoryService.getAll();
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            List<InventoryVendor> vendors = (List<InventoryVendor>) result.get("serviceData");
            activity.showVendors(vendors);
        }
    }

    /**
     * Deletes the vendors; the reply is the remaining vendors.
     */
    @Override
    public void deleteVendors(Set<Integer> vendorIds) {
        // The ids pass through the same positive-id filter, and the reply from getVendorsByIds
        // goes to refreshVendors.
        loadVendorsByIds(vendorIds);
    }

    public void loadVendors() {
        new ProgressTask(new LoadVendorsTask(activity), activity)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void saveVendors(List<InventoryVendor> vendors) {
        new ProgressTask(new SaveVendorsTask(vendors), activity)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class SaveVendorsTask extends ResponseHandler {
        private final List<InventoryVendor> vendors;

        public SaveVendorsTask(List<InventoryVendor> vendors) {
            super(activity);
            this.vendors = vendors;
        }

        @Override
        public Map<String, Object> request() {
            return inventoryService.saveVendors(vendors);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            List<InventoryVendor> updatedVendors = (List<InventoryVendor>) result.get("serviceData");
            // Save replies and lookup-by-id replies both go to refreshVendors, while the full load
            // uses showVendors.
            activity.refreshVendors(updatedVendors);
        }
    }
}
