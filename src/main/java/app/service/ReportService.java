/*
 * Builds a batch of reports in parallel. generateReports stores the date range, parameter map,
 * report type, detail flag and user in instance fields, then submits one ReportTask per selected
 * index to a fixed thread pool. Each task reads those fields and calls one of four query methods,
 * chosen by the detail flag and whether a user was given. Each query method opens its own
 * AsyncRunner and ReportDao and maps the index to one ReportDao call through a switch, so the same
 * index means a different report in each method. Results are collected in submission order.
 */
package app.service;

import app.dao.AsyncRunner;
import app.dao.OrderPaymentDao;
import app.dao.ReportDao;
import app.log.ErrorLogger;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.Report;
import com.dormevo.pos.bean.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * This class is used to query report from database.
 */
public class ReportService extends BaseService {

    private final ReportDao reportService = session.getReportDao();

    /**
     * Set by generateReports before any task is submitted and read by pool threads. Key 30 holds
     * the per-index argument strings, the first element under key 31 is the store id, and the
     * query methods read other keys directly.
     */
    private Map<Integer, String[]> paramMap;
    /**
     * Account of the user passed to generateReports, or null; the per-user query methods pass it
     * as the last DAO argument.
     */
    private String userAccount;
    /**
     * Chooses the merged query methods (true) or the plain ones (false) in ReportTask.call.
     */
    private boolean detailed;
    /**
     * Only consulted by the last case in queryMergedReport and queryReport, where 2 selects
     * getZipCodeTotalsReport and any other value getDailySaleReport.
     */
    private int reportType;
    private String startDate;
    private String endDate;
    /**
     * Null makes the store-wide query methods run; non-null switches to the per-user ones.
     */
    private User user;
    private String storeId;

    //multi-thread query different report
    private class ReportTask implements Callable<Report> {

        /**
         * Position in the selected array; picks the case in the query method's switch.
         */
        private final int index;

        /**
         * The entry of reportArgs at index, passed as the first argument of every DAO call.
         */
        private final String param;

        public ReportTask(String param, int index) {
            this.param = param;
            this.index = index;
        }

        //executed by pool thread
        @Override
        public Report call() {
            // Four-way choice: detailed with no user gives queryMergedReport, detailed with a user
            // gives queryMergedUserReport, not detailed with no user gives queryReport, and not
            // detailed with a user gives queryUserReport. For example detailed=false, a user set
            // and index 4 run getPaymentSummaryReport with userAccount.
            if (detailed) {
                if (user == null) {
                    return queryMergedReport(param, index);
                } else {
                    return queryMergedUserReport(param, index);
                }
            } else {
                if (user == null) {
                    return queryReport(param, index);
                } else {
                    return queryUserReport(param, index);
                }
            }
        }

    }

    /**
     * generate reports.
     */
    public Map<String, Object> generateReports(boolean[] selected, Map<Integer, String[]> paramMap,
                                               String startDate, String endDate, int reportType, boolean detailed, User user) {
        Map<String, Object> map = new HashMap<String, Object>();
        List<Report> reportList = new ArrayList<Report>();

        // These fields are written before any task is submitted, and submitting to an
        // ExecutorService makes these writes visible to the pool threads. A second call on the
        // same instance overwrites them for any task still running.
        this.startDate = startDate;
        this.endDate = endDate;
        this.paramMap = paramMap;
        this.reportType = reportType;
        this.detailed = detailed;
        this.user = user;
        if (user == null) {
            userAccount = null;
        } else {
            userAccount = user.getAccount();
        }
        // reportArgs[i] is read only for selected indexes, so it needs an entry at every index
        // that is true in selected. The storeId line throws NullPointerException if key 31 is
        // absent.
        String[] reportArgs = paramMap.get(30);
        storeId = paramMap.get(31)[0];

        //add async query task and execute all tasks by different pool
        List<Future<Report>> taskList = new ArrayList<Future<Report>>();
        // One thread per entry of selected, whether selected or not, so every chosen report can
        // run at once. An empty selected array makes newFixedThreadPool throw
        // IllegalArgumentException.
        ExecutorService exec = Executors.newFixedThreadPool(selected.length);
        // Example: selected = {true, false, true} gives a pool of three threads and two tasks, one
        // for index 0 with reportArgs[0] and one for index 2 with reportArgs[2].
        for (int i = 0; i < selected.length; i++) {
            if (selected[i]) {
                ReportTask reportTask = new ReportTask(reportArgs[i], i);
                taskList.add(exec.submit(reportTask));
            }
        }

        //query all tasks
        boolean queryOk = true;
        // Futures are awaited in submission order, so reportList follows ascending index whatever
        // order the threads finish in. A query that hits no case in its switch contributes a null
        // entry.
        for (Future<Report> task : taskList) {
            try {
                reportList.add(task.get());
            } catch (InterruptedException e) {
                // Interruption stops the waiting at once and restores the thread's interrupt flag
                // so the caller can see it. Reports already collected are dropped because queryOk
                // is false.
                queryOk = false;
                ErrorLogger.log(e);
                Thread.currentThread().interrupt();
                break;
            } catch (ExecutionException e) {
                // A failed query is logged and the loop goes on to wait for the rest, but any
                // failure still leaves the result without serviceStatus or serviceData.
                queryOk = false;
                ErrorLogger.log(e);
            }
        }
        // shutdown stops new submissions and lets the threads end once running tasks finish. It
        // does not cancel them, so after an interrupt the remaining queries still run to
        // completion.
        exec.shutdown();

        //set return value
        if (queryOk) {
            // On any failure the map is returned empty, so callers must check for serviceStatus
            // rather than read serviceData.
            map.put("serviceStatus", "1");
            map.put("serviceData", reportList);
        }
        return map;
    }

