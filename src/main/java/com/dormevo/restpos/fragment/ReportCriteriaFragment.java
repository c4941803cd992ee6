/*
 * Builds the report criteria screen: a checklist of report titles, a start and end date-time, and
 * a staff spinner shown in staff mode. The checked state of each title is kept in checkedMap,
 * keyed by the full title. It is stored in reservationSettings under a prefix plus prefKeys[i],
 * where titles[i] pairs with prefKeys[i]. A search checks that the range is at most 365 days and
 * asks the presenter for the report. The presenter answers through showReport, which stores the
 * selections and opens the report, or through setUsers in staff mode, which fills the spinner
 * first.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter.BaseShopAdapter;
import app.adapter.UserSpinnerAdapter;
import app.pos.helper.DateTimeUtils;
import app.pos.helper.FunctionPermissions2;
import app.presenter.ReportListPresenter;

import com.dormevo.pos.bean.Report;
import com.dormevo.pos.bean.User;
import com.dormevo.restpos.ReportListActivity;
import com.dormevo.restpos.st.R;

import app.log.DateFormatter;
import app.log.ErrorLogger;

import app.config.AppConfig;
import util.DateRangeUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportCriteriaFragment extends BaseFragment
        implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    private View rootView;
    private ListView listView;
    private EditText startDateText;
    private EditText endDateText;
    private Button searchButton;
    private Button saveButton;
    private Spinner staffSpinner;

    /**
     * Covers every title in titles, including those hidden by filterTitles, so hidden titles keep
     * the state they were loaded with.
     */
    private Map<String, Boolean> checkedMap;
    private Map<Integer, String[]> reportTitleMap;
    private String[] titles;
    private String[] prefKeys;

    private ReportListActivity activity;
    private ReportListPresenter presenter;

    /**
     * Holds the subset of titles the list shows. The list positions index this array, not titles.
     */
    private String[] visibleTitles;
    private String startDate;
    private String endDate;
    /**
     * Filled by search and saveEndDayReport from checkedMap in titles order, then read by
     * showReport.
     */
    private boolean[] checkedStates;

    private boolean staffMode;
    private User selectedUser;
    private List<User> users;
    private AppConfig appConfig;

    /**
     * When the validity check rejects the chosen end, the picker reopens itself until an accepted
     * value is picked. endDate changes only when the value is valid.
     */
    private void pickEndDateTime() {
        DateTimeUtils.showDatePicker(endDate, activity, new DateTimePickerFragment.DateTimeCallback() {
            @Override
            public void onDateTimeSelected(String date, String time) {
                String newTime = date + " " + time;
                DateTimeUtils.checkStartDateTime(newTime, startDate, activity, new DateTimeUtils.DateSelectionCallback() {
                    @Override
                    public void onInvalid() {
                        pickEndDateTime();
                    }

                    @Override
                    public void onValid() {
                        endDate = date + " " + time;
                        endDateText.setText(DateFormatter.format(endDate, deviceId, deviceName));

                    }
                });
            }
        });
    }

    /**
     * Writes under prefReportShift_ keys for report type 1 and under prefReportEndDay_ keys
     * otherwise. These are separate from the prefReportStaff_ and prefReportCompany_ keys that
     * onActivityCreated reads and showReport writes.
     */
    private void saveEndDayReport() {
        // save checked states.
        checkedStates = new boolean[prefKeys.length];
        for (int i = 0; i < titles.length; i++) {
            checkedStates[i] = checkedMap.get(titles[i]);
        }

        for (int i = 0; i < checkedStates.length; i++) {
            if (activity.getReportType() == 1) {
                reservationSettings.saveBoolean("prefReportShift_" + prefKeys[i], checkedStates[i]);
            } else {
                reservationSettings.saveBoolean("prefReportEndDay_" + prefKeys[i], checkedStates[i]);
            }
        }
        Toast.makeText(activity, R.string.msgSavedSuccess, Toast.LENGTH_LONG).show();
    }

    private void search() {
        long time = System.currentTimeMillis();
        // save checked states.
        checkedStates = new boolean[prefKeys.length];
        for (int i = 0; i < titles.length; i++) {
            checkedStates[i] = checkedMap.get(titles[i]);
        }

        String s = startDate;
        String e = endDate;
        try {
            // A range longer than 365 days stops the search with a toast. For example, a range of
            // 400 days loads nothing. If the dates cannot be parsed, the error is only logged and
            // the search still goes ahead.
            if (DateRangeUtil.daysBetween(s, e) > 365) {
                Toast.makeText(activity, R.string.msgTimePeriodLimitYear, Toast.LENGTH_LONG).show();
                return;
            }
        } catch (ParseException ex) {
            ErrorLogger.logError(ex);
        }

        presenter.loadReport(checkedStates, reportTitleMap, startDate, endDate, selectedUser);
        time = System.currentTimeMillis() - time;
        new StringBuilder().append("===>execution time:").append(time);
    }

    /**
     * List.remove(Object) drops only the first equal title and does nothing if the title is
     * absent. Three titles are dropped when their function permission check returns true. The
     * staff salary title is dropped when the configured staff mode is 0, and the department title
     * is always dropped.
     */
    private void filterTitles() {
        List<String> list = new ArrayList<>();
        Collections.addAll(list, titles);
        if (FunctionPermissions2.isFunctionAllowed(1002)) {
            list.remove(getString(R.string.titleDelivery));
        }
        if (FunctionPermissions2.isFunctionAllowed(1008)) {
            list.remove(getString(R.string.expenseTitle));
        }
        if (FunctionPermissions2.isFunctionAllowed(1009)) {
            list.remove(getString(R.string.reportTitleCashSales));
        }
        if (appConfig.getStaffMode() == 0) {
            list.remove(getString(R.string.reportTitleStaffSalary));
        }
        list.remove(getString(R.string.prefDepartmentTitle));
        visibleTitles = list.toArray(new String[list.size()]);
    }

    /**
     * In staff mode the search waits for setUsers, which runs after the presenter loads the users.
     * Otherwise, report type 1 without feature 1014 enabled at level 2 limits the report to the
     * current user, and every other case passes null. A search runs right away only if the
     * activity's isDetailShown is set.
     */
    private void initReport() {
        if (staffMode) {
            presenter.loadUsers();
        } else {
            if (activity.getReportType() == 1 && !posApp.isEnabled(1014, 2)) {
                selectedUser = activity.getCurrentUser();
                if (activity.isDetailShown) {
                    search();
                }
            } else {
                selectedUser = null;
                if (activity.isDetailShown) {
                    search();
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter = activity.getPresenter();
        appConfig = new AppConfig(activity);
        prefKeys = activity.getReportTitles();
        reportTitleMap = activity.getReportTitleMap();
        // The titles come from entry 30 of the activity's title map. That array must be at least
        // as long as prefKeys, because titles[i] is paired with prefKeys[i].
        titles = reportTitleMap.get(30);
        checkedMap = new HashMap<String, Boolean>();

        for (int i = 0; i < prefKeys.length; i++) {
            if (activity.getReportType() == 1) {
                checkedMap.put(titles[i], reservationSettings.getBoolean("prefReportStaff_" + prefKeys[i]));
            } else {
                checkedMap.put(titles[i], reservationSettings.getBoolean("prefReportCompany_" + prefKeys[i]));
            }
        }

        // filterTitles must run before the adapter is created, since the adapter reads
        // visibleTitles for its count.
        filterTitles();
        listView.setAdapter(new ReportAdapter(activity));

        // Both dates default to the range from getBusinessHoursRange, and each field shows its
        // date through DateFormatter.
        String[] dates = DateTimeUtils.getBusinessHoursRange();

        startDate = dates[0];
        endDate = dates[1];

        startDateText.setText(DateFormatter.format(startDate, deviceId, deviceName));
        endDateText.setText(DateFormatter.format(endDate, deviceId, deviceName));
        // The save button stays visible only when reservationSettings allows saving.
        if (!reservationSettings.isSaveEnabled()) {
            saveButton.setVisibility(View.GONE);
        }


        initReport();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAttach(Activity activity) {
        // Stored before super.onAttach, and the host must be a ReportListActivity, or this cast
        // throws.
        this.activity = (ReportListActivity) activity;
        super.onAttach(activity);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The start date is taken as picked, without the validity check that the end date goes
            // through.
            case R.id.startDateTime:
                DateTimeUtils.showDatePicker(startDate, activity, new DateTimePickerFragment.DateTimeCallback() {
                    @Override
                    public void onDateTimeSelected(String date, String time) {
                        startDate = date + " " + time;
                        startDateText.setText(DateFormatter.format(startDate, deviceId, deviceName));
                    }
                });
                break;
            case R.id.endDateTime:
                pickEndDateTime();
                break;
            case R.id.btnSaveEndDayReport:
                saveEndDayReport();
                break;
            case R.id.btnSearch:
                search();
                break;

            default:
                break;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_list_report_criterial, container, false);
        listView = rootView.findViewById(R.id.listView);
        startDateText = rootView.findViewById(R.id.startDateTime);
        endDateText = rootView.findViewById(R.id.endDateTime);
        staffSpinner = rootView.findViewById(R.id.spStaff);
        searchButton = rootView.findViewById(R.id.btnSearch);
        saveButton = rootView.findViewById(R.id.btnSaveEndDayReport);

        startDateText.setOnClickListener(this);
        endDateText.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        listView.setOnItemClickListener(this);
        staffSpinner.setOnItemSelectedListener(this);

        if (activity.getReportType() == 1) {
            saveButton.setText(R.string.btnSaveShiftReport);
        }
        staffMode = false;
        // Staff mode needs report type 1 together with feature 1014 enabled at level 2. Outside
        // it, the spinner is hidden and selectedUser is set by initReport.
        if (activity.getReportType() == 1 && posApp.isEnabled(1014, 2)) {
            staffMode = true;
        }
        if (staffMode) {
            staffSpinner.setVisibility(View.VISIBLE);
            if (!posApp.isEnabled(1014, 2)) {
                staffSpinner.setOnItemSelectedListener(null);
            }
        } else {
            staffSpinner.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CheckBox checkBox = view.findViewById(R.id.checkBox);
        checkBox.setChecked(!checkBox.isChecked());
        boolean b = checkBox.isChecked();
        checkedMap.put(visibleTitles[position], b);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes users, which setUsers passed to the spinner adapter in the same
        // order.
        selectedUser = users.get(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    public void showReport(List<Report> reportList) {


        // Persists the selection used for this search, so the next time the screen opens it
        // restores the titles last searched with. Relies on search having filled checkedStates
        // before the presenter called back.
        for (int i = 0; i < checkedStates.length; i++) {
            if (activity.getReportType() == 1) {
                reservationSettings.saveBoolean("prefReportStaff_" + prefKeys[i], checkedStates[i]);
            } else {
                reservationSettings.saveBoolean("prefReportCompany_" + prefKeys[i], checkedStates[i]);
            }
        }

        activity.showReportFragment(this, reportList, startDate, endDate);
    }

    public void setUsers(List<User> users) {
        this.users = users;

        // exclude the first user with role -1
        for (User user : users) {
            if (user.getRole() == -1) {
                users.remove(user);
                break;
            }
        }

        // The current user is selected when present, and otherwise the first user is. For example,
        // if the current user is not in the list, index is -1, which becomes 0.
        int index = users.indexOf(activity.getCurrentUser());
        if (index < 0) {
            index = 0;
        }
        selectedUser = users.get(index);

        UserSpinnerAdapter adapter = new UserSpinnerAdapter(activity, users);
        staffSpinner.setAdapter(adapter);
        staffSpinner.setSelection(index);

        // The deferred staff-mode search from initReport runs here, once a user is selected.
        if (activity.isDetailShown) {
            search();
        }
    }

    private class ReportAdapter extends BaseShopAdapter {

        ReportAdapter(Context context) {
            super(context);
        }

        @Override
        public int getCount() {
            return visibleTitles.length;
        }

        @Override
        public Object getItem(int position) {
            return visibleTitles[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_report_text_checkbox, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.checkBox = convertView.findViewById(R.id.checkBox);
                viewHolder.titleText = convertView.findViewById(R.id.reportTitle);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Every visible title needs an entry in checkedMap, since the Boolean is unboxed here.
            if (checkedMap.get(visibleTitles[position])) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }

            // A new listener is set on each bind, so a recycled row writes to the title at its
            // current position and not the one it showed before.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkedMap.put(visibleTitles[position], viewHolder.checkBox.isChecked());
                }
            });

            viewHolder.titleText.setText(visibleTitles[position]);
            return convertView;
        }

        private class ViewHolder {
            CheckBox checkBox;
            TextView titleText;
        }
    }
}
