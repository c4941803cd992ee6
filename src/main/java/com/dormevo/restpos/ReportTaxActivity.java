/*
 * Builds a per-day tax report for a chosen date range and order type. onCreate sets a default
 * range, binds the views, builds the tax column header and calls searchReport, which sends the
 * range, widened by the configured opening and closing times, to the presenter. The presenter's
 * result arrives in onOrdersLoaded, and updateList hands it to computeReport, which folds the
 * orders into one synthetic Order per day and fills the totals line. The orders field is shared in
 * place with ReportTaxAdapter, so it is cleared and refilled rather than replaced. Shown and
 * exported amounts are scaled by a user-set report tax rate through AmountCalc.applyRate, and
 * exportReport writes the same rows to a CSV file and passes it to ActivityNavigator.sendEmail.
 */
package com.dormevo.restpos;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog.AppDialog;
import app.dialog.TaxRateDialog;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.restpos.st.R;

import app.presenter.TaxReportPresenter;

import app.helper.ActivityNavigator;
import app.helper.DateRangeDialogs;
import app.helper.OrderReportRows;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.format.CsvWriter;
import util.DatePickerHelper;
import app.format.DateDiffUtil;
import app.format.NumberParser;

import app.settings.AmountCalc;

import app.log.DateFormatter;
import app.log.ErrorLogger;

import app.adapter.BaseListAdapter;