    /**
     * Use a new database session not share with others to query a report.
     */
    private Report queryMergedReport(final String param, final int index) {
        // Nothing here is shared between pool threads except the fields of the enclosing service,
        // which are only read.
        AsyncRunner mySession = new AsyncRunner();
        final ReportDao reportDao = mySession.getReportDao();
        return mySession.executeForResult(new AsyncRunner.ResultTask<Report>() {
            @Override
            public Report run() {
                Report report = null;

                // Indexes 0 to 13 for the detailed view. This numbering differs from
                // queryReport's: for example, index 9 there is the void order report rather than
                // an itemized revenue one. Here the payment breakdown, usage and item reports get
                // true for their boolean flag, and any other index returns null.
                switch (index) {
                    case 0:
                        report = reportDao.getPaymentBreakdownReport(param, storeId, paramMap.get(10), startDate, endDate, true,
                                null);
                        break;
                    case 1:
                        report = reportDao.getRevenueTotalsReport(param, storeId, startDate, endDate, null);
                        break;
                    case 2:
                        report = reportDao.getUserSaleReport(param, storeId, startDate, endDate, null);
                        break;
                    case 3:
                        report = reportDao.getDiscountReport(param, paramMap.get(12), startDate, endDate, null);
                        break;
                    case 4:
                        report = reportDao.getUsageReport(param, paramMap.get(13), paramMap.get(10), startDate, endDate, true);
                        break;
                    case 5:
                        report = reportDao.getCategorySalesReport(param, paramMap.get(14),
                                startDate, endDate, null);
                        break;
                    case 6:
                        report = reportDao.getStoreSummaryReport(param, storeId, startDate, endDate, null);
                        break;
                    case 7:
                        report = reportDao.getVoidOrderReport(param, storeId, paramMap.get(28),
                                startDate, endDate);
                        break;
                    case 8:
                        report = reportDao.getItemReport(param, paramMap.get(16), startDate, endDate, null, true);
                        break;
                    case 9:
                        // Cases 9 and 10 call the same DAO method and differ only in the last
                        // argument, 19 or 1.
                        report = reportDao.getItemizedRevenueReport(param, storeId, startDate, endDate,
                                19);
                        break;
                    case 10:
                        report = reportDao.getItemizedRevenueReport(param, storeId, startDate, endDate,
                                1);
                        break;
                    case 11:
                        report = reportDao.getItemizedRevenueDetailReport(param, storeId, startDate, endDate, false, null);
                        break;
                    case 12:
                        report = reportDao.getItemSaleDetailReport(param, paramMap.get(27), startDate, endDate, null);
                        break;
                    case 13:
                        // Here reportType is the service field set by generateReports.
                        if (reportType == 2) {
                            report = reportDao.getZipCodeTotalsReport(param, storeId);
                        } else {
                            report = reportDao.getDailySaleReport(param, storeId);
                        }
                        break;
                    default:
                        break;
                }
                return report;
            }
        });
    }

