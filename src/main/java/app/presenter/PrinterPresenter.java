/*
 * Backs the printer settings screen: saving a printer template or setting, loading printer lists,
 * and uploading, downloading and clearing logo images kept in the app's files directory. It also
 * tests a printer. Service calls go through PrinterService inside ResponseHandlers run by
 * ProgressTask. The connection and print tests instead run as SearchCallbacks under CallbackTask,
 * where runInBackground records a result code that onSuccess then reports. A passing connection
 * test offers a test print of the given order through a confirm dialog, so the two tests always
 * run in that order.
 */
package app.presenter;

import android.os.AsyncTask;
import android.widget.Toast;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.POSApp;
import com.dormevo.restpos.PrinterActivity;
import com.dormevo.restpos.st.R;

import java.util.List;
import java.util.Map;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.PrinterService;
import dialog.ConfirmDialog;
import dialog.MessageDialog;
import app.log.ErrorLogger;
import app.pos.helper.AppPreferences;
import app.pos.helper.PosHelper;
import app.print.ErrorCodes;
import app.print.receipt.PrintDispatcher;
import app.task.CallbackTask;
import app.task.SearchCallback;
import app.locale.FileUtils;
import app.pos.pref.PreferencesEditor;

public class PrinterPresenter extends BasePresenter<PrinterActivity> {

    private final PrinterActivity activity;
    private final PrinterService printerService;
    /**
     * Logo files sit directly in this directory; each local logo path is this path, a slash and
     * the file name.
     */
    private final String filesPath;

    public PrinterPresenter(PrinterActivity context) {
        super(context);
        this.activity = context;
        this.printerService = new PrinterService(activity);
        this.filesPath = context.getFilesDir().getPath();
    }

