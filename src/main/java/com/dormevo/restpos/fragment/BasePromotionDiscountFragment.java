/*
 * Drives a form for creating, editing, duplicating and deleting a promotion discount, with
 * concrete subclasses supplying permission checks, refresh logic and the save decision. The
 * lifecycle fixes the order: onAttach stores the host activity, onCreate takes any discount passed
 * in the arguments, and onActivityCreated prepares the service, day keys and day map that
 * setDiscount needs. A subclass assigns rootView, calls initViews to wire the widgets, and then
 * bindDiscountToForm fills them from promotionDiscount. Picker callbacks and tab changes write
 * into promotionDiscount at once, while name, enable flag, amount and days are copied back only by
 * fillDiscountFromForm. Save, duplicate and delete pass the edited object to the PromotionService
 * taken from the activity.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import alert.AlertDialogBuilder;
import dialog.ConfirmDialog;
import dialog.MessageDialog;
import app.format.DateDiffUtil;
import util.DatePickerHelper;
import app.format.NumberParser;
import app.format.QuantityFormatter;
import datetime.TimePickerHelper;
import app.locale.DecimalInputFilter;
import app.log.DateFormatter;
import app.log.DateUtil;
import app.controller.PromotionService;
import app.settings.SerializeUtils;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.PromotionDiscount;
import com.dormevo.restpos.MgrItemPickerActivity;
import com.dormevo.restpos.PromotionDiscountActivity;
import com.dormevo.restpos.st.R;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Common code for promotion discount operations.
 */
public abstract class BasePromotionDiscountFragment extends BaseFragment {

    /**
     * Host activity, cast in onAttach; it provides the promotion service, the item-name map and
     * the add permission.
     */
    PromotionDiscountActivity activity;

    private PromotionService promotionService;

    /**
     * Type stamped onto a newly created discount in setDiscount when no existing discount is
     * given.
     */
    int promotionType;

    /**
     * Discount being edited; pickers and tabs update it directly, so it may differ from the form
     * text until fillDiscountFromForm runs.
     */
    PromotionDiscount promotionDiscount;
    //the promotion discount which is original
    PromotionDiscount originalDiscount;
    /**
     * Must be assigned before initViews, which looks up every widget through it.
     */
    View rootView;
    private EditText startTimeEdit;
    private EditText endTimeEdit;
    private EditText startDateEdit;
    private EditText endDateEdit;

    private CheckBox customerAppCheckBox;

    private Button deleteButton;
    private Button duplicateButton;

    private TabLayout tabLayout;

    private Button chooseItemButton;

    private EditText amountEdit;
    private EditText nameEdit;
    private SwitchCompat enableSwitch;
    EditText chooseItemEdit;
    private ChipGroup dayChipGroup;
    private Button saveButton;

    private String[] dayLabels;
    private String[] dayPrefKeys;
    /**
     * Weekday flags in Sunday-first order, matching dayPrefKeys; chip i in bindDiscountToForm uses
     * dayLabels[i] with dayChecked[i].
     */
    private Boolean[] dayChecked;
    /**
     * Weekday flags keyed by the dayPrefKeys strings; chips update this map, and
     * fillDiscountFromForm reads it back into the discount.
     */
    private Map<String, Boolean> dayCheckMap;

    /**
     * Today's date from DateUtil, set in onActivityCreated and used as both start and end date of
     * a new discount.
     */
    private String defaultDate;

    private LayoutInflater layoutInflater;

