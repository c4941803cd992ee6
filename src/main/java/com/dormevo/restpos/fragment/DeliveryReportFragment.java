/*
 * Shows delivery orders for a date-time range and a staff account, with loading delegated to a
 * presenter taken from the host activity. onCreateView binds the date fields, staff spinner,
 * search button and order list, and onActivityCreated writes the inherited start and end strings
 * into the fields before calling init on the presenter. populateStaff and showOrders take staff
 * and orders from outside. populateStaff selects the first account and starts a load, and the
 * search button reloads with the spinner's current item. showOrders fills the list and rebuilds
 * one total per payment method name.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.DeliveryReportAdapter;
import app.helper.DateRangeDialogs;
import app.helper.RecyclerLayouts;
import app.log.DateFormatter;
import app.presenter.DeliveryReportPresenter;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.User;
import com.dormevo.restpos.OpDeliveryReportActivity;
import com.dormevo.restpos.st.R;
import com.google.android.flexbox.FlexboxLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The listener interface is implemented only so the fragment can register on the spinner; both
 * callbacks are empty, so the staff choice is read only when search is tapped.
 */
public class DeliveryReportFragment extends DateRangeFragment implements AdapterView.OnItemSelectedListener {


    private EditText startDateInput;
    private EditText endDateInput;
    private Spinner staffSpinner;
    private RecyclerView orderRecyclerView;
    private TextView emptyView;
    private FlexboxLayout totalsLayout;
    private LinearLayout totalLayout;
    private TextView invoiceNumberView;

    private OpDeliveryReportActivity activity;

    /**
     * Staff account of the latest load: null after an empty staff list, otherwise the first
     * account or the spinner item read at search time.
     */
    private String selectedStaff;

    /**
     * Last list given to showOrders; null before the first call, and returned as is by getOrders.
     */
    private List<com.dormevo.pos.bean.Order> orders;

