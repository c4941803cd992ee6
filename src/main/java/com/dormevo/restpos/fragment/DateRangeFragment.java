/*
 * Base fragment that, once its activity is created, sets startDate and endDate from
 * DateRangeDialogs.getDefaultDates, taking index 0 as the start and index 1 as the end.
 */
package com.dormevo.restpos.fragment;

import android.os.Bundle;
import android.view.View;

import app.helper.DateRangeDialogs;

/**
 * Fragment that starts with a default date range.
 *
 */
public class DateRangeFragment extends BaseFragment implements View.OnClickListener {
    String startDate;
    String endDate;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String[] defaultDates = DateRangeDialogs.getDefaultDates();
        startDate = defaultDates[0];
        endDate = defaultDates[1];
    }
}
