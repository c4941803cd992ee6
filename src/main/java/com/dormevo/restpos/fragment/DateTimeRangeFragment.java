/*
 * Base for screens that work on a start and end date-time range, defaulting both to today with the
 * company's default opening and closing times. onCreate sets the strings, onActivityCreated writes
 * them, formatted, into the two EditTexts and makes them clickable, and onClick opens a combined
 * date-time picker for either end. A start pick is stored at once, while an end pick is only
 * stored after DateTimeUtils.checkStartDateTime accepts it against the current start. The three
 * minute fields hold times as HHMM integers parsed from the time strings.
 */
package com.dormevo.restpos.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.restpos.POSApp;
import com.dormevo.restpos.st.R;

import app.log.DateFormatter;
import app.util.DateTimeUtil;
import app.pos.helper.DateTimeUtils;
import util.DateRangeUtil;

public abstract class DateTimeRangeFragment extends BaseFragment {

    String startDate;
    String startTime;
    String endDate;
    String endTime;
    String startDisplay;
    String endDisplay;
    EditText startDateTimeEdit;
    EditText endDateTimeEdit;
    Button actionButton;
    TextView summaryText;
    RecyclerView recyclerView;

    int startMinutes;
    int endMinutes;
    int nowMinutes;
    private String today;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both EditTexts must be assigned by this point, or setText throws NullPointerException;
        // the date and time strings come from onCreate.
        startDateTimeEdit.setText(DateFormatter.formatDate(startDate, deviceId) + " "
                + DateFormatter.formatTime(startTime, deviceName));
        endDateTimeEdit.setText(DateFormatter.formatDate(endDate, deviceId) + " "
                + DateFormatter.formatTime(endTime, deviceName));

        startDateTimeEdit.setOnClickListener(this);
        endDateTimeEdit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.startDateTime:
                // The picker opens at the current start; the chosen values replace the start
                // without being compared to the end.
                DateTimeUtils.showDatePicker(startDate + " " + startTime, getActivity(),
                        new DateTimePickerFragment.DateTimeCallback() {
                            @Override
                            public void onDateTimeSet(String date, String time) {
                                startDate = date;
                                startTime = time;
                                startDateTimeEdit.setText(DateFormatter.formatDateTime(startDate + " " + startTime,
                                        deviceId, deviceName));
                            }
                        });
                break;
            case R.id.endDateTime:
                showEndDateTimePicker();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Both ends start on the current date, so a fresh range covers today only.
        startDate = endDate = DateTimeUtil.getCurrentDate();

        startDisplay = DateRangeUtil.getRangeStart(startDate);
        endDisplay = DateRangeUtil.getRangeEnd(endDate);

        // Overwrites the inherited company field with the app-wide company, which supplies the
        // default times below.
        company = POSApp.getInstance().getCompany();
        today = DateTimeUtil.getCurrentTime();
        startTime = company.getDefaultTimeIn();
        endTime = company.getDefaultTimeOut();

        // Joins the hour digits and minute digits into one number, e.g. "09:30" becomes "0930" and
        // then 930; this is HHMM, not minutes since midnight. Each string needs at least five
        // characters with digits at positions 0-1 and 3-4, or parsing throws.
        nowMinutes = Integer.parseInt(today.substring(0, 2) +
                today.substring(3, 5));
        startMinutes = Integer.parseInt(startTime.substring(0, 2) +
                startTime.substring(3, 5));
        endMinutes = Integer.parseInt(endTime.substring(0, 2) +
                endTime.substring(3, 5));
    }

    private void showEndDateTimePicker() {
        DateTimeUtils.showDatePicker(endDate + " " + endTime, getActivity(),
                new DateTimePickerFragment.DateTimeCallback() {
                    @Override
                    public void onDateTimeSet(String date, String time) {
                        // The new end is checked against the current start. onInvalid reopens the
                        // picker and keeps the old end; only onValid stores the chosen end date
                        // and time.
                        DateTimeUtils.checkStartDateTime(date + " " + time, startDate + " " +
                                startTime, getActivity(), new DateTimeUtils.DateSelectionCallback() {
                            @Override
                            public void onInvalid() {
                                // Reopens the picker each time, until the check reaches onValid
                                // or the user leaves the picker.
                                showEndDateTimePicker();
                            }

                            @Override
                            public void onValid() {
                                endDate = date;
                                endTime = time;
                                endDateTimeEdit.setText(DateFormatter.formatDateTime(endDate + " " + endTime,
                                        deviceId, deviceName));
                            }
                        });
                    }
                });
    }
}
