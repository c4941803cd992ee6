/*
 * Runs the device settings screen's server calls: applying a device setting, listing devices of a
 * type, and loading and saving kitchen displays. Each public method wraps a ResponseHandler
 * subclass in a task on AsyncTask's thread pool. The handler's request calls InvoiceController or
 * KitchenDisplayService, and its onSuccess pushes either the result or the caller's own arguments
 * back into DeviceActivity. loadDevicesWithProgress runs in a BackgroundTask; every other method
 * runs in a ProgressTask.
 */
package app.presenter;

import android.os.AsyncTask;

import androidx.preference.Preference;

import app.cloud.BackgroundTask;
import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.InvoiceController;
import app.controller.KitchenDisplayService;

import com.dormevo.pos.bean.KitchenDisplay;
import com.dormevo.restpos.DeviceActivity;

import java.util.List;
import java.util.Map;

public class DevicePresenter extends BasePresenter<DeviceActivity> {

    private final DeviceActivity activity;
    /**
     * This InvoiceController handles every device call here: applyDeviceSetting and both
     * getDevices loads; kitchen display calls go to the other service.
     */
    private final InvoiceController deviceService;
    private final KitchenDisplayService kitchenDisplayService;

    public DevicePresenter(DeviceActivity activity) {
        super(activity);
        this.activity = activity;
        this.deviceService = new InvoiceController(activity);
        this.kitchenDisplayService = new KitchenDisplayService(activity);
    }


    public void applyDevice(int type) {
        new ProgressTask(new ApplyDeviceSettingTask(type), this.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadKitchenDisplays() {
        new ProgressTask(new LoadKitchenDisplaysTask(), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadDevicesByType(int type) {
        new ProgressTask(new LoadDevicesByTypeTask(type), this.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Fetches the same getDevices list as loadDevicesByType, but through a BackgroundTask rather
     * than a ProgressTask, and passes the type to setPrinterSettingsByType along with the list.
     */
    public void loadDevicesWithProgress(int type) {
        new BackgroundTask(new LoadDevicesWithProgressTask(type), this.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The preference is not sent to the server; the task keeps it only to bind it to the saved
     * display once the save succeeds.
     */
    public void saveKitchenDisplay(KitchenDisplay kitchenDisplay, Preference preference) {
        new ProgressTask(new SaveKitchenDisplayTask(kitchenDisplay, preference), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class ApplyDeviceSettingTask extends ResponseHandler {

        private final int type;

        public ApplyDeviceSettingTask(int type) {
            super(activity);
            this.type = type;
        }

        @Override
        public Map<String, Object> request() {
            // The type was captured as an int at construction, so later changes by the caller
            // cannot alter this request.
            return deviceService.applyDeviceSetting(type);
        }

        @Override
        public void onSuccess(Map<String, Object> resultMap) {
            // The activity is updated from the requested type, not from the response map, which is
            // ignored.
            activity.updatePrinterOption(type);
        }
    }

    private class LoadKitchenDisplaysTask extends ResponseHandler {

        public LoadKitchenDisplaysTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            return kitchenDisplayService.getKitchenDisplayStatus();
        }

        @Override
        public void onSuccess(Map<String, Object> resultMap) {
            // Unchecked cast: list elements are not checked here, so a non-KitchenDisplay entry
            // fails only later, where the activity reads it.
            List<KitchenDisplay> kitchenDisplays = (List<KitchenDisplay>) resultMap.get("serviceData");
            activity.setKitchenDisplays(kitchenDisplays);
        }
    }

    private class LoadDevicesByTypeTask extends ResponseHandler {

        private final int type;

        public LoadDevicesByTypeTask(int type) {
            super(activity);
            this.type = type;
        }

        @Override
        public Map<String, Object> request() {
            return deviceService.getDevices(type);
        }

        @Override
        public void onSuccess(Map<String, Object> resultMap) {
            List posPrinterSettingList = (List) resultMap.get("serviceData");
            // Delivers the raw list to setPrinters; unlike LoadDevicesWithProgressTask, the type
            // is not passed on.
            activity.setPrinters(posPrinterSettingList);
        }
    }

    private class SaveKitchenDisplayTask extends ResponseHandler {

        private final KitchenDisplay kitchenDisplay;
        private final Preference preference;

        public SaveKitchenDisplayTask(KitchenDisplay kitchenDisplay, Preference preference) {
            super(activity);
            this.kitchenDisplay = kitchenDisplay;
            this.preference = preference;
        }

        @Override
        public Map<String, Object> request() {
            return kitchenDisplayService.saveKitchenDisplay(kitchenDisplay);
        }

        @Override
        public void onSuccess(Map<String, Object> resultMap) {
            // Binds the caller's KitchenDisplay object, not anything read from the response map.
            activity.bindKitchenDisplayPreference(preference, kitchenDisplay);
        }
    }

    private class LoadDevicesWithProgressTask extends ResponseHandler {

        private final int type;

        public LoadDevicesWithProgressTask(int type) {
            super(activity);
            this.type = type;
        }

        @Override
        public Map<String, Object> request() {
            return deviceService.getDevices(type);
        }

        @Override
        public void onSuccess(Map<String, Object> resultMap) {
            List posPrinterSettingList = (List) resultMap.get("serviceData");
            activity.setPrinterSettingsByType(posPrinterSettingList, type);
        }
    }
}
