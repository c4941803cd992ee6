package app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.Report;
import com.dormevo.pos.bean.ReportItem;

import app.settings.AmountCalc;

import java.util.ArrayList;
import java.util.List;

/**
 * The sales reports, read from orders, their lines and payments, the cash drawer and the staff
 * clock records. Every report gets the title it is asked for; the report id tells the report
 * screen how to lay out the rows, and for reports built from a label list it is that list's key
 * in the report column map (10 sales, 12 cash out, 13 cash to remit, 14 profit, 15 sale types,
 * 16 bills and guests, 27 staff salary, 28 cash settlement). Rows of such reports follow the label
 * list. A row's count and amount go in the report's count and amount columns; totalName is the
 * label of a closing total row.
 * <p>
 * Sales are the paid (1) and refunded (4) orders whose order time lies between the two bounds
 * (inclusive, compared as stored text), optionally of one cashier.
 */
public class ReportDao extends BaseDao {

    /**
     * Order types, comma separated, in the order of the sale type labels: dine-in (with the
     * customer app's table orders, 4), bar tab, take-out (with the customer app's, 5), delivery
     * (with the customer app's, 6), pick-up, kiosk (no order type of its own), counter sale.
     */
    private static final String[] SALE_TYPES = {"0,4", "3", "1,5", "2,6", "7", "", "8"};

    public ReportDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * Sales, discounts, net sales, taxes, rounding, surcharge, minimum charge, delivery fee,
     * gratuity, cash discount, processing fee, total, order count, voids, refunds and gift card
     * payments, in the order of the labels. The detailed form adds one row per payment method.
     */
    public Report getPaymentBreakdownReport(String title, String totalName, String[] labels, String startDate,
                                            String endDate, boolean detailed, String cashier) {
        Report report = report(10, title);
        List<String> args = new ArrayList<>();
        String where = sales(startDate, endDate, cashier, args);
        String[] a = args.toArray(new String[0]);
        double sales = value("select sum(oi.price*oi.qty) from rest_order_item oi join rest_order o on o.id=oi.orderId where "
                + where + " and oi.status not in (1,5)", a)
                + value("select sum(m.price*m.qty) from rest_order_modifier m join rest_order_item oi on oi.id=m.orderItemId"
                + " join rest_order o on o.id=oi.orderId where " + where + " and oi.status not in (1,5)", a);
        double itemDiscount = value("select sum(oi.discountAmt) from rest_order_item oi join rest_order o on o.id=oi.orderId where "
                + where + " and oi.status not in (1,5)", a);
        double orderDiscount = sum("o.discountAmt", where, a);
        double[] values = {
                sales,
                orderDiscount,
                itemDiscount,
                sales - itemDiscount - orderDiscount,
                sum("o.tax1Amt", where, a),
                sum("o.tax2Amt", where, a),
                sum("o.tax3Amt", where, a),
                sum("o.rounding", where, a),
                sum("o.serviceAmt", where, a),
                sum("o.minimumCharge", where, a),
                sum("o.deliveryFee", where, a),
                value("select sum(p.gratuityAmount) from rest_order_payment p join rest_order o on o.id=p.orderId where " + where, a),
                sum("o.cashDiscount", where, a),
                sum("o.processFee", where, a),
                sum("o.amount", where, a),
                value("select count(*) from rest_order o where " + where, a),
                voidTotal(startDate, endDate, cashier),
                value("select sum(p.amount) from rest_order_payment p join rest_order o on o.id=p.orderId where " + where
                        + " and p.amount<0", a),
                value("select sum(p.amount) from rest_order_payment p join rest_order o on o.id=p.orderId where " + where
                        + " and ifnull(p.giftCardId,0)<>0", a)};
        for (int i = 0; i < labels.length && i < values.length; i++) {
            ReportItem item = item(i, labels[i], -1, values[i]);
            if (i == 15) {
                item.setCount(values[i]);
            }
            report.getReportItems().add(item);
        }
        if (detailed) {
            addGrouped(report, "select p.paymentMethodName, count(*), sum(p.amount) from rest_order_payment p join rest_order o"
                    + " on o.id=p.orderId where " + where + " group by p.paymentMethodName order by p.paymentMethodName", a);
        }
        return report;
    }

