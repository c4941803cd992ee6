/*
 * Turns screen actions into background jobs: each public method builds a ResponseHandler whose
 * request() does the data work and whose onSuccess updates the EndOfDayFragment callback, a dialog
 * or the activity. The action methods perform an end-of-day step and then mark it passed. The
 * check methods mark a step passed only when the returned data shows it is already done. closeDay
 * and loadReport first read the day's OperationTime and keep request() results in handler fields
 * for onSuccess.
 */
package controller;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.dormevo.pos.bean.KDSCook;
import com.dormevo.pos.bean.KitchenDisplay;
import com.dormevo.pos.bean.OperationTime;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.PaymentSettlement;
import com.dormevo.pos.bean.User;
import com.dormevo.restpos.OpOrderTableActivity;
import com.dormevo.restpos.fragment.EndOfDayFragment;
import com.dormevo.restpos.st.R;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.EndDayRepository;
import app.controller.InvoiceController;
import app.controller.ItemPrintQueue;
import app.controller.KdsCookService;
import app.controller.ReceiptListController;
import app.controller.SalesReportService;
import app.controller.ShiftRepository;
import app.dialog.ForceClockOutDialog;
import app.pos.core.OrderItemHelper;
import app.pos.helper.ReportColumns;
import app.presenter.BasePresenter;
import app.print.KdsOrderFilter;
import app.service.PaymentSettlementService;
import app.ui.ReportDetailFragment;
import app.util.DateTimeUtil;
import ui.ChoiceDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Presenter of the table screen (OpOrderTableActivity): the end-of-day steps of EndOfDayFragment
 * (also shown on the quick-service screen), the end-of-day and shift reports, and the card
 * settlements. Each call runs one handler in a
 * ProgressTask on the thread pool; status "1" in serviceStatus marks a successful call.
 */
public class OpController extends BasePresenter<OpOrderTableActivity> {

    /**
     * The same object handed to super. It is the context for services and toasts and supplies the
     * fragment manager. The table-map methods cast it to OpOrderTableActivity, so it must be that
     * activity type there.
     */
    private final FragmentActivity activity;

