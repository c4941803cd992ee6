/*
 * Editor for a price promotion (promotion type 1) that discounts chosen items by percentage,
 * amount or fixed price on selected days within a date and time window. onActivityCreated builds
 * the day keys and flags from the discount or a fresh default, then initViews wires the widgets
 * and bindDiscount copies the discount into them. Pickers write dates and times straight into the
 * discount, the item picker result writes the item ids, and the rate tabs and day chips keep
 * discountType and dayChecks current. On save, validateAndFill checks the form and copies it into
 * the discount, and the presenter adds or updates it by id.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.PromotionDiscount;
import com.dormevo.restpos.MgrItemPickerActivity;
import com.dormevo.restpos.st.R;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.tabs.TabLayout;

import app.pos.core.ItemIdsUtil;
import app.log.DateFormatter;
import dialog.ConfirmDialog;
import dialog.MessageDialog;
import app.locale.DecimalInputFilter;
import app.pos.helper.PosHelper;
import util.DateRangeUtil;
import app.util.NumberFormatter;
import app.format.NumberParser;

import java.util.HashMap;
import java.util.List;

public class PricePromotionFragment extends BasePromotionFragment {

    private EditText startDateEdit;
    private EditText endDateEdit;
    private EditText startTimeEdit;
    private EditText endTimeEdit;

    private EditText amountEdit;
    private EditText itemEdit;
    private TabLayout rateTabs;
    private SwitchCompat enableSwitch;
    private CheckBox customerAppCheck;
    private ChipGroup dayChipGroup;

    private View rootView;

    private Button saveButton;
    private Button deleteButton;
    private Button duplicateButton;
    private Button chooseItemButton;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must be set before initNewDiscount, which copies it into a new discount.
        promotionType = 1;

        // The map and keys must exist before initNewDiscount, which fills the map, and before the
        // chips are bound.
        dayChecks = new HashMap<>();
        dayPrefKeys = new String[]{
                "prefCbSuns", "prefCbMons", "prefCbTues", "prefCbWeds",
                "prefCbThus", "prefCbFris", "prefCbSats"};

        if (discount != null) {
            // Day order is Sunday to Saturday, matching dayPrefKeys index by index.
            dayChecked = new Boolean[]{
                    discount.isSun(), discount.isMon(), discount.isTue(), discount.isWed(),
                    discount.isThu(), discount.isFri(), discount.isSat()
            };
            for (int i = 0; i < dayChecked.length; i++) {
                dayChecks.put(dayPrefKeys[i], dayChecked[i]);
            }
        } else {
            initNewDiscount();
        }
        // initViews runs first because bindDiscount needs the views and the dayNames array that
        // initViews loads.
        initViews(rootView);
        bindDiscount(discount);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 3 matches the item picker started from the choose-item button.
        if (Activity.RESULT_OK == resultCode && requestCode == 3) {
            Bundle bundle = data.getExtras();
            List<Item> items = bundle.getParcelableArrayList("bundleItemPicker");
            long[] ids = new long[items.size()];

            StringBuilder sb = new StringBuilder();
            // Builds the display text and the id array in one pass, e.g. items named A and B give
            // "A, B" and two ids; an empty list leaves the field empty, which validateAndFill then
            // rejects.
            for (int i = 0; i < items.size(); i++) {
                Item item = items.get(i);
                ids[i] = item.getId();
                if (i == 0) {
                    sb.append(item.getName());
                } else {
                    sb.append(", ");
                    sb.append(item.getName());
                }
            }
            itemEdit.setText(sb.toString());

            // The joined ids replace any earlier selection.
            discount.setItemIds(ItemIdsUtil.joinIds(ids));
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.etStartDate:
                showDatePicker(startDateEdit, discount.getStartDate(), 0);
                break;
            case R.id.etEndDate:
                showDatePicker(endDateEdit, discount.getEndDate(), 1);
                break;
            case R.id.etStartTime:
                showTimePicker(startTimeEdit, discount.getStartTime(), 0);
                break;
            case R.id.etEndTime:
                showTimePicker(endTimeEdit, discount.getEndTime(), 1);
                break;
            case R.id.btnSave:
                // A positive id means the discount already exists and is updated; id 0 marks a new
                // or duplicated one, which is added.
                if (validateAndFill()) {
                    if (discount.getId() > 0) {
                        promotionService.updateDiscount(discount);
                    } else {
                        promotionService.addDiscount(discount);
                    }
                }
                break;
            case R.id.btnDelete:
                ConfirmDialog cd = new ConfirmDialog(promotionActivity);
                cd.setMessageResource(R.string.msgConfirmDelete);
                cd.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {

                    @Override
                    public void onConfirm() {
                        promotionService.deleteDiscount(discount);
                    }
                });
                cd.show();
                break;
            case R.id.btnDuplicate:
                // The copy with id 0 is added as a new discount on the next save; delete and
                // duplicate stay hidden while the copy is unsaved.
                discount = discount.clone();
                discount.setId(0);
                deleteButton.setVisibility(View.GONE);
                duplicateButton.setVisibility(View.GONE);
                Toast.makeText(promotionActivity, R.string.msgDupdate,
                        Toast.LENGTH_LONG).show();
                break;
            case R.id.btnChooseItem:
                intent = new Intent();
                // Passes the currently stored ids, split by ItemIdsUtil, under the same key the
                // picker result is read from.
                intent.putExtra("bundleItemPicker", ItemIdsUtil.splitIds(discount.getItemIds()));
                intent.setClass(promotionActivity, MgrItemPickerActivity.class);
                startActivityForResult(intent, 3);
                break;
            default:
                return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_promotion_price_discount, container, false);
        return rootView;
    }

    @Override
    public void reloadData() {
        // Resets the form to a fresh default discount, dropping any unsaved edits.
        initNewDiscount();
        bindDiscount(discount);
    }

    private void bindDiscount(PromotionDiscount discountDataSource) {
        if (discountDataSource != null) {
            nameEdit.setText(discountDataSource.getName());
            startDateEdit.setText(DateFormatter.formatDate(discountDataSource.getStartDate(), deviceId));
            endDateEdit.setText(DateFormatter.formatDate(discountDataSource.getEndDate(), deviceId));
            startTimeEdit.setText(DateFormatter.formatTime(discountDataSource.getStartTime(), deviceName));
            endTimeEdit.setText(DateFormatter.formatTime(discountDataSource.getEndTime(), deviceName));
            itemEdit.setText(ItemIdsUtil.getItemNames(discountDataSource.getItemIds(), promotionActivity.getIdNameMap()));
            // Types map to tabs as 1 to percentage (tab 0), 0 to amount (tab 1) and 2 to fixed
            // price (tab 2); selecting a tab can run the listener set in initViews, which maps the
            // tab back to the same type.
            discountType = discountDataSource.getDiscountType();
            if (discountType == 1) {
                amountEdit.setText(NumberFormatter.formatNumber(discountDataSource.getAmtRate()));
                amountEdit.setHint(R.string.psHintDisPer);
                rateTabs.getTabAt(0).select();
            } else if (discountType == 0) {
                amountEdit.setText(NumberFormatter.formatNumber(discountDataSource.getAmtRate()));
                amountEdit.setHint(R.string.psHintDisAmt);
                rateTabs.getTabAt(1).select();
            } else if (discountType == 2) {
                amountEdit.setText(NumberFormatter.formatNumber(discountDataSource.getAmtRate()));
                amountEdit.setHint(R.string.psHintDisAmt);
                rateTabs.getTabAt(2).select();
            }

            enableSwitch.setChecked(discountDataSource.isEnable());
            customerAppCheck.setChecked(discountDataSource.isCustomerApp());
            // A discount with id 0 has no stored copy, so delete and duplicate are hidden.
            if (discountDataSource.getId() == 0) {
                deleteButton.setVisibility(View.GONE);
                duplicateButton.setVisibility(View.GONE);
            }
        } else {
            // With no discount the fields are cleared and the type falls back to percentage; the
            // chip loop below still reads dayChecked and dayNames.
            nameEdit.setText("");
            amountEdit.setText("");
            startDateEdit.setText("");
            endDateEdit.setText("");

            startTimeEdit.setText("");
            endTimeEdit.setText("");

            amountEdit.setHint(R.string.psHintDisAmt);
            enableSwitch.setChecked(false);
            customerAppCheck.setChecked(false);
            discountType = 1;
        }

        LayoutInflater inflater = LayoutInflater.from(promotionActivity);
        // Chips are rebuilt on every bind; each is checked from dayChecked before its listener is
        // attached, so the initial state does not write to dayChecks.
        dayChipGroup.removeAllViews();
        for (int i = 0; i < dayNames.length; i++) {
            final Chip chip = (Chip) inflater.inflate(R.layout.adapter_chip, dayChipGroup, false);
            chip.setText(dayNames[i]);
            chip.setChecked(dayChecked[i]);
            final int index = i;
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Only dayChecks is updated; dayChecked keeps the values the chips were built
                    // from.
                    dayChecks.put(dayPrefKeys[index], chip.isChecked());
                }
            });
            dayChipGroup.addView(chip);
        }
    }

    private void initViews(View view) {
        nameEdit = view.findViewById(R.id.etName);

        startDateEdit = view.findViewById(R.id.etStartDate);
        endDateEdit = view.findViewById(R.id.etEndDate);
        startTimeEdit = view.findViewById(R.id.etStartTime);
        endTimeEdit = view.findViewById(R.id.etEndTime);

        amountEdit = view.findViewById(R.id.etAmtRate);
        itemEdit = view.findViewById(R.id.etChooseItem);
        enableSwitch = view.findViewById(R.id.cbEnable);
        customerAppCheck = view.findViewById(R.id.cbIsCustomerApp);

        rateTabs = view.findViewById(R.id.tableLayout);

        // Tab tags: 0 = percentage, 1 = amount, 2 = fixed price
        TabLayout.Tab group = rateTabs.newTab()
                .setText(getString(R.string.lbPercentage)).setTag(0);
        rateTabs.addTab(group);
        group = rateTabs.newTab()
                .setText(getString(R.string.amount)).setTag(1);
        rateTabs.addTab(group);
        group = rateTabs.newTab()
                .setText(getString(R.string.lbPrice)).setTag(2);
        rateTabs.addTab(group);

        // Tag to type: tag 0 gives discountType 1, tag 1 gives 0 and tag 2 gives 2, so tag and
        // type differ for the first two tabs.
        rateTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int rateType = (int) tab.getTag();
                if (rateType == 0) {
                    amountEdit.setHint(R.string.psHintDisPer);
                    discountType = 1;
                } else if (rateType == 1) {
                    amountEdit.setHint(R.string.psHintDisAmt);
                    discountType = 0;
                } else if (rateType == 2) {
                    amountEdit.setHint(R.string.priceScheduleFixedPriceHint);
                    discountType = 2;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // discount is non-null here because onActivityCreated calls initNewDiscount when none was
        // passed.
        discountType = discount.getDiscountType();

        if (discountType == 1) {
            amountEdit.setHint(R.string.psHintDisPer);
        } else if (discountType == 0) {
            amountEdit.setHint(R.string.psHintDisAmt);
        } else if (discountType == 2) {
            amountEdit.setHint(R.string.psHintDisAmt);
        }

        // This selection, made after the listener is attached, sets discountType through it;
        // bindDiscount then selects the tab for the discount's stored type.
        rateTabs.getTabAt(1).select();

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

        // dayNames must be loaded here, before bindDiscount loops over it to build the chips.
        dayNames = resources.getStringArray(
                R.array.checkBoxDays);

        dayChipGroup = view.findViewById(R.id.chipGroupDay);

        saveButton = view.findViewById(R.id.btnSave);
        deleteButton = view.findViewById(R.id.btnDelete);
        duplicateButton = view.findViewById(R.id.btnDuplicate);
        chooseItemButton = view.findViewById(R.id.btnChooseItem);
        chooseItemButton.setText(R.string.psChooseItem);

        startDateEdit.setOnClickListener(this);
        endDateEdit.setOnClickListener(this);
        startTimeEdit.setOnClickListener(this);
        endTimeEdit.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        duplicateButton.setOnClickListener(this);
        chooseItemButton.setOnClickListener(this);

        InputFilter[] filtersAmt = new InputFilter[2];
        filtersAmt[0] = new InputFilter.LengthFilter(13);
        filtersAmt[1] = new DecimalInputFilter(2);
        amountEdit.setFilters(filtersAmt);

        // The box is hidden, but bindDiscount still sets its checked state and validateAndFill
        // still saves it.
        customerAppCheck.setVisibility(View.GONE);
    }

    /**
     * Validate and fill.
     */
    private boolean validateAndFill() {
        String name = nameEdit.getText().toString();
        String amountStr = amountEdit.getText().toString();

        double amtRate = NumberParser.parseDouble(amountStr);

        // Checks run in order: items, name, date range, time range, amount, then conflicts; the
        // first failure shows its error and returns false without saving.
        if (TextUtils.isEmpty(itemEdit.getText().toString())) {
            Toast.makeText(promotionActivity, R.string.errorEmpty, Toast.LENGTH_LONG).show();
            return false;
        }

        if (TextUtils.isEmpty(name)) {
            nameEdit.setError(getString(R.string.errorEmpty));
            nameEdit.requestFocus();
            return false;
        } else {
            nameEdit.setError(null);
        }

        // Dates and times are read from the discount, where the pickers stored them, not from the
        // text fields.
        if (!DateRangeUtil.isValidDateRange(discount.getStartDate(),
                discount.getEndDate())) {
            MessageDialog dialogMessage = new MessageDialog(promotionActivity);
            dialogMessage.setMessageResource(R.string.errorSchedulePriceTime);
            dialogMessage.show();
            return false;
        }
        if (DateRangeUtil.isInvalidTimeRange(discount.getStartTime(),
                discount.getEndTime())) {
            MessageDialog dialogMessage = new MessageDialog(promotionActivity);
            dialogMessage.setMessageResource(R.string.errorSchedulePriceTime);
            dialogMessage.show();
            return false;
        }

        // Amount and fixed price need a value above zero; a percentage must lie in (0, 100], so
        // 100 passes while 0 or 150 fail.
        if (discountType == 0 || discountType == 2) {
            if (amtRate <= 0) {
                amountEdit.setError(getString(R.string.errorAmount));
                amountEdit.requestFocus();
                return false;
            }
        } else if (discountType == 1) {
            if (amtRate <= 0 || amtRate > 100) {
                amountEdit.setError(getString(R.string.errPercentage));
                amountEdit.requestFocus();
                return false;
            }
        }

        // Form values are written to the discount only after the input checks pass; they stay in
        // it even if the conflict check below fails.
        discount.setName(name);
        discount.setDiscountType(discountType);
        discount.setEnable(enableSwitch.isChecked());
        discount.setCustomerApp(customerAppCheck.isChecked());

        discount.setAmtRate(amtRate);
        // dayChecks holds a value for each of the seven keys, filled in onActivityCreated or
        // initNewDiscount.
        discount.setSun(dayChecks.get("prefCbSuns"));
        discount.setMon(dayChecks.get("prefCbMons"));
        discount.setTue(dayChecks.get("prefCbTues"));
        discount.setWed(dayChecks.get("prefCbWeds"));
        discount.setThu(dayChecks.get("prefCbThus"));
        discount.setFri(dayChecks.get("prefCbFris"));
        discount.setSat(dayChecks.get("prefCbSats"));

        discount.setPromotionType(1);
        // Compares the filled discount with the activity's existing discounts; any non-empty
        // message blocks the save and is shown as it is.
        String message = PosHelper.checkPromotionConflict(promotionActivity,
                promotionActivity.getDiscounts(), discount, promotionActivity.getIdNameMap());
        if (!TextUtils.isEmpty(message)) {
            MessageDialog dialogMessage = new MessageDialog(promotionActivity);
            dialogMessage.setMessage(message);
            dialogMessage.show();
            return false;
        }
        return true;
    }
}