    /**
     * Payments per payment method, with a total.
     */
    public Report getRevenueTotalsReport(String title, String totalName, String startDate, String endDate, String cashier) {
        Report report = report(3, title);
        List<String> args = new ArrayList<>();
        String where = sales(startDate, endDate, cashier, args);
        addGrouped(report, "select p.paymentMethodName, count(*), sum(p.amount) from rest_order_payment p join rest_order o on o.id=p.orderId"
                + " where " + where + " group by p.paymentMethodName order by p.paymentMethodName", args.toArray(new String[0]));
        addTotal(report, totalName);
        return report;
    }

    /**
     * Orders and sales per cashier, with a total.
     */
    public Report getUserSaleReport(String title, String totalName, String startDate, String endDate, String cashier) {
        Report report = report(4, title);
        List<String> args = new ArrayList<>();
        String where = sales(startDate, endDate, cashier, args);
        addGrouped(report, "select o.cashierName, count(*), sum(o.amount) from rest_order o where " + where
                + " group by o.cashierName order by o.cashierName", args.toArray(new String[0]));
        addTotal(report, totalName);
        return report;
    }

    /**
     * The cash drawer in the period, in the order of the labels: start cash (of the first drawer
     * session started in the period), cash sales, cash paid in (tranxType 1) and out (2), expenses,
     * and the cash in the drawer as the close-out screen expects it.
     */
    public Report getDiscountReport(String title, String[] labels, String startDate, String endDate, String staff) {
        Report report = report(12, title);
        double[] drawer = drawer(startDate, endDate, staff);
        double[] values = {drawer[0], drawer[1], drawer[2], drawer[3], drawer[4],
                AmountCalc.expectedCash(drawer[0], drawer[2], drawer[3], drawer[1])};
        for (int i = 0; i < labels.length && i < values.length; i++) {
            report.getReportItems().add(item(i + 1, labels[i], -1, values[i]));
        }
        return report;
    }

    /**
     * Cash to remit: cash payments plus cash paid into the drawer, less cash taken out and
     * expenses.
     */
    public Report getUsageReport(String title, String[] labels, String[] salesLabels, String startDate, String endDate,
                                 boolean detailed) {
        Report report = report(13, title);
        report.getReportItems().add(item(1, labels.length > 0 ? labels[0] : title, -1, cashToRemit(startDate, endDate)));
        return report;
    }

    /**
     * Orders and sales per hour of the day.
     */
    public Report getHourlySaleReport(String title, String[] labels, String[] salesLabels, String startDate, String endDate,
                                      boolean detailed) {
        Report report = report(5, title);
        List<String> args = new ArrayList<>();
        String where = sales(startDate, endDate, null, args);
        addGrouped(report, "select substr(o.orderTime,12,2) || ':00', count(*), sum(o.amount) from rest_order o where " + where
                + " group by substr(o.orderTime,12,2) order by substr(o.orderTime,12,2)", args.toArray(new String[0]));
        return report;
    }

    /**
     * Tax collected per day, with a total.
     */
    public Report getDailyTaxReport(String title, String totalName, String startDate, String endDate, String cashier) {
        Report report = report(6, title);
        List<String> args = new ArrayList<>();
        String where = sales(startDate, endDate, cashier, args);
        addGrouped(report, "select substr(o.orderTime,1,10), count(*), sum(ifnull(o.tax1Amt,0)+ifnull(o.tax2Amt,0)+ifnull(o.tax3Amt,0))"
                + " from rest_order o where " + where + " group by substr(o.orderTime,1,10) order by 1", args.toArray(new String[0]));
        addTotal(report, totalName);
        return report;
    }

