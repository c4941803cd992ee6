/*
 * Shared base for promotion editor fragments that edit one PromotionDiscount inside a
 * PromotionActivity. The lifecycle fills state in order: onAttach keeps the activity, onCreate
 * takes a clone of the discount passed in the arguments, and onActivityCreated reads today's date
 * and the presenter from the activity. The date and time pickers write the chosen value straight
 * into the discount and echo it, formatted, into the given EditText. Subclasses supply the day
 * keys, the day-check map, the promotion type and reloadData, which refresh() calls;
 * initNewDiscount builds a default discount from these.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.EditText;

import com.dormevo.pos.bean.PromotionDiscount;
import com.dormevo.restpos.PromotionActivity;
import com.dormevo.restpos.st.R;

import app.log.DateFormatter;
import util.DatePickerHelper;
import app.util.DateTimeUtil;
import datetime.TimePickerHelper;

import app.presenter.PromotionPresenter;

import java.util.Map;

public abstract class BasePromotionFragment extends PromotionDetailFragment {

    PromotionDiscount discount;

    EditText nameEdit;

    PromotionActivity promotionActivity;
    PromotionPresenter promotionService;

    int discountType;

    String[] dayNames;

    /**
     * Per-day flags used to set the initial day chips; the index order matches dayPrefKeys.
     */
    Boolean[] dayChecked;

    int promotionType;

    String[] dayPrefKeys;
    private String today;

    /**
     * Live day selection keyed by the strings in dayPrefKeys.
     */
    Map<String, Boolean> dayChecks;

    /**
     * Lets the user pick a date and stores it as start (key 0) or end (key 1) date of the discount.
     */
    void showDatePicker(final EditText view, String date, final int key) {

        DatePickerHelper.DatePickerListener dateSetListener = new DatePickerHelper.DatePickerListener() {

            @Override
            public void onDateSet(String date) {
                // Key 0 writes the start and key 1 the end; any other key only updates the text
                // field. The time picker below follows the same rule.
                if (key == 0) {
                    discount.setStartDate(date);
                } else if (key == 1) {
                    discount.setEndDate(date);
                }
                // The discount keeps the raw picker string; only the EditText shows the
                // device-formatted form.
                String displayDate = DateFormatter.formatDate(date, deviceId);
                view.setText(displayDate);
            }
        };
        DatePickerHelper.show(promotionActivity, date, dateSetListener);
    }

    /**
     * Lets the user pick a time and stores it as start (key 0) or end (key 1) time of the discount.
     */
    void showTimePicker(final EditText view, String time, final int key) {

        TimePickerHelper.OnTimePickedListener timeSetListener = new TimePickerHelper.OnTimePickedListener() {
            @Override
            public void onTimePicked(String time) {
                if (key == 0) {
                    discount.setStartTime(time);
                } else if (key == 1) {
                    discount.setEndTime(time);
                }
                String displayTime = DateFormatter.formatTime(time, deviceName);
                view.setText(displayTime);
            }
        };
        TimePickerHelper.show(promotionActivity, time, timeSetListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        today = DateTimeUtil.getCurrentDate();
        promotionService = promotionActivity.getPresenter();
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast throws if the host activity is not a PromotionActivity.
        promotionActivity = (PromotionActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Edits go to the object returned by clone(), not to the instance read from the
            // arguments; with no arguments or no value under this key, discount stays null.
            discount = bundle.getParcelable("bundlePromotionDiscount");
            if (discount != null) {
                discount = discount.clone();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // In single-pane layout the add action is hidden.
        if (!promotionActivity.isTwoPane()) {
            menu.findItem(R.id.menu_add).setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    public abstract void reloadData();

    public String getName() {
        return nameEdit.getText().toString();
    }

    @Override
    public String getInputName() {
        return getName();
    }

    @Override
    public void refresh() {
        reloadData();
    }

    /**
     * Uses today as set in onActivityCreated, and needs the subclass to have set dayPrefKeys and
     * dayChecks first, or the loop throws NullPointerException. Type 1 is the percentage tab, and
     * the new discount starts disabled with every day checked.
     */
    void initNewDiscount() {
        discount = new PromotionDiscount();
        discount.setEnable(false);
        discount.setStartDate(today);
        discount.setEndDate(today);
        discount.setStartTime(company.getTimeIn());
        discount.setEndTime(company.getTimeOut());
        discount.setDiscountType(1);
        discount.setPromotionType(promotionType);
        for (String key : dayPrefKeys) {
            dayChecks.put(key, true);
        }
        dayChecked = new Boolean[]{true, true, true, true, true, true, true};
    }
}
