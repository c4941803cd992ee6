/*
 * Runs the load and save of one printer setting as ResponseHandlers inside ProgressTasks, and the
 * connection test and test print as SearchCallbacks inside CallbackTasks, all on the thread pool.
 * A save that succeeds writes shared preferences, reloads the app's printers by print type and
 * closes the activity. A connection test that works offers a confirm dialog whose confirm runs
 * testPrint; either test that fails logs the exception with the setting and shows a MessageDialog
 * for the error code its runInBackground recorded.
 */
package app.presenter;

import android.os.AsyncTask;
import android.widget.Toast;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.SettingPrinterActivity;
import com.dormevo.restpos.st.R;

import java.util.List;
import java.util.Map;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.PrinterService;
import app.log.ErrorLogger;
import app.pos.helper.PosHelper;
import app.print.ErrorCodes;
import app.print.receipt.PrintDispatcher;
import app.task.CallbackTask;
import app.task.SearchCallback;
import dialog.ConfirmDialog;
import dialog.MessageDialog;

/**
 * Loads, saves and test-prints the printer edited in SettingPrinterActivity.
 */
public class PrinterSettingPresenter extends BasePresenter<SettingPrinterActivity> {

    private final SettingPrinterActivity activity;
    private final PrinterService printerService;

    public PrinterSettingPresenter(SettingPrinterActivity activity) {
        super(activity);
        this.activity = activity;
        this.printerService = new PrinterService(activity);
    }

    /**
     * Fetches one printer's details by id and hands the setting to onPrinterLoaded.
     */
    public void loadPrinter(int printerId) {
        new ProgressTask(new LoadPrinterTask(printerId), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Saves the setting; on success preferences and the app's printers are updated and the screen
     * closes.
     */
    public void savePrinterSetting(POSPrinterSetting printerSetting) {
        new ProgressTask(new SavePrinterTask(printerSetting), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Opens the connection to the printer; when that works the user is offered a test print of
     * the sample order.
     */
    public void testConnection(POSPrinterSetting printerSetting, Order order, List<OrderItem> items) {
        new CallbackTask(new TestConnectionCallback(printerSetting, order, items), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Prints the given order and items on the setting as a test; also started from the connection
     * test's confirm dialog.
     */
    public void testPrint(POSPrinterSetting printerSetting, Order order, List<OrderItem> items) {
        new CallbackTask(new TestPrintCallback(printerSetting, order, items), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class LoadPrinterTask extends ResponseHandler {
        private final int printerId;

        LoadPrinterTask(int printerId) {
            super(activity);
            this.printerId = printerId;
        }

        @Override
        public Map<String, Object> request() {
            return printerService.getPrinterDetails(printerId);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            activity.onPrinterLoaded((POSPrinterSetting) map.get("serviceData"));
        }
    }

    private class SavePrinterTask extends ResponseHandler {
        private final POSPrinterSetting setting;

        SavePrinterTask(POSPrinterSetting setting) {
            super(activity);
            this.setting = setting;
        }

        @Override
        public Map<String, Object> request() {
            return printerService.savePrinterSetting(setting);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // Wifi printers of types 10, 30 and 31 make the app require wifi.
            int printerType = setting.getPrinterType();
            // Both checks must hold: type 31 stores true only when isAllWifiEnable is true, and
            // any type other than 10, 30 or 31 stores false, overwriting whatever an earlier save
            // stored.
            prefs.putBoolean("requireWifi", (printerType == 10 || printerType == 31 || printerType == 30)
                    && setting.isAllWifiEnable());
            // A saved receipt, order or pick-up printer becomes the printer of its kind.
            int printType = setting.getPrintType();
            // Print types 1, 7 and 8 store the saved id under their own key and reload that
            // printer; e.g. print type 7 with id 12 stores 12 as prefPrinterOrderId and calls
            // loadCustomerPrinter. Any other print type stores no id and reloads the default
            // printer.
            if (printType == 1) {
                prefs.putInt("prefPrinterReceiptId", setting.getId());
                app.loadBillPrinter();
            } else if (printType == 7) {
                prefs.putInt("prefPrinterOrderId", setting.getId());
                app.loadCustomerPrinter();
            } else if (printType == 8) {
                prefs.putInt("prefPrinterPickupId", setting.getId());
                app.loadLabelPrinter();
            } else {
                app.loadDefaultPrinter();
            }
            // Runs after whichever branch was taken, then the screen closes.
            app.reloadPrinterSettings();
            activity.finish();
        }
    }

    private class TestConnectionCallback implements SearchCallback {
        private final POSPrinterSetting setting;
        private final Order order;
        private final List<OrderItem> items;
        /**
         * 0 after a connection that worked, else the code ErrorCodes gives for the exception; set
         * in runInBackground and read in onSuccess.
         */
        private int resultCode;

        TestConnectionCallback(POSPrinterSetting setting, Order order, List<OrderItem> items) {
            this.setting = setting;
            this.order = order;
            this.items = items;
        }

        @Override
        public void runInBackground() {
            try {
                new PrintDispatcher(activity).testConnection(setting);
                resultCode = 0;
            } catch (Exception e) {
                resultCode = ErrorCodes.getErrorCode(e);
                // The type name is filled in before logging, so the setting's toString written to
                // the log can carry it.
                setting.setPrinterTypeName(PosHelper.getPrinterTypeName(activity, setting.getPrinterType()));
                ErrorLogger.logError(e, new String[][]{{"Printer info-Test Connection", setting.toString()}});
            }
        }

        @Override
        public void onSuccess() {
            // Only a working connection offers the test print; a failure shows the message for
            // resultCode instead.
            if (resultCode == 0) {
                ConfirmDialog confirmDialog = new ConfirmDialog(activity);
                confirmDialog.setMessage(R.string.msgTestConnSuccess);
                confirmDialog.setConfirmText(R.string.btnTestPrint);
                confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Starts a new background task with the same setting, order and items the
                        // connection test was given.
                        testPrint(setting, order, items);
                    }
                });
                confirmDialog.show();
            } else {
                MessageDialog dialog = new MessageDialog(activity);
                dialog.setMessage(resultCode);
                dialog.show();
            }
        }
    }

    private class TestPrintCallback implements SearchCallback {
        private final POSPrinterSetting setting;
        private final Order order;
        private final List<OrderItem> items;
        /**
         * Same meaning as in TestConnectionCallback: 0 when printOrderByType returned, else the
         * ErrorCodes code.
         */
        private int resultCode;

        TestPrintCallback(POSPrinterSetting setting, Order order, List<OrderItem> items) {
            this.setting = setting;
            this.order = order;
            this.items = items;
        }

        @Override
        public void runInBackground() {
            try {
                new PrintDispatcher(activity).printOrderByType(setting, order, items);
                resultCode = 0;
            } catch (Exception e) {
                resultCode = ErrorCodes.getErrorCode(e);
                // Filled in before the log call, as in the connection test.
                setting.setPrinterTypeName(PosHelper.getPrinterTypeName(activity, setting.getPrinterType()));
                ErrorLogger.logError(e, new String[][]{{"Printer info-Test printing", setting.toString()}});
            }
        }

        @Override
        public void onSuccess() {
            if (resultCode == 0) {
                // A working print only shows a toast; no dialog follows.
                Toast.makeText(activity, R.string.msgTestPrintSuccess, Toast.LENGTH_LONG).show();
            } else {
                MessageDialog dialog = new MessageDialog(activity);
                dialog.setMessage(resultCode);
                dialog.show();
            }
        }
    }
}