    /**
     * Use a new database session not share with others to query a report
     * for one single user.
     */
    private Report queryMergedUserReport(final String account, final int reportType) {
        // The parameter named reportType is the task's index and hides the reportType field.
        // account is the reportArgs entry, not the user's account, which arrives through
        // userAccount as the last argument of each call.
        AsyncRunner asyncRunner = new AsyncRunner();
        final ReportDao reportDao = asyncRunner.getReportDao();
        return asyncRunner.executeForResult(new AsyncRunner.ResultTask<Report>() {
            @Override
            public Report run() {
                Report report = null;
                // Seven cases, 0 to 6, each a per-user counterpart of a detailed query; the
                // payment breakdown keeps true for its flag. Indexes 7 and above return null.
                switch (reportType) {
                    case 0:
                        report = reportDao.getPaymentBreakdownReport(account, storeId, paramMap.get(10), startDate, endDate, true, userAccount);
                        break;
                    case 1:
                        report = reportDao.getRevenueTotalsReport(account, storeId, startDate, endDate, userAccount);
                        break;
                    case 2:
                        report = reportDao.getUserSaleReport(account, storeId, startDate, endDate, userAccount);
                        break;
                    case 3:
                        report = reportDao.getDiscountReport(account, paramMap.get(12), startDate, endDate, userAccount);
                        break;
                    case 4:
                        report = reportDao.getItemizedRevenueDetailReport(account, storeId, startDate, endDate, false, userAccount);
                        break;
                    case 5:
                        report = reportDao.getStoreSummaryReport(account, storeId, startDate, endDate, userAccount);
                        break;
                    case 6:
                        report = reportDao.getItemSaleDetailReport(account, paramMap.get(27), startDate, endDate, userAccount);
                        break;
                    default:
                        break;
                }
                return report;
            }
        });
    } 
    
    /**
     * Use a new database session not share with others to query a report.
     */
    Report queryReport(final String param, final int index) {
        // Follows the same own-runner pattern as queryMergedReport, with 22 cases from 0 to 21.
        // The payment breakdown, usage, hourly sale and item reports get false for their boolean
        // flag.
        AsyncRunner asyncRunner = new AsyncRunner();
        final ReportDao reportDao = asyncRunner.getReportDao();
        return asyncRunner.executeForResult(new AsyncRunner.ResultTask<Report>() {
            @Override
            public Report run() {
                Report report = null;
                // There is no default branch; an index above 21 leaves report null, which
                // generateReports adds to its list.
                switch (index) {
                    case 0:
                        report = reportDao.getPaymentBreakdownReport(param, storeId, paramMap.get(10), startDate, endDate, false, null);
                        break;
                    case 1:
                        report = reportDao.getRevenueTotalsReport(param, storeId, startDate, endDate, null);
                        break;
                    case 2:
                        report = reportDao.getUserSaleReport(param, storeId, startDate, endDate, null);
                        break;
                    case 3:
                        report = reportDao.getDiscountReport(param, paramMap.get(12), startDate, endDate, null);
                        break;
                    case 4:
                        report = reportDao.getUsageReport(param, paramMap.get(13), paramMap.get(10),
                                startDate, endDate, false);
                        break;
                    case 5:
                        report = reportDao.getHourlySaleReport(param, paramMap.get(13), paramMap.get(10),
                                startDate, endDate, false);
                        break;
                    case 6:
                        report = reportDao.getDailyTaxReport(param, storeId, startDate, endDate, null);
                        break;
                    case 7:
                        report = reportDao.getCategorySalesReport(param, paramMap.get(14),
                                startDate, endDate, null);
                        break;
                    case 8:
                        report = reportDao.getStoreSummaryReport(param, storeId, startDate, endDate, null);
                        break;
                    case 9:
                        report = reportDao.getVoidOrderReport(param, storeId, paramMap.get(28),
                                startDate, endDate);
                        break;
                    case 10:
                        report = reportDao.getItemReport(param, paramMap.get(16), startDate, endDate, null, false);
                        break;
                    case 11:
                        report = reportDao.getDepartmentSubtotalReport(param, storeId, paramMap.get(15), startDate, endDate);
                        break;
                    case 12:
                        report = reportDao.getPaymentSummaryReport(param, storeId, startDate, endDate, null);
                        break;
                    case 13:
                        report = reportDao.getTerminalPaymentReport(param, storeId, startDate, endDate);
                        break;
                    case 14:
                        report = reportDao.getItemizedRevenueReport(param, storeId, startDate, endDate,
                                19);
                        break;
                    case 15:
                        report = reportDao.getItemizedRevenueReport(param, storeId, startDate, endDate,
                                1);
                        break;
                    case 16:
                        // Cases 16 and 17 differ only in the boolean passed to
                        // getItemizedRevenueDetailReport.
                        report = reportDao.getItemizedRevenueDetailReport(param, storeId, startDate, endDate, false, null);
                        break;
                    case 17:
                        report = reportDao.getItemizedRevenueDetailReport(param, storeId, startDate, endDate, true, null);
                        break;
                    case 18:
                        report = reportDao.getDeliverySaleSummaryReport(param, storeId, startDate, endDate, null, null);
                        break;
                    case 19:
                        report = reportDao.getPeriodReport(param, storeId, startDate, endDate);
                        break;
                    case 20:
                        report = reportDao.getItemSaleDetailReport(param, paramMap.get(27), startDate, endDate, null);
                        break;
                    case 21:
                        // reportType here is the field, unlike in queryUserReport, where the
                        // parameter hides it.
                        if (reportType == 2) {
                            report = reportDao.getZipCodeTotalsReport(param, storeId);
                        } else {
                            report = reportDao.getDailySaleReport(param, storeId);
                        }
                        break;
                }
                return report;
            }
        });
    }
    
