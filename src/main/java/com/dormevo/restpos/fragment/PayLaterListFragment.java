/*
 * Searches pay-later orders by a start date, an end date and a customer name, and lists the result
 * with a count and a total amount. Searches go to the PaymentManager taken from the host activity.
 * Results return through setOrders or updateOrders, which redraw the list, and tapping a row asks
 * the manager to open that order. The host is cast in onAttach and the manager is read in
 * onActivityCreated, before onResume runs the first search. The current result can be exported to
 * a CSV file and emailed, and a pay dialog can be opened for a single order.
 */
package com.dormevo.restpos.fragment;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.DialogFragment;

import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.OpOrderPayLaterActivity;
import com.dormevo.restpos.st.R;

import app.format.CsvWriter;
import app.helper.ActivityNavigator;
import app.helper.DateRangeDialogs;
import app.helper.ItemClickListener;
import app.helper.OrderReportRows;
import com.dormevo.restpos.fragment.DateTimeCallback;
import presenter.PaymentManager;
import app.log.DateFormatter;
import app.log.ErrorLogger;
import app.adapter.BaseListAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PayLaterListFragment extends DateRangeFragment {

    /**
     * The host activity is cast in onAttach. Every dialog, toast and the payment manager go
     * through it.
     */
    private OpOrderPayLaterActivity activity;
    private LinearLayout totalLayout;
    private ListView listView;
    private TextView emptyView;
    private EditText startDateView;
    private EditText endDateView;
    private EditText customerNameView;
    private Button searchButton;
    private TextView countView;
    private TextView amountView;
    /**
     * The last search result. It is null until setOrders is first called, so showOrders and
     * exportCsv depend on a result having arrived.
     */
    private List<Order> orders;
    private PaymentManager dataSource;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // startDate and endDate come from the base class and are shown formatted with its
        // settingValue and defaultValue.
        startDateView.setText(DateFormatter.format(startDate, settingValue, defaultValue));
        endDateView.setText(DateFormatter.format(endDate, settingValue, defaultValue));
        // This must be set before onResume, whose search uses it. The fragment lifecycle runs
        // onActivityCreated first.
        dataSource = activity.getPaymentManager();
    }

    @Override
    public void onAttach(@NonNull Activity mActivity) {
        super.onAttach(mActivity);
        // Any other host activity fails this cast.
        activity = (OpOrderPayLaterActivity) mActivity;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.startDateTime:
                // The start date is accepted without a range check; only the end date picker
                // checks its value against startDate.
                DateRangeDialogs.showDateTimePicker(startDate, activity,
                        new DateTimeCallback() {
                            @Override
                            public void onDateTimeSet(String date, String time) {
                                // The value is stored as the date, a space, then the time, the
                                // same form the end date uses.
                                startDate = date + " " + time;
                                startDateView.setText(DateFormatter.format(startDate,
                                        settingValue, defaultValue));
                            }
                        });
                break;
            case R.id.endDateTime:
                showEndDatePicker();
                break;
            case R.id.btnSearch:
                searchOrders();
                break;
        }
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_op_order_paylater_list, container, false);
        totalLayout = view.findViewById(R.id.totalLayout);
        listView = view.findViewById(R.id.listView);
        emptyView = view.findViewById(R.id.emptyView);
        startDateView = view.findViewById(R.id.startDateTime);
        endDateView = view.findViewById(R.id.endDateTime);
        customerNameView = view.findViewById(R.id.valCustomerName);
        searchButton = view.findViewById(R.id.btnSearch);
        countView = view.findViewById(R.id.tvCount);
        amountView = view.findViewById(R.id.tvAmount);

        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        return view;
    }

    /**
     * Checks the chosen end against startDate before storing it. endDate stays unchanged until a
     * valid value is chosen.
     */
    private void showEndDatePicker() {
        DateRangeDialogs.showDateTimePicker(endDate, activity, new DateTimeCallback() {
            @Override
            public void onDateTimeSet(String date, String time) {
                String newDateTime = date + " " + time;
                DateRangeDialogs.validateDateRange(newDateTime, startDate, activity,
                        new DateRangeDialogs.DateRangeCallback() {
                            @Override
                            public void onRangeValid() {
                                endDate = date + " " + time;
                                endDateView.setText(DateFormatter.format(endDate,
                                        settingValue, defaultValue));
                            }

                            // the picker opens again until a valid end date is chosen
                            @Override
                            public void onRangeInvalid() {
                                showEndDatePicker();
                            }
                        });
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Declares that this fragment adds items to the options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the screen runs the search again with the current dates and name.
        searchOrders();
    }

    public void dismissDialog() {
        // Looks up the dialog by the tag that showPayDialog uses. Nothing happens when no such
        // dialog is shown.
        DialogFragment dialog = (AppCompatDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void exportCsv() {
        // An empty result shows a toast and writes no file.
        if (!orders.isEmpty()) {
            List<String[]> data = new ArrayList<>();
            String[] titles = new String[0];
            // The rows are a header, one row per order and then a total row, all built by
            // OrderReportRows from the empty titles array.
            data.add(OrderReportRows.getOrderReportHeaders(activity, titles));
            OrderReportRows.addOrderRows(activity, orders, data, titles);
            OrderReportRows.addTotalRow(activity, orders, data);
            try {
                // The file name is PayLater_ followed by startDate in yyyy_MM_dd form. The file is
                // written to the cache directory and sent to the company email, with the company
                // name and file name as the subject.
                String filename = "PayLater_" + DateFormatter.formatPattern(startDate, "yyyy_MM_dd");
                String path = activity.getCacheDir().getPath() + "/" + filename + ".csv";
                CsvWriter.write(path, null, data);
                ActivityNavigator.sendEmail(activity, path, new String[]{company.getEmail()}, company.getName() + " - " + filename);
            } catch (IOException e) {
                // A write failure is logged and its message is shown to the user.
                ErrorLogger.log(e);
                Toast.makeText(activity, e.toString(), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(activity, R.string.empty, Toast.LENGTH_LONG).show();
        }
    }

    public void showPayDialog(Order order) {
        order.setGoActivityNumber(9);
        PayLaterDetailDialog dialog = new PayLaterDetailDialog();
        // The order reaches the dialog as a parcelable under bundleOrder. The tag dialog lets
        // dismissDialog find it later.
        Bundle args = new Bundle();
        args.putParcelable("bundleOrder", order);
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "dialog");
    }

    public void setOrders(List<Order> orders) {
        this.orders = orders;
        showOrders();
    }

    private void showOrders() {
        // Shows the count and the summed amount; for example, orders of 10.0 and 15.5 give a count
        // of 2 and a total of 25.5.
        if (orders.size() > 0) {
            emptyView.setVisibility(View.GONE);
            totalLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            countView.setText(String.valueOf(orders.size()));
            double total = 0.0;
            for (Order order : orders) {
                total += order.getAmount();
            }
            amountView.setText(amountFormatter.format(total));
            // A new adapter is set for each result. Rows and clicks read orders by index, so the
            // list must not change without calling setOrders again.
            ReceiptAdapter orderAdapter = new ReceiptAdapter(activity);
            listView.setAdapter(orderAdapter);
            listView.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(int index) {
                    Order order = orders.get(index);
                    dataSource.openOrder(order);
                }
            });
        } else {
            emptyView.setVisibility(View.VISIBLE);
            totalLayout.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        }
    }

    public void searchOrders() {
        String customerName = customerNameView.getText().toString();
        // Only requests the data; results come back through setOrders or updateOrders.
        dataSource.loadOrders(startDate, endDate, customerName);
    }

    private class ReceiptAdapter extends BaseListAdapter {

        ReceiptAdapter(Context context) {
            super(context);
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
        public View getView(final int position, View view, ViewGroup parent) {

            ReceiptViewHolder viewHolder;
            // A recycled row keeps its holder in the view tag, so lookups by id happen only when a
            // row is first inflated.
            if (view == null) {
                view = inflater.inflate(R.layout.adapter_receipt_list, parent, false);
                viewHolder = new ReceiptViewHolder();
                viewHolder.invoiceNumView = view.findViewById(R.id.invoiceNum);
                viewHolder.tableNumView = view.findViewById(R.id.tableNum);
                viewHolder.dateView = view.findViewById(R.id.date);
                viewHolder.amountView = view.findViewById(R.id.amount);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ReceiptViewHolder) view.getTag();
            }

            final Order order = (Order) getItem(position);

            viewHolder.invoiceNumView.setText(order.getInvoiceNum());
            // The table number view shows the customer name.
            viewHolder.tableNumView.setText(order.getCustomerName());
            viewHolder.dateView.setText(DateFormatter.format(order.getOrderTime(),
                    settingValue, defaultValue));
            viewHolder.amountView.setText(amountFormatter.format(order.getAmount()));

            return view;
        }

        private class ReceiptViewHolder {
            TextView invoiceNumView;
            TextView tableNumView;
            TextView dateView;
            TextView amountView;

        }
    }


    // The names the pay-later list screen (PayLaterListActivity) uses.

    public void search() {
        // These four wrappers pass straight through to searchOrders, exportCsv, showPayDialog and
        // setOrders.
        searchOrders();
    }

    public void sendReportByEmail() {
        exportCsv();
    }

    public void showOrderDialog(Order order) {
        showPayDialog(order);
    }

    public void updateOrders(List<Order> orders) {
        setOrders(orders);
    }
}