    /**
     * Profit: net sales, cost of the items sold, and their difference, for the first three labels.
     */
    public Report getCategorySalesReport(String title, String[] labels, String startDate, String endDate, String cashier) {
        Report report = report(14, title);
        List<String> args = new ArrayList<>();
        String where = sales(startDate, endDate, cashier, args);
        String[] a = args.toArray(new String[0]);
        double net = value("select sum(oi.price*oi.qty-ifnull(oi.discountAmt,0)) from rest_order_item oi join rest_order o"
                + " on o.id=oi.orderId where " + where + " and oi.status not in (1,5)", a) - sum("o.discountAmt", where, a);
        double cost = value("select sum(ifnull(oi.cost,0)*oi.qty) from rest_order_item oi join rest_order o on o.id=oi.orderId where "
                + where + " and oi.status not in (1,5)", a);
        double[] values = {net, cost, net - cost};
        for (int i = 0; i < labels.length && i < values.length; i++) {
            report.getReportItems().add(item(i + 1, labels[i], -1, values[i]));
        }
        return report;
    }

    /**
     * Quantity and sales per category, with a total.
     */
    public Report getStoreSummaryReport(String title, String totalName, String startDate, String endDate, String cashier) {
        Report report = report(7, title);
        List<String> args = new ArrayList<>();
        String where = sales(startDate, endDate, cashier, args);
        addGrouped(report, "select oi.categoryName, sum(oi.qty), sum(oi.price*oi.qty-ifnull(oi.discountAmt,0)) from rest_order_item oi"
                + " join rest_order o on o.id=oi.orderId where " + where + " and oi.status not in (1,5)"
                + " group by oi.categoryName order by min(oi.categorySequence), oi.categoryName", args.toArray(new String[0]));
        addTotal(report, totalName);
        return report;
    }

    /**
     * Cash settlement: payments per payment method type, the type being the label index.
     */
    public Report getVoidOrderReport(String title, String totalName, String[] labels, String startDate, String endDate) {
        Report report = report(28, title);
        List<String> args = new ArrayList<>();
        String where = sales(startDate, endDate, null, args);
        for (int i = 0; i < labels.length; i++) {
            List<String> typeArgs = new ArrayList<>(args);
            typeArgs.add(String.valueOf(i));
            report.getReportItems().add(item(i + 1, labels[i], -1, value("select sum(p.amount) from rest_order_payment p"
                    + " join rest_order o on o.id=p.orderId where " + where + " and p.paymentMethodType=?", typeArgs.toArray(new String[0]))));
        }
        return report;
    }

    /**
     * Bills and guests: number of bills, average per bill, number of guests, average per guest.
     */
    public Report getItemReport(String title, String[] labels, String startDate, String endDate, String cashier, boolean detailed) {
        Report report = report(16, title);
        List<String> args = new ArrayList<>();
        String where = sales(startDate, endDate, cashier, args);
        String[] a = args.toArray(new String[0]);
        double bills = value("select count(*) from rest_order o where " + where, a);
        double guests = sum("o.personNum", where, a);
        double total = sum("o.amount", where, a);
        double[] values = {bills, bills > 0 ? total / bills : 0, guests, guests > 0 ? total / guests : 0};
        for (int i = 0; i < labels.length && i < values.length; i++) {
            ReportItem item = item(i + 1, labels[i], -1, values[i]);
            if (i == 0 || i == 2) {
                item.setCount(values[i]);
            }
            report.getReportItems().add(item);
        }
        return report;
    }

    /**
     * Sales per item with each item's share: by amount for report 19, by quantity for report 1.
     */
    public Report getItemizedRevenueReport(String title, String totalName, String startDate, String endDate, int reportId) {
        Report report = report(reportId, title);
        List<String> args = new ArrayList<>();
        String where = sales(startDate, endDate, null, args);
        addGrouped(report, "select oi.itemName, sum(oi.qty), sum(oi.price*oi.qty-ifnull(oi.discountAmt,0)) from rest_order_item oi"
                + " join rest_order o on o.id=oi.orderId where " + where + " and oi.status not in (1,5)"
                + " group by oi.itemName order by 3 desc", args.toArray(new String[0]));
        double all = 0;
        for (ReportItem item : report.getReportItems()) {
            all += reportId == 1 ? item.getCount() : item.getAmount();
        }
        for (ReportItem item : report.getReportItems()) {
            double part = reportId == 1 ? item.getCount() : item.getAmount();
            item.setPercentage(all == 0 ? 0 : Math.round(part * 10000 / all) / 100.0);
        }
        return report;
    }

