/*
 * Keeps the search range held by DateRangeFragment in startDate and endDate and shows both in the
 * subclass's views, formatted with settingValue and defaultValue. A tap on either view opens a
 * date-time picker with the current value. The start is taken as picked, while the end is first
 * validated against the current startDate. Other clicks go to the superclass.
 */
package com.dormevo.restpos.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.helper.DateRangeDialogs;
import app.log.DateFormatter;


/**
 * A list searched by a date range: the subclass binds the start and end views, the search button,
 * the list and its empty view in onCreateView; a tap on the start or end view picks its date and
 * time, and an end before the start is refused.
 */
public class BaseSearchFragment extends DateRangeFragment {

    TextView startDateTimeView;
    TextView endDateTimeView;
    TextView emptyView;
    Button searchButton;
    RecyclerView recyclerView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The subclass must bind both views in onCreateView, which runs before this method.
        startDateTimeView.setText(DateFormatter.format(startDate, settingValue, defaultValue));
        endDateTimeView.setText(DateFormatter.format(endDate, settingValue, defaultValue));
        startDateTimeView.setOnClickListener(this);
        endDateTimeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == startDateTimeView) {
            DateRangeDialogs.pickDateTime(startDate, getActivity(), new SublimeDateTimeDialog.OnDateTimeSetListener() {
                @Override
                public void onDateTimeSet(String date, String time) {
                    // Date and time are joined with a single space, and this combined text is what
                    // gets formatted and validated.
                    startDate = date + " " + time;
                    startDateTimeView.setText(DateFormatter.format(startDate, settingValue, defaultValue));
                }
            });
        } else if (v == endDateTimeView) {
            pickEndDateTime();
        } else {
            super.onClick(v);
        }
    }

    private void pickEndDateTime() {
        DateRangeDialogs.pickDateTime(endDate, getActivity(), new SublimeDateTimeDialog.OnDateTimeSetListener() {
            @Override
            public void onDateTimeSet(final String date, final String time) {
                // The candidate end is validated against startDate as it is at this moment;
                // endDate changes only in onValid.
                DateRangeDialogs.validateEndDateTime(date + " " + time, startDate, getActivity(),
                        new DateRangeDialogs.ValidateListener() {
                            @Override
                            public void onInvalid() {
                                // A refused end reopens the end picker, starting again from the
                                // unchanged endDate.
                                pickEndDateTime();
                            }

                            @Override
                            public void onValid() {
                                endDate = date + " " + time;
                                endDateTimeView.setText(DateFormatter.format(endDate, settingValue, defaultValue));
                            }
                        });
            }
        });
    }
}
