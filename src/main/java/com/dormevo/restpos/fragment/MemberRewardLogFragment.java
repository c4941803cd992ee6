/*
 * Lists reward point records for a date-time range and an optional keyword, through the
 * MemberRewardLogService of the host MgrMemberRewardRecordActivity. onActivityCreated takes the
 * service and shows the inherited startDate and endDate in the fields. onResume and the Search
 * button run logService.search, and setLogs fills the header, count, point total and list from the
 * records it is given. searchedStart and searchedEnd hold the range of the last search, so the
 * delete menu works on that range and searchKeyword rather than on dates picked since. The
 * date-time pickers change only the fields; the list stays the same until the next search.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MemberRewardAdapter;
import app.helper.DateRangeDialogs;
import app.helper.FlexboxHelper;
import app.helper.RecyclerLayouts;
import app.log.DateFormatter;
import dialog.ConfirmDialog;

import com.dormevo.pos.bean.MemberRewardLog;
import com.dormevo.restpos.MgrMemberRewardRecordActivity;
import com.dormevo.restpos.st.R;
import com.google.android.flexbox.FlexboxLayout;

import presenter.MemberRewardLogService;

import java.util.ArrayList;
import java.util.List;

/**
 * The reward point records between a start and an end time, for one customer name or phone when
 * one is searched, with the count and the sum of the point changes; the menu deletes the records
 * of the last search.
 */
public class MemberRewardLogFragment extends DateRangeFragment {