    /**
     * Prepare the promotion discount for editing, creating a default one when none is given.
     */
    public void setDiscount(PromotionDiscount promotionDiscount) {
        // Relies on onActivityCreated having run, since dayPrefKeys, dayCheckMap and defaultDate
        // are set there.
        this.promotionDiscount = promotionDiscount;
        if (promotionDiscount == null) {
            // A null argument yields a disabled percentage discount (type 1) for today only,
            // covering the store's in and out times on all seven weekdays.
            this.promotionDiscount = new PromotionDiscount();
            this.promotionDiscount.setEnable(false);
            this.promotionDiscount.setStartDate(defaultDate);
            this.promotionDiscount.setEndDate(defaultDate);
            this.promotionDiscount.setStartTime(storeSetting.getTimeIn());
            this.promotionDiscount.setEndTime(storeSetting.getTimeOut());
            this.promotionDiscount.setDiscountType(1);
            this.promotionDiscount.setPromotionType(promotionType);
            this.promotionDiscount.setSun(true);
            this.promotionDiscount.setMon(true);
            this.promotionDiscount.setTue(true);
            this.promotionDiscount.setWed(true);
            this.promotionDiscount.setThu(true);
            this.promotionDiscount.setFri(true);
            this.promotionDiscount.setSat(true);
        }

        // The order here must match dayPrefKeys, so index 0 is Sunday and index 6 is Saturday.
        dayChecked = new Boolean[]{this.promotionDiscount.isSun(), this.promotionDiscount.isMon(),
                this.promotionDiscount.isTue(), this.promotionDiscount.isWed(), this.promotionDiscount.isThu(),
                this.promotionDiscount.isFri(), this.promotionDiscount.isSat()};
        // Refills the map from the discount, replacing any chip edits left over from a previously
        // set discount.
        for (int i = 0; i < dayPrefKeys.length; i++) {
            dayCheckMap.put(dayPrefKeys[i], dayChecked[i]);
        }
        refreshData();
        this.originalDiscount = this.promotionDiscount.clone();
    }

    /**
     * check permission.
     */
    public abstract boolean checkPermission();

    /**
     * Refresh data.
     */
    protected abstract void refreshData();

    /**
     * Can save or not.
     */
    protected abstract boolean canSave();