    /**
     * autoDelete is stored in the task as overwrite and passed as the last argument of
     * uploadPrinterLogo.
     */
    public void uploadLogo(POSPrinterSetting printerSetting, String logoFileName, boolean autoDelete) {
        UploadLogoTask task = new UploadLogoTask(printerSetting, logoFileName, autoDelete);
        new ProgressTask(task, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void clearLogo(POSPrinterSetting printerSetting) {
        ClearLogoTask task = new ClearLogoTask(printerSetting);
        new ProgressTask(task, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void savePrinter(POSPrinterSetting printerSetting) {
        SavePrinterTask task = new SavePrinterTask(printerSetting);
        new ProgressTask(task, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void downloadLogo(POSPrinterSetting printerSetting, boolean isReceiptLogo) {
        DownloadLogoTask task = new DownloadLogoTask(printerSetting, isReceiptLogo);
        new ProgressTask(task, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * printerId reaches LoadPrintersTask as orderId and is used only when printType is not 1, 7 or
     * 8.
     */
    public void loadPrinters(int printerId, int printType) {
        LoadPrintersTask task = new LoadPrintersTask(printerId, printType);
        new ProgressTask(task, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void savePrinterSetting(POSPrinterSetting printerSetting) {
        SavePrinterSettingTask task = new SavePrinterSettingTask(printerSetting);
        new ProgressTask(task, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class SavePrinterTask extends ResponseHandler {
        private final POSPrinterSetting setting;

        public SavePrinterTask(POSPrinterSetting setting) {
            super(activity);
            this.setting = setting;
        }

        @Override
        public Map<String, Object> request() {
            return printerService.savePrinterTemplate(setting);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // AppPreferences is used through its PreferencesEditor type to record the saved
            // printer locally, and only after the service save has succeeded.
            PreferencesEditor prefEditor = new AppPreferences(activity);
            int printerType = setting.getPrinterType();
            // requireWifi ends true only for printer types 10, 30 or 31 whose setting has
            // isAllWifiEnable set. Every other case writes false, so an earlier true is
            // overwritten.
            if (printerType == 10 || printerType == 31
                    || printerType == 30) {
                if (setting.isAllWifiEnable()) {
                    prefEditor.putBoolean("requireWifi", true);
                } else {
                    prefEditor.putBoolean("requireWifi", false);
                }
            } else {
                prefEditor.putBoolean("requireWifi", false);
            }
            int printType = setting.getPrintType();
            // The print type picks which preference keeps this printer's id: 1 the receipt key, 7
            // the order key, 8 the pickup key, and any other type stores no id. For example, a
            // setting with print type 7 and id 4 writes 4 under prefPrinterOrderId.
            if (printType == 1) {
                prefEditor.put("prefPrinterReceiptId", setting.getId());
            } else if (printType == 7) {
                prefEditor.put("prefPrinterOrderId", setting.getId());
            } else if (printType == 8) {
                prefEditor.put("prefPrinterPickupId", setting.getId());
            }
            // Sets the static POSApp.testEnabled flag on every successful save, before the screen
            // closes.
            POSApp.testEnabled = true;

            activity.finish();
        }
    }

    private class SavePrinterSettingTask extends ResponseHandler {
        private final POSPrinterSetting setting;

        public SavePrinterSettingTask(POSPrinterSetting setting) {
            super(activity);
            this.setting = setting;
        }

        @Override
        public Map<String, Object> request() {
            return printerService.savePrinterSetting(setting);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            activity.finish();
        }
    }

    private class ClearLogoTask extends ResponseHandler {
        private final POSPrinterSetting setting;

        public ClearLogoTask(POSPrinterSetting setting) {
            super(activity);
            this.setting = setting;
        }

        @Override
        public Map<String, Object> request() {
            // The local files are deleted before the names are blanked, because their paths are
            // built from those names.
            FileUtils.delete(filesPath + "/" + setting.getLogoName());
            FileUtils.delete(filesPath + "/" + setting.getBottomImageName());
            setting.setLogoName("");
            setting.setBottomImageName("");

            // The service receives the id and the names read back after the setters. The caller's
            // setting object is changed as well, since the task holds that same object.
            return printerService.clearLogo(setting.getId(), setting.getLogoName(), setting.getBottomImageName());
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            activity.onLogoCleared();
        }
    }

    private class UploadLogoTask extends ResponseHandler {
        private final POSPrinterSetting setting;
        private final String logoFileName;
        private final boolean overwrite;

        public UploadLogoTask(POSPrinterSetting setting, String logoFileName, boolean overwrite) {
            super(activity);
            this.setting = setting;
            this.logoFileName = logoFileName;
            this.overwrite = overwrite;
        }

        @Override
        public Map<String, Object> request() {
            String logoPath = filesPath + "/" + logoFileName;
            // The file is located in the files directory by name; for example, "logo.png" gives
            // filesPath + "/logo.png".
            return printerService.uploadPrinterLogo(setting.getId(), logoPath, logoFileName, overwrite);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            activity.onLogoUploaded();
        }
    }

    private class DownloadLogoTask extends ResponseHandler {
        private final POSPrinterSetting setting;
        private final boolean isLogo;

        public DownloadLogoTask(POSPrinterSetting printerSetting, boolean isLogo) {
            super(activity);
            this.setting = printerSetting;
            this.isLogo = isLogo;
        }

        @Override
        public Map<String, Object> request() {
            // isLogo picks the target: true writes to the logo name's path, false to the bottom
            // image name's path, both in the files directory.
            String filePath = isLogo ? filesPath + "/" + setting.getLogoName() : filesPath + "/" + setting.getBottomImageName();
            return printerService.downloadPrinterLogo(setting, filePath, isLogo);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // The "serviceData" entry is passed on as the logo name together with the same isLogo
            // flag, so the activity can tell which image arrived.
            String logoName = (String) map.get("serviceData");
            activity.onLogoDownloaded(logoName, isLogo);
        }
    }

    private class LoadPrintersTask extends ResponseHandler {
        private final int orderId;
        private final int printType;

        public LoadPrintersTask(int orderId, int printType) {
            super(activity);
            this.orderId = orderId;
            this.printType = printType;
        }

        @Override
        public Map<String, Object> request() {
            // Print types 1, 7 and 8 each load a list without an id; only other types load details
            // for the given id.
            if (printType == 1) {
                return printerService.getPrinterConfigs();
            } else if (printType == 7) {
                return printerService.getPrinterSummary();
            } else if (printType == 8) {
                return printerService.getPrinterStatusSummary();
            } else {
                return printerService.getPrinterDetails(orderId);
            }
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            activity.onPrintersLoaded(map);
        }
    }

    /**
     * The CallbackTask is started with printerActivity, while the callback's dialogs use the
     * presenter's own activity.
     */
    public void testConnection(PrinterActivity printerActivity, POSPrinterSetting printerSetting, Order order, List<OrderItem> itemList) {
        TestConnectionCallback callback = new TestConnectionCallback(printerSetting, order, itemList);
        new CallbackTask(callback, printerActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class TestConnectionCallback implements SearchCallback {
        final POSPrinterSetting s;
        final Order orderCopy;
        final List<OrderItem> itemList;

        /**
         * runInBackground writes this field and onSuccess reads it; like any int field it starts
         * at 0.
         */
        private int resultCode;

        public TestConnectionCallback(POSPrinterSetting setting, Order order, List<OrderItem> items) {
            this.s = setting;
            this.orderCopy = order;
            this.itemList = items;
        }

        @Override
        public void onSuccess() {
            // 0 means the test returned without throwing. Any other value is the code ErrorCodes
            // derived from the exception, and it is handed to a MessageDialog.
            if (resultCode == 0) {
                ConfirmDialog confirmDialog = new ConfirmDialog(activity);
                confirmDialog.setMessage(R.string.msgTestConnSuccess);
                confirmDialog.setConfirmText(R.string.btnTestPrint);
                confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Confirming starts a second background task that prints the same order
                        // and item list to the printer just tested.
                        testPrint(s, orderCopy, itemList);
                    }
                });
                confirmDialog.show();
            } else {
                MessageDialog dialog = new MessageDialog(activity);
                dialog.setMessage(resultCode);
                dialog.show();
            }
        }

        @Override
        public void runInBackground() {
            try {
                PrintDispatcher pm = new PrintDispatcher(activity);
                pm.testConnection(s);
                // resultCode becomes 0 only after the connection test returns without throwing.
                resultCode = 0;
            } catch (Exception e) {
                resultCode = ErrorCodes.getErrorCode(e);
                // The printer type name is filled in before s.toString() is logged, so the log
                // entry carries it along with the rest of the setting.
                s.setPrinterTypeName(PosHelper.getPrinterTypeName(activity, s.getPrinterType()));
                String[][] messages = {
                        {"Printer info-Test Connection", s.toString()}
                };
                ErrorLogger.logError(e, messages);
            }
        }
    }

    /**
     * This method is reached only from the confirm dialog after a passing connection test.
     */
    private void testPrint(POSPrinterSetting setting, Order order, List<OrderItem> itemList) {
        TestPrintCallback callback = new TestPrintCallback(setting, order, itemList);
        new CallbackTask(callback, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class TestPrintCallback implements SearchCallback {
        final POSPrinterSetting s;
        final Order orderCopy;
        final List<OrderItem> itemList;

        private int resultCode;

        public TestPrintCallback(POSPrinterSetting setting, Order order, List<OrderItem> items) {
            this.s = setting;
            this.orderCopy = order;
            this.itemList = items;
        }

        @Override
        public void onSuccess() {
            if (resultCode == 0) {
                // A long toast is the only feedback on success; a failure gets a dialog, as in the
                // connection test.
                Toast.makeText(activity, R.string.msgTestPrintSuccess, Toast.LENGTH_LONG).show();
            } else {
                MessageDialog dialog = new MessageDialog(activity);
                dialog.setMessage(resultCode);
                dialog.show();
            }
        }

        @Override
        public void runInBackground() {
            try {
                PrintDispatcher pm = new PrintDispatcher(activity);
                // Prints the given order and items through a new PrintDispatcher. As in the
                // connection test, resultCode becomes 0 only if this call returns without
                // throwing.
                pm.printOrderByType(s, orderCopy, itemList);
                resultCode = 0;
            } catch (Exception e) {
                resultCode = ErrorCodes.getErrorCode(e);
                s.setPrinterTypeName(PosHelper.getPrinterTypeName(activity, s.getPrinterType()));
                String[][] messages = {
                        {"Printer info-Test printing", s.toString()}
                };
                ErrorLogger.logError(e, messages);
            }
        }
    }
}
