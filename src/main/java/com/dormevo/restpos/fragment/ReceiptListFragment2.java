/*
 * Lets the user search one customer's receipts and browse the results, with the customer id taken
 * from the arguments and all fetching done through the host activity's ReceiptPresenter. On every
 * resume it asks the presenter for staff users. setUsers fills the staff spinner with an "all"
 * entry first and then runs a search built from the date range, invoice number, three status check
 * boxes and staff choice. setOrders takes a result list, sorts it and fills the list with a count
 * and total. Tapping a row asks the presenter for detail, and showOrderDetail opens that detail in
 * a dialog fragment.
 */
package com.dormevo.restpos.fragment;

import helper.AmountFormatter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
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

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.User;
import com.dormevo.restpos.OpCustomerDetailActivity;
import com.dormevo.restpos.st.R;

import app.adapter.BaseListAdapter;
import app.adapter.UserSpinnerAdapter;
import app.helper.DateRangeDialogs;
import app.helper.ItemClickListener;
import app.helper.OrderDateComparator;
import app.log.DateFormatter;
import app.presenter.ReceiptPresenter;

import java.util.Collections;
import java.util.List;

/**
 * Lists the receipts of a customer, filtered by date range, staff, invoice number and status.
 */
public class ReceiptListFragment2 extends DateRangeFragment implements AdapterView.OnItemSelectedListener {

    private EditText startDateEdit;
    private EditText endDateEdit;
    private EditText invoiceNumEdit;
    private CheckBox cancelCheckBox;
    private CheckBox cancelItemCheckBox;
    private CheckBox refundCheckBox;

    private LinearLayout totalLayout;

    private ListView listView;
    private TextView emptyView;
    private TextView countView;
    private TextView amountView;

    private Spinner staffSpinner;

    private List<Order> orders;

    private List<User> users;

