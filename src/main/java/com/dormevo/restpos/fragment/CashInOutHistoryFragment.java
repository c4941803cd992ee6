/*
 * Lists cash close-out records for a chosen date-time range and lets the user search, delete
 * everything in the range, or export it as a CSV file sent by email. The fragment takes its host
 * activity in onAttach. In onActivityCreated it takes the presenter, sets a default range and
 * binds the views, and each onResume runs a search. Results arrive through showCloseOuts or
 * onDataEmpty, which set the shared closeOuts list that item clicks and the export read. The four
 * start/end strings hold the current range and are joined as "date time" for every picker, search
 * and delete call.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter.CashCloseOutAdapter;
import app.log.DateFormatter;
import app.util.DateTimeUtil;
import app.log.ErrorLogger;
import dialog.ConfirmDialog;
import app.pos.helper.DateTimeUtils;
import app.pos.helper.LoginHelper;
import app.presenter.CashInOutPresenter;
import app.format.CsvWriter;
import util.DateRangeUtil;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.CashInOut;
import com.dormevo.restpos.CashInOutActivity;
import com.dormevo.restpos.fragment.DateTimePickerFragment.OnDateTimeSetListener;
import com.dormevo.restpos.st.R;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Cash close-out history fragment.
 */
public class CashInOutHistoryFragment extends BaseFragment
        implements OnItemClickListener {

    private EditText startDateEdit;
    private EditText endDateEdit;
    private ListView listView;

    private CashInOutActivity activity;
    private View rootView;

    /**
     * Presenter owned by the host activity. Both loadList and submit receive the range as two
     * "date time" strings.
     */
    private CashInOutPresenter cashManager;
    //save start time and end time
    private String startDate, endDate, startTime, endTime;
    /**
     * Last list passed to showCloseOuts. It is null before any result and after onDataEmpty, and
     * it is the same list object given to the adapter.
     */
    private List<CashCloseOut> closeOuts;


    /**
     * Builds two tables in one CSV. The first has a header and one row per close-out; the second
     * has a header and one row per pay-in/out, keyed by its close-out id. The file is written to
     * the cache directory and passed to sendEmail with the company address. A null or empty list
     * only shows a toast.
     */
    private void exportCsv() {
        if (closeOuts != null && closeOuts.size() > 0) {
            List<String[]> content = new ArrayList<>();
            content.add(new String[]{
                    getString(R.string.lbId),
                    getString(R.string.lbCashDrawer),
                    getString(R.string.lbCashStartTime),
                    getString(R.string.lbCashEndTime),
                    getString(R.string.lbCashStartAmount),
                    getString(R.string.lbCashPayIn),
                    getString(R.string.lbCashPayOut),
                    getString(R.string.lbCashSalesAmount),
                    getString(R.string.lbCashEndAmount),
                    getString(R.string.lbCashBalanceAmount),
                    getString(R.string.lbCashBalanceNote)});
            for (CashCloseOut closeOut : closeOuts) {
                content.add(new String[]{
                        closeOut.getId() + "",
                        closeOut.getDrawerName(),
                        closeOut.getStartDate() + " " + closeOut.getStartTime(),
                        closeOut.getEndDate() + " " + closeOut.getEndTime(),
                        closeOut.getStartAmount() + "",
                        closeOut.getInAmount() + "",
                        closeOut.getOutAmount() + "",
                        closeOut.getCashSaleAmount() + "",
                        closeOut.getEndAmount() + "",
                        closeOut.getOverShortAmount() + "",
                        closeOut.getNote()});
            }
            // An empty row leaves a blank line between the two tables.
            content.add(new String[]{});
            content.add(new String[]{
                    getString(R.string.lbClosedId),
                    getString(R.string.lbDate),
                    getString(R.string.lbType),
                    getString(R.string.amount),
                    getString(R.string.lbNote)});
            for (CashCloseOut closeOut : closeOuts) {

                for (CashInOut cashInOut : closeOut.getCashInOutList()) {
                    String type;
                    // Only type 1 is labelled pay in; every other value is labelled pay out.
                    if (cashInOut.getTranxType() == 1) {
                        type = getString(R.string.lbPayIn);
                    } else {
                        type = getString(R.string.lbPayOut);
                    }
                    content.add(new String[]{
                            closeOut.getId() + "",
                            cashInOut.getDate() + " " + cashInOut.getTime(),
                            type,
                            cashInOut.getAmount() + "",
                            cashInOut.getNote()});
                }
            }
            try {
                //write to csv file
                String fileName = "CashCloseOut_" +
                        DateFormatter.format(startDate, "yyyy_MM_dd") + ".csv";
                // The file name uses only the range's start date, so exports with the same start
                // date reuse the same path.
                String path = activity.getCacheDir().getPath() + "/" + fileName;
                CsvWriter.write(path, null, content);
                String subject = company.getName() + " - "
                        + getString(R.string.titleCloseOut) + "_" +
                        DateFormatter.format(startDate, "yyyy_MM_dd");
                LoginHelper.sendEmail(activity, path,
                        new String[]{company.getEmail()}, subject);
            } catch (IOException e) {
                // On a write failure the error is only logged, the email step is skipped and the
                // user gets no message.
                ErrorLogger.log(e);
            }
        } else {
            Toast.makeText(activity, R.string.empty, Toast.LENGTH_LONG).show();
        }
    }

    private void showEndPicker() {
        // The chosen end is passed to checkStartDateTime together with the current start. onInvalid
        // reopens this picker, and only onValid stores the new end.
        DateTimeUtils.showDatePicker(endDate + " " + endTime
                , activity, new OnDateTimeSetListener() {
            @Override
            public void onDateTimeSet(final String outDate, final String outTime) {
                DateTimeUtils.checkStartDateTime(outDate + " " + outTime
                        , startDate + " " + startTime
                        , activity, new DateTimeUtils.DateSelectionCallback() {

                            @Override
                            public void onInvalid() {
                                showEndPicker();
                            }

                            @Override
                            public void onValid() {
                                endDate = outDate;
                                endTime = outTime;
                                // The field shows a display form of the combined date and time,
                                // built with the device id and name inherited from the base
                                // fragment.
                                endDateEdit.setText(DateFormatter.formatDisplay(endDate + " " + endTime, deviceId, deviceName));
                            }
                        });
            }
        });
    }


    /**
     * Hides the list entirely instead of just emptying it.
     */
    private void showEmptyView() {
        // set empty view
        TextView emptyEntry = (TextView) rootView.findViewById(R.id.emptyView);
        emptyEntry.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void searchCashHistory() {
        try {
            // Refuses ranges longer than 31 days, as counted by getDaySpan. A 32-day span shows
            // the limit toast and returns, while 31 days loads. If parsing fails, the error is
            // logged and the load still runs.
            int daySpan = DateRangeUtil.getDaySpan(startDate + " " + startTime, endDate + " " + endTime);
            if (daySpan > 31) {
                Toast.makeText(context, R.string.msgTimePeriodLimitMonth, Toast.LENGTH_LONG).show();
                return;
            }
        } catch (ParseException e) {
            ErrorLogger.log(e);
        }
        cashManager.loadList(startDate + " " + startTime, endDate + " " + endTime);
    }

    private void bindViews() {
        // Needs rootView from onCreateView. The fragment is the click listener for both date
        // fields and the search button, and onClick routes them.
        startDateEdit = (EditText) rootView.findViewById(R.id.startDateTime);
        endDateEdit = (EditText) rootView.findViewById(R.id.endDateTime);
        listView = (ListView) rootView.findViewById(R.id.listView);

        listView.setOnItemClickListener(this);
        startDateEdit.setOnClickListener(this);
        endDateEdit.setOnClickListener(this);
        rootView.findViewById(R.id.btnSearch).setOnClickListener(this);
    }

    private void confirmDeleteAll() {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setMessage(R.string.msgConfirmDelete);
        confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Sends the range currently in the fields. It is not checked against the 31-day
                // limit and may differ from the range of the list on screen if the dates changed
                // without a new search.
                cashManager.submit(startDate + " " + startTime, endDate + " " + endTime);
            }
        });
        confirmDialog.show();
    }

    public void onDataEmpty() {
        // Clearing the list makes a later export show the empty toast instead of exporting stale
        // rows.
        closeOuts = null;
        showEmptyView();
    }

    public void showCloseOuts(List<CashCloseOut> list) {
        closeOuts = list;
        TextView emptyEntry = (TextView) rootView.findViewById(R.id.emptyView);
        // For an empty list only the empty view is shown and the list's visibility is left as it
        // was. The adapter is replaced in both cases.
        if (list.size() > 0) {
            emptyEntry.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyEntry.setVisibility(View.VISIBLE);
        }
        listView.setAdapter(new CashCloseOutAdapter(activity, list));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Reads from the activity stored in onAttach, which the fragment lifecycle calls before
        // onActivityCreated.
        cashManager = activity.getPresenter();
        startTime = activity.getTimeIn();
        endTime = activity.getTimeOut();
        // Default range runs from the date 30 days ago to today, with times of day taken from the
        // activity's time-in and time-out.
        startDate = DateRangeUtil.getDateOffset(-30);
        endDate = DateTimeUtil.getToday();

        // Must run before the setText calls below, because the EditText fields are null until
        // bound.
        bindViews();
        startDateEdit.setText(DateFormatter.formatDisplay(startDate + " " + startTime, deviceId, deviceName));
        endDateEdit.setText(DateFormatter.formatDisplay(endDate + " " + endTime, deviceId, deviceName));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is not a CashInOutActivity, which the rest of the
        // fragment depends on.
        this.activity = (CashInOutActivity) activity;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnSearch:
                searchCashHistory();
                break;
            case R.id.startDateTime:
                // Unlike the end picker, a new start is stored at once without being checked
                // against the end.
                DateTimeUtils.showDatePicker(startDate + " " + startTime
                        , activity, new OnDateTimeSetListener() {
                    @Override
                    public void onDateTimeSet(String outDate, String outTime) {
                        startDate = outDate;
                        startTime = outTime;
                        startDateEdit.setText(DateFormatter.formatDisplay(startDate + " " + startTime, deviceId, deviceName));
                    }
                });
                break;
            case R.id.endDateTime:
                showEndPicker();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the delete and export items never
        // appear.
        setHasOptionsMenu(true);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.cash_history, menu);
        // Permission code 1009 is checked with value 32 for delete-all and 16 for export. Each
        // item is removed when its check fails.
        if (!permission.hasPermission(1009, 32)) {
            menu.removeItem(R.id.menu_delete_all);
        }
        if (!permission.hasPermission(1009, 16)) {
            menu.removeItem(R.id.menu_export);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing false leaves adding the view to the container to the fragment framework.
        rootView = inflater.inflate(R.layout.fragment_list_cash_inout_history, container,
                false);
        return rootView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Positions match because closeOuts is the same list handed to the adapter in
        // showCloseOuts.
        CashCloseOut closeOut = closeOuts.get(position);
        //pass data to activity
        activity.showCashCloseOutDetail(closeOut);

    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_delete_all) {
            confirmDeleteAll();
        } else if (item.getItemId() == R.id.menu_export) {
            exportCsv();
        }
        // Returns true for every item, including ones not matched above.
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
        activity.setTitle(R.string.menuCashHistory);
        // Searching on every resume reloads the list whenever the fragment comes back into view,
        // using the range in the fields.
        searchCashHistory();
    }
}
