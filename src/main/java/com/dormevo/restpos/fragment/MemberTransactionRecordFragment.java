/*
 * Lists member orders for a chosen date-time range and keyword, shows a count and amount total,
 * and offers a delete-all. startDate and endDate come from the DateRangeFragment base; the two
 * pickers change them, and the edit texts show them formatted. onResume and the search button pass
 * the range and keyword to the MemberTransactionService of the host activity. showOrders takes a
 * loaded list, fills in the totals and header, and hands the list to the RecyclerView adapter.
 * searchedStart, searchedEnd and searchKeyword remember the last query, so delete-all acts on what
 * was listed.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.MgrMemberTransactionActivity;
import com.dormevo.restpos.st.R;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

import adapter.MemberOrderListAdapter;
import dialog.ConfirmDialog;
import app.helper.DateRangeDialogs;
import app.helper.FlexboxHelper;
import app.helper.RecyclerLayouts;
import app.log.DateFormatter;
import presenter.MemberTransactionService;

public class MemberTransactionRecordFragment extends DateRangeFragment {
    private MgrMemberTransactionActivity activity;
    private RecyclerView recyclerView;
    private MemberTransactionService orderService;
    private MemberOrderListAdapter recordAdapter;
    private TextView emptyView;
    private EditText startDateTimeEdit;
    private EditText endDateTimeEdit;
    private EditText searchEdit;
    private Button searchButton;
    private TextView countText;
    private TextView amountText;
    private LinearLayout totalLayout;
    private LinearLayout headerLayout;
    private FlexboxLayout flexboxLayout;
    /**
     * Starts empty, so the first load in onResume uses no keyword; it changes only when the search
     * button is pressed.
     */
    private String searchKeyword = "";
    /**
     * Range of the last query sent, kept apart from startDate and endDate, which the pickers can
     * change before the next search.
     */
    private String searchedStart;
    private String searchedEnd;
    /**
     * Set to an empty list in onActivityCreated and replaced by showOrders; the adapter is created
     * with whatever list is current when it is first updated.
     */
    private List<Order> orders;

    /**
     * checkEndDate tests the chosen end against startDate. Cancelling there reopens this picker,
     * and only a confirmed value is stored in endDate, as the date, a space and the time.
     */
    private void showEndDatePicker() {
        DateRangeDialogs.showDateTimePicker(endDate, activity,
                new SublimeDateTimeDialog.OnDateTimeSetListener() {
                    @Override
                    public void onDateTimeSet(final String date, final String time) {
                        DateRangeDialogs.checkEndDate(date + " " + time, startDate, activity,
                                new DateRangeDialogs.DateRangeCallback() {
                                    @Override
                                    public void onCancel() {
                                        // pick the end date again
                                        showEndDatePicker();
                                    }

                                    @Override
                                    public void onConfirm() {
                                        endDate = date + " " + time;
                                        endDateTimeEdit.setText(
                                                DateFormatter.formatDateTime(endDate,
                                                        settingValue, defaultValue));
                                    }
                                });
                    }
                });
    }

    /**
     * Reuses the list row layout as a column header, with the note column hidden. removeAllViews
     * runs first so a second call does not add a second header; flexboxLayout is the header row
     * that showOrders adjusts later.
     */
    private void inflateHeader() {
        headerLayout.removeAllViews();
        View v = LayoutInflater.from(activity).inflate(R.layout.adapter_op_member_transaction,
                headerLayout, false);
        v.findViewById(R.id.tvNote).setVisibility(View.GONE);
        flexboxLayout = v.findViewById(R.id.flexboxLayout);
        headerLayout.addView(v);
    }

    /**
     * The adapter is built on the first call and given the scroll listener; later calls hand it
     * the current list and refresh it. The empty view shows only when that list has no orders.
     */
    private void updateRecordList() {
        if (recordAdapter == null) {
            recordAdapter = new MemberOrderListAdapter(activity, orders);
            recyclerView.setAdapter(recordAdapter);
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    recordAdapter.onListScrolled();
                }
            });
        } else {
            recordAdapter.setOrders(orders);
            recordAdapter.notifyDataSetChanged();
        }
        if (orders.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reachable only from the delete menu item, which onCreateOptionsMenu keeps only when the
     * permission check passes.
     */
    private void showDeleteAllDialog() {
        ConfirmDialog deleteAll = new ConfirmDialog(activity);
        deleteAll.setTitleRes(R.string.dlgTitleConsumptionDeleteAll);
        deleteAll.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Deletes with the range and keyword of the last search, which gave the listed
                // orders.
                orderService.deleteOrders(searchedStart, searchedEnd, searchKeyword);
            }
        });

        deleteAll.showDialog();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        orderService = activity.getMemberTransactionService();
        startDateTimeEdit.setText(DateFormatter.formatDateTime(startDate, settingValue, defaultValue));
        endDateTimeEdit.setText(DateFormatter.formatDateTime(endDate, settingValue, defaultValue));
        orders = new ArrayList<Order>();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MgrMemberTransactionActivity) activity;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The start date is not checked against the end date; it is stored and shown as soon
            // as it is picked.
            case R.id.startDateTime:
                DateRangeDialogs.showDateTimePicker(startDate, activity,
                        new SublimeDateTimeDialog.OnDateTimeSetListener() {
                            @Override
                            public void onDateTimeSet(final String date, final String time) {
                                MemberTransactionRecordFragment.this.startDate =
                                        date + " " + time;
                                startDateTimeEdit.setText(
                                        DateFormatter.formatDateTime(startDate, settingValue, defaultValue));
                            }
                        });
                break;
            case R.id.endDateTime:
                showEndDatePicker();
                break;
            // Reads the keyword and fixes the searched range before loading, so a later delete-all
            // uses these same values.
            case R.id.btnSearch:
                searchKeyword = searchEdit.getText().toString();
                searchedStart = startDate;
                searchedEnd = endDate;
                orderService.loadOrders(startDate, endDate, searchKeyword);
                break;
        }
    }

    /**
     * Re-applies the current list to the adapter after a configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateRecordList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.member_log, menu);
        // The delete item is removed when app.hasPermission fails for these codes, so delete-all
        // can be reached only with that permission.
        if (!app.hasPermission(1010, 16)) {
            menu.removeItem(R.id.menu_delete);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_op_member_record, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        RecyclerLayouts.applyVerticalList(recyclerView, activity);
        totalLayout = view.findViewById(R.id.totalLayout);
        countText = view.findViewById(R.id.tvCount);
        amountText = view.findViewById(R.id.tvAmount);
        headerLayout = view.findViewById(R.id.layoutHeader);
        inflateHeader();
        startDateTimeEdit = view.findViewById(R.id.startDateTime);
        endDateTimeEdit = view.findViewById(R.id.endDateTime);
        searchEdit = view.findViewById(R.id.edSearchData);
        searchButton = view.findViewById(R.id.btnSearch);
        // Hidden with INVISIBLE rather than GONE, so the totals row keeps its space until
        // showOrders has results.
        totalLayout.setVisibility(View.INVISIBLE);
        startDateTimeEdit.setOnClickListener(this);
        endDateTimeEdit.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        emptyView = view.findViewById(R.id.emptyView);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_delete) {
            showDeleteAllDialog();
        }
        // super still runs for every item, including delete, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloads on every resume with the current range and the last searched keyword, not the text
     * now in the search box, and records that range as the searched one.
     */
    @Override
    public void onResume() {
        super.onResume();
        searchedStart = startDate;
        searchedEnd = endDate;
        orderService.loadOrders(startDate, endDate, searchKeyword);
    }

    /**
     * The header and totals show only when there are orders. Amounts are summed as doubles: orders
     * of 12.5 and 7.5 give count 2 and total 20.0, shown through amountFormatter. With no orders,
     * the totals row becomes invisible and the header is removed from the layout (GONE).
     */
    public void showOrders(List<Order> orders) {
        this.orders = orders;
        if (orders.size() > 0) {
            headerLayout.setVisibility(View.VISIBLE);
            FlexboxHelper.adjustColumns(flexboxLayout);
        } else {
            headerLayout.setVisibility(View.GONE);
        }

        if (orders.size() > 0) {
            double total = 0;
            for (Order order : orders) {
                total += order.getAmount();
            }
            countText.setText(orders.size() + "");
            totalLayout.setVisibility(View.VISIBLE);
            amountText.setText(amountFormatter.format(total));
        } else {
            totalLayout.setVisibility(View.INVISIBLE);
        }
        updateRecordList();
    }
}
