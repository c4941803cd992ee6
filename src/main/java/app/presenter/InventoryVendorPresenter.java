/*
 * Loads and edits inventory vendors for the vendor screen. Both tasks run through a ProgressTask
 * on the thread pool. Each hands the whole reply map, not an unpacked serviceData, to the same
 * activity method, updateVendor, so the screen receives list replies and edit replies through one
 * entry point.
 */
package app.presenter;

import android.os.AsyncTask;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.InventoryVendorService;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.restpos.InventoryVendorActivity;

import java.util.Map;

public class InventoryVendorPresenter extends BasePresenter<InventoryVendorActivity> {

    private final InventoryVendorActivity activity;
    private final InventoryVendorService vendorService;

    public InventoryVendorPresenter(InventoryVendorActivity activity) {
        super(activity);
        this.activity = activity;
        vendorService = new InventoryVendorService(activity);
    }

    public void loadVendors() {
        new ProgressTask(new LoadVendorListTask(), this.activity).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * mode goes straight to VendorEditTask: 1 adds the vendor, 2 updates it, 3 deletes it. Any
     * other value sends a null result.
     */
    public void saveVendor(int mode, InventoryVendor v) {
        new ProgressTask(new VendorEditTask(mode, v), this.activity).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Fetches the full vendor list and needs no arguments.
     */
    private class LoadVendorListTask extends ResponseHandler {

        public LoadVendorListTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            return vendorService.getVendors();
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            activity.updateVendor(result);
        }
    }

    private class VendorEditTask extends ResponseHandler {

        /**
         * Read once in request() to choose between add, update and delete.
         */
        private final int mode;
        private final InventoryVendor vendor;

        public VendorEditTask(int mode, InventoryVendor vendor) {
            super(activity);
            this.mode = mode;
            this.vendor = vendor;
        }

        @Override
        public Map<String, Object> request() {
            // the mode picks the service call; unknown modes give no result
            switch (mode) {
                case 1:
                    return vendorService.addVendor(vendor);
                case 2:
                    return vendorService.updateVendor(vendor);
                case 3:
                    return vendorService.deleteVendor(vendor);
            }
            return null;
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            // Add, update and delete replies all reach updateVendor, the same method that receives
            // the list.
            activity.updateVendor(result);
        }
    }
}
