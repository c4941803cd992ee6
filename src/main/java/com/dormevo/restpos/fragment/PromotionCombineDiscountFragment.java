/*
 * Edits one discount of promotion type 3: a set of qualifying items, a set of discounted items, a
 * value whose meaning depends on the discount type, date and time ranges, weekdays and an enable
 * flag. onActivityCreated prepares the weekday map, keeps or creates the inherited discount, then
 * calls initViews and showDiscount in that order, because initViews reads discount and
 * showDiscount fills the widgets initViews looks up. The item pickers write ids straight into
 * discount, while the other form fields are copied in only by validateInput. Save then adds or
 * updates through promotionService depending on the id.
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
import app.pos.helper.PosHelper;
import app.log.DateFormatter;
import app.locale.DecimalInputFilter;
import dialog.ConfirmDialog;
import dialog.MessageDialog;
import util.DateRangeUtil;
import app.util.NumberFormatter;
import app.format.NumberParser;

import java.util.HashMap;
import java.util.List;

public class PromotionCombineDiscountFragment extends BasePromotionFragment {

    private EditText startDateEdit, endDateEdit;
    private EditText startTimeEdit, endTimeEdit;
    private EditText amountEdit;
    private EditText itemsEdit, discountItemsEdit;
    private SwitchCompat enableSwitch;
    private CheckBox customerAppCheck;
    private TabLayout tabLayout;
    private ChipGroup dayChipGroup;
    private Button saveButton, deleteButton, duplicateButton;
    private Button chooseItemButton, chooseDiscountItemButton;
    private View rootView;
    /**
     * 1 when the qualifying-item picker was opened, 2 for the discount-item picker;
     * onActivityResult reads it because both pickers use request code 3.
     */
    private int pickerTarget;

    /**
     * Fills the form from the given discount or clears it for null, then rebuilds the weekday
     * chips.
     */
    private void showDiscount(PromotionDiscount promotionDiscount) {
        if (promotionDiscount != null) {
            nameEdit.setText(promotionDiscount.getName());
            startDateEdit.setText(DateFormatter.formatDate(promotionDiscount.getStartDate(), deviceId));
            endDateEdit.setText(DateFormatter.formatDate(promotionDiscount.getEndDate(), deviceId));
            startTimeEdit.setText(DateFormatter.formatTime(promotionDiscount.getStartTime(), deviceName));
            endTimeEdit.setText(DateFormatter.formatTime(promotionDiscount.getEndTime(), deviceName));
            itemsEdit.setText(ItemIdsUtil.getNames(promotionDiscount.getItemIds(), promotionActivity.getIdNameMap()));
            discountItemsEdit.setText(ItemIdsUtil.getNames(promotionDiscount.getItemDiscountIds(), promotionActivity.getIdNameMap()));
            discountType = promotionDiscount.getDiscountType();

            // Type 1 selects tab 0 (percentage), type 0 tab 1 (amount) and type 2 tab 2 (price),
            // the reverse of the mapping in the tab listener; only type 2 is formatted with
            // decimalPlace.
            if (discountType == 1) {
                amountEdit.setText(NumberFormatter.format(promotionDiscount.getAmtRate()));
                amountEdit.setHint(R.string.psHintDisPer);
                TabLayout.Tab tab = tabLayout.getTabAt(0);
                tab.select();
            } else if (discountType == 0) {
                amountEdit.setText(NumberFormatter.format(promotionDiscount.getAmtRate()));
                amountEdit.setHint(R.string.psHintDisAmt);
                TabLayout.Tab tab = tabLayout.getTabAt(1);
                tab.select();
            } else if (discountType == 2) {
                amountEdit.setText(NumberFormatter.formatDecimal(promotionDiscount.getAmtRate(), decimalPlace));
                amountEdit.setHint(R.string.psHintDisAmt);
                TabLayout.Tab tab = tabLayout.getTabAt(2);
                tab.select();
            }

            enableSwitch.setChecked(promotionDiscount.isEnable());
            customerAppCheck.setChecked(promotionDiscount.isCustomerApp());

            // An unsaved discount (id 0) hides delete and duplicate; nothing here shows them again
            // for a saved one.
            if (promotionDiscount.getId() == 0) {
                deleteButton.setVisibility(View.GONE);
                duplicateButton.setVisibility(View.GONE);
            }

        } else {
            nameEdit.setText("");
            amountEdit.setText("");
            startDateEdit.setText("");
            endDateEdit.setText("");
            startTimeEdit.setText("");
            endTimeEdit.setText("");
            amountEdit.setHint(R.string.psHintDisAmt);

            enableSwitch.setChecked(false);
            customerAppCheck.setChecked(false);
            // A null discount falls back to type 1, but no tab is selected here.
            discountType = 1;
        }

        LayoutInflater inflater = LayoutInflater.from(promotionActivity);
        // Chips are removed and rebuilt on each call, so reloadData does not add a second set.
        dayChipGroup.removeAllViews();
        for (int i = 0; i < dayNames.length; i++) {
            Chip chip = (Chip) inflater.inflate(R.layout.adapter_chip, dayChipGroup, false);
            chip.setText(dayNames[i]);
            // Index i ties dayNames[i], dayChecked[i] and dayPrefKeys[i]; chips start from
            // dayChecked, but toggles are recorded only in dayChecks, which validateInput reads.
            chip.setChecked(dayChecked[i]);
            final int index = i;
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    dayChecks.put(dayPrefKeys[index], chip.isChecked());
                }
            });
            dayChipGroup.addView(chip);
        }

    }

    private void initViews(View view) {

        nameEdit = (EditText) view.findViewById(R.id.etName);
        startDateEdit = (EditText) view.findViewById(R.id.etStartDate);
        endDateEdit = (EditText) view.findViewById(R.id.etEndDate);
        startTimeEdit = (EditText) view.findViewById(R.id.etStartTime);
        endTimeEdit = (EditText) view.findViewById(R.id.etEndTime);
        amountEdit = (EditText) view.findViewById(R.id.etAmtRate);
        itemsEdit = (EditText) view.findViewById(R.id.etChooseItem);
        discountItemsEdit = (EditText) view.findViewById(R.id.etChooseDiscountItem);
        enableSwitch = (SwitchCompat) view.findViewById(R.id.cbEnable);
        customerAppCheck = (CheckBox) view.findViewById(R.id.cbIsCustomerApp);

        // Each tab's tag is its position, read back by the listener: tag 0 gives type 1, tag 1
        // type 0, tag 2 type 2, which must match showDiscount.
        tabLayout = (TabLayout) view.findViewById(R.id.tableLayout);
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.lbPercentage)).setTag(0));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.amount)).setTag(1));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.lbPrice)).setTag(2));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = (Integer) tab.getTag();
                if (position == 0) {
                    amountEdit.setHint(R.string.psHintDisPer);
                    discountType = 1;
                } else if (position == 1) {
                    amountEdit.setHint(R.string.psHintDisAmt);
                    discountType = 0;
                } else if (position == 2) {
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

        // Reads the current discount, so discount must be set before initViews runs;
        // onActivityCreated calls it only after that.
        discountType = discount.getDiscountType();
        if (discountType == 1) {
            amountEdit.setHint(R.string.psHintDisPer);
        } else if (discountType == 0) {
            amountEdit.setHint(R.string.psHintDisAmt);
        } else if (discountType == 2) {
            amountEdit.setHint(R.string.psHintDisAmt);
        }

        // The first tab added is selected automatically before the listener exists, so selecting
        // tab 1 here runs the listener and sets discountType to 0; showDiscount afterwards sets
        // the type and tab from the discount.
        TabLayout.Tab tab = tabLayout.getTabAt(1);
        tab.select();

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

        // days of week
        dayNames = resources.getStringArray(R.array.checkBoxDays);
        dayChipGroup = (ChipGroup) view.findViewById(R.id.chipGroupDay);

        saveButton = (Button) view.findViewById(R.id.btnSave);
        deleteButton = (Button) view.findViewById(R.id.btnDelete);
        duplicateButton = (Button) view.findViewById(R.id.btnDuplicate);
        chooseItemButton = (Button) view.findViewById(R.id.btnChooseItem);
        chooseDiscountItemButton = (Button) view.findViewById(R.id.btnChooseDiscountItem);
        chooseItemButton.setText(R.string.psChooseItem);

        startDateEdit.setOnClickListener(this);
        endDateEdit.setOnClickListener(this);
        startTimeEdit.setOnClickListener(this);
        endTimeEdit.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        duplicateButton.setOnClickListener(this);
        chooseItemButton.setOnClickListener(this);
        chooseDiscountItemButton.setOnClickListener(this);
        // Amount input is capped at 13 characters and also passes through a DecimalInputFilter
        // built with 2.
        amountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13),
                new DecimalInputFilter(2)});
        // The customer-app checkbox is hidden, though its checked state is still copied into the
        // discount by validateInput.
        customerAppCheck.setVisibility(View.GONE);
    }

    /**
     * Checks in a fixed order and stops at the first failure, marking the field or showing a
     * dialog. Only after the field checks pass does it copy the form into discount, so the
     * conflict checks see the edited values; a conflict failure leaves those values in discount.
     */
    private boolean validateInput() {
        String name = nameEdit.getText().toString();
        // Parsed before any check; which range applies depends on discountType.
        double value = NumberParser.parseDouble(amountEdit.getText().toString());
        if (TextUtils.isEmpty(name)) {
            nameEdit.setError(getString(R.string.errorEmpty));
            nameEdit.requestFocus();
            return false;
        } else {
            nameEdit.setError(null);
        }

        // Item sets are filled by the pickers, so they are checked on discount rather than on the
        // text fields.
        if (discount.getItemIds().isEmpty()) {
            itemsEdit.setError(getString(R.string.errorEmpty));
            itemsEdit.requestFocus();
            return false;
        }

        if (discount.getItemDiscountIds().isEmpty()) {
            discountItemsEdit.setError(getString(R.string.errorEmpty));
            discountItemsEdit.requestFocus();
            return false;
        }

        // Dates and times are read from discount, not from the text fields.
        if (!DateRangeUtil.isValidDateRange(discount.getStartDate(), discount.getEndDate())) {
            MessageDialog dialog = new MessageDialog(promotionActivity);
            dialog.setMessageId(R.string.errorSchedulePriceTime);
            dialog.show();
            return false;
        }

        if (DateRangeUtil.isInvalidTimeRange(discount.getStartTime(), discount.getEndTime())) {
            MessageDialog dialog = new MessageDialog(promotionActivity);
            dialog.setMessageId(R.string.errorSchedulePriceTime);
            dialog.show();
            return false;
        }

        // Type 0 needs a positive amount and type 1 a percentage in (0, 100]: 100 passes, 0 or
        // 100.5 fails. Type 2 has no range check.
        if (discountType == 0) {
            if (value <= 0) {
                amountEdit.setError(getString(R.string.errorAmount));
                amountEdit.requestFocus();
                return false;
            }
        } else if (discountType == 1) {
            if (value <= 0 || value > 100) {
                amountEdit.setError(getString(R.string.errPercentage));
                amountEdit.requestFocus();
                return false;
            }
        }

        discount.setName(name);
        discount.setDiscountType(discountType);
        discount.setEnable(enableSwitch.isChecked());
        discount.setCustomerApp(customerAppCheck.isChecked());
        discount.setAmtRate(value);
        // Keys match dayPrefKeys; each value is unboxed, so every key must be present in
        // dayChecks.
        discount.setSun(dayChecks.get("prefCbSuns"));
        discount.setMon(dayChecks.get("prefCbMons"));
        discount.setTue(dayChecks.get("prefCbTues"));
        discount.setWed(dayChecks.get("prefCbWeds"));
        discount.setThu(dayChecks.get("prefCbThus"));
        discount.setFri(dayChecks.get("prefCbFris"));
        discount.setSat(dayChecks.get("prefCbSats"));

        // Fixed to 3, the same promotion type onActivityCreated sets for this fragment.
        discount.setPromotionType(3);

        // Three conflict checks run in turn against the item map and the activity's discounts; a
        // non-empty string from any of them is shown and stops the save.
        String conflict = PosHelper.findItemConflict(discount, promotionActivity.getIdNameMap());
        if (!TextUtils.isEmpty(conflict)) {
            MessageDialog dialog = new MessageDialog(promotionActivity);
            // The item-conflict text is formatted with the conflicting names and the choose-item
            // label.
            dialog.setMessage(String.format(getString(R.string.msgExitItem), conflict,
                    getString(R.string.psChooseItem)));
            dialog.show();
            return false;
        }

        conflict = PosHelper.findDiscountDiscountConflict(promotionActivity,
                promotionActivity.getDiscounts(), discount, promotionActivity.getIdNameMap());
        if (!TextUtils.isEmpty(conflict)) {
            MessageDialog dialog = new MessageDialog(promotionActivity);
            dialog.setMessage(conflict);
            dialog.show();
            return false;
        }

        conflict = PosHelper.checkNormalPromotionConflict(promotionActivity, promotionActivity.getDiscounts(),
                discount, promotionActivity.getIdNameMap());
        if (!TextUtils.isEmpty(conflict)) {
            MessageDialog dialog = new MessageDialog(promotionActivity);
            dialog.setMessage(conflict);
            dialog.show();
            return false;
        }

        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        rootView = inflater.inflate(R.layout.fragment_promotion_combine_discount, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // dayPrefKeys runs Sunday to Saturday, and for an existing discount dayChecked and
        // dayChecks are filled in that same order.
        promotionType = 3;
        dayChecks = new HashMap<>();
        dayPrefKeys = new String[]{"prefCbSuns", "prefCbMons",
                "prefCbTues", "prefCbWeds", "prefCbThus",
                "prefCbFris", "prefCbSats"};

        if (discount != null) {
            dayChecked = new Boolean[]{discount.isSun(), discount.isMon(),
                    discount.isTue(), discount.isWed(), discount.isThu(),
                    discount.isFri(), discount.isSat()};
            for (int i = 0; i < dayChecked.length; i++) {
                dayChecks.put(dayPrefKeys[i], dayChecked[i]);
            }
        } else {
            // initViews below reads discount, so a new one is set up before it runs.
            initNewDiscount();
        }

        initViews(rootView);
        showDiscount(discount);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            // Both picker buttons use request code 3; pickerTarget tells which field the result
            // belongs to. For picked items A (id 5) and B (id 9), the ids become [5, 9] and the
            // text becomes "A, B".
            if (requestCode == 3) {
                Bundle bundle = intent.getExtras();
                List<Item> itemList = bundle.getParcelableArrayList("bundleItemPicker");
                long[] itemIds = new long[itemList.size()];
                StringBuilder itemNameBuilder = new StringBuilder();

                for (int i = 0; i < itemList.size(); i++) {
                    Item item = itemList.get(i);
                    itemIds[i] = item.getId();
                    if (i == 0) {
                        itemNameBuilder.append(item.getName());
                    } else {
                        itemNameBuilder.append(", ");
                        itemNameBuilder.append(item.getName());
                    }
                }
                // Apply the picked items to the field that opened the picker
                if (pickerTarget == 1) {
                    itemsEdit.setText(itemNameBuilder.toString());
                    discount.setItemIds(ItemIdsUtil.fromIdArray(itemIds));
                } else if (pickerTarget == 2) {
                    discountItemsEdit.setText(itemNameBuilder.toString());
                    discount.setItemDiscountIds(ItemIdsUtil.fromIdArray(itemIds));
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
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
            case R.id.btnChooseItem:
                pickerTarget = 1;
                Intent intent = new Intent();
                // The current ids go out under the same key the result is read back from.
                intent.putExtra("bundleItemPicker", ItemIdsUtil.toIdArray(discount.getItemIds()));
                intent.setClass(promotionActivity, MgrItemPickerActivity.class);
                startActivityForResult(intent, 3);
                break;
            case R.id.btnChooseDiscountItem:
                pickerTarget = 2;
                intent = new Intent();
                intent.putExtra("bundleItemPicker", ItemIdsUtil.toIdArray(discount.getItemDiscountIds()));
                intent.setClass(promotionActivity, MgrItemPickerActivity.class);
                startActivityForResult(intent, 3);
                break;
            case R.id.btnSave:
                if (validateInput()) {
                    // An id above 0 is updated; id 0, as for new or duplicated discounts, is
                    // added.
                    if (discount.getId() > 0) {
                        promotionService.updateDiscount(discount);
                    } else {
                        promotionService.addDiscount(discount);
                    }
                }
                break;
            case R.id.btnDelete:
                final ConfirmDialog confirmDialog = new ConfirmDialog(promotionActivity);
                confirmDialog.setMessageId(R.string.msgConfirmDelete);
                confirmDialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {

                    @Override
                    public void onConfirm() {
                        promotionService.deleteDiscount(discount);
                    }
                });
                confirmDialog.show();
                break;
            case R.id.btnDuplicate:
                // The copy with id 0 keeps the form's values, so the next save adds it as a new
                // discount instead of updating the original; delete and duplicate are hidden as
                // for any unsaved discount.
                discount = discount.clone();
                discount.setId(0);
                deleteButton.setVisibility(View.GONE);
                duplicateButton.setVisibility(View.GONE);
                Toast.makeText(promotionActivity, R.string.msgDupdate, Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }

    }

    @Override
    public void reloadData() {
        initNewDiscount();
        showDiscount(discount);
    }

}