    private DeliveryReportPresenter reportPresenter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // startDate and endDate come from DateRangeFragment; the fields show them reformatted with
        // the date and time format preferences. The views already exist here because onCreateView
        // has run.
        startDateInput.setText(DateFormatter.format(startDate, dateFormat, timeFormat));
        endDateInput.setText(DateFormatter.format(endDate, dateFormat, timeFormat));
        // activity was set in onAttach; init is called only after the views above are bound.
        reportPresenter = activity.getReportPresenter();
        reportPresenter.init();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any host other than OpDeliveryReportActivity fails this cast with a ClassCastException.
        this.activity = (OpDeliveryReportActivity) activity;
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, so inherited click handling still applies before the ids
        // below are checked.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.startDateTime) {
            DateRangeDialogs.pickDateTime(startDate, activity, new DateTimePicker.DateTimeCallback() {
                @Override
                public void onDateTimeSet(final String date, final String time) {
                    // The start is stored as "date time" joined by one space and is not checked
                    // against the end, unlike the end picker.
                    startDate = date + " " +time;
                        startDateInput.setText(DateFormatter.format(startDate, dateFormat, timeFormat));
                }
            });
        } else if(id == R.id.endDateTime) {
            showEndDateTimePicker();
        } else if(id == R.id.btnSearch) {
            // The spinner is read at tap time; with an empty adapter getSelectedItem gives null,
            // and the load then gets a null staff.
            selectedStaff = (String) staffSpinner.getSelectedItem();
            reportPresenter.loadOrders(startDate, endDate, selectedStaff);
        }
    }

    /**
     * A new end value is kept only when validateRange calls onValidRange against startDate;
     * onInvalidRange reopens the picker by calling this method again, seeded with the unchanged
     * endDate.
     */
    private void showEndDateTimePicker() {
        DateRangeDialogs.pickDateTime(endDate, activity, new DateTimePicker.DateTimeCallback() {
            @Override
            public void onDateTimeSet(final String date, final String time) {
                String tempEndDate = date + " " +time;

                DateRangeDialogs.validateRange(tempEndDate, startDate, activity, new DateRangeDialogs.DateRangeCallback() {
                    @Override
                    public void onInvalidRange() {
                        showEndDateTimePicker();
                    }

                    @Override
                    public void onValidRange() {
                        // endDate changes only here, so a rejected value never replaces the
                        // previous end.
                        endDate = date + " " + time;
                        endDateInput.setText(DateFormatter.format(endDate, dateFormat, timeFormat));
                    }
                });
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {
        View v = inflate.inflate(R.layout.fragment_op_delivery_report, container, false);
        ((LinearLayout) v.findViewById(R.id.timeLayout)).setVisibility(View.VISIBLE);

        startDateInput = (EditText)v.findViewById(R.id.startDateTime);
        endDateInput = (EditText)v.findViewById(R.id.endDateTime);
        staffSpinner = (Spinner)v.findViewById(R.id.spStaff);
        Button search = (Button)v.findViewById(R.id.btnSearch);
        invoiceNumberView = (TextView)v.findViewById(R.id.tvInvoiceNumber);
        emptyView = (TextView)v.findViewById(R.id.emptyView);

        orderRecyclerView = (RecyclerView)v.findViewById(R.id.recyclerView);
        RecyclerLayouts.applyVerticalList(orderRecyclerView, activity);

        totalsLayout = (FlexboxLayout)v.findViewById(R.id.flexboxLayout);
        totalLayout = (LinearLayout)v.findViewById(R.id.totalLayout);
        startDateInput.setOnClickListener(this);
        endDateInput.setOnClickListener(this);
        search.setOnClickListener(this);
        staffSpinner.setOnItemSelectedListener(this);
        return v;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {}

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

    public String getSelectedStaff() {
        return selectedStaff;
    }

    public void populateStaff(List<User> staff) {
        // staffs is parallel to the list: entry i is the account of user i, and the spinner shows
        // them in that order.
        String[] staffs = new String[staff.size()];
        for(int i = 0; i < staff.size(); i++) {
            String user = staff.get(i).getAccount();
            staffs[i] = user;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity,
                android.R.layout.simple_spinner_dropdown_item,
                staffs);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        staffSpinner.setAdapter(adapter);
        // With no staff the load still runs, with a null staff.
        if(staff.size() == 0) {
            selectedStaff = null;
        } else {
             selectedStaff = staffs[0];
        }
        reportPresenter.loadOrders(startDate, endDate, selectedStaff);
    }

    public void showOrders(List<com.dormevo.pos.bean.Order> orders) {
        this.orders = orders;
        // An empty list hides the order list and the total area and shows emptyView; a null list
        // would throw here.
        if(this.orders.size() > 0) {
            emptyView.setVisibility(View.GONE);
            orderRecyclerView.setVisibility(View.VISIBLE);
            totalLayout.setVisibility(View.VISIBLE);
            DeliveryReportAdapter ordersAdapter = new DeliveryReportAdapter(activity, this.orders);
            orderRecyclerView.setAdapter(ordersAdapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            orderRecyclerView.setVisibility(View.GONE);
            totalLayout.setVisibility(View.GONE);
        }
        // Adds amounts by payment method name over every payment of every order. Payments Cash 10,
        // Card 5 and Cash 2.5 give Cash 12.5 and Card 5.
        Map<String, Double> paymentMethodToAmounts = new HashMap<>();
        for(com.dormevo.pos.bean.Order order : this.orders) {
            List<OrderPayment> orderPayments = order.getOrderPayments();
            for(OrderPayment orderPayment : orderPayments) {
                if(paymentMethodToAmounts.containsKey(orderPayment.getPaymentMethodName())) {
                    Double amount = paymentMethodToAmounts.get(orderPayment.getPaymentMethodName());
                    amount += orderPayment.getAmount();
                    paymentMethodToAmounts.put(orderPayment.getPaymentMethodName(), amount);
                } else {
                    paymentMethodToAmounts.put(orderPayment.getPaymentMethodName(), orderPayment.getAmount());
                }
            }
        }

        // Old labels are removed first so repeated searches do not pile up totals; after an empty
        // result the area is cleared while totalLayout stays hidden.
        totalsLayout.removeAllViews();

        // HashMap iteration order is not defined, so the labels may appear in any order.
        for(Map.Entry<String, Double> entry : paymentMethodToAmounts.entrySet()) {
            TextView textView = new TextView(activity);
            String amountFormat = currencyFormatter.format(entry.getValue());
            textView.setText(entry.getKey() + " : " + amountFormat);
            textView.setPadding(16, 16, 16, 16);
            totalsLayout.addView(textView);
        }
    }

    /**
     * Both getters return the stored "date time" strings, not the formatted text in the fields.
     */
    public String getStartDateTime() {
        return startDate;
    }

    public String getEndDateTime() {
        return endDate;
    }

    public List<com.dormevo.pos.bean.Order> getOrders() {
        return orders;
    }
}