    /**
     * Quantity and sales per item under a header row per category (per department when
     * byDepartment is set).
     */
    public Report getItemizedRevenueDetailReport(String title, String totalName, String startDate, String endDate,
                                                 boolean byDepartment, String cashier) {
        Report report = report(32, title);
        List<String> args = new ArrayList<>();
        String where = sales(startDate, endDate, cashier, args);
        String group = byDepartment ? "ifnull(oi.departmentName,'')" : "ifnull(oi.categoryName,'')";
        Cursor c = db.rawQuery("select " + group + ", oi.itemName, sum(oi.qty), sum(oi.price*oi.qty-ifnull(oi.discountAmt,0))"
                + " from rest_order_item oi join rest_order o on o.id=oi.orderId where " + where + " and oi.status not in (1,5)"
                + " group by 1, oi.itemName order by 1, oi.itemName", args.toArray(new String[0]));
        int id = 1;
        while (c.moveToNext()) {
            ReportItem item = item(id++, c.getString(1), c.getDouble(2), c.getDouble(3));
            item.setHeaderName(c.getString(0));
            report.getReportItems().add(item);
        }
        c.close();
        return report;
    }

    /**
     * Staff salary: hours worked, hourly pay and pay earned, from the clock records in the period.
     */
    public Report getItemSaleDetailReport(String title, String[] labels, String startDate, String endDate, String staff) {
        Report report = report(27, title);
        List<String> args = new ArrayList<>();
        String where = "punchOut is not null" + dateRange("punchIn", startDate, endDate, args);
        if (!TextUtils.isEmpty(staff)) {
            where += " and userName=?";
            args.add(staff);
        }
        String[] a = args.toArray(new String[0]);
        double hours = value("select sum((julianday(punchOut)-julianday(punchIn))*24) from rest_work_time where " + where, a);
        double pay = value("select sum((julianday(punchOut)-julianday(punchIn))*24*ifnull(hourlyPay,0)) from rest_work_time where "
                + where, a);
        double[] values = {Math.round(hours * 100) / 100.0, hours > 0 ? pay / hours : 0, pay};
        for (int i = 0; i < labels.length && i < values.length; i++) {
            report.getReportItems().add(item(i + 1, labels[i], -1, values[i]));
        }
        return report;
    }

    /**
     * Orders and sales per sale type (order type), in the order of the labels, with a total.
     */
    public Report getDepartmentSubtotalReport(String title, String totalName, String[] labels, String startDate, String endDate) {
        Report report = report(15, title);
        List<String> args = new ArrayList<>();
        String where = sales(startDate, endDate, null, args);
        for (int i = 0; i < labels.length && i < SALE_TYPES.length; i++) {
            List<String> typeArgs = new ArrayList<>(args);
            typeArgs.add(SALE_TYPES[i]);
            String[] a = typeArgs.toArray(new String[0]);
            String type = " and instr(',' || ? || ',', ',' || o.orderType || ',')>0";
            report.getReportItems().add(item(i + 1, labels[i],
                    value("select count(*) from rest_order o where " + where + type, a),
                    value("select sum(o.amount) from rest_order o where " + where + type, a)));
        }
        addTotal(report, totalName);
        return report;
    }

    /**
     * Payments and tips per payment method, with a total.
     */
    public Report getPaymentSummaryReport(String title, String totalName, String startDate, String endDate, String cashier) {
        Report report = report(8, title);
        List<String> args = new ArrayList<>();
        String where = sales(startDate, endDate, cashier, args);
        addGrouped(report, "select p.paymentMethodName, count(*), sum(p.amount+ifnull(p.gratuityAmount,0)) from rest_order_payment p"
                + " join rest_order o on o.id=p.orderId where " + where + " group by p.paymentMethodName order by p.paymentMethodName",
                args.toArray(new String[0]));
        addTotal(report, totalName);
        return report;
    }

