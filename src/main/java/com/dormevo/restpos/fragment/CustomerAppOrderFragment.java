/*
 * Shows orders placed through the customer app, filtered by a start and end date time, an invoice
 * number and two check boxes, and opens a detail dialog for a tapped order. loadOrders sends the
 * current filters to the host activity's presenter, and results come back through setOrders.
 * Reloads happen on every resume, on search, and after the detail dialog reports a choice. The end
 * picker repeats until its value passes the check against the start.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.CustomerAppOrderActivity;
import com.dormevo.restpos.st.R;

import app.adapter.CustomerOrderAdapter;
import app.dialog.CustomerAppOrderDetailDialog;
import app.pos.helper.DateTimeUtils;
import app.pos.helper.EndTimeComparator;
import app.pos.helper.InvoiceNumComparator;
import app.presenter.CustomerAppOrderPresenter;
import app.log.DateFormatter;
import ui.ChoiceDialog;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class CustomerAppOrderFragment extends BaseFragment
        implements AdapterView.OnItemClickListener {

    private List<Order> orders;
    /**
     * Start of the query range, held as date and time joined by one space, as the pickers build
     * it; seeded in onActivityCreated.
     */
    private String startDate;
    private String endDate;
    private ListView listView;
    private EditText invoiceNumber;
    private EditText startDateTime;
    private EditText endDateTime;
    private CheckBox preOrder;
    private CheckBox preRefund;
    private TextView emptyView;

    private CustomerOrderAdapter adapter;
    private CustomerAppOrderActivity activity;
    private CustomerAppOrderPresenter presenter;
    /**
     * Epoch millis of the last accepted row tap; zero lets the first tap through.
     */
    private long lastClickTime = 0;

    /**
     * Set order.
     *
     * @param list order list
     */
    public void setOrders(List<Order> list) {
        // An existing list is refilled in place because refreshList only notifies an existing
        // adapter and never gives it a new list.
        if (orders != null) {
            orders.clear();
            orders.addAll(list);
        } else {
            orders = list;
        }

        refreshList();
    }

    public void loadOrders() {

        // Needs presenter and the filter views, so it works only after onActivityCreated;
        // onResume, its first caller, comes after that in the fragment lifecycle.
        presenter.queryOrders(startDate, endDate, invoiceNumber.getText().toString(), preOrder.isChecked(), preRefund.isChecked());

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_customer_app_order, container, false);
        listView = (ListView) view.findViewById(R.id.listView);
        emptyView = (TextView) view.findViewById(R.id.emptyView);

        startDateTime = (EditText) view.findViewById(R.id.startDateTime);
        endDateTime = (EditText) view.findViewById(R.id.endDateTime);
        invoiceNumber = (EditText) view.findViewById(R.id.valInvoiceNumber);
        preRefund = (CheckBox) view.findViewById(R.id.cbPreRefund);
        preOrder = (CheckBox) view.findViewById(R.id.cbPreOrder);
        Button btnSearch = (Button) view.findViewById(R.id.btnSearch);


        // Clicks on both date fields and the search button all land in onClick below.
        startDateTime.setOnClickListener(this);
        endDateTime.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {

            case R.id.btnSearch:
                loadOrders();
                break;
            case R.id.startDateTime:
                DateTimeUtils.showDatePicker(startDate, activity, new DateTimePickerFragment.DateTimeCallback() {
                    @Override
                    public void onDateTimeSet(String newDate, String newTime) {
                        startDate = newDate + " " + newTime;
                        // The stored value keeps the raw picker text, while the field shows it
                        // formatted for the device.
                        startDateTime.setText(DateFormatter.format(startDate, deviceId, deviceName));
                    }
                });
                break;
            case R.id.endDateTime:
                showEndDatePicker();
                break;
            default:
                break;

        }
    }

    private void showEndDatePicker() {
        DateTimeUtils.showDatePicker(endDate, activity, new DateTimePickerFragment.DateTimeCallback() {
            @Override
            public void onDateTimeSet(String newDate, String newTime) {
                // A picked value is kept only after the check against startDate accepts it.
                String newDateTime = newDate + " " + newTime;

                // onInvalid reopens the end picker so the user picks again. Only onValid stores
                // the new end value and updates the field.
                DateTimeUtils.checkStartDateTime(newDateTime, startDate, activity, new DateTimeUtils.DateSelectionCallback() {
                    @Override
                    public void onInvalid() {
                        showEndDatePicker();
                    }

                    @Override
                    public void onValid() {
                        endDate = newDateTime;
                        endDateTime.setText(DateFormatter.format(endDate, deviceId, deviceName));
                    }
                });
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Index 0 is taken as the start and index 1 as the end; both fill the stored values and
        // their fields before the first load.
        String[] startEndDates = DateTimeUtils.getBusinessHoursRange();
        startDate = startEndDates[0];
        endDate = startEndDates[1];

        startDateTime.setText(DateFormatter.format(startDate, deviceId, deviceName));
        endDateTime.setText(DateFormatter.format(endDate, deviceId, deviceName));

        // The presenter comes from the host activity, so both use one presenter.
        presenter = activity.getPresenter();


    }

    @Override
    public void onResume() {
        super.onResume();

        loadOrders();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast ties this fragment to CustomerAppOrderActivity; attaching it to any other
        // activity throws ClassCastException.
        this.activity = (CustomerAppOrderActivity) activity;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        long now = Calendar.getInstance().getTimeInMillis();
        // Example: taps at 5000 and 5600 ms leave the second ignored, since 600 is not over 1000.
        // A tap at 6200 opens, since 1200 counts from the last accepted tap.
        if (now - lastClickTime > 1000) {
            lastClickTime = now;
            Order or = orders.get(position);
            CustomerAppOrderDetailDialog dialog = new CustomerAppOrderDetailDialog(activity, or, company, deviceId, deviceName);
            dialog.setChoiceListener(new ChoiceDialog.ChoiceListener() {
                @Override
                public void onSelect(Object object) {
                    // Any choice from the dialog fetches the list again with the current filters.
                    loadOrders();
                }
            });

            dialog.show();
        }
    }


    /**
     * Refresh list.
     */
    private void refreshList() {
        if (orders.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        if (adapter == null) {
            adapter = new CustomerOrderAdapter(activity, orders);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // Row clicks are wired here rather than in onCreateView, so taps work only once a list has
        // been shown.
        listView.setOnItemClickListener(CustomerAppOrderFragment.this);
    }

    /**
     * Sort orders.
     */
    public void sortOrders(String sortType) {
        // Any other sort type leaves the order unchanged but still notifies the adapter.
        if (sortType.equals("orderTime")) {
            Collections.sort(orders, new EndTimeComparator());
        } else if (sortType.equals("invoiceNum")) {
            Collections.sort(orders, new InvoiceNumComparator());
        }
        adapter.notifyDataSetChanged();
    }
}