    /**
     * Set in onAttach; the cast throws ClassCastException if the host is another activity type.
     */
    private MgrMemberRewardRecordActivity activity;
    private MemberRewardLogService logService;
    private RecyclerView recyclerView;
    private LinearLayout totalLayout;
    private LinearLayout headerLayout;
    private FlexboxLayout flexboxLayout;
    private TextView countText;
    private TextView amountText;
    private TextView emptyView;
    private EditText startEdit;
    private EditText endEdit;
    private EditText searchEdit;
    private MemberRewardAdapter logAdapter;
    private List<Object> logs;
    /**
     * Starts empty, so the search in onResume before any Search press passes an empty keyword.
     */
    private String searchKeyword = "";
    /**
     * The range of the last search, kept apart from startDate and endDate so a delete covers what
     * is listed even after the pickers change the fields.
     */
    private String searchedStart;
    private String searchedEnd;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MgrMemberRewardRecordActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_op_member_record, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        RecyclerLayouts.applyVerticalList(recyclerView, activity);
        totalLayout = view.findViewById(R.id.totalLayout);
        countText = view.findViewById(R.id.tvCount);
        amountText = view.findViewById(R.id.tvAmount);
        emptyView = view.findViewById(R.id.emptyView);
        headerLayout = view.findViewById(R.id.layoutHeader);
        // The container is cleared before the reward header is inflated into it, so it holds a
        // single header.
        headerLayout.removeAllViews();
        View header = inflater.inflate(R.layout.adapter_member_reward_header, headerLayout, false);
        flexboxLayout = header.findViewById(R.id.flex_layout);
        headerLayout.addView(header);
        startEdit = view.findViewById(R.id.startDateTime);
        endEdit = view.findViewById(R.id.endDateTime);
        searchEdit = view.findViewById(R.id.edSearchData);
        startEdit.setOnClickListener(this);
        endEdit.setOnClickListener(this);
        view.findViewById(R.id.btnSearch).setOnClickListener(this);
        // INVISIBLE keeps the totals' space in the layout until setLogs has records to show.
        totalLayout.setVisibility(View.INVISIBLE);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // logService is first used in onResume, which runs after this, so the presenter must be
        // taken here.
        logService = activity.getPresenter();
        startEdit.setText(DateFormatter.format(startDate, settingValue, defaultValue));
        endEdit.setText(DateFormatter.format(endDate, settingValue, defaultValue));
        logs = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment searches again with the current fields and the last keyword,
        // and records that range for delete.
        searchedStart = startDate;
        searchedEnd = endDate;
        logService.search(startDate, endDate, searchKeyword);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.member_log, menu);
        // The delete item is left out when permissionHelper denies the permission checked here.
        if (!permissionHelper.hasPermission(1010, 16)) {
            menu.removeItem(R.id.menu_delete);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_delete) {
            ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setTitle(R.string.dlgTitleRewardLogDeleteAll);
            dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // Deletes by the last searched range and keyword, not by what the fields or
                    // the search box hold now.
                    logService.deleteAll(searchedStart, searchedEnd, searchKeyword);
                }
            });
            dialog.show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.startDateTime) {
            DateRangeDialogs.showDateTimePicker(startDate, activity, new SublimeDateTimeDialog.OnDateTimeSetListener() {
                @Override
                public void onDateTimeSet(String date, String time) {
                    // The picked date and time are joined with a space into startDate; the list is
                    // not searched again until Search or onResume.
                    startDate = date + " " + time;
                    startEdit.setText(DateFormatter.format(startDate, settingValue, defaultValue));
                }
            });
        } else if (id == R.id.endDateTime) {
            pickEndDateTime();
        } else if (id == R.id.btnSearch) {
            // Only this press copies the search box into searchKeyword, so text that is typed but
            // not searched is used by neither search nor delete.
            searchKeyword = searchEdit.getText().toString();
            searchedStart = startDate;
            searchedEnd = endDate;
            logService.search(startDate, endDate, searchKeyword);
        }
    }

    /**
     * An end before the start is refused and the picker opens again.
     */
    private void pickEndDateTime() {
        DateRangeDialogs.showDateTimePicker(endDate, activity, new SublimeDateTimeDialog.OnDateTimeSetListener() {
            @Override
            public void onDateTimeSet(final String date, final String time) {
                // checkEndDate compares the candidate end with startDate; endDate changes only
                // through onConfirm.
                DateRangeDialogs.checkEndDate(date + " " + time, startDate, activity,
                        new DateRangeDialogs.DateRangeCallback() {
                            @Override
                            public void onConfirm() {
                                endDate = date + " " + time;
                                endEdit.setText(DateFormatter.format(endDate, settingValue, defaultValue));
                            }

                            @Override
                            public void onRetry() {
                                // Each refusal opens a new picker seeded with the unchanged
                                // endDate.
                                pickEndDateTime();
                            }
                        });
            }
        });
    }

    /**
     * Requires onCreateView to have run, as it writes to the views found there.
     */
    public void setLogs(List<MemberRewardLog> rewardLogs) {
        logs = new ArrayList<Object>(rewardLogs);
        if (logs.size() > 0) {
            headerLayout.setVisibility(View.VISIBLE);
            FlexboxHelper.setupLayout(flexboxLayout);
            // Sums getRewardPoint over all records; e.g. records of 10, -3 and 5 show count 3 and
            // total 12.0, since String.valueOf formats a double.
            double total = 0;
            for (MemberRewardLog log : rewardLogs) {
                total += log.getRewardPoint();
            }
            countText.setText(String.valueOf(logs.size()));
            amountText.setText(String.valueOf(total));
            totalLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            headerLayout.setVisibility(View.GONE);
            totalLayout.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        }
        // The adapter and its scroll listener are made on the first call only; later calls hand
        // the new list to the same adapter, so the listener is added once.
        if (logAdapter == null) {
            logAdapter = new MemberRewardAdapter(activity, logs);
            recyclerView.setAdapter(logAdapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Each scroll asks the adapter to refresh its holders.
                    logAdapter.refreshHolders();
                }
            });
        } else {
            logAdapter.setLogs(logs);
        }
        // Redraws in both branches, so an empty result also clears the rows of a previous search.
        logAdapter.notifyDataSetChanged();
    }
}
