/*
 * Builds the void report: the user picks start and end dates and times, and a search asks the
 * presenter for voided orders in a range of at most 31 days. A search runs on every resume and on
 * each tap of the search button. Results arrive through setOrders, which updates the count and
 * total, builds the list adapter on first use and sorts by the activity's sort type. exportReport
 * writes the same orders to a CSV file in the cache directory and passes its path to an email
 * addressed to the company. startDate and endDate are fields of the parent DateRangeFragment, set
 * here by the pickers.
 */
package com.dormevo.restpos.fragment;

import helper.AmountFormatter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.ReportVoidActivity;
import com.dormevo.restpos.st.R;

import app.format.CsvWriter;
import app.format.DateDiffUtil;
import app.helper.ActivityNavigator;
import app.helper.AmountComparator;
import app.helper.DateRangeDialogs;
import app.pos.helper.InvoiceNumComparator;
import app.helper.OrderDateComparator;
import app.log.DateFormatter;
import app.log.ErrorLogger;
import app.presenter.VoidReportPresenter;
import app.adapter.BaseListAdapter;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VoidReportFragment extends DateRangeFragment {

    private TextView emptyView;
    private LinearLayout totalLayout;
    private ListView listView;
    private EditText startDateView;
    private EditText endDateView;
    private Button searchButton;
    private TextView countView;
    private TextView amountView;


    private ReportVoidActivity activity;
    private VoidReportPresenter presenter;
    private VoidReportAdapter orderAdapter;

    /**
     * Result list from setOrders, summed by updateSummary and sorted in place by sortOrders.
     */
    private List<Order> orders;

    /**
     * Opens the end picker; a chosen value is kept only after validateRange against startDate
     * confirms it, and onReopen shows the picker again so the user can pick anew.
     */
    private void pickEndDate() {
        DateRangeDialogs.showDateTimePicker(endDate, activity, new SublimeDateTimeDialog.OnDateTimeSetListener() {
            @Override
            public void onDateTimeSet(final String date, final String time) {
                String dt = date + " " + time;
                DateRangeDialogs.validateRange(dt, startDate, activity, new DateRangeDialogs.DateRangeCallback() {
                    @Override
                    public void onConfirm() {
                        endDate = date + " " + time;
                        endDateView.setText(DateFormatter.formatDateTime(endDate, dateFormat, timeFormat));
                    }

                    @Override
                    public void onReopen() {
                        pickEndDate();
                    }
                });
            }
        });
    }

    private void searchReport() {
        try {
            // A range over 31 days is refused with a message, so 32 days stops here while 31 days
            // is searched.
            int days = DateDiffUtil.daysBetween(startDate, endDate);
            if (days > 31) {
                Toast.makeText(activity, R.string.msgTimePeriodLimitMonth,
                        Toast.LENGTH_LONG).show();
                return;
            }
        } catch (ParseException e) {
            ErrorLogger.log(e);
        }

        presenter.search(startDate, endDate);
    }

    private void updateSummary() {
        // With results it shows the totals and the list and sums each order's amount for the
        // total; with none it shows only the empty text.
        if (orders.size() > 0) {
            totalLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            countView.setText(orders.size() + "");

            double amount = 0;
            for (Order order : orders) {
                amount += order.getAmount();
            }
            amountView.setText(AmountFormatter.format(amount));
        } else {
            totalLayout.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        // The adapter is created once, on the first result, with that result list.
        if (orderAdapter == null) {
            orderAdapter = new VoidReportAdapter(activity, orders);
            listView.setAdapter(orderAdapter);
        }
        // Re-sorts each new result by the activity's sort type; sortOrders needs the adapter
        // created just above.
        sortOrders(activity.sortType, true);
    }

    public void exportReport() {

        if (!orders.isEmpty()) {

            List<String[]> dataList = new ArrayList<>();
            // Four columns with a header row first: invoice number, date, amount and reason.
            String[] header = new String[4];
            header[0] = resources.getString(R.string.lbInvoiceNum);
            header[1] = resources.getString(R.string.lbDate);
            header[2] = resources.getString(R.string.amount);
            header[3] = resources.getString(R.string.lbReason);
            dataList.add(header);

            for (Order order : orders) {
                String[] item = new String[4];
                item[0] = order.getInvoiceNum();
                item[1] = order.getEndTime();
                // The amount is written as raw double text, unlike the on-screen total, which goes
                // through AmountFormatter.
                item[2] = order.getAmount() + "";
                // Cancel person and reason share one cell, separated by a comma.
                item[3] = order.getCancelPerson() + ", " + order.getCancelReason();
                dataList.add(item);
            }

            try {
                // The file name carries only the start date, formatted as year, month and day
                // joined by underscores after the Void_Report_ prefix.
                String fileName = "Void_Report_"
                        + DateFormatter.formatDate(startDate, "yyyy_MM_dd");
                String filePath = activity.getCacheDir().getPath() + "/" + fileName + ".csv";

                CsvWriter.write(filePath, null, dataList);

                // The CSV path goes to sendEmail, addressed to the company email, with the company
                // name, a dash and the file name as its title.
                ActivityNavigator.sendEmail(activity, filePath, new String[]{company.getEmail()},
                        company.getName() + " - " + fileName);
            } catch (IOException e) {

                // A write or send failure is only logged, and the user sees no message.
                ErrorLogger.log(e);
            }
        } else {
            Toast.makeText(activity, R.string.empty, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Takes in search results: it stores the list, then refreshes the summary, the list and the
     * sort.
     */
    public void setOrders(List<Order> list) {
        orders = list;
        updateSummary();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        startDateView.setText(DateFormatter.formatDateTime(startDate, dateFormat, timeFormat));
        endDateView.setText(DateFormatter.formatDateTime(endDate, dateFormat, timeFormat));
        // The presenter is fetched here, and onResume, which runs later, needs it for the first
        // search.
        presenter = activity.getPresenter();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a ReportVoidActivity, otherwise this cast throws a ClassCastException.
        this.activity = (ReportVoidActivity) activity;
    }

    @Override
    public void onClick(View v) {
        // The parent's click handling runs first. The start field then just stores its pick
        // without range validation, the end field goes through pickEndDate, and the search button
        // runs searchReport.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.startDateTime:
                DateRangeDialogs.showDateTimePicker(startDate, activity, new SublimeDateTimeDialog.OnDateTimeSetListener() {
                    @Override
                    public void onDateTimeSet(final String date, final String time) {
                        startDate = date + " " + time;
                        startDateView.setText(DateFormatter.formatDateTime(startDate, dateFormat, timeFormat));
                    }
                });

                break;
            case R.id.endDateTime:
                pickEndDate();
                break;
            case R.id.btnSearch:
                searchReport();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_void_report, container, false);
        totalLayout = (LinearLayout) view.findViewById(R.id.totalLayout);
        listView = (ListView) view.findViewById(R.id.listView);
        emptyView = (TextView) view.findViewById(R.id.emptyView);
        startDateView = (EditText) view.findViewById(R.id.startDateTime);
        endDateView = (EditText) view.findViewById(R.id.endDateTime);
        searchButton = (Button) view.findViewById(R.id.btnSearch);
        countView = (TextView) view.findViewById(R.id.tvCount);
        amountView = (TextView) view.findViewById(R.id.tvAmount);

        // The date fields act as buttons, and taps on them and on search all go to onClick.
        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        // Each resume repeats the search with the current range, so the list is fresh whenever the
        // screen returns.
        searchReport();
        super.onResume();
    }


    /**
     * Sorts in place by column: 0 by invoice number, 1 by date, 2 by amount. Any other value
     * leaves the order as it is but still refreshes the list, and volatility is passed unchanged
     * to the comparator.
     */
    public void sortOrders(int column, boolean volatility) {
        switch (column) {
            case 0:
                Collections.sort(orders, new InvoiceNumComparator(volatility));
                break;
            case 1:
                Collections.sort(orders, new OrderDateComparator(volatility));
                break;
            case 2:
                Collections.sort(orders, new AmountComparator(volatility));
                break;
        }

        orderAdapter.notifyDataSetChanged();
    }

    /**
     * Read-only list adapter over the order list it was given, showing one order per row.
     */
    private static class VoidReportAdapter extends BaseListAdapter {

        private final List<Order> orders;

        VoidReportAdapter(Context context, List<Order> orders) {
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VoidReportViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_report_void, parent, false);
                holder = new VoidReportViewHolder();
                holder.invoiceNumView = (TextView) convertView.findViewById(R.id.tvInvoiceNum);
                holder.dateView = (TextView) convertView.findViewById(R.id.tvDate);
                holder.amountView = (TextView) convertView.findViewById(R.id.tvAmount);
                holder.reasonView = (TextView) convertView.findViewById(R.id.tvReason);
                convertView.setTag(holder);
            } else {
                holder = (VoidReportViewHolder) convertView.getTag();
            }

            Order item = (Order) getItem(position);
            holder.invoiceNumView.setText(item.getInvoiceNum());
            // Person and reason go on two lines here, while the CSV export joins them with a
            // comma.
            holder.reasonView.setText(item.getCancelPerson() + "\n" + item.getCancelReason());
            holder.dateView.setText(DateFormatter.formatDateTime(item.getEndTime(), dateFormat, timeFormat));
            holder.amountView.setText(AmountFormatter.format(item.getAmount()));

            return convertView;
        }

        private class VoidReportViewHolder {
            TextView invoiceNumView;
            TextView dateView;
            TextView reasonView;
            TextView amountView;
        }
    }
}
