/*
 * Shows one kind of member log (consumption, reward points or gifts) for a chosen date range and
 * keyword, with a column header, a totals row and a delete-all menu action. Android calls
 * onAttach, onCreate, onCreateView, onActivityCreated and onResume in that order, and each step
 * relies on state set by the step before it: the host activity, the log type, the views, then the
 * service and default dates. Loads go through MemberLogService, and the result list is handed to
 * setItems, which computes totals and pushes the list into the adapter for the current type. The
 * range used by the last load is kept so delete-all targets the logs on screen.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.ConsumptionLogAdapter;
import app.adapter.MemberGiftAdapter;
import app.adapter.MemberRewardAdapter;
import app.pos.helper.DateTimeUtils;
import app.pos.helper.ViewUtils;
import app.presenter.MemberLogService;

import com.dormevo.pos.bean.MemberRewardLog;
import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.MemberAnalyzeActivity;
import com.dormevo.restpos.st.R;
import com.dormevo.restpos.view.ListDividerDecoration;
import com.google.android.flexbox.FlexboxLayout;

import app.log.DateFormatter;
import dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class MemberLogFragment extends BaseFragment {

    // 1: consumption, 3: reward points, 4: gifts
    private int analyzeType;
    private EditText startDateEdit, endDateEdit, searchEdit;
    private String startDate, endDate, keyword = "";
    /**
     * Snapshot of startDate and endDate taken each time a load starts; the pickers can change
     * startDate and endDate afterwards without touching these values.
     */
    private String searchedStart, searchedEnd;
    private Button searchButton;
    private RecyclerView recyclerView;
    private ConsumptionLogAdapter consumptionAdapter;
    private MemberGiftAdapter giftAdapter;
    private MemberRewardAdapter rewardAdapter;

    /**
     * The list currently shown; it starts empty in onActivityCreated, is replaced by setItems, and
     * is passed by reference to whichever adapter refreshList creates.
     */
    private List<Object> items;
    private MemberLogService memberLogService;
    private MemberAnalyzeActivity memberAnalyzeActivity;

    private TextView countText, amountText, emptyText;

    private LinearLayout totalLayout;
    private LinearLayout orderDetailLayout;
    /**
     * The flex container inside the current header view; refreshHeader assigns it, and setItems
     * aligns its texts once there are rows to show.
     */
    private FlexboxLayout flexLayout;

    /**
     * The end time is checked against startDate. onInvalid reopens this picker so another time can
     * be chosen, and only onValid stores the picked value.
     */
    private void showEndDatePicker() {
        // The picker opens on the current endDate; when it is reopened after an invalid choice,
        // endDate has not changed yet, so it opens on the last accepted value again.
        DateTimeUtils.showDatePicker(endDate, memberAnalyzeActivity, new DateTimePickerFragment.DateTimeCallback() {
            @Override
            public void onDateTimeSet(final String datePart, final String timePart) {
                // Date and time parts are joined with one space, the same "date time" shape used
                // for startDate, so the check compares like with like.
                String selectedEndDateTime = datePart + " " + timePart;
                DateTimeUtils.checkStartDateTime(selectedEndDateTime, startDate, memberAnalyzeActivity, new DateTimeUtils.DateSelectionCallback() {
                    @Override
                    public void onInvalid() {
                        showEndDatePicker();
                    }

                    @Override
                    public void onValid() {
                        endDate = datePart + " " + timePart;
                        endDateEdit.setText(DateFormatter.format(endDate, deviceId, deviceName));
                    }
                });
            }
        });
    }

    /**
     * Replaces the column header with the layout for analyzeType; removeAllViews first ensures
     * only one header exists if this runs again.
     */
    private void refreshHeader() {
        View orderHeader = null;
        orderDetailLayout.removeAllViews();
        switch (analyzeType) {
            case 1:
                orderHeader = LayoutInflater.from(memberAnalyzeActivity)
                        .inflate(R.layout.adapter_member_transaction_header, orderDetailLayout, false);
                break;
            case 3:
                orderHeader = LayoutInflater.from(memberAnalyzeActivity)
                        .inflate(R.layout.adapter_member_reward_header, orderDetailLayout, false);
                break;
            case 4:
                orderHeader = LayoutInflater.from(memberAnalyzeActivity)
                        .inflate(R.layout.adapter_member_gift_header, orderDetailLayout, false);
                break;
        }
        // flexLayout must be taken from the new header before setItems runs, because setItems
        // aligns the texts in this container.
        flexLayout = orderHeader.findViewById(R.id.flex_layout);
        orderDetailLayout.addView(orderHeader);
    }

    /**
     * Runs on every setItems and on configuration changes, so it rebuilds the layout manager each
     * time but adds anything persistent only once.
     */
    private void refreshList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(memberAnalyzeActivity);
        recyclerView.setLayoutManager(layoutManager);
        // The divider is added only while no decoration exists, because repeated calls would
        // otherwise stack several dividers under each row.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new ListDividerDecoration(memberAnalyzeActivity, 1));
        }
        recyclerView.setItemViewCacheSize(0);

        // Each log type keeps its own adapter, created on first use and bound to the RecyclerView
        // only then. Later calls just hand the adapter the new list through setLogs.
        switch (analyzeType) {
            case 1:
                if (consumptionAdapter == null) {
                    consumptionAdapter = new ConsumptionLogAdapter(memberAnalyzeActivity, items);
                    recyclerView.setAdapter(consumptionAdapter);
                    // On every scroll the adapter's refreshHolders is called, so bound rows are
                    // refreshed as they move.
                    recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView v, int dx, int dy) {
                            super.onScrolled(v, dx, dy);
                            consumptionAdapter.refreshHolders();
                        }
                    });
                } else {
                    consumptionAdapter.setLogs(items);
                }
                // The adapter is notified in both branches, so a freshly created adapter and a
                // reused one both redraw with the current items.
                consumptionAdapter.notifyDataSetChanged();
                break;
            case 3:
                if (rewardAdapter == null) {
                    rewardAdapter = new MemberRewardAdapter(memberAnalyzeActivity, items);
                    recyclerView.setAdapter(rewardAdapter);
                    recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView v, int dx, int dy) {
                            super.onScrolled(v, dx, dy);
                            rewardAdapter.refreshHolders();
                        }
                    });
                } else {
                    rewardAdapter.setLogs(items);
                }
                rewardAdapter.notifyDataSetChanged();
                break;
            case 4:
                if (giftAdapter == null) {
                    giftAdapter = new MemberGiftAdapter(memberAnalyzeActivity, items);
                    recyclerView.setAdapter(giftAdapter);
                    recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView v, int dx, int dy) {
                            super.onScrolled(v, dx, dy);
                            giftAdapter.refreshHolders();
                        }
                    });
                } else {
                    giftAdapter.setLogs(items);
                }
                giftAdapter.notifyDataSetChanged();
                break;
        }
        // The empty-state text shows only when the list has no entries; otherwise the rows replace
        // it.
        if (items.size() > 0) {
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Stores the range before the request is sent, so a later delete-all uses the range of this
     * load even if the pickers change afterwards. Type 2 loads transaction logs here.
     */
    private void loadData() {
        searchedStart = startDate;
        searchedEnd = endDate;
        switch (analyzeType) {
            case 1:
                memberLogService.loadConsumptionLogs(startDate, endDate, keyword);
                break;
            case 3:
                memberLogService.loadRewardLogs(startDate, endDate, keyword);
                break;
            case 4:
                memberLogService.loadGiftLogs(startDate, endDate, keyword);
                break;
            case 2:
                memberLogService.loadTransactionLogs(startDate, endDate, keyword);
                break;
        }
    }

    /**
     * Delete-all acts on the range and keyword of the last load, which gave the listed logs.
     */
    private void confirmDeleteAll() {
        ConfirmDialog dialog = new ConfirmDialog(memberAnalyzeActivity);
        // No title is set for type 2, although the confirm handler below does handle that type.
        switch (analyzeType) {
            case 1:
                dialog.setTitle(R.string.dlgTitleConsumptionDeleteAll);
                break;
            case 3:
                dialog.setTitle(R.string.dlgTitleRewardLogDeleteAll);
                break;
            case 4:
                dialog.setTitle(R.string.dlgTitleGiftLogDeleteAll);
                break;
        }
        // Nothing is deleted until the user confirms. The delete uses the snapshot range together
        // with the current keyword.
        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                switch (analyzeType) {
                    case 1:
                        memberLogService.deleteConsumptionLogs(searchedStart, searchedEnd, keyword);
                        break;
                    case 3:
                        memberLogService.deleteRewardLogs(searchedStart, searchedEnd, keyword);
                        break;
                    case 4:
                        memberLogService.deleteGiftLogs(searchedStart, searchedEnd, keyword);
                        break;
                    case 2:
                        memberLogService.deleteTransactionLogs(searchedStart, searchedEnd, keyword);
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * Set item so that this fragment displays the items.
     *
     * @param items the items to display.
     */
    public void setItems(List<Object> items) {
        this.items = items;
        // The header and its alignment are shown only when there are rows, so an empty result
        // hides the column header too.
        if (items.size() > 0) {
            orderDetailLayout.setVisibility(View.VISIBLE);
            ViewUtils.alignFlexTextsStart(flexLayout);
        } else {
            orderDetailLayout.setVisibility(View.GONE);
        }
        // Totals are written only for a non-empty list, so an empty result hides the totals
        // row. Example, type 1: orders of 12.5 and 7.5 give count "2" and
        // amount 20.0 formatted as money.
        totalLayout.setVisibility(View.INVISIBLE);
        // The totals loops cast each entry to the log class for the type, so type 1 expects Order
        // objects and type 3 expects MemberRewardLog objects. Type 4 computes no totals, so its
        // totals row stays invisible.
        switch (analyzeType) {
            case 1:
                double total = 0;
                if (items.size() > 0) {
                    for (Object c : items) {
                        total += ((Order) c).getAmount();
                    }
                    countText.setText(items.size() + "");
                    totalLayout.setVisibility(View.VISIBLE);
                    amountText.setText(moneyFormatter.format(total));
                }
                refreshList();
                break;
            case 3:
                double rewardTotal = 0;
                if (items.size() > 0) {
                    for (Object c : items) {
                        rewardTotal += ((MemberRewardLog) c).getRewardPoint();
                    }
                    countText.setText(items.size() + "");
                    totalLayout.setVisibility(View.VISIBLE);
                    // The double sum is turned into text directly, so reward points of 10 and 5
                    // display as "15.0" rather than as money.
                    amountText.setText(rewardTotal + "");
                }
                refreshList();
                break;
            case 4:
                refreshList();
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The service comes from the host activity, which onAttach has already stored, so it is
        // available before onResume issues the first load.
        memberLogService = memberAnalyzeActivity.getPresenter();

        DisplayMetrics metrics = new DisplayMetrics();
        Display display = memberAnalyzeActivity.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);

        // The default range comes back as two strings, start then end, and both are shown in the
        // pickers formatted for this device.
        String[] defaultDates = DateTimeUtils.getBusinessHoursRange();
        startDate = defaultDates[0];
        endDate = defaultDates[1];

        startDateEdit.setText(DateFormatter.format(startDate, deviceId, deviceName));
        endDateEdit.setText(DateFormatter.format(endDate, deviceId, deviceName));

        // The keyword is read from the search box, which may already hold restored text, so the
        // first load in onResume uses it.
        keyword = searchEdit.getText()
                .toString();
        // An empty list is set before any load, so refreshList and the size checks never see a
        // null list.
        items = new ArrayList<>();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        memberAnalyzeActivity = (MemberAnalyzeActivity) activity;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        switch (id) {
            case R.id.startDateTime:
                // The start time is stored as soon as it is picked and is not checked against
                // endDate; only the end picker runs the range check.
                DateTimeUtils.showDatePicker(startDate, memberAnalyzeActivity, new DateTimePickerFragment.DateTimeCallback() {
                    @Override
                    public void onDateTimeSet(final String datePart, final String timePart) {
                        startDate = datePart + " " + timePart;
                        startDateEdit.setText(DateFormatter.format(startDate, deviceId, deviceName));
                    }
                });
                break;
            case R.id.endDateTime:
                showEndDatePicker();
                break;
            // The keyword is taken from the box only when Search is pressed, so typing alone does
            // not change what a later delete-all uses.
            case R.id.btnSearch:
                keyword = searchEdit.getText()
                        .toString();
                loadData();
                break;
            default:
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinding the list after a configuration change gives the RecyclerView a new layout
        // manager for the current items.
        refreshList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tell the fragment that it has option menu callback
        setHasOptionsMenu(true);

        Bundle bundle = getArguments();

        // Without arguments the fragment shows consumption logs. When arguments exist but lack the
        // key, Bundle.getInt returns 0, which matches none of the type switches.
        analyzeType = 1;
        if (bundle != null) {
            analyzeType = bundle.getInt("bundleCustomerAnalyzeType");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.member_log, menu);
        // The delete action stays in the menu only when the feature gate allows it, so
        // confirmDeleteAll can only be reached through that item.
        if (!featureGate.isEnabled(1010, 16)) {
            menu.removeItem(R.id.menu_delete);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_member_log, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        totalLayout = (LinearLayout) view.findViewById(R.id.totalLayout);
        countText = (TextView) view.findViewById(R.id.tvCount);
        amountText = (TextView) view.findViewById(R.id.tvAmount);
        orderDetailLayout = (LinearLayout) view.findViewById(R.id.ll_order_detail);

        // refreshHeader must run after orderDetailLayout is found, since it clears that layout and
        // adds the new header to it.
        refreshHeader();

        startDateEdit = (EditText) view.findViewById(R.id.startDateTime);
        endDateEdit = (EditText) view.findViewById(R.id.endDateTime);
        searchEdit = (EditText) view.findViewById(R.id.edSearchData);
        searchButton = (Button) view.findViewById(R.id.btnSearch);

        // The totals row starts hidden and becomes visible only when setItems receives a non-empty
        // consumption or reward list.
        totalLayout.setVisibility(View.INVISIBLE);
        startDateEdit.setOnClickListener(this);
        endDateEdit.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        emptyText = (TextView) view.findViewById(R.id.tv_empty);

        // The activity title follows the log type. Other values leave the title unchanged.
        switch (analyzeType) {
            case 1:
                memberAnalyzeActivity.setTitle(getString(R.string.consumptionStatistic));
                break;
            case 3:
                memberAnalyzeActivity.setTitle(getString(R.string.rewardPointRecord));
                break;
            case 4:
                memberAnalyzeActivity.setTitle(getString(R.string.giftRecords));
                break;
        }
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Delete only opens the confirmation dialog here; the result of the superclass method is
        // returned whatever item was chosen.
        if (itemId == R.id.menu_delete) {
            confirmDeleteAll();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Every resume reloads with the current range and keyword and snapshots the range the same
        // way loadData does. Only types 1, 3 and 4 are loaded here.
        super.onResume();
        searchedStart = startDate;
        searchedEnd = endDate;
        switch (analyzeType) {
            case 1:
                memberLogService.loadConsumptionLogs(startDate, endDate, keyword);
                break;
            case 3:
                memberLogService.loadRewardLogs(startDate, endDate, keyword);
                break;
            case 4:
                memberLogService.loadGiftLogs(startDate, endDate, keyword);
                break;
        }
    }
}