    /**
     * Card payments taken through a payment terminal, per card type, with a total.
     */
    public Report getTerminalPaymentReport(String title, String totalName, String startDate, String endDate) {
        Report report = report(9, title);
        List<String> args = new ArrayList<>();
        String where = sales(startDate, endDate, null, args);
        addGrouped(report, "select ifnull(p.cardType,p.paymentMethodName), count(*), sum(p.amount) from rest_order_payment p"
                + " join rest_order o on o.id=p.orderId where " + where + " and ifnull(p.paymentGatewayId,0)>0 group by 1 order by 1",
                args.toArray(new String[0]));
        addTotal(report, totalName);
        return report;
    }

    /**
     * Delivery orders and sales per delivery man, with a total.
     */
    public Report getDeliverySaleSummaryReport(String title, String totalName, String startDate, String endDate, String cashier,
                                               String deliveryMan) {
        Report report = report(11, title);
        List<String> args = new ArrayList<>();
        String where = sales(startDate, endDate, cashier, args) + " and o.orderType=2";
        if (!TextUtils.isEmpty(deliveryMan)) {
            where += " and o.deliveryman=?";
            args.add(deliveryMan);
        }
        addGrouped(report, "select ifnull(o.deliveryman,''), count(*), sum(o.amount) from rest_order o where " + where
                + " group by 1 order by 1", args.toArray(new String[0]));
        addTotal(report, totalName);
        return report;
    }

    /**
     * Orders and sales per day, with a total.
     */
    public Report getPeriodReport(String title, String totalName, String startDate, String endDate) {
        Report report = report(17, title);
        List<String> args = new ArrayList<>();
        String where = sales(startDate, endDate, null, args);
        addGrouped(report, "select substr(o.orderTime,1,10), count(*), sum(o.amount) from rest_order o where " + where
                + " group by 1 order by 1", args.toArray(new String[0]));
        addTotal(report, totalName);
        return report;
    }

    /**
     * Today's payments per payment method, with a total.
     */
    public Report getDailySaleReport(String title, String totalName) {
        Report report = report(18, title);
        addGrouped(report, "select p.paymentMethodName, count(*), sum(p.amount) from rest_order_payment p join rest_order o"
                + " on o.id=p.orderId where o.status in (1,4) and o.orderTime>=date('now','localtime')"
                + " group by p.paymentMethodName order by p.paymentMethodName", null);
        addTotal(report, totalName);
        return report;
    }

    /**
     * Today's delivery orders and sales per customer zip code, with a total.
     */
    public Report getZipCodeTotalsReport(String title, String totalName) {
        Report report = report(20, title);
        addGrouped(report, "select ifnull(c.zipCode,''), count(*), sum(o.amount) from rest_order o left join rest_customer c"
                + " on c.id=o.customerId where o.status in (1,4) and o.orderType=2 and o.orderTime>=date('now','localtime')"
                + " group by 1 order by 1", null);
        addTotal(report, totalName);
        return report;
    }

    /**
     * The paid and refunded orders of the period, oldest first. There is one shop, so shopId does
     * not filter.
     */
    public List<Order> getOrders(String startDate, String endDate, int shopId) {
        List<String> args = new ArrayList<>();
        String where = sales(startDate, endDate, null, args);
        return new OrderDao(db).query("select o.* from rest_order o where " + where + " order by o.orderTime, o.id",
                args.toArray(new String[0]));
    }

    /**
     * The voided orders of the period, oldest first.
     */
    public List<Order> getVoidOrders(String startDate, String endDate) {
        List<String> args = new ArrayList<>();
        String where = "o.status=2" + dateRange("o.orderTime", startDate, endDate, args);
        return new OrderDao(db).query("select o.* from rest_order o where " + where + " order by o.orderTime, o.id",
                args.toArray(new String[0]));
    }

    private static Report report(int id, String title) {
        Report report = new Report();
        report.setId(id);
        report.setName(title);
        return report;
    }

    private static ReportItem item(int id, String name, double count, double amount) {
        ReportItem item = new ReportItem();
        item.setId(id);
        item.setName(name);
        item.setCount(count);
        item.setAmount(amount);
        return item;
    }

