/*
 * Shows a filterable history of customer-app orders and opens any order in a detail dialog.
 * search() turns the date range, invoice number, two checkboxes and the status spinner into one
 * loadOrderList call on the host activity's presenter. Results come back through setOrders or
 * clearOrders, which refill the shared orders list and redraw it via refreshList. Lifecycle order
 * matters: onAttach stores the activity, onCreateView binds the views and sets the default status,
 * onActivityCreated sets the default date range and presenter, and onResume runs the first search.
 * The loaded orders can be re-sorted in place by end time or by invoice number.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.adapter.CustomerOrderAdapter;
import app.dialog.OrderDetailDialog;
import app.pos.helper.DateTimeUtils;
import app.pos.helper.InvoiceNumComparator;
import app.presenter.OrderHistoryPresenter;
import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.CustomerAppOrderHistoryActivity;
import com.dormevo.restpos.st.R;
import app.log.DateFormatter;
import ui.ChoiceDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CustomerAppOrderHistoryFragment extends BaseFragment
        implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Start and end of the search range as "date time" strings, taken from the business-hours
     * range at first and then from the pickers; they are sent unchanged to the presenter.
     */
    private String startDate;
    private String endDate;
    /**
     * Label of the chosen spinner entry, compared against string resources in search(); it starts
     * as the "all" label.
     */
    private String selectedStatus;
    private TextView emptyView;
    private ListView listView;
    private CheckBox preOrderCheckBox;
    private CheckBox refundCheckBox;
    private EditText endDateInput;
    private EditText startDateInput;
    private EditText invoiceNumberInput;
    /**
     * Shared with the adapter: created once, then refilled in place by setOrders and clearOrders
     * so the adapter keeps seeing the same list.
     */
    private List<Order> orders;
    private CustomerAppOrderHistoryActivity activity;
    private List<String> statusList;
    private CustomerOrderAdapter orderAdapter;
    private OrderHistoryPresenter orderService;

    /**
     * Time in milliseconds of the last accepted list click, used to ignore repeated clicks within
     * one second.
     */
    private long lastClickTime = 0;

    /**
     * Date and time picker.
     */
    private void pickEndDate() {
        // The picked end value goes through checkStartDateTime with the current startDate. endDate
        // is stored only in onValid; onInvalid reopens the picker and leaves endDate unchanged.
        DateTimeUtils.showDatePicker(endDate, activity,
                new DateTimePickerFragment.DateTimeCallback() {
                    @Override
                    public void onDateTimeSet(String date, String time) {
                        final String finalDate = date;
                        final String finalTime = time;
                        DateTimeUtils.DateSelectionCallback callback = new DateTimeUtils.DateSelectionCallback() {
                            @Override
                            public void onInvalid() {
                                pickEndDate();
                            }

                            @Override
                            public void onValid() {
                                endDate = finalDate + " " + finalTime;
                                endDateInput.setText(
                                        DateFormatter.format(endDate, deviceId, deviceName));
                            }
                        };
                        DateTimeUtils.checkStartDateTime(date + " " + time, startDate, activity,
                                callback);
                    }
                });
    }

    /**
     * Perform the search function.
     */
    private void search() {
        // Maps the label to the code sent to the presenter: "all" gives 0, accepted gives 1,
        // refused gives 2, and any other label also falls back to 0. For example, choosing the
        // refused entry sends status 2.
        int status = 0;
        if (!selectedStatus.equals(getString(R.string.all))) {
            if (selectedStatus.equals(getString(R.string.lbAccepted))) {
                status = 1;
            } else if (selectedStatus.equals(getString(R.string.lbRefused))) {
                status = 2;
            }
        }
        // The invoice text is passed unchanged, empty included, together with both checkbox
        // states.
        orderService.loadOrderList(startDate, endDate, invoiceNumberInput.getText().toString(),
                preOrderCheckBox.isChecked(), refundCheckBox.isChecked(), status);
    }

    private void refreshList() {

        // Shows the empty message instead of the list when there are no orders.
        if (orders.size() > 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        // The adapter is built on first use around this.orders; later calls only notify it, which
        // works because the list is changed in place rather than replaced.
        if (orderAdapter == null) {
            orderAdapter = new CustomerOrderAdapter(activity, this.orders);
            listView.setAdapter(orderAdapter);
        } else {
            orderAdapter.notifyDataSetChanged();
        }
        listView.setOnItemClickListener(this);
    }

    public String getEndDate() {
        return endDate;
    }

    /**
     * Clear and empty order list.
     */
    public void clearOrders() {
        // Clears in place so an adapter already holding this list sees the change; a fresh list is
        // made only when none exists yet.
        if (this.orders != null) {
            this.orders.clear();
        } else {
            this.orders = new ArrayList<>();
        }
        refreshList();
    }

    /**
     * Sort list.
     *
     * @param type type
     */
    public void sortOrders(String type) {
        // orderTime sorts by newest end time through EndTimeComparator and invoiceNum uses
        // InvoiceNumComparator; any other type leaves the order unchanged but still notifies the
        // adapter.
        if (type.equals("orderTime")) {
            Collections.sort(this.orders, new EndTimeComparator());
        } else if (type.equals("invoiceNum")) {
            Collections.sort(this.orders, new InvoiceNumComparator());
        }
        // Expects orderAdapter to exist, which happens after the first setOrders or clearOrders.
        orderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Index 0 is the start and index 1 the end of the default range; both are shown through
        // DateFormatter with the device values.
        String[] dateRange = DateTimeUtils.getBusinessHoursRange();
        startDate = dateRange[0];
        endDate = dateRange[1];
        startDateInput.setText(DateFormatter.format(startDate, deviceId, deviceName));
        endDateInput.setText(DateFormatter.format(endDate, deviceId, deviceName));
        // The presenter must be set here, before onResume calls search().
        orderService = activity.getPresenter();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a CustomerAppOrderHistoryActivity, or the cast throws
        // ClassCastException.
        this.activity = (CustomerAppOrderHistoryActivity) activity;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.startDateTime:
                // Unlike the end picker, the start value is stored without any check against the
                // end.
                DateTimeUtils.showDatePicker(startDate, activity,
                        new DateTimePickerFragment.DateTimeCallback() {
                            @Override
                            public void onDateTimeSet(String date, String time) {
                                startDate = date + " " + time;
                                startDateInput.setText(
                                        DateFormatter.format(startDate, deviceId, deviceName));
                            }
                        });
                break;
            case R.id.endDateTime:
                pickEndDate();
                break;
            case R.id.btnSearch:
                search();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initialize variable
        View root = inflater.inflate(R.layout.fragment_list_customer_app_order, container, false);
        listView = (ListView) root.findViewById(R.id.listView);
        emptyView = (TextView) root.findViewById(R.id.emptyView);
        startDateInput = (EditText) root.findViewById(R.id.startDateTime);
        endDateInput = (EditText) root.findViewById(R.id.endDateTime);
        invoiceNumberInput = (EditText) root.findViewById(R.id.valInvoiceNumber);
        preOrderCheckBox = (CheckBox) root.findViewById(R.id.cbPreOrder);
        refundCheckBox = (CheckBox) root.findViewById(R.id.cbPreRefund);
        Spinner isOnLineStatus = (Spinner) root.findViewById(R.id.spIsAccept);
        Button searchBtn = (Button) root.findViewById(R.id.btnSearch);

        isOnLineStatus.setVisibility(View.VISIBLE);
        preOrderCheckBox.setText(R.string.lbNewOrder);
        refundCheckBox.setText(R.string.lbRefund);
        startDateInput.setOnClickListener(this);
        endDateInput.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        isOnLineStatus.setOnItemSelectedListener(this);

        // Entries are added in the order all, accepted, refused, so spinner positions match the
        // indices read in onItemSelected; selectedStatus starts at "all" so search() works before
        // any selection callback.
        statusList = new ArrayList<>();
        statusList.add(0, getString(R.string.all));
        statusList.add(1, getString(R.string.lbAccepted));
        statusList.add(2, getString(R.string.lbRefused));
        selectedStatus = statusList.get(0);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity,
                R.layout.adapter_spinner_array, statusList);
        isOnLineStatus.setAdapter(adapter);
        return root;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

        // Clicks 1000 ms or less after the last accepted one are ignored. For example, clicks at
        // 5000 and 5800 open one dialog, while a third click at 6100 opens another, because only
        // accepted clicks update lastClickTime. The initial 0 lets the first click through.
        long currentClickTime = Calendar.getInstance().getTimeInMillis();

        if (currentClickTime - lastClickTime > 1000) {
            lastClickTime = currentClickTime;
            // The position indexes orders directly, the same list the adapter shows.
            Order order = orders.get(arg2);
            OrderDetailDialog orderDilaog = new OrderDetailDialog(activity,
                    order, company, deviceId, deviceName);
            ChoiceDialog.ChoiceListener listener = new ChoiceDialog.ChoiceListener() {
                @Override
                public void onChoice(Object object) {
                    // Any choice made in the detail dialog re-runs the current search so the list
                    // reflects it.
                    search();
                }
            };
            orderDilaog.setChoiceListener(listener);
            orderDilaog.show();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Only records the label; the search itself runs from the button, not on selection.
        selectedStatus = statusList.get(arg2);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads with the current filters every time the fragment resumes, including the first
        // display.
        search();
    }

    public void refresh() {
        search();
    }

    public void setOrders(List<Order> orders) {
        // The first call adopts the caller's list itself; later calls copy its contents into the
        // existing list so the adapter's reference stays valid.
        if (this.orders != null) {
            this.orders.clear();
            this.orders.addAll(orders);
        } else {
            this.orders = orders;
        }
        refreshList();
    }

    public String getStartDate() {
        return startDate;
    }

    /**
     * Orders by end time descending, comparing the strings lexicographically, and breaks ties by
     * invoice number descending. For example, end times "10:00" and "09:30" put the "10:00" order
     * first, and two orders both at "10:00" with invoices "A2" and "A1" put "A2" first.
     */
    private static class EndTimeComparator implements Comparator<Order> {
        @Override
        public int compare(Order o1, Order o2) {
            String receiveTime1 = o1.getEndTime();
            String receiveTime2 = o2.getEndTime();
            if (receiveTime1.equals(receiveTime2)) {
                String invoiceNum1 = o1.getInvoiceNum();
                String invoiceNum2 = o2.getInvoiceNum();
                return invoiceNum2.compareTo(invoiceNum1);
            } else {
                return receiveTime2.compareTo(receiveTime1);
            }
        }
    }
}