    public OpController(FragmentActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Shared starter for every handler that shows progress. THREAD_POOL_EXECUTOR lets several
     * tasks run at once instead of queuing on AsyncTask's default serial executor, and no params
     * are passed.
     */
    private void run(ResponseHandler handler) {
        new ProgressTask(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    // ---- end of day

    /**
     * Sends the pending orders of each kitchen display as cooked.
     */
    public void actionKds(final EndOfDayFragment callback) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                KdsCookService service = new KdsCookService(activity);
                KdsOrderFilter filter = new KdsOrderFilter();
                // Stays null when there are no kitchen displays, and then request() returns null;
                // otherwise it holds the last response received.
                Map<String, Object> r = null;
                // Loaded once and filtered per display below, rather than queried for each
                // display.
                List<Order> orders = filter.loadKdsOrders();
                for (KitchenDisplay kd : app.getKitchenDisplays()) {
                    // A new KDSCook for each display, so the order and item ids of one display are
                    // not sent with the next.
                    KDSCook kdsCook = new KDSCook();
                    kdsCook.setAction(1);
                    // The display id is passed as text, built by concatenating it to an empty
                    // string.
                    for (Order order : filter.getPendingOrders(orders, "" + kd.getId())) {
                        kdsCook.getOrderIdList().add(Long.valueOf(order.getId()));
                        // Runs on the order's items before their combine ids are read in the next
                        // loop.
                        OrderItemHelper.addSelfCombineIds(order.getOrderItems());
                        for (OrderItem orderItem : order.getOrderItems()) {
                            kdsCook.addAllOrderItemIds(orderItem.getCombineItemIds());
                        }
                    }
                    // One update per display, sent even when nothing was added to the KDSCook
                    // because the display has no pending orders.
                    r = service.updateKdsCook(kdsCook);
                    // A missing response or any status other than "1" stops the loop. Later
                    // displays are then not sent, and that response is what request() returns.
                    if (r == null || !"1".equals(r.get("serviceStatus"))) {
                        break;
                    }
                }
                return r;
            }

            @Override
            public void onSuccess(Map<String, Object> map) {
                Toast.makeText(activity, R.string.msgSuccess, Toast.LENGTH_LONG).show();
                callback.setKdsPassed();
            }
        });
    }

    /**
     * Offers to clock out every staff member still clocked in.
     */
    public void actionClock(final EndOfDayFragment callback) {
        // Created once so the listing request and the nested clock-out request use the same
        // repository.
        final ShiftRepository shiftRepository = new ShiftRepository(activity);
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return shiftRepository.getClockedInList();
            }

            @Override
            public void onSuccess(Map<String, Object> map) {
                // The raw list shown in the dialog is the very list later handed to forceClockOut.
                final List workTimes = (List) map.get("serviceData");
                ForceClockOutDialog dialog = new ForceClockOutDialog(activity, workTimes);
                dialog.setChoiceListener(new ChoiceDialog.ChoiceListener() {
                    @Override
                    public void onChoice(Object object) {
                        run(new ResponseHandler(activity) {
                            @Override
                            public Map<String, Object> request() {
                                return shiftRepository.forceClockOut(workTimes);
                            }

                            @Override
                            public void onSuccess(Map<String, Object> map) {
                                Toast.makeText(activity, R.string.msgSuccess, Toast.LENGTH_LONG).show();
                                callback.setClockPassed();
                            }
                        });
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Resets the order number.
     */
    public void actionOrderNumber(final EndOfDayFragment callback) {
        // The order number reset and the invoice number reset below differ only in the
        // InvoiceController call and the step they mark.
        final InvoiceController invoiceController = new InvoiceController(activity);
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return invoiceController.resetOrderNumber();
            }

            @Override
            public void onSuccess(Map<String, Object> map) {
                Toast.makeText(activity, R.string.msgSavedSuccess, Toast.LENGTH_LONG).show();
                callback.setOrderNumberPassed();
            }
        });
    }

    /**
     * Resets the invoice number.
     */
    public void actionInvoiceNumber(final EndOfDayFragment callback) {
        final InvoiceController invoiceController = new InvoiceController(activity);
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return invoiceController.resetInvoiceNumber();
            }

            @Override
            public void onSuccess(Map<String, Object> map) {
                Toast.makeText(activity, R.string.msgSavedSuccess, Toast.LENGTH_LONG).show();
                callback.setInvoiceNumberPassed();
            }
        });
    }

    /**
     * Deletes all stored receipts through ReceiptListController, then marks the delete-order step
     * passed.
     */
    public void actionDeleteOrder(final EndOfDayFragment callback) {
        final ReceiptListController refundService = new ReceiptListController(activity);
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return refundService.deleteAllReceipts();
            }

            @Override
            public void onSuccess(Map<String, Object> map) {
                Toast.makeText(activity, R.string.msgSavedSuccess, Toast.LENGTH_LONG).show();
                callback.setDeleteOrderPassed();
            }
        });
    }

    /**
     * The close-order step passes when no order is open any more.
     */
    public void checkKdsStatus(final EndOfDayFragment callback) {
        // The print queue's pending check, not the kitchen displays, decides the close-order step
        // here.
        final ItemPrintQueue printQueue = new ItemPrintQueue(activity);
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return printQueue.checkPending();
            }

            @Override
            public void onSuccess(Map<String, Object> map) {
                // Boolean.TRUE.equals is false for null or a non-Boolean, so only an explicit true
                // in serviceData passes the close-order step. Any other value leaves the step as
                // it was.
                if (Boolean.TRUE.equals(map.get("serviceData"))) {
                    callback.setCloseOrderPassed();
                }
            }
        });
    }

    /**
     * The clock step passes when nobody is clocked in.
     */
    public void checkClockStatus(final EndOfDayFragment callback) {
        final ShiftRepository shiftRepository = new ShiftRepository(activity);
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return shiftRepository.checkClockIn();
            }

            @Override
            public void onSuccess(Map<String, Object> map) {
                // Only an explicit false passes the step; a null serviceData leaves it unchanged,
                // as a true does.
                if (Boolean.FALSE.equals(map.get("serviceData"))) {
                    callback.setClockPassed();
                }
            }
        });
    }

    /**
     * The order number step passes when no order number is kept.
     */
    public void checkOrderNumberStatus(final EndOfDayFragment callback) {
        final InvoiceController invoiceController = new InvoiceController(activity);
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return invoiceController.getOrderNumberPrefs();
            }

            @Override
            public void onSuccess(Map<String, Object> map) {
                // TextUtils.isEmpty treats a missing key (null) like an empty string, so either
                // passes the step.
                if (TextUtils.isEmpty((String) map.get("prefOrderNum"))) {
                    callback.setOrderNumberPassed();
                }
            }
        });
    }

    /**
     * Stamps the close staff and time on the open day and saves it.
     */
    public void closeDay(final EndOfDayFragment callback) {
        final EndDayRepository endDayRepository = new EndDayRepository(activity);
        run(new ResponseHandler(activity) {
            // Written by request() and read by onSuccess; it stays null when the day could not be
            // read.
            private OperationTime operationTime;

            @Override
            public Map<String, Object> request() {
                Map<String, Object> map = endDayRepository.getOperationTime();
                // When the read fails, its response is returned as is and no update is made. When
                // it succeeds, the update's response replaces it and decides the result.
                if ("1".equals(map.get("serviceStatus"))) {
                    // The cast relies on serviceData holding an OperationTime whenever the status
                    // is "1".
                    operationTime = (OperationTime) map.get("serviceData");
                    // Close staff is the current user's account; close time is the moment of this
                    // call.
                    operationTime.setCloseStaff(app.getCurrentUser().getAccount());
                    operationTime.setCloseTime(DateTimeUtil.getCurrentDateTime());
                    map = endDayRepository.updateOperationTime(operationTime);
                }
                return map;
            }

            @Override
            public void onSuccess(Map<String, Object> map) {
                callback.showEndDayMessage(operationTime);
            }
        });
    }

    /**
     * Opens the end-of-day checklist.
     */
    public void endDay() {
        // A new fragment for each call, shown under the tag "dialog".
        new EndOfDayFragment().show(activity.getSupportFragmentManager(), "dialog");
    }

    /**
     * Forwards to loadReport; passing 0 opens the end-of-day report rather than a shift report.
     */
    public void openShiftReport(int reportType) {
        loadReport(reportType);
    }

    /**
     * Report type 0 is the end-of-day report with the sections kept under "prefReportEndDay_";
     * any other type is the current user's shift report ("prefReportShift_"). Both run from the
     * day's open time to now and show in a ReportDetailFragment dialog.
     */
    public void loadReport(final int reportType) {
        final EndDayRepository endDayRepository = new EndDayRepository(activity);
        final SalesReportService reportService = new SalesReportService(activity);
        run(new ResponseHandler(activity) {
            // Filled by request() for onSuccess, which puts them into the report's arguments.
            private OperationTime openTime;
            private String reportTitle;
            private String toDate;

            @Override
            public Map<String, Object> request() {
                Map<String, Object> map = endDayRepository.getOperationTime();
                if ("1".equals(map.get("serviceStatus"))) {
                    openTime = (OperationTime) map.get("serviceData");
                    String[] keys;
                    Map<Integer, String[]> columns;
                    String prefix;
                    // Only the shift report passes a staff member; for type 0 it stays null.
                    User staff = null;
                    // Type 0 picks the end-of-day title, keys, columns and prefix; every other
                    // value, not only 1, gives the shift report.
                    if (reportType == 0) {
                        reportTitle = activity.getString(R.string.titleEndOfDay);
                        keys = ReportColumns.getReportPrefKeys();
                        columns = ReportColumns.getReportColumnMap(activity.getResources(), company, prefs);
                        prefix = "prefReportEndDay_";
                    } else {
                        staff = app.getCurrentUser();
                        reportTitle = activity.getString(R.string.reportShiftTitle);
                        keys = ReportColumns.getShiftPrefKeys();
                        columns = ReportColumns.getShiftReportColumnMap(activity.getResources(), company, prefs);
                        prefix = "prefReportShift_";
                    }
                    // One flag per key, in key order, read from the prefix plus the key. With keys
                    // {"a", "b"} and type 0, the flags come from "prefReportEndDay_a" and
                    // "prefReportEndDay_b".
                    boolean[] selected = new boolean[keys.length];
                    for (int i = 0; i < keys.length; i++) {
                        selected[i] = prefs.getBoolean(prefix + keys[i]);
                    }
                    // Taken once and kept, so the report's end time and the "toDate" argument are
                    // the same moment.
                    toDate = DateTimeUtil.getCurrentDateTime();
                    // The report covers the day's open time up to toDate.
                    map = reportService.getSalesReport(selected, columns, openTime.getOpenTime(), toDate,
                            prefs.getReportSetting(), false, staff);
                }
                return map;
            }

            @Override
            public void onSuccess(Map<String, Object> map) {
                ReportDetailFragment fragment = new ReportDetailFragment();
                Bundle extras = new Bundle();
                extras.putString("fromDate", openTime.getOpenTime());
                extras.putString("toDate", toDate);
                extras.putInt("bundleReportType", reportType);
                extras.putString("bundleTitle", reportTitle);
                // The same value is set for both report types.
                extras.putInt("bundleShowingType", 1);
                // putParcelableArrayList needs an ArrayList, so the returned list is copied into
                // one of raw type.
                extras.putParcelableArrayList("bundleReport", new ArrayList((List) map.get("serviceData")));
                fragment.setArguments(extras);
                fragment.show(activity.getSupportFragmentManager(), "dialog");
            }
        });
    }

    // ---- card settlements

    /**
     * Keeps the settlements of a card batch for the settlement history.
     */
    public void saveSettlements(final List<PaymentSettlement> settlements) {
        // Only request() is overridden; nothing here reacts to the result.
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return new PaymentSettlementService().save(settlements);
            }
        });
    }


    // ---- the table map (OpOrderTableFragment)

    /**
     * The tables of the group with their open orders. It also runs from the refresh timer, so no
     * progress dialog is shown.
     */
    public void loadTables(final long tableGroupId) {
        // Posting to the main thread matters because an AsyncTask must be started there, and
        // callers need not be on it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new app.cloud.BackgroundTask(new ResponseHandler(activity) {
                    @Override
                    public Map<String, Object> request() {
                        return new app.controller.OrderController(activity).getTables(tableGroupId);
                    }

                    @Override
                    public void onSuccess(Map<String, Object> map) {
                        ((OpOrderTableActivity) activity).updateOrderStatus(map);
                    }
                }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            }
        });
    }

    /**
     * A closed table is opened by the waiter chosen among the users; the number of guests is asked
     * next.
     */
    public void openTable(final com.dormevo.pos.bean.Table table) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return new app.controller.OrderController(activity).getUsers();
            }

            @Override
            public void onSuccess(Map<String, Object> map) {
                // serviceData is cast unchecked to a list of users for the waiter dialog.
                @SuppressWarnings("unchecked")
                List<User> users = (List<User>) map.get("serviceData");
                app.dialog.WaiterSelectDialog dialog = new app.dialog.WaiterSelectDialog(activity, users);
                dialog.setChoiceListener(new ChoiceDialog.ChoiceListener() {
                    @Override
                    public void onChoice(Object choice) {
                        // The chosen user's account becomes the table's waiter before the activity
                        // redraws the table.
                        table.setWaiterName(((User) choice).getAccount());
                        ((OpOrderTableActivity) activity).refreshTable(table);
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * The reservations of the table, checked before it is seated.
     */
    public void selectTable(final com.dormevo.pos.bean.Table table) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // Looked up by the table's id; the activity gets the raw map together with the
                // table.
                return new app.controller.ReservationService(activity).getReservationsByTable(table.getId());
            }

            @Override
            public void onSuccess(Map<String, Object> map) {
                ((OpOrderTableActivity) activity).updateOrderTable(map, table);
            }
        });
    }

    /**
     * The open orders of the table, with their items.
     */
    public void viewOrder(final long tableId) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return new app.controller.OrderController(activity).getOrdersWithItems(tableId);
            }

            @Override
            public void onSuccess(Map<String, Object> map) {
                ((OpOrderTableActivity) activity).updateOrders(map);
            }
        });
    }

    /**
     * The kitchen print jobs still pending, for the print list button.
     */
    public void refreshData() {
        new app.async.IpSearchTask(new app.task.SearchCallback() {
            // Carries the jobs from doInBackground to onPostExecute, which hands them to the
            // activity as loaded.
            private List<com.dormevo.pos.bean.PrintJob> printJobs;

            @Override
            public void doInBackground() {
                // The null argument is passed through to the DAO as given.
                printJobs = new app.controller.PrintJobDao(activity).getPrintJobList(null);
            }

            @Override
            public void onPostExecute() {
                ((OpOrderTableActivity) activity).updatePrintListButton(printJobs);
            }
        }, activity, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Reloads the pending print jobs, the same work as refreshData.
     */
    public void refreshSettlement() {
        refreshData();
    }

    /**
     * The barcode scanner; its result comes back as request 8888.
     */
    public void startScan() {
        com.google.zxing.integration.android.IntentIntegrator integrator =
                new com.google.zxing.integration.android.IntentIntegrator(activity);
        // 8888 is the request code the activity's result handling has to match to read the scan.
        activity.startActivityForResult(integrator.createScanIntent(), 8888);
    }
}
