/*
 * Lists member gift log records for a date range and keyword, with a header, a hidden totals area,
 * an empty-state message and a delete-all action. The host MgrMemberGiftRecordActivity supplies
 * the MemberGiftLogService; onClick and onResume call its search, and results arrive through
 * setLogs, which shows or hides the header and refreshes the RecyclerView. startDate, endDate,
 * settingValue and defaultValue come from DateRangeFragment. searchStartDate, searchEndDate and
 * searchKeyword hold the values last sent to search, and delete-all reuses them.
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

import app.helper.DateRangeDialogs;
import app.helper.DateRangeDialogs.DateRangeCallback;
import app.helper.FlexboxHelper;
import app.helper.RecyclerLayouts;
import app.log.DateFormatter;
import dialog.ConfirmDialog;

import com.dormevo.pos.bean.MemberGiftLog;
import com.dormevo.restpos.MgrMemberGiftRecordActivity;
import com.dormevo.restpos.st.R;
import com.google.android.flexbox.FlexboxLayout;

import presenter.MemberGiftLogService;
import adapter.MemberGiftLogAdapter;

import java.util.ArrayList;
import java.util.List;

public class MemberGiftRecordFragment extends DateRangeFragment {

    private MgrMemberGiftRecordActivity activity;
    private RecyclerView recyclerView;
    private LinearLayout totalLayout;
    private TextView countText;
    private TextView amountText;
    private EditText startEdit;
    private EditText endEdit;
    private EditText searchEdit;
    private Button searchButton;
    private TextView emptyView;

    private LinearLayout headerLayout;

    private List<MemberGiftLog> logs;
    private MemberGiftLogService logService;
    private MemberGiftLogAdapter logAdapter;
    /**
     * Replaced only when the search button is pressed; onResume reuses whatever it holds.
     */
    private String searchKeyword = "";
    private String searchStartDate;
    private String searchEndDate;
    private FlexboxLayout flexboxLayout;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails with ClassCastException unless the host is a MgrMemberGiftRecordActivity.
        this.activity = (MgrMemberGiftRecordActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_op_member_record, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // The layout manager is set through the helper before any adapter is attached.
        RecyclerLayouts.applyVerticalList(recyclerView, activity);

        totalLayout = (LinearLayout) view.findViewById(R.id.totalLayout);
        countText = (TextView) view.findViewById(R.id.tvCount);
        amountText = (TextView) view.findViewById(R.id.tvAmount);

        headerLayout = (LinearLayout) view.findViewById(R.id.layoutHeader);
        // The header row is inflated once here, and setLogs later lays out the flexboxLayout it
        // creates, so this must run before any result arrives.
        inflateHeader();

        // start date
        startEdit = (EditText) view.findViewById(R.id.startDateTime);
        endEdit = (EditText) view.findViewById(R.id.endDateTime);

        searchEdit = (EditText) view.findViewById(R.id.edSearchData);
        searchButton = (Button) view.findViewById(R.id.btnSearch);
        // These clicks land in this fragment's onClick, which first passes them on to
        // DateRangeFragment.
        startEdit.setOnClickListener(this);
        endEdit.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        // INVISIBLE hides the totals while keeping their space in the layout.
        totalLayout.setVisibility(View.INVISIBLE);

        emptyView = (TextView) view.findViewById(R.id.emptyView);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        logService = activity.getLogService();
        // The boxes show dates formatted with the base class settings; the raw strings stay in
        // startDate and endDate.
        startEdit.setText(DateFormatter.format(startDate, settingValue, defaultValue));
        endEdit.setText(DateFormatter.format(endDate, settingValue, defaultValue));
        // An empty list lets updateLogList run safely before the first result arrives.
        logs = new ArrayList<>();
    }

    private void pickEndDateTime() {
        // The end date is chosen in two steps: after a date and time are picked, the range dialog
        // checks them against startDate.
        DateRangeDialogs.showDateTimePicker(endDate, activity, new DateTimePicker.DateTimeCallback() {
            @Override
            public void onDateTimeSet(final String date, final String time) {
                String dateTime = date + " " + time;
                DateRangeDialogs.showDateRangeDialog(dateTime, startDate, activity,
                        new DateRangeCallback() {
                            @Override
                            public void onConfirm() {
                                // endDate only changes when the range dialog is confirmed; onRetry
                                // reopens the picker, so the user can repeat until a range is
                                // accepted.
                                endDate = date + " " + time;
                                endEdit.setText(DateFormatter.format(endDate, settingValue,
                                        defaultValue));
                            }

                            @Override
                            public void onRetry() {
                                pickEndDateTime();
                            }
                        });
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.startDateTime) {
            DateRangeDialogs.showDateTimePicker(startDate, activity, new DateTimePicker.DateTimeCallback() {
                @Override
                public void onDateTimeSet(String date, String time) {
                    // Unlike the end date, the start date is taken straight from the picker
                    // without a range check.
                    startDate = date + " " + time;
                    startEdit.setText(DateFormatter.format(startDate, settingValue, defaultValue));
                }
            });
        } else if (id == R.id.endDateTime) {
            pickEndDateTime();
        } else if (id == R.id.btnSearch) {
            // The keyword and both dates are copied into the search fields at search time, so
            // later edits to the date boxes do not change what delete-all removes.
            searchKeyword = searchEdit.getText().toString();
            searchStartDate = startDate;
            searchEndDate = endDate;
            logService.search(searchStartDate, searchEndDate, searchKeyword);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinds the current logs; updateLogList reuses the adapter if one already exists.
        updateLogList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume repeats the search with the current dates and the last keyword, so the list
        // is fetched again whenever the screen returns.
        searchStartDate = startDate;
        searchEndDate = endDate;
        logService.search(searchStartDate, searchEndDate, searchKeyword);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.member_log, menu);
        // The delete action is removed unless permissionHelper grants the checked permission.
        boolean result = permissionHelper.hasPermission(1010, 16);
        if (!result) {
            menu.removeItem(R.id.menu_delete);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menu_delete) {
            confirmDeleteAll();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public void setLogs(List<MemberGiftLog> mlogs) {

        // The list is kept as given and handed to the adapter in updateLogList.
        this.logs = mlogs;
        if (logs.size() > 0) {
            headerLayout.setVisibility(View.VISIBLE);
            // The header is shown and its flexbox set up only when there are rows.
            FlexboxHelper.setupLayout(flexboxLayout);
        } else {
            headerLayout.setVisibility(View.GONE);
        }
        updateLogList();
    }

    private void inflateHeader() {
        headerLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(activity);
        View promoHeaderView = inflater.inflate(
                R.layout.adapter_op_member_gift_record, headerLayout, false);
        flexboxLayout = (FlexboxLayout) promoHeaderView.findViewById(R.id.flexboxLayout);
        headerLayout.addView(promoHeaderView);

    }

    private void updateLogList() {
        // The adapter and scroll listener are created on the first call only; later calls pass the
        // new list to updateLogs.
        if (logAdapter == null) {
            logAdapter = new MemberGiftLogAdapter(activity, logs);
            recyclerView.setAdapter(logAdapter);
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // loadMore is called on every scroll event; whether more rows appear is left
                    // to the adapter.
                    logAdapter.loadMore();
                }
            });
        } else {
            logAdapter.updateLogs(logs);
        }
        // Runs in both branches so the first bind and every later update redraw.
        logAdapter.notifyDataSetChanged();

        if (logs.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void confirmDeleteAll() {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitle(R.string.dlgTitleGiftLogDeleteAll);
        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Uses the last searched range and keyword, not the values currently in the date
                // boxes.
                logService.deleteAll(searchStartDate, searchEndDate, searchKeyword);
            }
        });
        dialog.show();
    }
}
