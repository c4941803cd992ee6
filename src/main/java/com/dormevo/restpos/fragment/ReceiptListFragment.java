/*
 * Shows a date-ranged, filterable list of receipts inside ReceiptListActivity, with a per-payment
 * amount breakdown, a count and total, sorting, a detail dialog and CSV export by email. search
 * gathers the filters (start and end date-time, invoice number, staff, three check boxes and a
 * customer id from the arguments) and hands them to the ReceiptExporter taken from the host
 * activity. Results are handed in through setOrders or updateOrders, which store the list and
 * rebuild the adapter. The adapter, the totals, the sort methods, the CSV export and the click
 * handler all read that one orders field. The host's sortType field keeps the chosen sort across
 * searches.
 */
package com.dormevo.restpos.fragment;

import helper.AmountFormatter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.User;
import com.dormevo.restpos.ReceiptListActivity;
import com.dormevo.restpos.st.R;

import app.format.ColorUtil;
import app.format.CsvWriter;
import app.format.DateDiffUtil;
import app.helper.ActivityNavigator;
import app.helper.DateRangeDialogs;
import app.pos.helper.InvoiceNumComparator;
import app.helper.ItemClickListener;
import app.helper.OrderAmountComparator;
import app.helper.OrderDateComparator;
import app.helper.OrderReportRows;
import app.log.DateFormatter;
import app.log.ErrorLogger;
import app.presenter.ReceiptExporter;
import app.adapter.BaseListAdapter;
import app.adapter.UserSpinnerAdapter;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Order fragment.
 */