    /**
     * Use a new database session not share with others to query a report for
     * one single user.
     */
    Report queryUserReport(final String account, final int reportType) {
        // As in queryMergedUserReport, reportType is the index parameter and account the
        // reportArgs entry. userAccount is passed as the last argument of every call.
        AsyncRunner asyncRunner = new AsyncRunner();
        final ReportDao reportDao = asyncRunner.getReportDao();
        return asyncRunner.executeForResult(new AsyncRunner.ResultTask<Report>() {
            @Override
            public Report run() {
                Report report = null;
                // Ten cases, 0 to 9. Cases 5 and 6 differ only in the boolean given to
                // getItemizedRevenueDetailReport, and any higher index returns null.
                switch (reportType) {
                    case 0:
                        report = reportDao.getPaymentBreakdownReport(account, storeId, paramMap.get(10), startDate, endDate, false, userAccount);
                        break;
                    case 1:
                        report = reportDao.getRevenueTotalsReport(account, storeId, startDate, endDate, userAccount);
                        break;
                    case 2:
                        report = reportDao.getUserSaleReport(account, storeId, startDate, endDate, userAccount);
                        break;
                    case 3:
                        report = reportDao.getDiscountReport(account, paramMap.get(12), startDate, endDate, userAccount);
                        break;
                    case 4:
                        report = reportDao.getPaymentSummaryReport(account, storeId, startDate, endDate, userAccount);
                        break;
                    case 5:
                        report = reportDao.getItemizedRevenueDetailReport(account, storeId, startDate, endDate, false, userAccount);
                        break;
                    case 6:
                        report = reportDao.getItemizedRevenueDetailReport(account, storeId, startDate, endDate, true, userAccount);
                        break;
                    case 7:
                        report = reportDao.getCategorySalesReport(account, paramMap.get(14),
                                startDate, endDate, userAccount);
                        break;
                    case 8:
                        report = reportDao.getStoreSummaryReport(account, storeId, startDate, endDate, userAccount);
                        break;
                    case 9:
                        report = reportDao.getItemSaleDetailReport(account, paramMap.get(27), startDate, endDate, userAccount);
                        break;
                }
                return report;
            }
        });
    }

    /**
     * get orders with payments.
     */
    public Map<String, Object> getOrdersWithPayments(final String startDate, final String endDate, final int shopId) {
        final Map<String, Object> map = new HashMap<String, Object>();
        // Uses a private AsyncRunner rather than the shared session, with its own ReportDao and
        // OrderPaymentDao.
        AsyncRunner mySession = new AsyncRunner();
        final ReportDao reportDao = mySession.getReportDao();
        final OrderPaymentDao orderPaymentDao = mySession.getOrderPaymentDao();
        mySession.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                // shopId is passed as given; the storeId field set by generateReports plays no
                // part here.
                List<Order> orderList = reportDao.getOrders(startDate, endDate, shopId);

                // Runs one payment query per order, so the work grows with the number of orders in
                // the range. Each order's payment list is replaced by the DAO result.
                for (Order order : orderList) {
                    order.setOrderPayments(orderPaymentDao.getPaymentsByOrder(order.getId(), "paymentMethodName"));
                }
                map.put("serviceStatus", "1");
                map.put("serviceData", orderList);
            }
        });
        return map;
    }

    /**
     * The voided orders of the period.
     */
    public Map<String, Object> getVoidOrders(final String startDate, final String endDate) {
        final Map<String, Object> map = new HashMap<String, Object>();
        // Runs on its own AsyncRunner and reads none of the fields set by generateReports.
        AsyncRunner mySession = new AsyncRunner();
        final ReportDao reportDao = mySession.getReportDao();
        mySession.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                map.put("serviceStatus", "1");
                map.put("serviceData", reportDao.getVoidOrders(startDate, endDate));
            }
        });
        return map;
    }
}