    /**
     * @param v view
     */
    @Override
    public void onClick(View v) {
        // Dispatches every click registered in initViews by view id.
        int id = v.getId();
        if (id == R.id.etStartDate) {
            String startDate = promotionDiscount.getStartDate();
            // State 0 marks the start field and 1 the end field; the picker opens on the date
            // currently stored in the discount.
            pickDate(startDateEdit, startDate, 0);
        } else if (id == R.id.etEndDate) {
            String endDate = promotionDiscount.getEndDate();
            pickDate(endDateEdit, endDate, 1);
        } else if (id == R.id.etStartTime) {
            String startTime = promotionDiscount.getStartTime();
            pickTime(startTimeEdit, startTime, 0);
        } else if (id == R.id.etEndTime) {
            String endTime = promotionDiscount.getEndTime();
            pickTime(endTimeEdit, endTime, 1);
        } else if (id == R.id.btnSave) {
            if (canSave()) {
                // A positive id means the discount is already stored, so it is updated; an id of 0
                // means it is new and is inserted.
                if (promotionDiscount.getId() > 0) {
                    promotionService.update(promotionDiscount);
                } else {
                    promotionService.insert(promotionDiscount);
                }
            }
        } else if (id == R.id.btnDuplicate) {
            // Clearing the id makes the service insert the current form contents as a new record,
            // and the in-memory discount keeps id 0 afterwards.
            if (canSave()) {
                promotionDiscount.setId(0);
                promotionService.insert(promotionDiscount);
            }
        } else if (id == R.id.btnDelete) {
            // Deletion only happens after the user confirms in the dialog.
            ConfirmDialog builder = new ConfirmDialog(activity);
            builder.setMessage(R.string.msgConfirmDelete);
            builder.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    promotionService.delete(promotionDiscount);
                }
            });
            builder.show();
        } else if (id == R.id.btnChooseItem) {
            Intent intent = new Intent();
            // Passes the currently chosen item ids, serialized, so the picker can start with them
            // selected; the result returns with request code 3.
            intent.putExtra("bundleItemPicker", SerializeUtils.serialize(promotionDiscount.getItemIds()));
            intent.setClass(activity, MgrItemPickerActivity.class);
            startActivityForResult(intent, 3);
        }
    }

    /**
     * The chosen date string goes into the model unformatted, and the field shows it formatted
     * through settingValue.
     */
    private void pickDate(final EditText dateEdit, String defaultDate, final int state) {
        DatePickerHelper.show(activity, defaultDate, new DatePickerHelper.DatePickerCallback() {
            @Override
            public void onDateSelected(String date) {
                if (state == 0) {
                    promotionDiscount.setStartDate(date);
                } else if (state == 1) {
                    promotionDiscount.setEndDate(date);
                }
                dateEdit.setText(DateFormatter.formatDate(date, settingValue));
            }
        });
    }

    /**
     * Works like pickDate but for times, formatting the display through defaultValue.
     */
    private void pickTime(final EditText timeEdit, String defaultTime, final int state) {
        TimePickerHelper.show(activity, defaultTime, new TimePickerHelper.TimeSelectListener() {
            @Override
            public void onTimeSelected(String time) {
                if (state == 0) {
                    promotionDiscount.setStartTime(time);
                } else if (state == 1) {
                    promotionDiscount.setEndTime(time);
                }
                timeEdit.setText(DateFormatter.formatTime(time, defaultValue));
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Discount handed in under "bundlePromotionDiscount"; without arguments or that key it
            // stays null, so setDiscount later builds a default one.
            promotionDiscount = bundle.getParcelable("bundlePromotionDiscount");
            if (promotionDiscount != null) {
                // The fragment edits the object returned by clone rather than the parcelable read
                // from the arguments.
                promotionDiscount = promotionDiscount.clone();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.layoutInflater = LayoutInflater.from(activity);
        this.promotionService = activity.getPromotionService();
        this.dayLabels = resources.getStringArray(R.array.checkBoxDays);
        this.defaultDate = DateUtil.getCurrentDate();
        this.dayCheckMap = new HashMap<>();
        // Sunday-first keys; fillDiscountFromForm reads the same seven literals, so a renamed key
        // here must be renamed there too.
        this.dayPrefKeys = new String[]{"prefCbSuns", "prefCbMons", "prefCbTues",
                "prefCbWeds", "prefCbThus", "prefCbFris", "prefCbSats"};
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails with a ClassCastException if the host is not a PromotionDiscountActivity.
        this.activity = (PromotionDiscountActivity)activity;
    }

    void initViews() {
        nameEdit = (EditText) rootView.findViewById(R.id.etName);
        saveButton = (Button) rootView.findViewById(R.id.btnSave);
        deleteButton = (Button) rootView.findViewById(R.id.btnDelete);
        duplicateButton = (Button) rootView.findViewById(R.id.btnDuplicate);
        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        duplicateButton.setOnClickListener(this);

        startDateEdit = (EditText) rootView.findViewById(R.id.etStartDate);
        endDateEdit = (EditText) rootView.findViewById(R.id.etEndDate);
        startTimeEdit = (EditText) rootView.findViewById(R.id.etStartTime);
        endTimeEdit = (EditText) rootView.findViewById(R.id.etEndTime);
        startDateEdit.setOnClickListener(this);
        endDateEdit.setOnClickListener(this);
        startTimeEdit.setOnClickListener(this);
        endTimeEdit.setOnClickListener(this);

        amountEdit = (EditText) rootView.findViewById(R.id.etAmtRate);

        tabLayout = (TabLayout) rootView.findViewById(R.id.tableLayout);
        // Tab tags 0, 1 and 2 map to discount types 1 (percentage), 0 (amount) and 2 (fixed
        // price); the tag order differs from the type numbers.
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.lbPercentage)).setTag(0));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.amount)).setTag(1));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.lbPrice)).setTag(2));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each tag is added as an Integer, so the cast unboxes it; selecting the tab sets
                // the discount type immediately and changes the amount hint.
                int position = (int) tab.getTag();
                if (position == 0) {
                    amountEdit.setHint(R.string.hintPromotionDiscountPercentage);
                    promotionDiscount.setDiscountType(1);
                } else if (position == 1) {
                    amountEdit.setHint(R.string.hintPromotionDiscountAmount);
                    promotionDiscount.setDiscountType(0);
                } else if (position == 2) {
                    amountEdit.setHint(R.string.hintPriceScheduleFixedPrice);
                    promotionDiscount.setDiscountType(2);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        enableSwitch = (SwitchCompat) rootView.findViewById(R.id.cbEnable);
        customerAppCheckBox = (CheckBox) rootView.findViewById(R.id.cbIsCustomerApp);
        // Only changes the switch label; the enabled state reaches the discount in
        // fillDiscountFromForm.
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    enableSwitch.setText(R.string.enable);
                } else {
                    enableSwitch.setText(R.string.disable);
                }
            }
        });

        // The customer-app box is always hidden, yet its checked state is still bound and copied
        // back.
        customerAppCheckBox.setVisibility(View.GONE);

        chooseItemEdit = (EditText) rootView.findViewById(R.id.etChooseItem);
        chooseItemButton = (Button) rootView.findViewById(R.id.btnChooseItem);
        chooseItemButton.setOnClickListener(this);
        chooseItemButton.setText(R.string.lbChooseItem);

        dayChipGroup = (ChipGroup) rootView.findViewById(R.id.chipGroupDay);

        // LengthFilter caps the amount at 13 characters; the decimal filter is applied after it.
        amountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13), new DecimalInputFilter(2)});
    }

    /**
     * Check input.
     */
    boolean validate() {
        // Checks run in this order and stop at the first failure, so only one error is shown at a
        // time.
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            nameEdit.setError(getString(R.string.errorEmpty));
            nameEdit.requestFocus();
            return false;
        }
        nameEdit.setError(null);

        // Items come from the discount rather than the text field, so the list must be filled by
        // the time this runs.
        if (promotionDiscount.getItemIds().isEmpty()) {
            chooseItemEdit.setError(getString(R.string.errorEmpty));
            chooseItemEdit.requestFocus();
            return false;
        }

        // Both date and time failures show the same message; note the date helper reports validity
        // and the time helper reports invalidity, hence the opposite negation.
        if (!DateDiffUtil.isDateRangeValid(promotionDiscount.getStartDate(), promotionDiscount.getEndDate())) {
            MessageDialog msgDialog = new AlertDialogBuilder(activity);
            msgDialog.setMessage(R.string.errorSchedulePriceTime);
            msgDialog.show();
            return false;
        }
        if (DateDiffUtil.isTimeRangeInvalid(promotionDiscount.getStartTime(), promotionDiscount.getEndTime())) {
            MessageDialog msgDialog = new AlertDialogBuilder(activity);
            msgDialog.setMessage(R.string.errorSchedulePriceTime);
            msgDialog.show();
            return false;
        }
        // The amount is read from the text field, so validation works before fillDiscountFromForm
        // copies it into the discount.
        double amount = NumberParser.parseDouble(amountEdit.getText().toString());
        // Amount and fixed price only need to be positive; for example 0 is rejected and 0.5
        // passes.
        if (promotionDiscount.getDiscountType() == 0 || promotionDiscount.getDiscountType() == 2) {
            if (amount <= 0) {
                amountEdit.setError(getString(R.string.errorAmount));
                amountEdit.requestFocus();
                return false;
            }
        }else if (promotionDiscount.getDiscountType() == 1) {
            // A percentage must lie in (0, 100]; for example 100 passes while 150 or 0 is
            // rejected.
            if (amount <= 0 || amount > 100) {
                amountEdit.setError(getString(R.string.errPercentage));
                amountEdit.requestFocus();
                return false;
            }
        }

        return true;
    }

    /**
     * find the Conflict message, if no conflict, message is empty.
     *
     * @param promotionDiscount the promotion discount to check
     */
    String findConflictMessage(Context context, List<PromotionDiscount> discountList, PromotionDiscount promotionDiscount,
                               Map<Long, String> conflictNames) {
        // A disabled discount never conflicts, so the empty string is returned at once.
        if (!promotionDiscount.isEnable()) {
            return "";
        }
        List<Long> itemIds = promotionDiscount.getItemIds();
        // Type 3 promotions compare their item-discount ids instead of their main item ids.
        if(promotionDiscount.getPromotionType() == 3) {
            itemIds = promotionDiscount.getItemDiscountIds();
        }
        for (PromotionDiscount mDiscount : discountList) {
            //skip if disabled or the same promotion
            if (!mDiscount.isEnable() || promotionDiscount.getId() == mDiscount.getId()) {
                continue;
            }
            //if not on same date range, continue
            if (!(DateDiffUtil.isDateTimeInRange(mDiscount.getStartDate() + " " + mDiscount.getStartTime(),
                    mDiscount.getEndDate() + " " + mDiscount.getEndTime(),
                    promotionDiscount.getStartDate() + " " + promotionDiscount.getStartTime())
                    || DateDiffUtil.isDateTimeInRange(mDiscount.getStartDate() + " " + mDiscount.getStartTime(),
                    mDiscount.getEndDate() + " " + mDiscount.getEndTime(),
                    promotionDiscount.getEndDate() + " " + promotionDiscount.getEndTime())
                    || DateDiffUtil.isDateTimeInRange(promotionDiscount.getStartDate() + " " + promotionDiscount.getStartTime(),
                    promotionDiscount.getEndDate() + " " + promotionDiscount.getEndTime(),
                    mDiscount.getStartDate() + " " +mDiscount.getStartTime())
                    || DateDiffUtil.isDateTimeInRange(promotionDiscount.getStartDate() + " " + promotionDiscount.getStartTime(),
                    promotionDiscount.getEndDate() + " " + promotionDiscount.getEndTime(),
                    mDiscount.getEndDate() + " " + mDiscount.getEndTime()))) {
                continue;
            }
            //if not on same time range, continue
            if (!(DateDiffUtil.isTimeInRange(mDiscount.getStartTime(), mDiscount.getEndTime(),
                    promotionDiscount.getStartTime())
                    || DateDiffUtil.isTimeInRange(mDiscount.getStartTime(), mDiscount.getEndTime(),
                    promotionDiscount.getEndTime())
                    || DateDiffUtil.isTimeInRange(promotionDiscount.getStartTime(), promotionDiscount.getEndTime(),
                    mDiscount.getStartTime())
                    || DateDiffUtil.isTimeInRange(promotionDiscount.getStartTime(), promotionDiscount.getEndTime(),
                    mDiscount.getEndTime()))) {
                continue;
            }

            //if not same day of week, continue
            if (!hasOverlappingDay(promotionDiscount, mDiscount)) {
                continue;
            }

            //check item
            List<Long> otherItemIds = mDiscount.getItemIds();
            for (int i = 0; i < itemIds.size(); i++) {
                if (otherItemIds.contains(itemIds.get(i))) {
                    return String.format(context.getString(R.string.msgExitItem),
                            conflictNames.get(itemIds.get(i)),
                            mDiscount.getName());
                }
            }
        }
        // Reached when no enabled discount overlaps in dates, times, weekdays and items.
        return "";
    }

    /**
     * Return overlapping item name, return empty if not have overlapping item
     *
     * @param promotionDiscount the promotion, cannot be null
     * @param itemNames         the item name map
     * @return the overlapping item name
     */
    String getConflictItemName(PromotionDiscount promotionDiscount, Map<Long, String> itemNames) {
        // Returns the name of the first id in itemIds that also appears in itemDiscountIds, looked
        // up in itemNames.
        List<Long> itemIds = promotionDiscount.getItemIds();
        List<Long> itemDiscountIds = promotionDiscount.getItemDiscountIds();
        for (int i = 0; i < itemIds.size(); i++) {
            if (itemDiscountIds.contains(itemIds.get(i))) {
                return itemNames.get(itemIds.get(i));
            }
        }
        return "";
    }

    /**
     * True when any weekday is set on both discounts; for example Monday to Friday against
     * Saturday and Sunday gives false.
     */
    boolean hasOverlappingDay(PromotionDiscount promotionDiscount, PromotionDiscount otherDiscount) {
        if (promotionDiscount.isSun() && otherDiscount.isSun()) {
            return true;
        }
        if (promotionDiscount.isMon() && otherDiscount.isMon()) {
            return true;
        }
        if (promotionDiscount.isTue() && otherDiscount.isTue()) {
            return true;
        }
        if (promotionDiscount.isWed() && otherDiscount.isWed()) {
            return true;
        }
        if (promotionDiscount.isThu() && otherDiscount.isThu()) {
            return true;
        }
        if (promotionDiscount.isFri() && otherDiscount.isFri()) {
            return true;
        }
        return promotionDiscount.isSat() && otherDiscount.isSat();
    }

    /**
     * get all item which you want to apply for promotion discount,.
     *
     * @param chooseItem items
     * @param sb         strings
     * @param itemArrays array
     */
    void appendItemNames(List<Item> chooseItem, StringBuilder sb, long[] itemArrays) {
        // itemArrays must have at least chooseItem.size() slots; for items Tea and Cake the
        // builder gets "Tea, Cake" and the array gets both ids in that order.
        for (int i = 0; i < chooseItem.size(); i++) {
            Item item = chooseItem.get(i);
            itemArrays[i] = item.getId();
            if (i == 0) {
                sb.append(item.getName());
            } else {
                sb.append(", ").append(item.getName());
            }
        }
    }

    /**
     * Copy the form values into the promotion discount.
     */
    void fillDiscountFromForm() {
        // Day values are unboxed from dayCheckMap, so all seven keys must be present, which
        // setDiscount ensures.
        promotionDiscount.setName(nameEdit.getText().toString());
        promotionDiscount.setEnable(enableSwitch.isChecked());
        promotionDiscount.setCustomerApp(customerAppCheckBox.isChecked());
        promotionDiscount.setAmtRate(NumberParser.parseDouble(amountEdit.getText().toString()));
        promotionDiscount.setSun(dayCheckMap.get("prefCbSuns"));
        promotionDiscount.setMon(dayCheckMap.get("prefCbMons"));
        promotionDiscount.setTue(dayCheckMap.get("prefCbTues"));
        promotionDiscount.setWed(dayCheckMap.get("prefCbWeds"));
        promotionDiscount.setThu(dayCheckMap.get("prefCbThus"));
        promotionDiscount.setFri(dayCheckMap.get("prefCbFris"));
        promotionDiscount.setSat(dayCheckMap.get("prefCbSats"));
    }

    /**
     * Take data and to populate the UI layout
     */
    void bindDiscountToForm() {
        // Needs initViews and setDiscount to have run, because the widgets and dayChecked are used
        // here.
        nameEdit.setText(promotionDiscount.getName());
        startDateEdit.setText(DateFormatter.formatDate(promotionDiscount.getStartDate(), settingValue));
        endDateEdit.setText(DateFormatter.formatDate(promotionDiscount.getEndDate(), settingValue));
        startTimeEdit.setText(DateFormatter.formatTime(promotionDiscount.getStartTime(), defaultValue));
        endTimeEdit.setText(DateFormatter.formatTime(promotionDiscount.getEndTime(), defaultValue));

        int discountType = promotionDiscount.getDiscountType();
        // The tab is picked from the stored type; selecting it fires the tab listener, which sets
        // the same type and hint again.
        if(discountType == 1) {
            amountEdit.setText(QuantityFormatter.format(promotionDiscount.getAmtRate()));
            amountEdit.setHint(R.string.hintPromotionDiscountPercentage);
            tabLayout.getTabAt(0).select();
        }else if(discountType == 0) {
            amountEdit.setText(QuantityFormatter.format(promotionDiscount.getAmtRate()));
            amountEdit.setHint(R.string.hintPromotionDiscountAmount);
            tabLayout.getTabAt(1).select();
        }else if(discountType == 2){
            // Only the fixed price is formatted with the configured decimalPlace.
            amountEdit.setText(QuantityFormatter.formatWithDecimal(promotionDiscount.getAmtRate(), decimalPlace));
            amountEdit.setHint(R.string.hintPriceScheduleFixedPrice);
            tabLayout.getTabAt(2).select();
        }

        enableSwitch.setChecked(promotionDiscount.isEnable());
        customerAppCheckBox.setChecked(promotionDiscount.isCustomerApp());

        // Clearing first keeps repeated binds from adding a second row of chips.
        dayChipGroup.removeAllViews();
        for (int i = 0; i < dayLabels.length; i++) {
            Chip chip = (Chip) layoutInflater.inflate(R.layout.adapter_chip, dayChipGroup, false);
            chip.setText(dayLabels[i]);
            chip.setChecked(dayChecked[i]);
            final int index = i;
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // A toggle only updates dayCheckMap; dayChecked keeps the values from
                    // setDiscount, which is what a later rebind shows.
                    dayCheckMap.put(dayPrefKeys[index], chip.isChecked());
                }
            });
            dayChipGroup.addView(chip);
        }
        // Shows the chosen items as names resolved from the activity's name map.
        chooseItemEdit.setText(
                SerializeUtils.getItemNames(promotionDiscount.getItemIds(), activity.getPromotionNames()));

        // An id of 0 means the discount has not been stored, so delete and duplicate are hidden.
        if (promotionDiscount.getId() == 0) {
            deleteButton.setVisibility(View.GONE);
            duplicateButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
            duplicateButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The add entry is hidden when the activity denies adding; otherwise the menu is left as
        // inflated.
        if (!activity.canAdd()) {
            MenuItem menuAdd = menu.findItem(R.id.menu_add);
            menuAdd.setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }
}
