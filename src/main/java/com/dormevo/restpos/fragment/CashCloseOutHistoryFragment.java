/*
 * Shows the cash close-outs within a chosen start and end date-time, and lets the user search,
 * open one, delete everything in the range or export the list as CSV by e-mail. The host activity
 * supplies the presenter and the default start and end times, and the range defaults to the last
 * 30 days up to today. Dates and times are kept as separate strings and joined with a space for
 * every presenter call, picker and formatter. showCashCloseOutList stores the list that item
 * clicks and the export then read.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.CashInOut;
import com.dormevo.restpos.OpCashInOutActivity;
import com.dormevo.restpos.st.R;

import app.adapter.CashCloseOutAdapter;
import dialog.ConfirmDialog;
import app.format.CsvWriter;
import app.format.DateDiffUtil;
import app.helper.ActivityNavigator;
import app.helper.DateRangeDialogs;
import app.log.DateFormatter;
import app.log.DateUtil;
import app.log.ErrorLogger;
import app.presenter.CashInOutPresenter;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class CashCloseOutHistoryFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private EditText startDateTimeView;
    private EditText endDateTimeView;
    private TextView emptyView;
    private CashInOutPresenter presenter;
    private OpCashInOutActivity activity;

    /**
     * Range bounds are kept as separate date and time strings. The times come from the activity
     * and the dates from onActivityCreated, and the pickers replace them later.
     */
    private String startDate;
    private String startTime;
    private String endDate;
    private String endTime;
    /**
     * Last list shown. Positions in the list view index into it, and exportCsv reads it.
     */
    private List<CashCloseOut> cashCloseOutList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the history menu never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.cash_history, menu);

        // hide delete and export depend on right
        if (!accessChecker.hasAccess(1009, 32)) {
            menu.removeItem(R.id.menu_delete_all);
        }
        if (!accessChecker.hasAccess(1009, 16)) {
            menu.removeItem(R.id.menu_export);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.menu_delete_all) {
            confirmDeleteAll();
        } else if (item.getItemId() == R.id.menu_export) {
            exportCsv();
        }
        // Reports every item as handled, including ones this fragment does not recognise.
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.setTitle(R.string.menuCashHistory);
        presenter = activity.getPresenter();
        startTime = activity.getStartTime();
        endTime = activity.getEndTime();
        // Default range runs from 30 days before today at the activity's start time to today at
        // its end time.
        startDate = DateDiffUtil.addDays(-30);
        endDate = DateUtil.today();

        startDateTimeView.setText(DateFormatter.formatDateTime(startDate + " " + startTime, settingValue, defaultValue));
        endDateTimeView.setText(DateFormatter.formatDateTime(endDate + " " + endTime, settingValue, defaultValue));
    }

    @Override
    public void onAttach(Activity a) {
        // Kept as the concrete activity type because the presenter, times and detail screen all
        // come from it. A host of any other type fails this cast.
        activity = (OpCashInOutActivity) a;
        super.onAttach(a);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_op_cash_close_out_history, container, false);
        startDateTimeView = view.findViewById(R.id.startDateTime);
        endDateTimeView = view.findViewById(R.id.endDateTime);
        emptyView = view.findViewById(R.id.emptyView);
        listView = view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        // Clicks on both date fields and on the search button all go to this fragment's onClick.
        startDateTimeView.setOnClickListener(this);

        endDateTimeView.setOnClickListener(this);
        view.findViewById(R.id.btnSearch).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs before the switch, so the base class sees every click too.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.startDateTime:
                // The start picker commits its result at once, unlike the end picker, which needs
                // a range confirmation first.
                DateRangeDialogs.showDateTimePicker(startDate + " " + startTime, activity, new SublimeDateTimeDialog.DateTimeCallback() {
                    public void onDateTimeSet(String date, String time) {
                        startDate = date;
                        startTime = time;
                        startDateTimeView.setText(DateFormatter.formatDateTime(startDate + " " + startTime, settingValue, defaultValue));
                    }
                });
                break;
            case R.id.endDateTime:
                showEndDatePicker();
                break;
            case R.id.btnSearch:
                search();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the list last passed to showCashCloseOutList, which is the one the
        // adapter shows.
        activity.showCloseOutDetail(cashCloseOutList.get(position));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from a close-out's detail shows current data.
        search();
    }

    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }


    public void showCashCloseOutList(List<CashCloseOut> list) {
        // Stored before the size check, so an empty result also replaces the previous list and the
        // export then reports it empty.
        cashCloseOutList = list;
        if (list.size() > 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // A new adapter per result replaces the old one rather than updating it.
            CashCloseOutAdapter adapter = new CashCloseOutAdapter(activity, list);
            listView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    private void exportCsv() {
        // Nothing is written or sent for an empty list; a toast is shown instead.
        if (cashCloseOutList.size() > 0) {
            List<String[]> lines = new ArrayList<>();

            // First section has one row per close-out, with its drawer, period, amounts,
            // over/short amount and note.
            String[] header = { getString(R.string.lbId), getString(R.string.lbCashDrawer),
                    getString(R.string.lbCashStartTime), getString(R.string.lbCashEndTime),
                    getString(R.string.lbCashStartAmount), getString(R.string.lbCashPayIn),
                    getString(R.string.lbCashPayOut), getString(R.string.lbCashSalesAmount),
                    getString(R.string.lbCashEndAmount), getString(R.string.lbCashBalanceAmount),
                    getString(R.string.lbCashBalanceNote)};
            lines.add(header);

            for (CashCloseOut co : cashCloseOutList) {
                String[] line = { co.getId() + "", co.getDrawerName(),
                        co.getStartDate() + " " + co.getStartTime(), co.getEndDate() + " " + co.getEndTime(),
                        co.getStartAmount() + "", co.getInAmount() + "",
                        co.getOutAmount() + "", co.getCashSaleAmount() + "", co.getEndAmount() + "",
                        co.getOverShortAmount() + "", co.getNote() };
                lines.add(line);
            }

            // An empty row separates the close-out section from the cash in/out section.
            lines.add(new String[]{});

            String[] header2 = { getString(R.string.lbClosedId), getString(R.string.lbDate),
                    getString(R.string.lbType), getString(R.string.amount), getString(R.string.lbNote) };
            lines.add(header2);

            // Second section lists each pay-in or pay-out of each close-out, keyed by the
            // close-out id so its rows can be matched to the first section.
            for (CashCloseOut co : cashCloseOutList) {
                for (CashInOut t : co.getCashInOutList()) {
                    String type;
                    // Transaction type 1 is labelled pay-in, and any other value is labelled
                    // pay-out.
                    if (t.getTranxType() == 1) {
                        type = getString(R.string.lbPayIn);
                    } else {
                        type = getString(R.string.lbPayOut);
                    }
                    String[] line = { co.getId() + "", t.getDate() + " " + t.getTime(), type, t.getAmount() + "", t.getNote() };
                    lines.add(line);
                }
            }

            try {

                // The file is named only after the start date in yyyy_MM_dd form and placed in the
                // cache directory, so exports with the same start date overwrite one another.
                String fileName = DateFormatter.format(startDate, "yyyy_MM_dd") + "";
                String path = activity.getCacheDir().getPath();
                String csvFile = path + "/" + fileName + ".csv";

                CsvWriter.write(csvFile, null, lines);
                // Sent to the company's own e-mail address, with a subject built from the company
                // name, the close-out title and the same start date.
                String[] to = new String[] { company.getEmail() };
                String subject =  company.getName() + " - " + getString(R.string.titleCloseOut) + "_" +
                        DateFormatter.format(startDate, "yyyy_MM_dd");
                ActivityNavigator.sendEmail(activity, csvFile, to, subject);
            } catch (IOException e) {
                // Write or send failures are only logged, and the user gets no message.
                ErrorLogger.log(e);
            }
        } else {
            Toast.makeText(activity, R.string.empty, Toast.LENGTH_LONG).show();
        }
    }

    private void search() {
        try {
            // Ranges longer than 31 days are refused with a toast and nothing is loaded; a count
            // of 40 stops here, while 31 passes.
            int count = DateDiffUtil.daysBetween(startDate + " " + startTime, endDate + " " + endTime);
            if (count > 31) {
                Toast.makeText(context, R.string.msgTimePeriodLimitMonth, Toast.LENGTH_LONG).show();
                return;
            }
        } catch (ParseException e) {
            // If either date-time cannot be parsed, the limit check is skipped and the load still
            // runs.
            ErrorLogger.log(e);
        }
        presenter.loadByDateRange(startDate + " " + startTime, endDate + " " + endTime);
    }

    private void confirmDeleteAll() {
        final ConfirmDialog builder = new ConfirmDialog(activity);
        builder.setMessage(R.string.msgConfirmDelete);
        builder.setConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // On confirmation, deletes by the range held in the date fields, not by the list
                // currently displayed.
                presenter.deleteByDateRange(startDate + " " + startTime, endDate + " " + endTime);
            }
        });
        builder.show();
    }

    private void showEndDatePicker() {
        // Picks a new end, then checks it against the current start in a range dialog before
        // committing it.
        DateRangeDialogs.showDateTimePicker(endDate + " " + endTime, activity, new SublimeDateTimeDialog.DateTimeCallback() {
            @Override
            public void onDateTimeSet(String date, String time) {
                DateRangeDialogs.showDateRangeDialog(date + " " + time, startDate + " " + startTime, activity, new DateRangeDialogs.DateRangeCallback() {
                    @Override
                    public void onBack() {
                        // Going back reopens this picker, seeded with the stored end, because the
                        // picked value was never committed.
                        showEndDatePicker();
                    }

                    @Override
                    public void onConfirm() {
                        // The end changes only here, after the range has been confirmed.
                        endDate = date;
                        endTime = time;
                        endDateTimeView
                                .setText(DateFormatter.formatDateTime(endDate + " " + endTime, settingValue, defaultValue));
                    }
                });
            }
        });
    }
}