    private static String sales(String startDate, String endDate, String cashier, List<String> args) {
        String where = "o.status in (1,4)" + dateRange("o.orderTime", startDate, endDate, args);
        if (!TextUtils.isEmpty(cashier)) {
            where += " and o.cashierName=?";
            args.add(cashier);
        }
        return where;
    }

    private static String dateRange(String column, String startDate, String endDate, List<String> args) {
        String where = "";
        if (!TextUtils.isEmpty(startDate)) {
            where += " and " + column + ">=?";
            args.add(startDate);
        }
        if (!TextUtils.isEmpty(endDate)) {
            where += " and " + column + "<=?";
            args.add(endDate);
        }
        return where;
    }

    private double sum(String column, String where, String[] args) {
        return value("select sum(" + column + ") from rest_order o where " + where, args);
    }

    private double value(String sql, String[] args) {
        return queryDouble(sql, args);
    }

    private double voidTotal(String startDate, String endDate, String cashier) {
        List<String> args = new ArrayList<>();
        String where = "o.status=2" + dateRange("o.orderTime", startDate, endDate, args);
        if (!TextUtils.isEmpty(cashier)) {
            where += " and o.cashierName=?";
            args.add(cashier);
        }
        return sum("o.amount", where, args.toArray(new String[0]));
    }

    private double cashToRemit(String startDate, String endDate) {
        double[] drawer = drawer(startDate, endDate, null);
        return drawer[1] + drawer[2] - drawer[3] - drawer[4];
    }

    /**
     * Start cash, cash payments, cash paid in, cash paid out and expenses of the period; a staff
     * name keeps that cashier's sales and that staff's pay in, pay out and expenses.
     */
    private double[] drawer(String startDate, String endDate, String staff) {
        List<String> args = new ArrayList<>();
        String where = sales(startDate, endDate, staff, args);
        double cash = value("select sum(p.amount) from rest_order_payment p join rest_order o on o.id=p.orderId where " + where
                + " and p.paymentMethodType=0", args.toArray(new String[0]));
        List<String> startArgs = new ArrayList<>();
        double start = value("select startAmount from rest_cash_close_out where 1=1" + dateRange("startDate || ' ' || startTime",
                startDate, endDate, startArgs) + " order by startDate, startTime, id limit 1", startArgs.toArray(new String[0]));
        List<String> drawerArgs = new ArrayList<>();
        String drawer = dateRange("date || ' ' || ifnull(time,'')", startDate, endDate, drawerArgs);
        List<String> expenseArgs = new ArrayList<>();
        String expense = dateRange("time", startDate, endDate, expenseArgs);
        if (!TextUtils.isEmpty(staff)) {
            drawer += " and staffName=?";
            drawerArgs.add(staff);
            expense += " and staffName=?";
            expenseArgs.add(staff);
        }
        String[] d = drawerArgs.toArray(new String[0]);
        double in = value("select sum(amount) from rest_cash_in_out where tranxType=1" + drawer, d);
        double out = value("select sum(amount) from rest_cash_in_out where tranxType=2" + drawer, d);
        double expenses = value("select sum(amount) from rest_expense where 1=1" + expense, expenseArgs.toArray(new String[0]));
        return new double[]{start, cash, in, out, expenses};
    }

    /**
     * One row per result row: name, count, amount.
     */
    private void addGrouped(Report report, String sql, String[] args) {
        Cursor c = db.rawQuery(sql, args);
        int id = report.getReportItems().size() + 1;
        while (c.moveToNext()) {
            report.getReportItems().add(item(id++, c.getString(0), c.getDouble(1), c.getDouble(2)));
        }
        c.close();
    }

    /**
     * A closing row with the summed counts and amounts of the rows so far.
     */
    private static void addTotal(Report report, String totalName) {
        double count = 0;
        double amount = 0;
        for (ReportItem item : report.getReportItems()) {
            count += item.getCount();
            amount += item.getAmount();
        }
        report.getReportItems().add(item(-1, totalName, count, amount));
    }
}
