/*
 * Gathers the background work behind the table-list screen. Each public method wraps one unit of
 * work in a handler and starts it off the UI thread through ProgressTask, BackgroundTask,
 * CallbackTask or BackgroundCallbackTask, almost always on AsyncTask's thread pool executor.
 * ResponseHandler subclasses do their data work in request() and update the activity or a dialog
 * in onSuccess(). SearchCallback classes split the same way into doInBackground() and
 * onPostExecute(). Many tasks serve the end-of-day dialog: each one checks or performs a single
 * closing step and then calls the matching mark...Passed method on the EndOfDayDialogFragment.
 * Others load tables, orders and reservations, send kitchen display updates, email a sales report,
 * and load, update and reprint print jobs.
 */
package app.presenter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.dormevo.pos.bean.KDSCook;
import com.dormevo.pos.bean.KitchenDisplay;
import com.dormevo.pos.bean.MailServer;
import com.dormevo.pos.bean.OperationTime;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PrintJob;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.bean.User;
import com.dormevo.restpos.TableListActivity;
import com.dormevo.restpos.st.R;

import app.cloud.BackgroundTask;
import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.EndDayRepository;
import app.controller.InvoiceController;
import app.controller.ItemPrintQueue;
import app.controller.KdsCookService;
import app.controller.OrderController;
import app.controller.OrderItemController;
import app.controller.PrintJobDao;
import app.controller.ReceiptListController;
import app.controller.ReservationService;
import app.controller.SalesReportService;
import app.controller.ShiftRepository;
import ui.ChoiceDialog;
import app.dialog.ForceClockOutDialog;
import app.dialog.KitchenBarcodeDialog;
import app.dialog.PrintCallback;
import app.dialog.WaiterSelectDialog;
import app.pos.core.OrderItemHelper;
import app.pos.helper.DateTimeUtils;
import app.format.EmailSender;
import app.pos.helper.LoginHelper;
import app.pos.helper.ReportColumns;
import app.print.KdsOrderFilter;
import app.print.OrderPrintTask;
import app.print.receipt.ReportReceipt;
import app.task.BackgroundCallbackTask;
import app.task.CallbackTask;
import app.task.SearchCallback;
import app.ui.EndOfDayDialogFragment;
import app.ui.ReportDetailFragment;
import app.log.DateFormatter;
import app.util.DateTimeUtil;
import app.log.ErrorLogger;
import app.locale.FileUtils;
import app.util.ImageSaver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter bound to TableListActivity; every inner task reaches the screen through the activity
 * and repository fields set in the constructor.
 */
public class TableListTasks extends BasePresenter<TableListActivity> {

    /**
     * Kept with its concrete type so tasks can call screen methods such as showOrderMap,
     * updateOrderData and updatePrintButton, and can use it as the Context for controllers and
     * toasts.
     */
    private final TableListActivity activity;
    /**
     * Created once per presenter and shared by loadOrderDetail, loadOrderSummary, LoadOrderTask,
     * LoadTablesTask and DeleteItemsTask.
     */
    private final OrderItemController repository;

    public TableListTasks(TableListActivity v) {
        super(v);
        this.activity = v;
        this.repository = new OrderItemController(activity);
    }