public class ReportTaxActivity extends PosBaseActivity<ReportTaxActivity, TaxReportPresenter>
        implements AdapterView.OnItemSelectedListener {
    private EditText startDateEdit, endDateEdit;
    /**
     * Raw date strings of the report range, in the form DateDiffUtil and DateFormatter take; the
     * edit fields only show formatted copies of them.
     */
    private String startDate, endDate;
    private Button searchBtn, hideTaxRateBtn;
    /**
     * Range totals summed from the day rows, kept unscaled; applyRate is applied only when they
     * are shown or exported.
     */
    private double totalAmount, totalTax1Amt, totalTax2Amt, totalTax3Amt;
    private TextView totalAmountTv, totalTax1Tv, totalTax2Tv, totalTax3Tv, hintTv, tax1Tv, tax2Tv,
            tax3Tv, emptyView;
    /**
     * Sums of the per-order taxable bases (getTax1TotalAmt and so on) over the range, which are
     * shown and exported without rate scaling.
     */
    private double totalTax1Base;
    private double totalTax2Base;
    private double totalTax3Base;
    private LinearLayout headerLayout, totalLayout;
    private ReportTaxAdapter adapter;
    private ListView listView;
    /**
     * Report-only scaling rate, read from app settings in onCreate and saved under
     * prefReportTaxRate when the dialog changes it.
     */
    private float taxRate;
    private String timeIn;
    private String timeOut;
    /**
     * Day rows currently listed; ReportTaxAdapter holds this same list, so it must be changed in
     * place and never reassigned after the adapter exists.
     */
    private List<Order> orders;
    /**
     * Scratch list that computeReport fills with day rows before copying them into orders.
     */
    private List<Order> reportOrders;
    private List<String> categories;
    private boolean itemPriceIncludeTax;
    /**
     * Payment method names whose order fixes the payment columns of every day row and of the
     * export.
     */
    private String[] paymentMethod;
    /**
     * Raw orders from the last presenter load, kept so a tax rate change can rebuild the day rows
     * from them.
     */
    private List<Order> orderList;
    private Spinner spOrderType;
    /**
     * Label of the selected spinner entry; searchReport turns it into the numeric type code.
     */
    private String orderType;

    @Override
    protected TaxReportPresenter createPresenter() {
        return new TaxReportPresenter(this);
    }

    /**
     * Export the report to csv file.
     */
    private void exportReport() {
        // If the list is empty, there is no need to export the report.
        if (orders.size() > 0) {
            // header
            String[] firstRow = {""};
            String title = getString(R.string.pmTaxReport);
            firstRow[0] = title;
            String dateFrom = DateFormatter.format(startDate, dateFormat);
            String[] secondRow = {getString(R.string.rpFrom) + dateFrom};
            String dateTo = DateFormatter.format(endDate, dateFormat);
            String[] thirdRow = {getString(R.string.rpTo) + dateTo};
            String operationTime = String.format(getString(R.string.semicolon),
                    getString(R.string.lbOperationHour)) + timeIn + " - " + timeOut;
            String[] fourthRow = {operationTime};
            // Five empty cells form a spacer row between the title block and the column header.
            String[] fifthRow = {"", "", "", "", ""};
            // add all header content in the list
            List<String[]> data = new ArrayList<>();
            data.add(firstRow);
            data.add(secondRow);
            data.add(thirdRow);
            data.add(fourthRow);
            data.add(fifthRow);
            // set the header for each column.
            List<String> headerList = new ArrayList<>();
            headerList.add(getString(R.string.lbDate));
            headerList.add(getString(R.string.amount));
            headerList.add(appConfig.getTax1Name());
            headerList.add(context.getString(R.string.lbTotal));
            // Tax 2 and tax 3 columns are written only when their names are set, while tax 1 is
            // always written; each tax takes two columns, the scaled tax amount and its unscaled
            // base under the Total heading.
            boolean tax2IsAvailable = !TextUtils.isEmpty(appConfig.getTax2Name());
            boolean tax3IsAvailable = !TextUtils.isEmpty(appConfig.getTax3Name());
            if (tax2IsAvailable) {
                headerList.add(appConfig.getTax2Name());
                headerList.add(context.getString(R.string.lbTotal));
            }
            if (tax3IsAvailable) {
                headerList.add(appConfig.getTax3Name());
                headerList.add(context.getString(R.string.lbTotal));
            }
            // add all payment header
            for (String payment : paymentMethod) {
                headerList.add(payment);
            }
            // The header goes in as one array, so each data row must add its cells in the same
            // order and under the same tax conditions.
            data.add(headerList.toArray(new String[0]));
            // used to store payment amount
            Map<String, OrderPayment> totalPayments = new HashMap<>();
            // add the entire table to the custom list
            for (Order order : orders) {
                // Day rows hold unscaled sums, so each amount is scaled here exactly as the list
                // shows it; the base columns are written as stored.
                String amount = "" + AmountCalc.applyRate(order.getAmount(), taxRate);
                String taxAmount1 = "" + AmountCalc.applyRate(order.getTax1Amt(), taxRate);
                String taxAmount2 = "" + AmountCalc.applyRate(order.getTax2Amt(), taxRate);
                String taxAmount3 = "" + AmountCalc.applyRate(order.getTax3Amt(), taxRate);
                List<String> rowList = new ArrayList<>();
                String dateTime = DateFormatter.format(order.getEndTime(), dateFormat);
                rowList.add(dateTime);
                rowList.add(amount);
                rowList.add(taxAmount1);
                rowList.add("" + order.getTax1TotalAmt());
                if (tax2IsAvailable) {
                    rowList.add(taxAmount2);
                    rowList.add("" + order.getTax2TotalAmt());
                }
                if (tax3IsAvailable) {
                    rowList.add(taxAmount3);
                    rowList.add("" + order.getTax3TotalAmt());
                }
                // add payment amount for each report item.
                for (OrderPayment orderPayment : order.getOrderPayments()) {
                    rowList.add("" + orderPayment.getAmount());
                    // The same payments are also summed per method name to build the total row.
                    OrderPayment totalPayment = totalPayments.get(orderPayment.getPaymentMethodName());
                    if (totalPayment == null) {
                        totalPayment = new OrderPayment();
                        totalPayment.setPaymentMethodName(orderPayment.getPaymentMethodName());
                        totalPayments.put(orderPayment.getPaymentMethodName(), totalPayment);
                    }
                    totalPayment.setAmount(totalPayment.getAmount() + orderPayment.getAmount());
                }
                data.add(rowList.toArray(new String[0]));
            }
            // add total amount row
            List<String> rowList = new ArrayList<>();
            rowList.add(getString(R.string.lbTotal));
            rowList.add("" + AmountCalc.applyRate(totalAmount, taxRate));
            rowList.add("" + AmountCalc.applyRate(totalTax1Amt, taxRate));
            rowList.add("" + totalTax1Base);
            if (tax2IsAvailable) {
                rowList.add("" + AmountCalc.applyRate(totalTax2Amt, taxRate));
                rowList.add("" + totalTax2Base);
            }
            if (tax3IsAvailable) {
                rowList.add("" + AmountCalc.applyRate(totalTax3Amt, taxRate));
                rowList.add("" + totalTax3Base);
            }
            // add total payment amount for each payment method.
            for (String payment : paymentMethod) {
                OrderPayment totalPayment = totalPayments.get(payment);
                rowList.add("" + totalPayment.getAmount());
            }
            data.add(rowList.toArray(new String[0]));
            try {
                // The file is placed in the app cache directory and named after the start date of
                // the range.
                String path = getCacheDir().getPath() + "/Report_Tax_"
                        + DateFormatter.format(startDate, "yyyy_MM_dd") + ".csv";
                CsvWriter.write(path, null, data);
                // The written path is passed to the email step with the configured address and a
                // subject made of the store name, the report title and the start date.
                ActivityNavigator.sendEmail(ReportTaxActivity.this, path, new String[]{appConfig.getEmail()},
                        appConfig.getName() + " - " + getString(R.string.titleReportTax) + "_"
                                + DateFormatter.format(startDate, "yyyy_MM_dd"));
            } catch (IOException e) {
                // A write failure is logged and its message is shown to the user.
                ErrorLogger.log(e);
                Toast.makeText(ReportTaxActivity.this, e.toString(), Toast.LENGTH_LONG).show();
            }
        } else {
            // With no day rows nothing is written and only a message is shown.
            Toast.makeText(ReportTaxActivity.this, R.string.empty, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Show the end date time picker dialog.
     */
    private void showEndDatePicker() {
        // A picked date replaces endDate only after DateRangeDialogs.checkEndDate confirms it
        // against startDate; on cancel the picker is opened again so another date can be chosen.
        DatePickerHelper.show(this, endDate, new DatePickerHelper.DatePickerCallback() {
            @Override
            public void onDateSelected(final String date) {
                DateRangeDialogs.checkEndDate(date, startDate, ReportTaxActivity.this, new DateRangeDialogs.DateRangeCallback() {
                    @Override
                    public void onConfirm() {
                        endDate = date;
                        endDateEdit.setText(DateFormatter.format(endDate, dateFormat));
                    }

                    @Override
                    public void onCancel() {
                        showEndDatePicker();
                    }
                });
            }
        });
    }

    /**
     * Build the table header, hiding the taxes that have no name.
     */
    private void addTaxHeader() {
        // clear the header
        headerLayout.removeAllViews();
        LayoutInflater vi = LayoutInflater.from(this);
        // The header reuses the row layout of ReportTaxAdapter so its columns line up with the
        // rows; it is inflated without attaching and added once configured.
        View v = vi.inflate(R.layout.adapter_report_tax, headerLayout, false);
        tax1Tv = (TextView) v.findViewById(R.id.tvTax1);
        tax2Tv = (TextView) v.findViewById(R.id.tvTax2);
        tax3Tv = (TextView) v.findViewById(R.id.tvTax3);
        // Setup the colName
        tax1Tv.setText(appConfig.getTax1Name());
        tax2Tv.setText(appConfig.getTax2Name());
        tax3Tv.setText(appConfig.getTax3Name());
        // A tax whose name is null or empty is hidden both in the header and in the totals line;
        // the total views are bound in bindViews, so that must run first.
        if (appConfig.getTax1Name() == null || appConfig.getTax1Name()
                .isEmpty()) {
            tax1Tv.setVisibility(View.GONE);
            totalTax1Tv.setVisibility(View.GONE);
        }
        if (appConfig.getTax2Name() == null || appConfig.getTax2Name()
                .isEmpty()) {
            tax2Tv.setVisibility(View.GONE);
            totalTax2Tv.setVisibility(View.GONE);
        }
        if (appConfig.getTax3Name() == null || appConfig.getTax3Name()
                .isEmpty()) {
            tax3Tv.setVisibility(View.GONE);
            totalTax3Tv.setVisibility(View.GONE);
        }
        headerLayout.addView(v);
    }

    /**
     * Bind TextView and EditText.
     */
    private void bindViews() {
        headerLayout = (LinearLayout) findViewById(R.id.layoutHeader);
        listView = (ListView) findViewById(R.id.listView);
        startDateEdit = (EditText) findViewById(R.id.startDateTime);
        endDateEdit = (EditText) findViewById(R.id.endDateTime);
        searchBtn = (Button) findViewById(R.id.btnSearch);
        hideTaxRateBtn = (Button) findViewById(R.id.btnHide);
        emptyView = (TextView) findViewById(R.id.emptyView);
        hideTaxRateBtn.setBackgroundColor(Color.TRANSPARENT);
        startDateEdit.setOnClickListener(this);
        endDateEdit.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        totalAmountTv = (TextView) findViewById(R.id.tvTotalAmount);
        totalTax1Tv = (TextView) findViewById(R.id.tvTotalTax1Amt);
        totalTax2Tv = (TextView) findViewById(R.id.tvTotalTax2Amt);
        totalTax3Tv = (TextView) findViewById(R.id.tvTotalTax3Amt);
        totalLayout = (LinearLayout) findViewById(R.id.linearTotal);
        hintTv = (TextView) findViewById(R.id.hintTaxReport);
        spOrderType = (Spinner) findViewById(R.id.spOrderType);
        // Default filter, matching the first spinner entry, so the first search is unfiltered.
        orderType = getString(R.string.all);
        spOrderType.setOnItemSelectedListener(this);
        categories = new ArrayList<>();
        // searchReport matches these entries by label, so their order here does not decide the
        // type codes.
        categories.add(0, getString(R.string.all));
        categories.add(1, getString(R.string.lbDineIn));
        categories.add(2, getString(R.string.lbDelivery));
        categories.add(3, getString(R.string.lbTakeout));
        categories.add(4, getString(R.string.lbBarTab));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.adapter_spinner_array,
                categories);
        spOrderType.setAdapter(adapter);
    }

    /**
     * Groups orders into one synthetic Order per day from startDate to endDate, each day bounded
     * by the range getDayTimeRange gives for it. For each day it sums amount, taxable bases and
     * per-method payments of the orders whose end time lies in that range, recomputes the tax
     * amounts from the summed bases and drops days whose amount is zero. The rows replace the
     * contents of orders and the range totals go to the totals views. A range of three days runs
     * the loop three times and yields at most three rows.
     */
    private void computeReport(List<Order> orders) {
        // Totals restart from zero because this runs again after every load and every tax rate
        // change.
        totalTax1Amt = 0;
        totalTax2Amt = 0;
        totalTax3Amt = 0;
        totalTax1Base = 0;
        totalTax2Base = 0;
        totalTax3Base = 0;
        totalAmount = 0;
        double orderTax1Base;
        double orderTax2Base;
        double orderTax3Base;
        String temp = startDate;
        String endTemp = endDate;
        // times holds the start and end bound of the first day; both bounds and the day label temp
        // move forward one day on each pass.
        String[] times = DateRangeDialogs.getDayTimeRange(temp);
        String startTime = times[0];
        String endTime = times[1];
        reportOrders.clear();
        // one report row per day of the selected range
        do {
            Order order = new Order();
            double amount = 0;
            orderTax1Base = 0;
            orderTax2Base = 0;
            orderTax3Base = 0;
            Map<String, OrderPayment> totalPayments = new HashMap<>();
            // Every order is checked on every day, so the work grows with days times orders; an
            // order counts toward each day whose range contains its end time.
            for (Order o : orders) {
                if (DateDiffUtil.isBetween(startTime, endTime, o.getEndTime())) {
                    amount += o.getAmount();
                    orderTax1Base += o.getTax1TotalAmt();
                    orderTax2Base += o.getTax2TotalAmt();
                    orderTax3Base += o.getTax3TotalAmt();

                    int i = 0;
                    // Every method gets an entry, zero when the order has no payment of that name,
                    // so any day with a matched order has one payment per method.
                    while (i < paymentMethod.length) {
                        String method = paymentMethod[i];
                        double paymentAmount = 0;
                        for (OrderPayment payment : o.getOrderPayments()) {
                            if (method.equals(payment.getPaymentMethodName())) {
                                paymentAmount += payment.getAmount();
                            }
                        }
                        OrderPayment totalPayment = totalPayments.get(method);
                        if (totalPayment == null) {
                            totalPayment = new OrderPayment();
                            totalPayment.setPaymentMethodName(method);
                            totalPayments.put(method, totalPayment);
                        }
                        totalPayment.setAmount(totalPayment.getAmount() + paymentAmount);
                        i++;
                    }
                }
            }
            // Tax amounts come from the summed day base with the configured rate and the
            // item-price-includes-tax setting, not from adding up each order's tax.
            double orderTax1Amt = AmountCalc.calculateTax(orderTax1Base,
                    appConfig.getTax1(), appConfig.isItemPriceIncludeTax());
            double orderTax2Amt = AmountCalc.calculateTax(orderTax2Base,
                    appConfig.getTax2(), appConfig.isItemPriceIncludeTax());
            double orderTax3Amt = AmountCalc.calculateTax(orderTax3Base,
                    appConfig.getTax3(), appConfig.isItemPriceIncludeTax());
            totalAmount += amount;
            totalTax1Amt += orderTax1Amt;
            totalTax2Amt += orderTax2Amt;
            totalTax3Amt += orderTax3Amt;
            totalTax1Base += orderTax1Base;
            totalTax2Base += orderTax2Base;
            totalTax3Base += orderTax3Base;
            order.setAmount(amount);
            order.setTax1Amt(orderTax1Amt);
            order.setTax2Amt(orderTax2Amt);
            order.setTax3Amt(orderTax3Amt);
            order.setTax1TotalAmt(orderTax1Base);
            order.setTax2TotalAmt(orderTax2Base);
            order.setTax3TotalAmt(orderTax3Base);
            // The day string becomes the row's end time, which the list and the export format as
            // the row date.
            order.setEndTime(temp);
            List<OrderPayment> orderPayments = new ArrayList<>();
            for (String method : paymentMethod) {
                OrderPayment orderPayment = totalPayments.get(method);
                orderPayments.add(orderPayment);
            }
            order.setOrderPayments(orderPayments);
            // Days whose amount sums to zero are left out, even when orders matched them.
            if (order.getAmount() != 0) {
                reportOrders.add(order);
            }
            startTime = DateDiffUtil.nextDateTime(startTime);
            endTime = DateDiffUtil.nextDateTime(endTime);
            temp = DateDiffUtil.nextDate(temp);
        } while (DateDiffUtil.isNotAfter(temp, endTemp));
        // Copying into the existing list keeps the adapter's reference valid; the adapter is
        // created on the first run and only notified after that.
        this.orders.clear();
        this.orders.addAll(reportOrders);
        if (adapter == null) {
            adapter = new ReportTaxAdapter(this, this.orders);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Display Total Amount.
        totalAmountTv.setText(moneyFormatter.format(AmountCalc.applyRate(totalAmount, taxRate)));
        totalTax1Tv.setText(moneyFormatter.format(AmountCalc.applyRate(totalTax1Amt, taxRate))
                + "\n" + moneyFormatter.format(totalTax1Base));
        totalTax2Tv.setText(moneyFormatter.format(AmountCalc.applyRate(totalTax2Amt, taxRate))
                + "\n" + moneyFormatter.format(totalTax2Base));
        totalTax3Tv.setText(moneyFormatter.format(AmountCalc.applyRate(totalTax3Amt, taxRate))
                + "\n" + moneyFormatter.format(totalTax3Base));
    }

    /**
     * Show the tax rate input dialog.
     */
    private void showTaxRateDialog() {
        TaxRateDialog dialog = new TaxRateDialog(this, taxRate);
        dialog.setTitle(R.string.dlgTitleTaxRate);
        dialog.setListener(new AppDialog.InventoryItemEditListener<String>() {
            @Override
            public void onEdit(String newValue) {
                // The entered text is parsed and saved for later sessions, and the report is
                // rebuilt from orderList, since orders holds already aggregated day rows.
                taxRate = NumberParser.parseFloat(newValue);
                appSettings.putFloat("prefReportTaxRate", taxRate);
                // update the list.
                updateList(orderList);
            }
        });
        dialog.show();
    }

    /**
     * Request the orders for the selected time range and order type.
     */
    private void searchReport() {
        // -1 means no type filter. Other codes follow the label: dine-in 0, takeout 1, delivery 2,
        // bar tab 3, which differ from the spinner positions for takeout and delivery; a label
        // matching none keeps -1.
        int orderType = -1;
        if (!this.orderType.equals(getString(R.string.all))) {
            if (this.orderType.equals(getString(R.string.lbDineIn))) {
                orderType = 0;
            } else if (this.orderType.equals(getString(R.string.lbDelivery))) {
                orderType = 2;
            } else if (this.orderType.equals(getString(R.string.lbTakeout))) {
                orderType = 1;
            } else if (this.orderType.equals(getString(R.string.lbBarTab))) {
                orderType = 3;
            }
        }
        // The opening time is appended to the start date and the closing time to the end date to
        // form the query bounds.
        String startTime = startDate + " " + timeIn;
        String endTime = endDate + " " + timeOut;
        presenter.loadOrders(startTime, endTime, orderType);
    }

    /**
     * @param orders order list
     */
    private void updateList(List<Order> orders) {
        // With no orders, computeReport is skipped and the previous day rows are cleared, with
        // the totals hidden.
        if (orders.size() > 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            totalLayout.setVisibility(View.VISIBLE);
            // compute the final report
            computeReport(orders);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            totalLayout.setVisibility(View.GONE);
            this.orders.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Presenter callback with the orders of the last search; the raw list is kept for later rate
     * changes before the rows are rebuilt.
     */
    public void onOrdersLoaded(List<Order> orders) {
        orderList = orders;
        updateList(orders);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // show tax rate dialog.
            case R.id.btnHide:
                showTaxRateDialog();
                break;
            // show the start time dialog.
            case R.id.startDateTime:
                // The start date is taken as picked, without the range check the end date gets.
                DatePickerHelper.show(this, startDate, new DatePickerHelper.DatePickerCallback() {
                    @Override
                    public void onDateSelected(String date) {
                        startDate = date;
                        startDateEdit.setText(DateFormatter.format(startDate, dateFormat));
                    }
                });
                break;
            // show the end time dialog.
            case R.id.endDateTime:
                showEndDatePicker();
                break;
            // search record, when searching , we need to consider following factors:
            // 1. selected time.
            // 2. selected category.
            case R.id.btnSearch:
                searchReport();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_tax_list);
        setTitle(R.string.titleReportTax);
        // Both lists must exist before the first search, because updateList and computeReport
        // clear them.
        orders = new ArrayList<>();
        reportOrders = new ArrayList<>();
        taxRate = appSettings.getReportTaxRate();
        // Default range, used until the user picks other dates.
        String[] monthDateRange = DateDiffUtil.getDateRange(2);
        startDate = monthDateRange[0];
        endDate = monthDateRange[1];
        // bindViews must run before addTaxHeader, which hides total views bound there.
        bindViews();
        addTaxHeader();
        // get the company setting
        timeIn = appConfig.getTimeIn();
        timeOut = appConfig.getTimeOut();
        itemPriceIncludeTax = appConfig.isItemPriceIncludeTax();
        // When isNextDay reports that the closing time falls on the next day, the end date moves
        // one day later, so the query end, end date plus closing time, lands on that following
        // day.
        if (DateDiffUtil.isNextDay(timeIn, timeOut)) {
            endDate = DateDiffUtil.nextDate(endDate);
        }
        startDateEdit.setText(DateFormatter.format(startDate, dateFormat));
        endDateEdit.setText(DateFormatter.format(endDate, dateFormat));
        // Compute the hint message.
        String hint = String.format(getString(R.string.hintTaxReport), timeIn, timeOut);
        // Set the text
        hintTv.setText(hint);
        // Method names are loaded before searchReport, since computeReport splits the loaded
        // orders by them.
        paymentMethod = OrderReportRows.getPaymentMethodNames(this, posApp.getPaymentMethods());
        // search report
        searchReport();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.report_tax, menu);
        // Print and email entries of the inflated menu are dropped; of the remaining items,
        // onOptionsItemSelected acts only on export.
        menu.removeItem(R.id.menu_print);
        menu.removeItem(R.id.menu_email);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the label is stored; the list changes on the next search.
        orderType = categories.get(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_export) {
            exportReport();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Renders each day row; it holds the activity's orders list, so changes appear after
     * notifyDataSetChanged.
     */
    class ReportTaxAdapter extends BaseListAdapter {
        private final List<Order> orders;

        ReportTaxAdapter(Context context, List<Order> orders) {
            super(context);
            this.orders = orders;
        }

        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, since the synthetic day rows carry no own id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ReportTaxActivity.ReportTaxAdapter.ViewHolder holder;
            if (convertView == null) {
                convertView = inflater
                        .inflate(R.layout.adapter_report_tax, parent, false);
                holder = new ViewHolder();
                holder.dateTimeText = (TextView) convertView.findViewById(R.id.tvDateTime);
                holder.amountText = (TextView) convertView.findViewById(R.id.tvAmount);
                holder.tax1Text = (TextView) convertView.findViewById(R.id.tvTax1);
                holder.tax2Text = (TextView) convertView.findViewById(R.id.tvTax2);
                holder.tax3Text = (TextView) convertView.findViewById(R.id.tvTax3);
                // Tax columns are hidden once, when a row view is created; reused views keep that
                // visibility.
                if (appConfig.getTax1Name() == null || appConfig.getTax1Name()
                        .isEmpty()) {
                    holder.tax1Text.setVisibility(View.GONE);
                }
                if (appConfig.getTax2Name() == null || appConfig.getTax2Name()
                        .isEmpty()) {
                    holder.tax2Text.setVisibility(View.GONE);
                }
                if (appConfig.getTax3Name() == null || appConfig.getTax3Name()
                        .isEmpty()) {
                    holder.tax3Text.setVisibility(View.GONE);
                }
                convertView.setTag(holder);
            } else {
                holder = (ReportTaxActivity.ReportTaxAdapter.ViewHolder) convertView.getTag();
            }
            Order order = (Order) getItem(position);
            holder.dateTimeText.setText(DateFormatter.format(order.getEndTime(), dateFormat));
            // Amounts are scaled by the current taxRate at bind time, so a redraw after a rate
            // change shows new values, while the base under each tax stays unscaled.
            double amount = AmountCalc.applyRate(order.getAmount(), taxRate);
            double tax1Amt = AmountCalc.applyRate(order.getTax1Amt(), taxRate);
            double tax2Amt = AmountCalc.applyRate(order.getTax2Amt(), taxRate);
            double tax3Amt = AmountCalc.applyRate(order.getTax3Amt(), taxRate);
            holder.amountText.setText(currencyFormatter.format(amount));
            holder.tax1Text.setText(currencyFormatter.format(tax1Amt)
                    + "\n" + currencyFormatter.format(order.getTax1TotalAmt()));
            holder.tax2Text.setText(currencyFormatter.format(tax2Amt)
                    + "\n" + currencyFormatter.format(order.getTax2TotalAmt()));
            holder.tax3Text.setText(currencyFormatter.format(tax3Amt)
                    + "\n" + currencyFormatter.format(order.getTax3TotalAmt()));
            return convertView;
        }

        /**
         * Caches the row's text views in the view tag so reused rows skip findViewById.
         */
        private class ViewHolder {
            TextView dateTimeText;
            TextView amountText;
            TextView tax1Text;
            TextView tax2Text;
            TextView tax3Text;
        }
    }
}