    private long customerId;
    private User selectedUser;
    private ReceiptPresenter receiptPresenter;
    private OpCustomerDetailActivity activity;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the host is an OpCustomerDetailActivity, which
        // supplies both the presenter and the fragment manager used here.
        this.activity = (OpCustomerDetailActivity) activity;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getLong gives 0 when the key is missing, and that id goes into every order
            // search.
            customerId = bundle.getLong("bundleCustomerId");
        }

    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_receipt_list, container, false);

        totalLayout = (LinearLayout) rootView.findViewById(R.id.totalLayout);
        listView = (ListView) rootView.findViewById(R.id.listView);
        TextView tvHeaderTable = (TextView) rootView.findViewById(R.id.tvHeaderTable);
        emptyView = (TextView) rootView.findViewById(R.id.emptyView);

        startDateEdit = (EditText) rootView.findViewById(R.id.startDateTime);
        endDateEdit = (EditText) rootView.findViewById(R.id.endDateTime);
        invoiceNumEdit = (EditText) rootView.findViewById(R.id.etInvoiceNum);

        staffSpinner = (Spinner) rootView.findViewById(R.id.spStaff);

        cancelCheckBox = (CheckBox) rootView.findViewById(R.id.cbOrderCancel);
        cancelItemCheckBox = (CheckBox) rootView.findViewById(R.id.cbOrderCancelItem);
        refundCheckBox = (CheckBox) rootView.findViewById(R.id.cbOrderRefund);

        Button btnSearch = (Button) rootView.findViewById(R.id.btnSearch);

        countView = (TextView) rootView.findViewById(R.id.tvCount);
        amountView = (TextView) rootView.findViewById(R.id.tvAmount);

        startDateEdit.setOnClickListener(this);
        endDateEdit.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        staffSpinner.setOnItemSelectedListener(this);

        return rootView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity.setTitle(R.string.consumptionStatistic);

        // The presenter has to be set here because onResume, which follows, calls it at once.
        receiptPresenter = activity.getPresenter();

        // startDate, endDate, dateFormat and timeFormat come from DateRangeFragment, so the fields
        // show the starting range before the user picks anything.
        startDateEdit.setText(DateFormatter.format(startDate, dateFormat, timeFormat));
        endDateEdit.setText(DateFormatter.format(endDate, dateFormat, timeFormat));

    }


    @Override
    public void onResume() {
        // Runs on every resume, so the staff list is requested again each time the fragment comes
        // back to the front.
        receiptPresenter.fetchUsers();
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        // The base class sees the click first; this method then handles its own three views by id.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.startDateTime) {
            DateRangeDialogs.showDateTimePicker(startDate, activity,
                    (date, time) -> {
                        // Stored as the picked date and time joined by one space; unlike the end
                        // date, the start date is not checked against the other end of the range.
                        startDate = date + " " + time;
                        startDateEdit.setText(DateFormatter.format(startDate,
                                dateFormat, timeFormat));
                    });
        } else if (id == R.id.endDateTime) {
            showEndDatePicker();
        } else if (id == R.id.btnSearch) {
            search();
        }
    }


    // Re-opens the picker until the chosen end date is accepted against the start date.
    private void showEndDatePicker() {
        // The chosen end is checked against startDate before anything is stored, so an invalid
        // pick leaves endDate and its field unchanged.
        DateRangeDialogs.showDateTimePicker(endDate, activity,
                (date, time) -> {
                    String strFirst = date + " " + time;
                    DateRangeDialogs.validateDateRange(strFirst, startDate, activity,
                            new DateRangeDialogs.DateRangeCallback() {
                                @Override
                                public void onInvalid() {
                                    showEndDatePicker();
                                }

                                @Override
                                public void onValid() {
                                    endDate = date + " " + time;
                                    endDateEdit.setText(DateFormatter.format(endDate,
                                            dateFormat, timeFormat));
                                }
                            });
                });
    }


    private void search() {

        String staffAccount = "";
        // Position 0 is the "all" entry inserted by setUsers and searches with an empty staff
        // account; any other position uses the selected user's account.
        if (staffSpinner.getSelectedItemPosition() != 0) {
            staffAccount = selectedUser.getAccount();
        }
        String invoiceNum = invoiceNumEdit.getText().toString();
        boolean isShowCancel = cancelCheckBox.isChecked();
        boolean isShowCancelItem = cancelItemCheckBox.isChecked();
        boolean isShowRefund = refundCheckBox.isChecked();

        // The invoice number is passed exactly as typed, possibly empty, and the three check box
        // states go in as the show-cancel, show-cancel-item and show-refund flags.
        receiptPresenter.fetchOrders(startDate, endDate, invoiceNum,
                isShowCancel, isShowCancelItem, isShowRefund, customerId, staffAccount, false);
    }


    public void setOrders(List<Order> argOrders) {
        // Sorts the given list in place with OrderDateComparator before keeping it, so the field
        // and the adapter share that order.
        Collections.sort(argOrders, new OrderDateComparator());
        orders = argOrders;
        showList();
    }


    private void showList() {

        if (orders.size() > 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            totalLayout.setVisibility(View.VISIBLE);

            // Concatenated into a string because TextView.setText(int) would treat a bare count as
            // a resource id.
            countView.setText(orders.size() + "");
            double total = 0;
            // Sums the amounts as doubles; for example, orders of 10.5, 20 and 4.5 give 35.0,
            // which AmountFormatter then formats.
            for (Order order : orders) {
                total = total + order.getAmount();
            }
            amountView.setText(AmountFormatter.format(total));
            // A new adapter is made on each call; it reads the orders field directly, so it shows
            // whatever list setOrders stored last.
            ReceiptListAdapter adapter = new ReceiptListAdapter(activity);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClicked(int position) {
                    // Reads the field at click time, so the position maps into the list currently
                    // shown.
                    Order order = orders.get(position);
                    receiptPresenter.fetchOrderDetail(order);
                }
            });
        } else {
            totalLayout.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }


    public void showOrderDetail(Order order) {
        ReceiptDetailFragment newFragment = new ReceiptDetailFragment();
        Bundle bundle = new Bundle();
        // The order reaches ReceiptDetailFragment as a parcelable under "bundleOrder" and is shown
        // as a dialog tagged "dialog" on the activity's support fragment manager.
        bundle.putParcelable("bundleOrder", order);
        newFragment.setArguments(bundle);
        newFragment.show(activity.getSupportFragmentManager(), "dialog");
    }

    private class ReceiptListAdapter extends BaseListAdapter {

        ReceiptListAdapter(Context context) {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ReceiptViewHolder viewHolder;

            // Only a new row is inflated and has its four text views looked up; a recycled row
            // reuses the holder kept in its tag, which skips the lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_receipt_list, parent, false);
                viewHolder = new ReceiptViewHolder();
                viewHolder.invoiceNumText = (TextView) convertView.findViewById(R.id.invoiceNum);
                viewHolder.tableNumText = (TextView) convertView.findViewById(R.id.tableNum);
                viewHolder.dateText = (TextView) convertView.findViewById(R.id.date);
                viewHolder.amountText = (TextView) convertView.findViewById(R.id.amount);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ReceiptViewHolder) convertView.getTag();
            }

            Order order = (Order) getItem(position);
            // Statuses 2, 4, 3 and 7 append a label in parentheses; for example, invoice 105 with
            // status 4 shows "105(" plus the lbRefund text plus ")". Status 7 puts the order's
            // remark into the lbCombineRemark format, and every other status shows the bare
            // invoice number.
            if (order.getStatus() == 2) {
                viewHolder.invoiceNumText.setText(order.getInvoiceNum() + "(" + getString(R.string.lbVoid) + ")");
            } else if (order.getStatus() == 4) {
                viewHolder.invoiceNumText.setText(order.getInvoiceNum() + "(" + getString(R.string.lbRefund) + ")");
            } else if (order.getStatus() == 3) {
                viewHolder.invoiceNumText.setText(order.getInvoiceNum() + "(" + getString(R.string.lbTransferOrder) + ")");
            } else if (order.getStatus() == 7) {
                viewHolder.invoiceNumText.setText(order.getInvoiceNum() + "(" +
                        String.format(getString(R.string.lbCombineRemark), order.getRemark()) + ")");
            } else {
                // Concatenating an empty string forces conversion to text, so setText never
                // receives the invoice number as a resource id.
                viewHolder.invoiceNumText.setText(order.getInvoiceNum() + "");
            }
            viewHolder.tableNumText.setText(order.getTableName());
            // Shows the order's end time, in the same date and time formats as the range fields.
            viewHolder.dateText.setText(DateFormatter.format(order.getEndTime(), dateFormat, timeFormat));
            viewHolder.amountText.setText(AmountFormatter.format(order.getAmount()));
            return convertView;

        }

        private class ReceiptViewHolder {
            TextView invoiceNumText;
            TextView tableNumText;
            TextView dateText;
            TextView amountText;
        }
    }


    public void setUsers(List<User> arg) {
        users = arg;
        // Adds a placeholder user whose account is the localised "all" text at index 0 of the
        // given list, changing that list in place; this also keeps selectedUser non-null before
        // the spinner reports a selection.
        selectedUser = new User();
        selectedUser.setAccount(getString(R.string.all));
        users.add(0, selectedUser);
        UserSpinnerAdapter adapter = new UserSpinnerAdapter(activity, users);
        staffSpinner.setAdapter(adapter);

        // Searches at once, so each new user list also refreshes the receipts.
        search();
    }


    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // The position indexes the same users list that was given to the adapter, so index 0 gives
        // the "all" placeholder.
        selectedUser = users.get(position);
    }


    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }
}