    /**
     * A type of 0 builds the end-of-day report; any other value builds the shift report for the
     * current user. In both cases ShiftReportTask shows the rows in a ReportDetailFragment.
     */
    public void printReport(int type) {
        ShiftReportTask shiftReportTask = new ShiftReportTask(type);
        new ProgressTask(shiftReportTask, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * CheckPendingTask marks the close-order step passed only when checkPending returns a
     * serviceData of true.
     */
    public void checkPendingOrders(EndOfDayDialogFragment callback) {
        CheckPendingTask checkPendingTask = new CheckPendingTask(callback);
        new ProgressTask(checkPendingTask, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * CheckOrderNumTask marks the order-number step passed when the stored order-number prefix is
     * empty.
     */
    public void checkOrderNumber(EndOfDayDialogFragment callback) {
        CheckOrderNumTask checkOrderNumTask = new CheckOrderNumTask(callback);
        new ProgressTask(checkOrderNumTask, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * CheckTablesTask asks ShiftRepository.checkClockIn. It marks the clock step passed when
     * serviceData is false.
     */
    public void checkTables(EndOfDayDialogFragment callback) {
        CheckTablesTask checkTablesTask = new CheckTablesTask(callback);
        new ProgressTask(checkTablesTask, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * KitchenSendTask sends an action-1 update for each kitchen display's pending orders, then
     * marks the KDS step passed.
     */
    public void sendToKitchen(EndOfDayDialogFragment callback) {
        KitchenSendTask kitchenSendTask = new KitchenSendTask(callback);
        new ProgressTask(kitchenSendTask, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * EndDayTask stamps the close staff and close time on the current operation record, closes the
     * dialog and shows the close time.
     */
    public void endDay(EndOfDayDialogFragment callback) {
        EndDayTask endDayTask = new EndDayTask(callback);
        ProgressTask p = new ProgressTask(endDayTask, activity);
        p.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The jobs in printJobMap are updated through PrintJobDao, and the list that comes back is
     * handed to callback.showPrintJobs.
     */
    public void printJobs(PrintCallback callback, Map<Long, PrintJob> printJobMap) {
        PrintJobsPrepTask printJobsPrepTask = new PrintJobsPrepTask(callback, printJobMap);
        new CallbackTask(printJobsPrepTask, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The delete order step: marks it passed once the refund summary call succeeds.
     */
    public void deleteOrders(EndOfDayDialogFragment callback) {
        // Delegates to saveTasks, whose SaveTask calls ReceiptListController.deleteAllReceipts and
        // then markDeleteOrderPassed.
        saveTasks(callback);
    }

    public void showReport(int type) {
        // Does the same thing as printReport. The report rows open in a ReportDetailFragment.
        printReport(type);
    }

    public void saveTasks(EndOfDayDialogFragment callback) {
        // SaveTask deletes all receipts and then marks the delete-order step passed on the dialog.
        SaveTask saveTask = new SaveTask(callback);
        new ProgressTask(saveTask, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Loads the user list, then opens a waiter picker. The chosen user's account is passed,
     * together with table, to activity.onTableSelected.
     */
    public void assignTable(final Table table) {
        ResponseHandler responseHandler = new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                OrderController repository = new OrderController(activity);
                return repository.fetchUsers();
            }

            @Override
            public void onSuccess(Map<String, Object> map) {
                // Unchecked cast; fetchUsers is expected to put a List<User> under serviceData,
                // and each choice from the dialog is cast to User below.
                List<User> userList = (List<User>) map.get("serviceData");
                final WaiterSelectDialog dialog = new WaiterSelectDialog(activity, userList);
                dialog.setChoiceListener(new ChoiceDialog.ChoiceListener() {

                    @Override
                    public void onChoice(Object choice) {
                        User user = (User) choice;
                        activity.onTableSelected(table, user.getAccount());
                    }
                });
                dialog.show();

            }
        };
        new ProgressTask(responseHandler,activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * LoadTablesTask loads item names through repository.loadItemNames and passes them to
     * activity.showSelectedItems.
     */
    public void loadTables() {
        new ProgressTask(new LoadTablesTask(), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The scanned barcode is used as an order number in repository.loadOrderByNo, and the result
     * goes to the barcode dialog.
     */
    public void loadOrder(String barcode, KitchenBarcodeDialog callback) {
        LoadOrderTask loadOrderTask = new LoadOrderTask(barcode, callback);
        new ProgressTask(loadOrderTask, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadOrderDetail(final long orderId) {
        ResponseHandler responseHandler = new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // orderId is captured from the enclosing call because it is final, and the whole
                // result map is handed to activity.showOrderMap.
                return repository.loadCustomerOrders(orderId);
            }

            @Override
            public void onSuccess(Map<String, Object> map) {
                activity.showOrderMap(map);
            }
        };
        new ProgressTask(responseHandler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Looks up the order for a barcode and hands the Order taken from serviceData to the dialog's
     * showOrderResult.
     */
    private class LoadOrderTask extends ResponseHandler {
        private final KitchenBarcodeDialog callback;
        private final String barcode;

        public LoadOrderTask(String barcode, KitchenBarcodeDialog callback) {
            super(activity);
            this.callback = callback;
            this.barcode = barcode;
        }

        @Override
        public Map<String, Object> request() {
            return repository.loadOrderByNo(barcode);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            Order o = (Order) map.get("serviceData");
            callback.showOrderResult(o);
        }
    }

    /**
     * Runs without a callback dialog. It loads every print job with getPrintJobList(null) and
     * refreshes the activity's print button with that list.
     */
    public void printPendingJobs() {
        new BackgroundCallbackTask(new PrintJobsLoadTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Same load as printPendingJobs, but the list goes to the given PrintCallback instead of the
     * print button.
     */
    public void loadAndPrintJobs(PrintCallback callback) {
        new CallbackTask(new PrintCurrentJobsTask(callback), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Uses SERIAL_EXECUTOR, so summary loads run one at a time in call order. The result of a
     * later call is applied after the result of an earlier one.
     */
    public void loadOrderSummary(final int mode) {
        ResponseHandler handler = new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // Filter and sort are read from prefs when request() runs, not when
                // loadOrderSummary is called.
                return repository.loadTables(mode, prefs.getSummaryFilter(), prefs.getSummarySort());
            }

            @Override
            public void onSuccess(Map<String, Object> map) {
                activity.updateOrderData(map);
            }
        };
        new BackgroundTask(handler, activity).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,null);
    }

    /**
     * SelectStaffTask loads the clocked-in list and opens ForceClockOutDialog. A successful forced
     * clock-out marks the clock step passed.
     */
    public void chooseStaff(EndOfDayDialogFragment callback) {
        SelectStaffTask task = new SelectStaffTask(callback);
        new ProgressTask(task, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * SyncAccountTask resets invoice numbers, then order numbers, then deletes all receipts. Each
     * step runs only if the one before it succeeded.
     */
    public void syncAccount() {
        new CallbackTask(new SyncAccountTask(), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * First loads the orders for the jobs in map. Then each job that has an order is printed by
     * its own PrintJobTask.
     */
    public void printJobQueue(Map<Long, PrintJob> map, PrintCallback callback) {
        PrintJobsTask printJobsTask = new PrintJobsTask(map,callback);
        new ProgressTask(printJobsTask, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * SaveDataTask resets the invoice number and marks the invoice-number step passed.
     */
    public void savePrefs(EndOfDayDialogFragment callback) {
        SaveDataTask saveDataTask = new SaveDataTask(callback);
        new ProgressTask(saveDataTask, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * SaveSettingTask resets the order number and marks the order-number step passed.
     */
    public void saveSetting(final EndOfDayDialogFragment callback) {
        SaveSettingTask saveSettingTask = new SaveSettingTask(callback);
        new ProgressTask(saveSettingTask, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * When the mail server is disabled, nothing runs and no toast is shown.
     */
    public void emailReport() {
        final MailServer mailServer = prefs.getMailServer();
        if (mailServer.isEnable()) {
            ResponseHandler handler = new ResponseHandler(activity) {
                @Override
                public Map<String, Object> request() {
                    // The map starts empty. serviceStatus "1" is put in only after send returns,
                    // so any exception along the way leaves the map without that status.
                    Map<String, Object> map = new HashMap<>();
                    try {
                        String staff = app.getCurrentUser().getAccount();
                        String dateTime = DateTimeUtil.getCurrentDateTime();
                        // Element 0 of the returned range is used as the start date and element 1
                        // as the end date.
                        String[] dateRange = DateTimeUtils.getDateRange();
                        String fromDate = dateRange[0];
                        String toDate = dateRange[1];
                        String title = activity.getString(R.string.reportTitle);
                        String[] prefixKeyArray = ReportColumns.getReportPrefKeys();
                        Resources res = activity.getResources();
                        Map columnMap = ReportColumns.getReportColumnMap(res, company, prefs);
                        // prefValueArray runs parallel to prefixKeyArray: flag i is the boolean
                        // pref named "prefReportCompany_" followed by key i.
                        boolean[] prefValueArray = new boolean[prefixKeyArray.length];
                        for (int i = 0; i < prefixKeyArray.length; i++) {
                            String prefKey = "prefReportCompany_" + prefixKeyArray[i];
                            prefValueArray[i] = prefs.getBoolean(prefKey);
                        }
                        SalesReportService reportDao = new SalesReportService(activity);
                        Map<String, Object> reportMap = reportDao.getSalesReport(
                                prefValueArray, columnMap, fromDate, toDate, prefs.getReportSetting(), false, null);
                        // Raw list of report rows, passed unchanged to ReportReceipt.render to
                        // draw the report bitmap.
                        List orderReportList = (List) reportMap.get("serviceData");
                        POSPrinterSetting s = app.getPrinterSetting();
                        Bitmap bitmap = ReportReceipt.render(activity,
                                s, orderReportList, title, fromDate, toDate, dateTime, staff);
                        // The PNG goes in the app cache directory and is named with the current
                        // timestamp. Any file already at that path is deleted before the bitmap is
                        // saved.
                        String fileName = activity.getCacheDir().getPath() + "/Report_" + DateTimeUtil.getCurrentTimestamp() + ".png";
                        FileUtils.deleteFile(fileName);
                        ImageSaver.save(bitmap, fileName);
                        EmailSender emailSender = new EmailSender(
                                mailServer.getSmtpServer(), mailServer.getSmtpPort(),
                                mailServer.getUser(), mailServer.getPassword());
                        String emailSubject = activity.getString(R.string.dormevo_app_name) + " - " + activity.getString(R.string.reportTitle);
                        // Sent with a null body and the report image as the file argument, from
                        // the configured mail user to the configured recipients.
                        emailSender.send(emailSubject, null, fileName, mailServer.getUser(), mailServer.getRecipients());
                        map.put("serviceStatus", "1");
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                    return map;
                }

                @Override
                public void showError(Map<String, Object> map) {
                    // Failure toast for the error path; the background code never shows a toast
                    // itself.
                    Toast.makeText(activity, R.string.failAutoEmailReport, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(Map<String, Object> map) {
                    Toast.makeText(activity, R.string.successAutoEmailReport, Toast.LENGTH_LONG).show();
                }
            };
            new ProgressTask(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
    }

    public void loadTableOrder(Table table, int column) {
        BackgroundTask handler = new BackgroundTask(new TableOrderTask(table, column), activity);
        handler.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void deleteOrderItems(List<OrderItem> orderItems, KitchenBarcodeDialog callback) {
        DeleteItemsTask deleteItemsTask = new DeleteItemsTask(orderItems, callback);
        new ProgressTask(deleteItemsTask, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * End-of-day close: request() updates the operation record, and onSuccess reads the
     * operationTime that request() left in the field.
     */
    private class EndDayTask extends ResponseHandler {
        private final EndOfDayDialogFragment callback;
        private final EndDayRepository dao;
        /**
         * Set only when getOperationTime returns status "1"; onSuccess reads its close time.
         */
        private OperationTime operationTime;

        public EndDayTask(EndOfDayDialogFragment callback) {
            super(activity);
            this.callback = callback;
            dao = new EndDayRepository(activity);
        }

        @Override
        public Map<String, Object> request() {
            // When the status is "1", the returned map is replaced by the result of
            // updateOperationTime. Otherwise the lookup map is returned unchanged and
            // operationTime stays null.
            Map<String, Object> map = dao.getOperationTime();
            String status = (String) map.get("serviceStatus");
            if ("1".equals(status)) {
                operationTime = (OperationTime) map.get("serviceData");
                operationTime.setCloseStaff(app.getCurrentUser().getAccount());
                operationTime.setCloseTime(DateTimeUtil.getCurrentDateTime());
                map = dao.updateOperationTime(operationTime);
            }
            return map;
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // The dialog is closed before the toast. The message shows the close time stamped in
            // request(), formatted with region and dateFormat.
            callback.closeAndReturn();
            String msg = activity.getString(R.string.msgEndDay);
            String closeDay = operationTime.getCloseTime();
            String formatDate = DateFormatter.format(closeDay, region, dateFormat);
            msg = msg + " " + formatDate + ". " + activity.getString(R.string.msgEndDayDetail);
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads the staff who are still clocked in and lets the user force them out from a dialog.
     */
    private class SelectStaffTask extends ResponseHandler {
        private final EndOfDayDialogFragment callback;
        private final ShiftRepository dao;

        public SelectStaffTask(EndOfDayDialogFragment callback) {
            super(activity);
            this.callback = callback;
            dao = new ShiftRepository(activity);
        }

        @Override
        public Map<String, Object> request() {
            return dao.getClockedInList();
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // Raw list from getClockedInList. The same list is shown in the dialog and later
            // passed whole to forceClockOut.
            final List operationTimeList = (List) map.get("serviceData");
            final ForceClockOutDialog dialog = new ForceClockOutDialog(activity, operationTimeList);
            dialog.setChoiceListener(new ChoiceDialog.ChoiceListener() {

                @Override
                public void onChoice(Object object) {
                    // onChoice runs on the UI thread, so the clock-out call goes to a plain
                    // thread. Every entry in operationTimeList is clocked out, whatever was
                    // chosen. An exception is printed and the failure toast is shown.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                // The status is read here on the worker thread and kept in a final
                                // local so the UI runnable can use it.
                                Map<String, Object> map = dao.forceClockOut(operationTimeList);
                                final String responseStatus = (String) map.get("serviceStatus");
                                // Toasts and the dialog callback have to run on the UI thread
                                activity.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        if ("1".equals(responseStatus)) {
                                            Toast.makeText(activity, R.string.msgSuccess, Toast.LENGTH_LONG).show();
                                            callback.markClockPassed();
                                        } else {
                                            Toast.makeText(activity, R.string.msgFail, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                activity.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        Toast.makeText(activity, R.string.msgFail, Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }
                    }).start();
                }
            });
            dialog.show();
        }
    }

    /**
     * Builds the end-of-day report (type 0) or the shift report (any other type) for the period
     * since the current operation record opened.
     */
    private class ShiftReportTask extends ResponseHandler {
        private final EndDayRepository orderDao = new EndDayRepository(activity);
        private final SalesReportService reportDao = new SalesReportService(activity);
        private final int reportType;

        /**
         * Set in request() when the operation-time lookup succeeds; onSuccess uses its open time
         * as fromDate.
         */
        private OperationTime openTimeData;
        private String reportTitle;

        public ShiftReportTask(int reportType) {
            super(activity);
            this.reportType = reportType;
        }

        @Override
        public Map<String, Object> request() {
            Map<String, Object> map = orderDao.getOperationTime();
            String responseStatus = (String) map.get("serviceStatus");
            if ("1".equals(responseStatus)) {
                openTimeData = (OperationTime) map.get("serviceData");

                String[] prefixKeyArray;
                Map columnMap;
                // Stays null for type 0. For any other type it is the current user, and it is
                // passed as the last argument to getSalesReport.
                User staff = null;
                if (reportType == 0) {
                    this.reportTitle = activity.getString(R.string.titleEndOfDay);
                    prefixKeyArray = ReportColumns.getReportPrefKeys();
                    Resources resources = activity.getResources();
                    columnMap = ReportColumns.getReportColumnMap(resources, company, prefs);
                } else {
                    staff = app.getCurrentUser();
                    this.reportTitle = activity.getString(R.string.reportShiftTitle);
                    prefixKeyArray = ReportColumns.getShiftPrefKeys();
                    Resources resources = activity.getResources();
                    columnMap = ReportColumns.getShiftReportColumnMap(resources, company, prefs);
                }

                // Flag i comes from the pref "prefReportEndDay_" plus key i for type 0, or
                // "prefReportShift_" plus key i otherwise. With three keys, for example, three
                // prefs are read in key order.
                boolean[] prefValueArray = new boolean[prefixKeyArray.length];
                for (int i = 0; i < prefixKeyArray.length; i++) {
                    String prefKey = null;
                    if (reportType == 0) {
                        prefKey = "prefReportEndDay_" + prefixKeyArray[i];
                    } else {
                        prefKey = "prefReportShift_" + prefixKeyArray[i];
                    }
                    prefValueArray[i] = prefs.getBoolean(prefKey);
                }
                // The report covers the period from the operation record's open time to the
                // current date-time.
                map = reportDao.getSalesReport(
                        prefValueArray, columnMap,
                        openTimeData.getOpenTime(), DateTimeUtil.getCurrentDateTime(), prefs.getReportSetting(), false, staff);
            }
            return map;
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            List orderReportList = (List) map.get("serviceData");
            ReportDetailFragment reportDetailFragment = new ReportDetailFragment();
            Bundle extras = new Bundle();
            extras.putString("fromDate", openTimeData.getOpenTime());
            // The current time is read again here, so toDate can be slightly later than the end
            // time used in the query.
            extras.putString("toDate",DateTimeUtil.getCurrentDateTime());
            extras.putInt("bundleReportType", reportType);
            extras.putString("bundleTitle", reportTitle);
            extras.putInt("bundleShowingType", 1);
            // putParcelableArrayList needs an ArrayList; if the service returns another List type,
            // this cast throws ClassCastException.
            extras.putParcelableArrayList("bundleReport", (ArrayList) orderReportList);
            reportDetailFragment.setArguments(extras);
            reportDetailFragment.show(activity.getSupportFragmentManager(), "dialog");
        }
    }

    /**
     * Resets the order number through InvoiceController, then confirms with a toast and marks the
     * order-number step passed.
     */
    private class SaveSettingTask extends ResponseHandler {
        private final InvoiceController dao;
        private final EndOfDayDialogFragment callback;

        public SaveSettingTask(EndOfDayDialogFragment callback) {
            super(activity);
            dao = new InvoiceController(activity);
            this.callback = callback;
        }

        @Override
        public Map<String, Object> request() {
            return dao.resetOrderNumber();
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            Toast.makeText(activity, R.string.msgSavedSuccess, Toast.LENGTH_LONG).show();
            callback.markOrderNumberPassed();
        }
    }

    /**
     * Runs three reset calls in a chain and reports only the last response it got.
     */
    private class SyncAccountTask implements SearchCallback {

        private String status;
        private Map<String, Object> result;
        private final InvoiceController invoiceController = new InvoiceController(activity);
        private final ReceiptListController refundService = new ReceiptListController(activity);

        @Override
        public void onPostExecute() {
            // This local shadows the status field and is read from the final result, which is
            // either the first failed response or the last successful one.
            String status = (String) result.get("serviceStatus");
            if ("1".equals(status)) {
                Toast.makeText(activity, R.string.msgSavedSuccess, Toast.LENGTH_LONG).show();
            } else if ("10".equals(status) || "11".equals(status)) {
                LoginHelper.logout(activity);
                Toast.makeText(activity, R.string.msgLoginAgain, Toast.LENGTH_LONG).show();
            } else if ("9".equals(status)) {
                Toast.makeText(activity, R.string.errorServerException, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, R.string.errorServer, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void doInBackground() {
            // If resetInvoiceNumber fails, the later steps are skipped. For example, when
            // resetOrderNumber returns "9", deleteAllReceipts never runs and onPostExecute shows
            // errorServerException.
            result = invoiceController.resetInvoiceNumber();
            status = (String) result.get("serviceStatus");
            if ("1".equals(status)) {
                result = invoiceController.resetOrderNumber();
            }
            // Read again because result may have been replaced by the order-number reset.
            status = (String) result.get("serviceStatus");
            if ("1".equals(status)) {
                result = refundService.deleteAllReceipts();
            }
        }
    }

    /**
     * Loads item names and passes them as a raw list to activity.showSelectedItems.
     */
    private class LoadTablesTask extends ResponseHandler {
        public LoadTablesTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            return repository.loadItemNames();
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            List selectedItems = (List) map.get("serviceData");
            activity.showSelectedItems(selectedItems);
        }
    }

    /**
     * Resets the invoice number through InvoiceController, then marks the invoice-number step
     * passed.
     */
    private class SaveDataTask extends ResponseHandler {

        private final InvoiceController dao;
        private final EndOfDayDialogFragment callback;

        public SaveDataTask(EndOfDayDialogFragment callback) {
            super(activity);
            dao = new InvoiceController(activity);
            this.callback = callback;
        }

        @Override
        public Map<String, Object> request() {
            return dao.resetInvoiceNumber();
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            Toast.makeText(activity, R.string.msgSavedSuccess, Toast.LENGTH_LONG).show();
            callback.markInvoiceNumberPassed();
        }
    }

    /**
     * Deletes all receipts through ReceiptListController, then marks the delete-order step passed.
     */
    private class SaveTask extends ResponseHandler {
        private final ReceiptListController dao;
        private final EndOfDayDialogFragment callback;

        public SaveTask(EndOfDayDialogFragment callback) {
            super(activity);
            dao = new ReceiptListController(activity);
            this.callback = callback;
        }

        @Override
        public Map<String, Object> request() {
            return dao.deleteAllReceipts();
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            Toast.makeText(activity, R.string.msgSavedSuccess, Toast.LENGTH_LONG).show();
            callback.markDeleteOrderPassed();
        }
    }

    /**
     * Pushes action 1 for every kitchen display's pending orders, then marks the KDS step passed.
     */
    private class KitchenSendTask extends ResponseHandler {
        private final KdsCookService dao;
        private final EndOfDayDialogFragment callback;
        private final KdsOrderFilter kitchenTool;

        public KitchenSendTask(EndOfDayDialogFragment callback) {
            super(activity);
            this.callback = callback;
            dao = new KdsCookService(activity);
            kitchenTool = new KdsOrderFilter();
        }

        /**
         * Builds and sends one KDSCook request with action 1 per kitchen display. It holds the ids
         * of that display's pending orders and their combined item ids. The first failed response
         * stops the loop and is returned, and with no displays the result stays null.
         */
        @Override
        public Map<String, Object> request() {
            Map<String, Object> r = null;

            // The KDS orders are loaded once and then filtered for each display by the display id
            // in string form.
            List orderList = kitchenTool.loadKdsOrders();
            for (KitchenDisplay kd : app.getKitchenDisplays()) {
                List<Order> newOrderList = kitchenTool.getPendingOrders(orderList, "" + kd.getId());
                KDSCook kdsCook = new KDSCook();
                kdsCook.setAction(1);
                for (Order order: newOrderList) {
                    kdsCook.getOrderIdList().add(Long.valueOf(order.getId()));
                    // Runs on each order's items before their combine ids are collected into the
                    // request.
                    OrderItemHelper.addSelfCombineIds(order.getOrderItems());
                    for (OrderItem orderItem: order.getOrderItems()) {
                        kdsCook.addAllOrderItemIds(orderItem.getCombineItemIds());
                    }
                }

                // A display with no pending orders still gets a KDSCook with empty id lists.
                r = dao.updateKdsCook(kdsCook);
                if (r == null || !"1".equals(r.get("serviceStatus"))) {
                    break;
                }
            }

            return r;
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            Toast.makeText(activity, R.string.msgSuccess, Toast.LENGTH_LONG).show();
            callback.markKdsPassed();
        }
    }

    /**
     * Checks clock-in state through ShiftRepository.checkClockIn and passes the clock step only
     * when serviceData is false.
     */
    private class CheckTablesTask extends ResponseHandler {
        private final ShiftRepository dao;
        private final EndOfDayDialogFragment callback;

        public CheckTablesTask(EndOfDayDialogFragment callback) {
            super(activity);
            dao = new ShiftRepository(activity);
            this.callback = callback;
        }

        @Override
        public Map<String, Object> request() {
            return dao.checkClockIn();
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // serviceData must be a non-null Boolean; a null value would throw when it is unboxed
            // below.
            Boolean passed = (Boolean) map.get("serviceData");
            if (!passed) {
                callback.markClockPassed();
            }
        }
    }

    /**
     * Checks whether an order-number prefix is configured.
     */
    private class CheckOrderNumTask extends ResponseHandler {
        private final InvoiceController dao;
        private final EndOfDayDialogFragment callback;

        public CheckOrderNumTask(EndOfDayDialogFragment callback) {
            super(activity);
            dao = new InvoiceController(activity);
            this.callback = callback;
        }

        @Override
        public Map<String, Object> request() {
            return dao.getOrderNumberPrefs();
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // Read from the top level of the map under prefOrderNum, not from serviceData. A null
            // or empty prefix marks the step passed.
            String prefix = (String) map.get("prefOrderNum");
            if (TextUtils.isEmpty(prefix)) {
                callback.markOrderNumberPassed();
            }
        }
    }

    /**
     * Passes the close-order step only when checkPending returns true. This is the opposite sense
     * from CheckTablesTask.
     */
    private class CheckPendingTask extends ResponseHandler {
        private final ItemPrintQueue dao;
        private final EndOfDayDialogFragment callback;

        public CheckPendingTask(EndOfDayDialogFragment callback) {
            super(activity);
            dao = new ItemPrintQueue(activity);
            this.callback = callback;
        }

        @Override
        public Map<String, Object> request() {
            return dao.checkPending();
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // A null serviceData would throw when it is unboxed in the if below.
            Boolean passed = (Boolean) map.get("serviceData");
            if (passed) {
                callback.markCloseOrderPassed();
            }
        }
    }

    /**
     * Saves the given items through repository.saveOrderItems, then asks the barcode dialog to
     * query the order again.
     */
    private class DeleteItemsTask extends ResponseHandler {

        private final List<OrderItem> items;
        private final KitchenBarcodeDialog callback;

        public DeleteItemsTask(List<OrderItem> items, KitchenBarcodeDialog callback) {
            super(activity);
            this.items = items;
            this.callback = callback;
        }

        @Override
        public Map<String, Object> request() {
            return repository.saveOrderItems(items);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // The callback may be null; in that case the save still runs but nothing is refreshed.
            if (callback != null) {
                callback.queryOrder();
            }
        }
    }

    private class PrintJobsLoadTask implements SearchCallback {

        /**
         * Filled in doInBackground and read in onPostExecute, so it relies on the task running
         * those two methods in that order.
         */
        private List<PrintJob> printJobs;

        @Override
        public void onPostExecute() {
            activity.updatePrintButton(printJobs);
        }

        @Override
        public void doInBackground() {
            PrintJobDao printJobDao = new PrintJobDao(activity);
            printJobs = printJobDao.getPrintJobList(null);
        }
    }

    /**
     * Loads all print jobs and gives the list to the PrintCallback.
     */
    private class PrintCurrentJobsTask implements SearchCallback {

        private final PrintCallback callback;
        private List<PrintJob> printJobs;

        public PrintCurrentJobsTask(PrintCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onPostExecute() {
            callback.showPrintJobs(printJobs);
        }

        @Override
        public void doInBackground() {
            PrintJobDao printJobDao = new PrintJobDao(activity);
            printJobs = printJobDao.getPrintJobList(null);
        }
    }

    /**
     * Applies printJobMap through updatePrintJobs and shows the list it returns.
     */
    private class PrintJobsPrepTask implements SearchCallback {

        private final Map<Long, PrintJob> printJobMap;
        private final PrintCallback callback;
        private List<PrintJob> printJobs;

        public PrintJobsPrepTask(PrintCallback callback, Map<Long, PrintJob> printJobMap) {
            this.callback = callback;
            this.printJobMap = printJobMap;
        }

        @Override
        public void onPostExecute() {
            callback.showPrintJobs(printJobs);
        }

        @Override
        public void doInBackground() {
            PrintJobDao printJobDao = new PrintJobDao(activity);
            printJobs = printJobDao.updatePrintJobs(printJobMap);
        }
    }

    /**
     * Loads the reservations for a table by id. The column passed to loadTableOrder goes back to
     * activity.updateOrderInfo as mode.
     */
    private class TableOrderTask extends ResponseHandler {
        private final Table table;
        private final int mode;

        public TableOrderTask(Table table, int mode) {
            super(activity);
            this.table = table;
            this.mode = mode;
        }

        @Override
        public Map<String, Object> request() {
            return new ReservationService(activity).getReservationsByTable(table.getId());
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            activity.updateOrderInfo(map, table, mode);
        }
    }

    /**
     * Loads the orders for the given jobs, then starts one print task per job that has an order.
     */
    private class PrintJobsTask extends ResponseHandler {

        private final PrintCallback callback;
        private final Map<Long, PrintJob> printJobMap;
        private List<PrintJob> printJobs;

        public PrintJobsTask(Map<Long, PrintJob> printJobMap, PrintCallback callback) {
            super(activity);
            this.printJobMap = printJobMap;
            this.callback = callback;
        }

        @Override
        public Map<String, Object> request() {
            PrintJobDao printJobDao = new PrintJobDao(activity);
            return printJobDao.loadPrintJobOrders(printJobMap);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            printJobs = (List<PrintJob>) map.get("serviceData");
            // Each job gets its own CallbackTask on the thread pool, so jobs can print at the same
            // time. Jobs without an order are skipped.
            for (PrintJob printJob : printJobs) {
                Order order = printJob.getOrder();
                if (order != null) {
                    // canCancel is false for these reprints, and the item list is the order's own
                    // items.
                    new CallbackTask(new PrintJobTask(activity,
                            callback, printJob, order,
                            order.getOrderItems(), false), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                }
            }
        }
    }

    /**
     * Prints one job's order and then records which of the job's items were printed.
     */
    private class PrintJobTask extends OrderPrintTask {

        private final PrintCallback callback;
        private final PrintJobDao printJobDao;
        private final PrintJob printJob;

        public PrintJobTask(Context context, PrintCallback callback, PrintJob printJob,
                            Order order, List<OrderItem> items, boolean canCancel) {
            super(context, order, items, printJob.getType(), canCancel);
            this.printJob = printJob;
            this.callback = callback;
            this.printJobDao = new PrintJobDao(context);
        }

        @Override
        public void onPostExecute() {
            if (errorCode != 0) {
                // errorCode is used as a string resource id, so any nonzero value must name a
                // string resource.
                Toast.makeText(context, errorCode, Toast.LENGTH_LONG).show();
            } else if (printJob != null) {
                String orderItemIds;
                // With no order, the ids already stored on the job are recorded. Otherwise the ids
                // are joined from the printed items.
                if (order == null) {
                    orderItemIds = printJob.getOrderItemIds();
                } else {
                    orderItemIds = OrderItemHelper.joinIds(items);
                }
                printJobDao.updatePrintedItems(printJob.getPrintJobId(), orderItemIds);
            }
            // The refreshed job list goes to the callback whether printing succeeded or failed.
            PrintJobDao printJobDao = new PrintJobDao(activity);
            callback.showPrintJobs(printJobDao.getPrintJobList(null));
        }
    }



}
