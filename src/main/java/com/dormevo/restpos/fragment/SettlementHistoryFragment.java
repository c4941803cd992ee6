/*
 * Lists the payment settlements in a start and end date-time range, with their count and total
 * amount, and lets users with access delete every settlement of the last search. startDate and
 * endDate are changed by date-time pickers, with the end checked against the start. A search runs
 * on every resume and on the search button, after a check that the range spans at most 31 days.
 * Results arrive through setSettlements, which stores the list and redraws the views.
 * searchedStartDate and searchedEndDate keep the range actually searched, so deletion matches the
 * listed rows even if the pickers have changed since.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.content.Context;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.format.DateDiffUtil;
import app.helper.DateRangeDialogs;
import app.log.DateFormatter;
import app.log.ErrorLogger;

import com.dormevo.pos.bean.PaymentSettlement;
import com.dormevo.restpos.OpSettlementHistoryActivity;
import com.dormevo.restpos.st.R;

import app.presenter.SettlementService;
import dialog.ConfirmDialog;
import app.adapter.BaseListAdapter;

import java.text.ParseException;
import java.util.List;

/**
 * This Fragment shows the payment settlement history of a date range.
 *
 */

public class SettlementHistoryFragment extends DateRangeFragment {

    /**
     * Host activity, cast in onAttach; it supplies the SettlementService.
     */
    private OpSettlementHistoryActivity activity;
    private TextView emptyView;
    private TextView countView;
    private TextView amountView;
    private ListView listView;
    private LinearLayout totalLayout;
    private SettlementAdapter adapter;
    private Button searchButton;
    private EditText startDateEdit;
    private EditText endDateEdit;
    private SettlementService settlementService;
    /**
     * Range of the most recent search; delete-all uses these rather than the current picker
     * values.
     */
    private String searchedStartDate;
    private String searchedEndDate;

    /**
     * Null until setSettlements is first called; updateView, the adapter and the delete menu read
     * it.
     */
    private List<PaymentSettlement> settlements;

    /**
     * The chosen date and time are checked against startDate. An invalid range reopens this
     * picker, and a valid one stores "date time" and shows it formatted.
     */
    private void pickEndDate() {
        DateRangeDialogs.pickDateRange(endDate, activity, new DateTimePickerFragment.OnDateTimeSetListener() {

            @Override public void onDateTimeSet(final String date, final String time) {
                String testDate = date + " " + time;
                DateRangeDialogs.confirmRange(testDate, startDate, activity, new DateRangeDialogs.DateRangeCallback() {
                    @Override
                    public void onInvalidRange() {
                        pickEndDate();
                    }

                    @Override
                    public void onValidRange() {
                        endDate = date + " " + time;
                        endDateEdit.setText(DateFormatter.formatDateTime(endDate, dateFormat, timeFormat));
                    }
                });
            }
        });
    }

    private void searchSettlements() {
        // If it is more than one month
        try {
            // A span over 31 days shows a message and skips the search, e.g. Jan 1 to Feb 5 is 35
            // days. If a date cannot be parsed the error is logged and the search still runs.
            if (DateDiffUtil.daysBetween(startDate, endDate) > 31) {
                Toast.makeText(activity, R.string.msgTimePeriodLimitMonth, Toast.LENGTH_LONG).show();
                return;
            }
        } catch (ParseException e) {
            ErrorLogger.log(e);
        }
        // Recorded before the search so a later delete-all targets the same range.
        searchedStartDate = startDate;
        searchedEndDate = endDate;
        settlementService.search(startDate, endDate);
    }

