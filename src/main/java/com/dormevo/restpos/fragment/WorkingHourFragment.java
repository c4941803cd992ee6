/*
 * Shows staff work-time records for a chosen staff member and date-time range, with hour and pay
 * totals, record editing, CSV export by email and report printing. All loading and saving goes
 * through the WorkingHourTasks presenter taken from the host activity. Results come back through
 * the public setters: setWorkTimes and refreshWorkTimes store, sort and redraw the list through
 * showWorkTimes, and clearWorkTimes redraws an empty list without touching workTimes. The fields
 * startDateTime, endDateTime and selectedUserId hold the current filter and are passed to every
 * presenter call. onAttach must run first because it sets workingHourActivity, and
 * onActivityCreated sets the default range and presenter before the first load.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.bean.WorkTime;
import com.dormevo.restpos.WorkingHourActivity;
import com.dormevo.restpos.st.R;
import com.google.android.flexbox.FlexboxLayout;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.UserSpinnerAdapter;
import app.adapter.WorkTimeAdapter;
import app.dialog.WorkTimeDialog;
import app.pos.helper.DateTimeUtils;
import app.pos.helper.LoginHelper;
import app.pos.helper.RecyclerViewHelper;
import app.pos.helper.ViewUtils;
import app.config.AppConfig;
import app.presenter.WorkingHourTasks;
import app.print.ErrorCodes;
import app.cloud.BackgroundTask;
import app.task.SearchCallback;
import app.log.DateFormatter;
import app.log.ErrorLogger;
import dialog.ConfirmDialog;
import app.format.CsvWriter;
import util.DateRangeUtil;
import app.util.NumberFormatter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WorkingHourFragment extends BaseFragment implements AdapterView.OnItemSelectedListener {

    private EditText startDateTimeEdit;
    private EditText endDateTimeEdit;
    private Spinner staffSpinner;
    private LinearLayout totalLayout;
    private TextView totalHours;
    private TextView totalAmount;
    private TextView countText;
    private RecyclerView recyclerView;
    private FlexboxLayout flexLayout;
    private TextView emptyView;
    private WorkTimeAdapter workTimeAdapter;
    /**
     * Last list given to setWorkTimes or refreshWorkTimes. Export and printing read this list, and
     * clearWorkTimes leaves it as it was.
     */
    private List<WorkTime> workTimes;
    /**
     * Id of the user chosen in the staff spinner. It stays 0 until onItemSelected runs.
     */
    private long selectedUserId;
    /**
     * Spinner backing list, including the placeholder "all" entry that setUsers puts at index 0.
     */
    private List<User> users;

    private POSPrinterSetting printerSetting;
    private WorkingHourTasks tasks;
    /**
     * Start and end of the filter as "date time" strings. They begin as the business-hours range
     * and are then replaced by picker choices.
     */
    private String startDateTime;
    private String endDateTime;

    private WorkingHourActivity workingHourActivity;

    /**
     * Shows a confirmation dialog. Only its confirm callback reaches the presenter, calling
     * loadWorkTimes with the current user and range.
     */
    private void confirmDeleteAll() {
        ConfirmDialog confirmDialog = new ConfirmDialog(workingHourActivity);
        confirmDialog.setMessage(R.string.msgConfirmDelete);
        confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {

            @Override
            public void onConfirm() {
                tasks.loadWorkTimes(selectedUserId, startDateTime, endDateTime);
            }

        });
        confirmDialog.show();
    }


    /**
     * Builds CSV rows from the current workTimes, writes the file into the cache directory and
     * passes it to LoginHelper.sendEmail, addressed to the company's email with the company name
     * in the subject. A null or empty list only shows a toast.
     */
    private void exportCsv() {
        if (workTimes != null && !workTimes.isEmpty()) {
            List<String> header = new ArrayList<>();
            header.add(getString(R.string.staff));
            header.add(getString(R.string.btnPunchIn) + "/" + getString(R.string.btnStartBreak));
            header.add(getString(R.string.btnPunchOut) + "/" + getString(R.string.btnEndBreak));
            header.add(getString(R.string.lbWorkHours));
            // The hourly-pay and salary columns are added to the header and to every row under the
            // same condition, so all rows keep the header's column count.
            if (AppConfig.isHourlyPayEnabled()) {
                header.add(getString(R.string.lbHourlyPay));
                header.add(getString(R.string.salary));
            }
            String[] h1 = header.toArray(new String[header.size()]);

            List<String[]> body = new ArrayList<>();
            for (WorkTime w : workTimes) {
                List<String> b1 = new ArrayList<>();
                b1.add(w.getUserName());
                b1.add(w.getPunchIn());
                b1.add(w.getPunchOut());
                // hours stays 0 for a record without a punch-out, so its work-hours cell is blank
                // and its salary is formatted from 0. For example, a pay of 15 over 2.5 hours
                // gives a salary of 37.5 before formatting.
                double hours = 0;
                if (!TextUtils.isEmpty(w.getPunchOut())) {
                    hours = DateRangeUtil.hoursBetween(w.getPunchIn(), w.getPunchOut());
                    b1.add(NumberFormatter.formatNumber(hours, 2));
                } else {
                    b1.add("");
                }

                if (AppConfig.isHourlyPayEnabled()) {
                    b1.add(NumberFormatter.formatNumber(w.getHourlyPay(), 2));
                    b1.add(NumberFormatter.formatNumber(w.getHourlyPay() * hours, 2));
                }
                String[] b2 = b1.toArray(new String[b1.size()]);
                body.add(b2);
            }

            try {
                // The file name is built only from the start date, so two exports whose ranges
                // start on the same day use the same cache path.
                String fileName = "WorkingHour_" + DateFormatter.format(startDateTime, "yyyy_MM_dd");
                String exportFile = workingHourActivity.getCacheDir().getPath() + "/" + fileName + ".csv";

                CsvWriter.write(exportFile, h1, body);
                String email = workingHourActivity.getCompany().getEmail();
                String subject = workingHourActivity.getCompany().getName() + " - " + fileName;
                LoginHelper.sendEmail(workingHourActivity, exportFile, new String[] {email}, subject);
            } catch (IOException e) {
                ErrorLogger.log(e);
                Toast.makeText(workingHourActivity, e.toString(), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(workingHourActivity, R.string.empty, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the picker at the current end. DateTimeUtils.checkStartDateTime judges the choice
     * against startDateTime. An invalid choice reopens the picker by calling this method again, so
     * endDateTime and its field change only on a valid choice.
     */
    private void pickEndDateTime() {
        DateTimePicker.DateTimeCallback dateTimeCallback = new DateTimePicker.DateTimeCallback() {
            @Override
            public void onDateTimeSet(final String date, final String time) {
                String dateTime = date + " " + time;
                DateTimeUtils.checkStartDateTime(dateTime, startDateTime, workingHourActivity, new DateTimeUtils.DateSelectionCallback() {
                    @Override
                    public void onInvalid() {
                        pickEndDateTime();
                    }

                    @Override
                    public void onValid() {
                        endDateTime = date + " " + time;
                        endDateTimeEdit.setText(DateFormatter.formatDateTime(endDateTime, deviceId, deviceName));
                    }
                });
            }
        };
        DateTimeUtils.showDatePicker(endDateTime, workingHourActivity, dateTimeCallback);
    }

    /**
     * Printing needs an enabled printer setting and a non-empty list. Each failing case shows its
     * own toast message.
     */
    private void printReport() {
        if (printerSetting.isEnable()) {
            if (workTimes != null && !workTimes.isEmpty()) {
                sendToPrinter(workTimes);
            } else {
                Toast.makeText(workingHourActivity, R.string.msgNoRecordPrint, Toast.LENGTH_LONG)
                        .show();
            }
        } else {
            Toast.makeText(workingHourActivity, R.string.msgNoReportPrinter, Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Printing runs on the thread pool through BackgroundTask. runInBackground records 0 on
     * success, or a code from ErrorCodes.fromException on failure. onComplete then uses a non-zero
     * code as a string resource id for the toast.
     */
    private void sendToPrinter(final List<WorkTime> workTimes) {
        SearchCallback callback = new SearchCallback() {
            private int errorCode;

            @Override
            public void onComplete() {
                if (errorCode != 0) {
                    Toast.makeText(workingHourActivity, errorCode, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void runInBackground() {
                try {
                    workingHourActivity.getHelper().printTestSuccess(printerSetting, workTimes);
                    errorCode = 0;
                } catch (Exception e) {
                    errorCode = ErrorCodes.fromException(e);
                    ErrorLogger.log(e);
                }
            }
        };
        BackgroundTask task = new BackgroundTask(callback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The first call creates the adapter, sets up the vertical list and adds the scroll listener.
     * Later calls swap the new list into the existing adapter. The item click listener is set
     * again on every call, so it indexes the list passed in this time.
     */
    private void showWorkTimes(final List<WorkTime> workTimes) {
        if (workTimeAdapter == null) {
            workTimeAdapter = new WorkTimeAdapter(workingHourActivity, workTimes);
            RecyclerViewHelper.setupVerticalList(recyclerView, workingHourActivity);
            recyclerView.setAdapter(workTimeAdapter);

            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Every scroll asks the adapter to refresh its flex layouts.
                    workTimeAdapter.refreshFlexLayouts();
                }
            });
        } else {
            workTimeAdapter.setWorkTimes(workTimes);
            workTimeAdapter.notifyDataSetChanged();
        }

        workTimeAdapter.setOnItemClickListener(new BaseRecyclerAdapter.BaseItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // The dialog's result is copied onto the record object held in the list, and that
                // same object is then sent to the presenter with the current filter.
                final WorkTime w = workTimes.get(pos);
                WorkTimeDialog workTimeDialog = new WorkTimeDialog(workingHourActivity, w);
                workTimeDialog.setTitle(R.string.titleWorkTimeUpdate);
                workTimeDialog.setSaveListener(new WorkTimeDialog.SaveListener() {
                    @Override
                    public void onSaved(Object object) {
                        WorkTime newWorkTime = (WorkTime) object;
                        w.setPunchIn(newWorkTime.getPunchIn());
                        w.setPunchOut(newWorkTime.getPunchOut());
                        // a record with status 1 that now has a punch-out time gets status 3
                        if (!TextUtils.isEmpty(newWorkTime.getPunchOut())
                                && newWorkTime.getPunchStatus() == 1) {
                            w.setPunchStatus(3);
                        }
                        tasks.updateWorkTime(w, selectedUserId, startDateTime, endDateTime);
                    }

                });

                workTimeDialog.setDeleteListener(new WorkTimeDialog.DeleteListener() {
                    @Override
                    public void onDelete() {
                        // Deleting hands the record id and the current filter to the presenter's
                        // loadWorkTimeRange.
                        tasks.loadWorkTimeRange(w.getId(), selectedUserId, startDateTime, endDateTime);
                    }
                });
                workTimeDialog.show();
            }
        });

        // Only records with a non-null punch-out are counted. The amount adds hourly pay times
        // hours per record, so 8 hours at 12 plus 4 hours at 10 gives 136.
        double totalHours = 0;
        double totalAmount = 0;
        for (WorkTime w : workTimes) {
            if (w.getPunchOut() != null) {
                double hours = DateRangeUtil.hoursBetween(w.getPunchIn(), w.getPunchOut());
                totalHours += hours;
                totalAmount += (w.getHourlyPay() * hours);
            }
        }

        // A non-empty list shows the list, the header and the totals. An empty list hides all of
        // them and shows only emptyView.
        if (workTimes.size() > 0) {

            flexLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            totalLayout.setVisibility(View.VISIBLE);

            String hours = NumberFormatter.formatNumber(totalHours, 2) + getString(R.string.workHours);
            this.totalHours.setText(hours);
            this.totalAmount.setText(moneyFormat.format(totalAmount));

            countText.setText(workTimes.size() + "");


        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            totalLayout.setVisibility(View.GONE);
            flexLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the given filter straight to the presenter's loadWorkTimeList.
     */
    private void searchWorkTimes(long userId, String startDate, String endDate) {
        tasks.loadWorkTimeList(userId, startDate, endDate);
    }

    /**
     * Requests the staff list, then runs the first search with the default range and the initial
     * selectedUserId.
     */
    private void loadInitialData() {
        tasks.loadUsers();
        searchWorkTimes(selectedUserId, startDateTime, endDateTime);
    }

    public void clearWorkTimes() {
        showWorkTimes(new ArrayList<WorkTime>());
    }

    public void setWorkTimes(List<WorkTime> workTimes) {
        this.workTimes = workTimes;
        Collections.sort(workTimes, new WorkTimeComparator());
        showWorkTimes(this.workTimes);
    }

    /**
     * The placeholder "all" user is inserted into the given list itself, so spinner position n
     * matches users index n in onItemSelected. The placeholder's id is whatever a new User holds.
     */
    public void setUsers(List<User> users) {
        this.users = users;
        User allUser = new User();
        allUser.setAccount(getString(R.string.all));
        users.add(0, allUser);
        staffSpinner.setAdapter(new UserSpinnerAdapter(workingHourActivity, users));
    }

    public void refreshWorkTimes(List<WorkTime> workTimes) {
        this.workTimes = workTimes;
        Collections.sort(workTimes, new WorkTimeComparator());
        showWorkTimes(this.workTimes);
    }

    /**
     * Orders records by punch-in string in descending order, which puts the latest first when the
     * strings sort chronologically. Equal punch-in strings fall back to user names compared
     * upper-cased, so "bob" comes before "Carl".
     */
    private static class WorkTimeComparator implements Comparator<WorkTime> {
        @Override
        public int compare(WorkTime lhs, WorkTime rhs) {

            String date1 = lhs.getPunchIn();
            String date2 = rhs.getPunchIn();
            if (date1.equals(date2)) {
                String name1 = lhs.getUserName().toUpperCase();
                String name2 = rhs.getUserName().toUpperCase();
                return name1.compareTo(name2);

            } else {
                return date2.compareTo(date1);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Index 0 of the business-hours range is the start and index 1 the end. The printer
        // setting and presenter are fetched before loadInitialData because that method calls
        // tasks.
        String[] times = DateTimeUtils.getBusinessHoursRange();
        startDateTime = times[0];
        endDateTime = times[1];
        startDateTimeEdit.setText(DateFormatter.formatDateTime(startDateTime, deviceId, deviceName));
        endDateTimeEdit.setText(DateFormatter.formatDateTime(endDateTime, deviceId, deviceName));

        printerSetting = posApp.getPrinterSetting();
        tasks = workingHourActivity.getPresenter();
        loadInitialData();
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast runs before super, so workingHourActivity is set early. A host that is not a
        // WorkingHourActivity throws ClassCastException here.
        workingHourActivity = (WorkingHourActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // Search reuses the current filter. The start picker stores any chosen value without the
        // check that the end picker applies against startDateTime.
        if (id == R.id.btnSearch) {
            searchWorkTimes(selectedUserId, startDateTime, endDateTime);

        } else if (id == R.id.endDateTime) {
            pickEndDateTime();

        } else if (id == R.id.startDateTime) {
            DateTimePicker.DateTimeCallback dateTimeCallback = new DateTimePicker.DateTimeCallback() {
                @Override
                public void onDateTimeSet(String date, String time) {
                    startDateTime = date + " " + time;
                    startDateTimeEdit.setText(DateFormatter.formatDateTime(startDateTime, deviceId, deviceName));
                }

            };
            DateTimeUtils.showDatePicker(startDateTime, workingHourActivity, dateTimeCallback);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.working_hour_menu, menu);
        // The print entry is always removed here. Delete-all and export stay only when the
        // permission check passes.
        menu.removeItem(R.id.menu_print);
        // delete-all and export need permission 1011 at level 2
        if (!posApp.isEnabled(1011, 2)) {
            menu.removeItem(R.id.menu_delete_all);
            menu.removeItem(R.id.menu_export);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_working_hour, container, false);
        flexLayout = rootView.findViewById(R.id.flex_layout);
        // Aligns the header texts of the flex layout once it has been laid out.
        ViewUtils.runAfterLayout(flexLayout, new ViewUtils.LayoutCallback() {
            @Override
            public void onReady() {
                ViewUtils.alignFlexTextsStart(flexLayout);
            }
        });
        startDateTimeEdit = rootView.findViewById(R.id.startDateTime);
        endDateTimeEdit = rootView.findViewById(R.id.endDateTime);
        staffSpinner = rootView.findViewById(R.id.spStaff);
        Button searchButton = rootView.findViewById(R.id.btnSearch);

        recyclerView = rootView.findViewById(R.id.recyclerView);

        startDateTimeEdit.setOnClickListener(this);
        endDateTimeEdit.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        staffSpinner.setOnItemSelectedListener(this);

        totalHours = rootView.findViewById(R.id.tv_total_hours);
        totalAmount = rootView.findViewById(R.id.tv_total_amount);
        countText = rootView.findViewById(R.id.tvCount);
        emptyView = rootView.findViewById(R.id.emptyView);
        totalLayout = rootView.findViewById(R.id.totalLayout);
        // The hourly-pay, salary and total-amount views are shown only when hourly pay is enabled,
        // matching the extra CSV columns.
        if (AppConfig.isHourlyPayEnabled()) {
            rootView.findViewById(R.id.tvHourlyPay).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tvSalary).setVisibility(View.VISIBLE);
            totalAmount.setVisibility(View.VISIBLE);

        } else {
            rootView.findViewById(R.id.tvHourlyPay).setVisibility(View.GONE);
            rootView.findViewById(R.id.tvSalary).setVisibility(View.GONE);
            totalAmount.setVisibility(View.GONE);
        }


        return rootView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position indexes users directly, so setUsers must have filled the spinner before a
        // selection arrives.
        selectedUserId = users.get(position).getId();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Export and print each start a search with the current filter, then read workTimes.
        if (item.getItemId() == R.id.menu_delete_all) {
            confirmDeleteAll();

        } else if (item.getItemId() == R.id.menu_export) {
            searchWorkTimes(selectedUserId, startDateTime, endDateTime);
            exportCsv();

        } else if (item.getItemId() == R.id.menu_print) {
            searchWorkTimes(selectedUserId, startDateTime, endDateTime);
            printReport();
        }
        return super.onOptionsItemSelected(item);
    }


}