public class ReceiptListFragment extends DateRangeFragment implements
        AdapterView.OnItemSelectedListener {

    /**
     * This is the list that the adapter, totals, CSV export and click handler read; sortOrders
     * reorders it in place, so row positions follow the last sort.
     */
    private List<Order> orders;
    /**
     * Holds an "All" placeholder that setUsers inserts at index 0, so its indexes line up with the
     * spinner positions.
     */
    private List<User> users;
    private ReceiptListActivity receiptActivity;
    private ReceiptExporter receiptExporter;
    /**
     * Last detail dialog opened by showOrderDialog, kept so that a new one replaces it instead of
     * stacking on top.
     */
    private ReceiptDetailFragment orderDialog;

    private ReceiptAdapter receiptAdapter;
    /**
     * Set on every spinner selection; search reads it only when the selection is past position 0.
     */
    private User selectedUser;

    private Spinner staffSpinner;
    private EditText startDateText;
    private EditText endDateText;
    private EditText invoiceNumText;
    private CheckBox cancelCheck;
    private CheckBox cancelItemCheck;
    private CheckBox refundCheck;
    private Button searchButton;
    private TextView countView;
    private TextView amountText;

    private LinearLayout totalLayout;
    private ListView listView;
    private TextView headerTable;
    private TextView emptyView;

    /**
     * Customer filter taken from the fragment arguments; it stays 0 when no arguments were given.
     */
    private long customerId;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onAttach and onCreateView have already run by this point, so the host activity and the
        // date fields both exist; startDate, endDate and the formats come from the parent class.
        startDateText.setText(DateFormatter.format(startDate, dateFormat, timeFormat));
        endDateText.setText(DateFormatter.format(endDate, dateFormat, timeFormat));

        // The exporter must be set here, because onResume runs search right after this and search
        // calls it.
        receiptExporter = receiptActivity.getExporter();
        receiptExporter.loadData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a ReceiptListActivity; any other activity fails this cast with a
        // ClassCastException.
        this.receiptActivity = (ReceiptListActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle arg = getArguments();
        if (arg != null) {
            // Bundle.getLong returns 0 when the key is missing.
            customerId = arg.getLong("bundleCustomerId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_receipt_list, container, false);
        totalLayout = view.findViewById(R.id.totalLayout);
        listView = view.findViewById(R.id.listView);
        headerTable = view.findViewById(R.id.tvHeaderTable);
        emptyView = view.findViewById(R.id.emptyView);

        startDateText = view.findViewById(R.id.startDateTime);
        endDateText = view.findViewById(R.id.endDateTime);
        invoiceNumText = view.findViewById(R.id.etInvoiceNum);
        staffSpinner = view.findViewById(R.id.spStaff);
        cancelCheck = view.findViewById(R.id.cbOrderCancel);
        cancelItemCheck = view.findViewById(R.id.cbOrderCancelItem);
        refundCheck = view.findViewById(R.id.cbOrderRefund);
        searchButton = view.findViewById(R.id.btnSearch);

        countView = view.findViewById(R.id.tvCount);
        amountText = view.findViewById(R.id.tvAmount);

        // add listener
        startDateText.setOnClickListener(this);
        endDateText.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        // Selections update selectedUser; the spinner's adapter is set later, in setUsers.
        staffSpinner.setOnItemSelectedListener(this);
        // The cancel-item box is hidden, yet every search still passes its checked state.
        cancelItemCheck.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The parent handles its own clicks first; only the three ids below are handled here.
        super.onClick(v);
        final int id = v.getId();
        switch (id) {
            case R.id.startDateTime: {
                DateRangeDialogs.pickDateTime(startDate, receiptActivity, new SublimeDateTimeDialog.OnDateTimeSetListener() {
                    @Override
                    public void onDateTimeSet(String date, String time) {
                        // The start date is taken as picked, with no check against the end date;
                        // only the end picker does that check.
                        startDate = date + " " + time;
                        startDateText.setText(DateFormatter.format(startDate, dateFormat, timeFormat));
                    }
                });
                break;
            }
            case R.id.endDateTime: {
                pickEndDate();
                break;
            }
            case R.id.btnSearch:
                search();
                break;
        }
    }

    /**
     * The chosen end is committed only after confirmDateRange accepts it against startDate.
     * onRetry reopens this same picker, so the user loops until a range is confirmed.
     */
    private void pickEndDate() {
        DateRangeDialogs.pickDateTime(endDate, receiptActivity, new SublimeDateTimeDialog.OnDateTimeSetListener() {
            @Override
            public void onDateTimeSet(String date, String time) {
                String end = date + " " + time;
                DateRangeDialogs.confirmDateRange(end, startDate, receiptActivity, new DateRangeDialogs.DateRangeCallback() {
                    @Override
                    public void onRetry() {
                        pickEndDate();
                    }

                    @Override
                    public void onConfirm() {
                        // endDate changes only here, so a rejected pick leaves the previous end
                        // date and its text in place.
                        endDate = date + " " + time;
                        endDateText.setText(DateFormatter.format(endDate, dateFormat, timeFormat));
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        // Searches again on every resume, relying on receiptExporter having been set in
        // onActivityCreated.
        search();
        super.onResume();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
        // Position 0 gives the "All" placeholder from setUsers, which search ignores.
        selectedUser = users.get(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    /**
     * Returns nothing; the list on screen changes only when orders are handed to setOrders.
     */
    private void search() {
        try {
            long dayDiff = DateDiffUtil.daysBetween(startDate, endDate);
            // Ranges longer than 31 days are refused with a toast: a daysBetween of 31 passes,
            // while 32 stops the search.
            if (dayDiff > 31) {
                Toast.makeText(receiptActivity, R.string.msgTimePeriodLimitMonth, Toast.LENGTH_LONG).show();
                return;
            }
        } catch (ParseException e) {
            // A date that cannot be parsed is only logged, and the search still goes ahead with
            // the raw strings.
            ErrorLogger.log(e);
        }

        String staffAccount = "";
        // Position 0 is the inserted "All" entry, so in that case staffAccount stays empty.
        if (staffSpinner.getSelectedItemPosition() > 0) {
            staffAccount = selectedUser.getAccount();
        }
        receiptExporter.searchOrders(
                startDate,
                endDate,
                invoiceNumText.getText().toString(),
                cancelCheck.isChecked(),
                cancelItemCheck.isChecked(),
                refundCheck.isChecked(),
                customerId,
                staffAccount,
                false);
    }

    /**
     * Builds the CSV rows in order: a header with a column per payment method from accessChecker,
     * one row per order, then a total row. It writes them to the app cache dir and then opens an
     * email to the company address with the file attached.
     */
    public void exportCsv() {
        if (!orders.isEmpty()) {
            List<String[]> data = new ArrayList<>();
            final String[] payMethods = OrderReportRows.getPaymentMethodNames(receiptActivity, accessChecker.getPaymentMethods());
            // Header
            data.add(OrderReportRows.getOrderReportHeaders(receiptActivity, payMethods));
            // Body
            OrderReportRows.addOrderRows(receiptActivity, orders, data, payMethods);
            // Total
            OrderReportRows.addTotalRow(receiptActivity, orders, data);

            // The name uses only the start day formatted yyyy_MM_dd, so two ranges that start on
            // the same day get the same file name.
            String reportName = "Receipt_" + DateFormatter.formatDate(startDate, "yyyy_MM_dd");
            String fileName = receiptActivity.getCacheDir().getPath() + "/" + reportName + ".csv";
            try {
                CsvWriter.write(fileName, null, data);
                String emailSubject = company.getName() + " - " + reportName;
                ActivityNavigator.sendEmail(receiptActivity, fileName, new String[]{company.getEmail()}, emailSubject);
            } catch (IOException e) {
                ErrorLogger.log(e);
                // A failure to write or mail the file is shown to the user as the exception text.
                Toast.makeText(receiptActivity, e.toString(), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(receiptActivity, R.string.empty, Toast.LENGTH_LONG).show();
        }
    }

    public void showOrderDialog(Order o) {
        // Only one detail dialog is open at a time. It is shown under the tag "dialog", the same
        // tag that refreshAfterDialog looks up.
        if (orderDialog != null) {
            orderDialog.dismiss();
        }
        orderDialog = new ReceiptDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundleOrder", o);
        orderDialog.setArguments(bundle);
        orderDialog.show(receiptActivity.getSupportFragmentManager(), "dialog");
    }

    /**
     * Display order.
     */
    private void showOrders() {
        // A new adapter is built for every result. It must exist before sortOrders runs, because
        // sortOrders notifies it.
        receiptAdapter = new ReceiptAdapter(receiptActivity);
        listView.setAdapter(receiptAdapter);
        if (orders.size() > 0) {
            emptyView.setVisibility(View.GONE);
            totalLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            countView.setText(orders.size() + "");
            double totalAmount = sumPaidAmount(orders);
            amountText.setText(AmountFormatter.format(totalAmount));
            // Applies the host's remembered sortType, always in ascending order.
            sortOrders(receiptActivity.sortType, true);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            totalLayout.setVisibility(View.GONE);
        }

        // Totals are hidden unless this access check passes, even when orders were found.
        if (!accessChecker.hasAccess(1012, 32)) {
            totalLayout.setVisibility(View.GONE);
        }

        listView.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The clicked position indexes the sorted orders list directly, which matches what
                // the adapter shows.
                Order order = orders.get(position);
                receiptExporter.showOrderDetail(order);
            }
        });
    }

    /**
     * Adds amount plus gratuity for each payment of every order whose status is not 2, 4 or 7
     * (shown as void, refund and combined in the list). For example, payments of 10.00 with 1.50
     * gratuity and 5.00 give 16.50, while a status 4 order adds nothing.
     */
    private double sumPaidAmount(List<Order> orders) {
        double orderTotal = 0.0;
        for (Order order : orders) {
            //void the order is not included.
            if (order.getStatus() != 4
                    && order.getStatus() != 2
                    && order.getStatus() != 7) {
                for (OrderPayment payment: order.getOrderPayments()) {
                    orderTotal = orderTotal + payment.getAmount()
                            + payment.getGratuityAmount();
                }
            }
        }
        return orderTotal;
    }

    /**
     * Entry point for search results: it replaces the list and redraws the rows, count, total and
     * sort.
     */
    public void setOrders(List<Order> orders) {
        this.orders = orders;
        showOrders();
    }



    /**
     * Inserts the "All" user into the given list itself, so the caller's list changes too.
     */
    public void setUsers(List<User> users) {
        this.users = users;
        User user = new User();
        user.setAccount(getString(R.string.all));
        users.add(0, user);
        staffSpinner.setAdapter(new UserSpinnerAdapter(receiptActivity, users));
    }

    public void refreshAfterDialog() {
        // Closes whatever dialog holds the tag "dialog", such as the one from showOrderDialog,
        // before searching again.
        AppCompatDialogFragment dialog = (AppCompatDialogFragment) receiptActivity.getSupportFragmentManager().findFragmentByTag("dialog");
        if (dialog != null) {
            dialog.dismiss();
        }

        search();
    }


    /**
     * Sort order by sort type.
     *
     * @param sortType sort type
     * @param isAsc    is ascending
     */
    public void sortOrders(int sortType, boolean isAsc) {
        // 0 sorts by invoice number, 1 by date and 2 by amount; any other value leaves the order
        // as is, but the adapter is still notified.
        switch (sortType) {

            case 0:
                Collections.sort(orders, new InvoiceNumComparator(isAsc));
                break;
            case 1:
                Collections.sort(orders, new OrderDateComparator(isAsc));
                break;
            case 2:
                Collections.sort(orders, new OrderAmountComparator(isAsc));
                break;
            default:
                break;

        }
        // Needs receiptAdapter from showOrders; the sort is done in place, so notifying is enough
        // to redraw.
        receiptAdapter.notifyDataSetChanged();
    }

    /**
     * Receipt list adapter.
     */
    private class ReceiptAdapter extends BaseListAdapter {

        ReceiptAdapter(Context context) {
            super(context);
        }

        @Override
        public int getCount() {
            // Reads the fragment's orders field on each call, so a sort or a new list shows up
            // after a notify.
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
            ViewHolder holder;
            // A new row caches its four text views in its tag, and a recycled row reads them back.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_receipt_list, parent, false);
                holder = new ViewHolder();

                holder.invoiceNumView = convertView.findViewById(R.id.invoiceNum);
                holder.tableNumView = convertView.findViewById(R.id.tableNum);
                holder.dateView = convertView.findViewById(R.id.date);
                holder.amountView = convertView.findViewById(R.id.amount);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            Order order = (Order) getItem(position);

            // Status labels are 2 void, 4 refund, 3 transfer and 7 combined; any other status
            // shows the bare invoice number.
            if (order.getStatus() == 2) {
                holder.invoiceNumView.setText(order.getInvoiceNum() + "(" + getString(R.string.lbVoid) + ")");
            } else if (order.getStatus() == 4) {
                holder.invoiceNumView.setText(order.getInvoiceNum() + "(" + getString(R.string.lbRefund) + ")");
            } else if (order.getStatus() == 3) {
                holder.invoiceNumView.setText(order.getInvoiceNum() + "(" + getString(R.string.lbTransferOrder) + ")");
            } else if (order.getStatus() == 7) {
                holder.invoiceNumView.setText(order.getInvoiceNum() + "(" + getString(R.string.lbCombined) + ")");
            } else {
                holder.invoiceNumView.setText("" + order.getInvoiceNum());
            }
            holder.invoiceNumView.setVisibility(View.VISIBLE);

            // table name
            holder.tableNumView.setText(order.getTableName());

            // order date
            holder.dateView.setText(DateFormatter.format(order.getEndTime(), dateFormat, timeFormat));
            String amountStr = "";
            boolean hasGratuity = false;
            // Each payment gets its own line, "method: amount", with gratuity added. For example,
            // Cash paying 10.00 with 1.50 gratuity and Card paying 5.00 give two lines showing
            // 11.50 and 5.00 as formatted by AmountFormatter.
            for (OrderPayment payment: order.getOrderPayments()) {
                String amount = AmountFormatter.format(
                        payment.getAmount() + payment.getGratuityAmount());
                if (!TextUtils.isEmpty(amountStr)) {
                    amountStr = amountStr + "\n";
                }
                amountStr = amountStr + payment.getPaymentMethodName()
                        + ": " + amount;
                // A payment with gratuity above zero turns the amount green, but only in the
                // plain-status branch below.
                if (payment.getGratuityAmount() > 0) {
                    hasGratuity = true;
                }
            }

            // amount
            holder.amountView.setText(amountStr);



            // A refund row clears any strike-through left on a recycled row.
            if (order.getStatus() == 4) {
                // Because & binds tighter than |, this clears the strike-through bit and then sets
                // anti-aliasing. Each branch sets both flags and colour because rows are reused.
                holder.amountView.setPaintFlags(holder.amountView.getPaintFlags()
                        & ~Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                holder.amountView.setTextColor(resources.getColor(R.color.red));
            } else if (order.getStatus() == 2
                    || order.getStatus() == 7) {
                // Void and combined rows replace the per-payment lines with the order's own
                // amount, struck through in red.
                holder.amountView.setText(AmountFormatter.format(order.getAmount()));
                holder.amountView.setPaintFlags(holder.amountView.getPaintFlags()
                        | Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                holder.amountView.setTextColor(resources.getColor(R.color.red));
            } else {
                // Plain rows also clear any strike-through that a recycled void row may still
                // carry.
                holder.amountView.setPaintFlags(holder.amountView.getPaintFlags()
                        & ~Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                if (hasGratuity) {
                    holder.amountView.setTextColor(resources.getColor(R.color.green));
                } else {
                    holder.amountView.setTextColor(ColorUtil.getDefaultTextColor(receiptActivity));
                }
            }
            return convertView;
        }

        private class ViewHolder {
            TextView invoiceNumView;
            TextView tableNumView;
            TextView dateView;
            TextView amountView;

        }
    }

    // The names the receipt screen (ReceiptListActivity) uses.

    /** After a receipt was changed: its dialog is closed and the list searched again. */
    public void dismissDialogAndSearch() {
        refreshAfterDialog();
    }

    public void updateOrders(List<Order> orders) {
        // Same as setOrders, under the name that the receipt screen calls.
        setOrders(orders);
    }

    /** Mails the receipts as a CSV file. */
    public void sendReportByEmail() {
        exportCsv();
    }

    /**
     * Sorts by the menu's key: "invoiceNum" by invoice number, "orderTime" by date,
     * "paymentType" by amount; the choice stays for the next search.
     */
    public void sortOrders(String sortKey) {
        // Any other key, null included, selects date order (sortType 1).
        if ("invoiceNum".equals(sortKey)) {
            receiptActivity.sortType = 0;
        } else if ("paymentType".equals(sortKey)) {
            receiptActivity.sortType = 2;
        } else {
            receiptActivity.sortType = 1;
        }
        // Before the first results there is no adapter yet, so the choice is only stored and
        // showOrders applies it later.
        if (receiptAdapter != null) {
            sortOrders(receiptActivity.sortType, true);
        }
    }
}
