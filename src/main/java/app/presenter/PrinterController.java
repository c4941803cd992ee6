/*
 * Starts each device-settings job as a ResponseHandler subclass run by a ProgressTask on the
 * thread pool; each subclass's onSuccess passes its result to one SettingDeviceActivity method.
 * Printer settings of a print type come from PrinterSettingService, printers 201 and 202 from
 * PrinterService, and kitchen displays from KitchenDisplayService. refresh chooses between the
 * displays and those two printers from the activity's printer type.
 */
package app.presenter;

import android.os.AsyncTask;

import androidx.preference.Preference;

import com.dormevo.pos.bean.KitchenDisplay;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.SettingDeviceActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.KitchenDisplayService;
import app.controller.PrinterService;
import app.service.PrinterSettingService;

/**
 * Presenter of SettingDeviceActivity: the printers of one print type, the two kitchen label
 * printers (ids 201 and 202) and the six kitchen displays.
 */
public class PrinterController extends BasePresenter<SettingDeviceActivity> {

    private final SettingDeviceActivity activity;
    private final PrinterService printerService;
    private final PrinterSettingService printerSettingService;
    private final KitchenDisplayService kitchenDisplayService;

    public PrinterController(SettingDeviceActivity activity) {
        super(activity);
        this.activity = activity;
        this.printerService = new PrinterService(activity);
        this.printerSettingService = new PrinterSettingService();
        this.kitchenDisplayService = new KitchenDisplayService(activity);
    }

    /**
     * Lists the printer settings of one print type and gives them to setPrinters.
     */
    public void loadPrinters(int printType) {
        new ProgressTask(new LoadPrintersTask(printType), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Deletes every printer setting of the print type, then has the activity reset that type.
     */
    public void deletePrinters(int printType) {
        new ProgressTask(new DeletePrintersTask(printType), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Reloads what the activity shows: the kitchen displays or the kitchen label printers.
     */
    public void refresh() {
        // Printer type 4 loads the kitchen displays; any other value loads printers 201 and 202.
        if (activity.getPrinterType() == 4) {
            new ProgressTask(new LoadKitchenDisplaysTask(), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        } else {
            new ProgressTask(new LoadKitchenPrintersTask(), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
    }

    /**
     * The preference travels with the save so the activity can bind the saved display to the entry
     * that was edited.
     */
    public void setDisplay(KitchenDisplay kitchenDisplay, Preference preference) {
        new ProgressTask(new SaveKitchenDisplayTask(kitchenDisplay, preference), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class LoadPrintersTask extends ResponseHandler {
        private final int printType;

        LoadPrintersTask(int printType) {
            super(activity);
            this.printType = printType;
        }

        @Override
        public Map<String, Object> request() {
            return printerSettingService.getOrderSeries(printType);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            activity.setPrinters((List<POSPrinterSetting>) map.get("serviceData"));
        }
    }

    private class DeletePrintersTask extends ResponseHandler {
        private final int printType;

        DeletePrintersTask(int printType) {
            super(activity);
            this.printType = printType;
        }

        @Override
        public Map<String, Object> request() {
            // The series is read first to get the ids; each delete replaces map, so the result is
            // the last delete's map, or the listing itself when the type has no printers.
            Map<String, Object> map = printerSettingService.getOrderSeries(printType);
            for (POSPrinterSetting printer : (List<POSPrinterSetting>) map.get("serviceData")) {
                map = printerSettingService.deletePrinterSetting(printer.getId());
            }
            return map;
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // Runs after all deletes; resetPrinter gets the print type, not the deleted ids.
            activity.resetPrinter(printType);
        }
    }

    private class LoadKitchenPrintersTask extends ResponseHandler {

        LoadKitchenPrintersTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            // Two separate detail calls, one per fixed id; only the serviceData of each is kept,
            // in the order 201 then 202.
            List<POSPrinterSetting> printers = new ArrayList<>();
            printers.add((POSPrinterSetting) printerService.getPrinterDetails(201).get("serviceData"));
            printers.add((POSPrinterSetting) printerService.getPrinterDetails(202).get("serviceData"));
            // Built in the same shape as a service result, status "1" and the list under
            // serviceData, so onSuccess reads it like the other tasks.
            Map<String, Object> map = new HashMap<>();
            map.put("serviceStatus", "1");
            map.put("serviceData", printers);
            return map;
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            activity.showPrinterNames((List<POSPrinterSetting>) map.get("serviceData"));
        }
    }

    private class LoadKitchenDisplaysTask extends ResponseHandler {

        LoadKitchenDisplaysTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            // The displays come back as a list under serviceData, which setDisplays receives.
            return kitchenDisplayService.getKitchenDisplayStatus();
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            activity.setDisplays((List<KitchenDisplay>) map.get("serviceData"));
        }
    }

    private class SaveKitchenDisplayTask extends ResponseHandler {
        private final KitchenDisplay kitchenDisplay;
        private final Preference preference;

        SaveKitchenDisplayTask(KitchenDisplay kitchenDisplay, Preference preference) {
            super(activity);
            this.kitchenDisplay = kitchenDisplay;
            this.preference = preference;
        }

        @Override
        public Map<String, Object> request() {
            return kitchenDisplayService.saveKitchenDisplay(kitchenDisplay);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // Binds only after the save returns, using the display object that was sent, not one
            // read from the result.
            activity.bindDisplay(preference, kitchenDisplay);
        }
    }
}