    private void confirmDeleteAll() {
        final ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        // Captured when the dialog is built, so the range cannot change between opening and
        // confirming.
        final String deleteStartDate = searchedStartDate;
        final String deleteEndDate = searchedEndDate;
        confirmDialog.setMessage(R.string.msgconfirmDeleteAll);
        confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Deletes by the start and end of the last search, which produced the listed
                // settlements.
                settlementService.deleteAll(deleteStartDate, deleteEndDate);
            }
        });
        confirmDialog.show();
    }

    private class SettlementAdapter extends BaseListAdapter {

        SettlementAdapter(Context context) {
            super(context);
        }

        @Override
        public int getCount() {
            // Reads the fragment's list directly; the adapter is only created in updateView when
            // that list is non-empty.
            return settlements.size();
        }

        @Override
        public Object getItem(int arg0) {
            return settlements.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View view, ViewGroup arg2) {
            ViewHolder holder;
            // Row views are reused, and the ViewHolder in the tag avoids repeated findViewById
            // calls.
            if (view == null) {
                view = inflater.inflate(R.layout.adapter_settlement_history, arg2, false);
                holder = new ViewHolder();
                holder.dateView = (TextView) view.findViewById(R.id.tvDate);
                holder.batchNumView = (TextView) view.findViewById(R.id.tvBatchNum);
                holder.countView = (TextView) view.findViewById(R.id.tvCount);
                holder.amountView = (TextView) view.findViewById(R.id.tvAmount);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            PaymentSettlement settlement = (PaymentSettlement) getItem(position);
            holder.batchNumView.setText(settlement.getBatchNum());
            holder.countView.setText(settlement.getNumTrans() + "");
            String date = DateFormatter.formatDateTime(settlement.getSettlementTime(), dateFormat, timeFormat);
            holder.dateView.setText(date);
            holder.amountView.setText(amountFormatter.format(settlement.getTotalAmt()));
            return view;
        }

        private class ViewHolder {
            TextView dateView;
            TextView batchNumView;
            TextView countView;
            TextView amountView;
        }
    }

    /**
     * A non-empty list shows the list and totals: the count is the list size and the amount is the
     * sum of totalAmt, e.g. 10.5 and 4.5 give 2 and 15.0. An empty list shows only the empty view.
     * A new adapter is set each time.
     */
    private void updateView() {
        if (settlements.size() > 0) {
            emptyView.setVisibility(View.GONE);
            totalLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            double totalAmount = 0;
            for (PaymentSettlement s : settlements) {
                totalAmount = totalAmount + s.getTotalAmt();
            }
            countView.setText(String.valueOf(settlements.size()));
            amountView.setText(amountFormatter.format(totalAmount));
            adapter = new SettlementAdapter(activity);
            listView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            totalLayout.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        startDateEdit.setText(DateFormatter.formatDateTime(startDate, dateFormat, timeFormat));
        endDateEdit.setText(DateFormatter.formatDateTime(endDate, dateFormat, timeFormat));
        // Fetched here so the search in onResume, which runs later, has a service to call.
        settlementService = activity.getSettlementService();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (OpSettlementHistoryActivity) activity;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.startDateTime:
            DateRangeDialogs.pickDateRange(startDate, activity, new DateTimePickerFragment.OnDateTimeSetListener() {
                @Override
                public void onDateTimeSet(String date, String time) {
                    startDate = date + " " + time;
                    startDateEdit.setText(DateFormatter
                            .formatDateTime(startDate, dateFormat, timeFormat));
                }
            });
            break;
        case R.id.endDateTime:
            pickEndDate();
            break;
        case R.id.btnSearch:
            searchSettlements();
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
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.settlement_history, menu);
        // The delete item stays visible only when accessChecker grants access for (1012, 2).
        if (!accessChecker.hasAccess(1012, 2)) {
            MenuItem deleteItem = menu.findItem(R.id.menu_delete);
            deleteItem.setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_op_settlement_history, container, false);

        totalLayout = (LinearLayout) view.findViewById(R.id.totalLayout);
        listView = (ListView) view.findViewById(R.id.listView);
        emptyView = (TextView) view.findViewById(R.id.emptyView);
        startDateEdit = (EditText) view.findViewById(R.id.startDateTime);
        endDateEdit = (EditText) view.findViewById(R.id.endDateTime);
        searchButton = (Button) view.findViewById(R.id.btnSearch);
        countView = (TextView) view.findViewById(R.id.tvCount);
        amountView = (TextView) view.findViewById(R.id.tvAmount);

        startDateEdit.setOnClickListener(this);
        endDateEdit.setOnClickListener(this);

        searchButton.setOnClickListener(this);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_delete:
            // Delete-all is offered only when the last result has rows; otherwise a toast reports
            // it is empty.
            if (settlements.size() > 0) {
                confirmDeleteAll();
            } else {
                Toast.makeText(activity, getString(R.string.empty), Toast.LENGTH_LONG)
                        .show();
            }
            break;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Searches with the current range on every resume, so the list is refreshed when the
        // screen returns.
        searchSettlements();
        super.onResume();
    }

    /**
     * Entry point for search results: replaces the list and redraws the totals and rows.
     */
    public void setSettlements(List<PaymentSettlement> settlements) {
        this.settlements = settlements;
        updateView();
    }

}
