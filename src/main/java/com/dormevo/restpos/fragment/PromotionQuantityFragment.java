/*
 * Lets a manager create, edit, copy or delete a quantity-based promotion discount (promotion type
 * 2). onCreateView inflates the layout, and onActivityCreated seeds the per-day map. It then calls
 * initViews before showDiscount, because showDiscount writes into the views that initViews looks
 * up. Form state lives partly in widgets and partly in fields shared with BasePromotionFragment:
 * discount, discountType and dayChecks. validateAndSave copies the widgets and dayChecks back onto
 * discount before onClick hands it to promotionService. Chosen items come back from
 * MgrItemPickerActivity through onActivityResult and are written onto discount straight away.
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
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.PromotionDiscount;
import com.dormevo.restpos.MgrItemPickerActivity;
import com.dormevo.restpos.st.R;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.List;

import app.log.DateFormatter;
import dialog.ConfirmDialog;
import dialog.MessageDialog;
import app.locale.DecimalInputFilter;
import app.pos.helper.PosHelper;
import app.pos.core.ItemIdsUtil;
import util.DateRangeUtil;
import app.util.NumberFormatter;
import app.format.NumberParser;

public class PromotionQuantityFragment extends BasePromotionFragment {

    private View rootView;
    private EditText startDateEdit;
    private EditText endDateEdit;
    private EditText startTimeEdit;
    private EditText endTimeEdit;
    private EditText chooseItemEdit;
    private EditText amtRateEdit;
    private EditText itemNumEdit;
    private SwitchCompat enableSwitch;
    private CheckBox customerAppCheck;
    private RadioButton allItemsRadio;
    private RadioButton overAmountRadio;
    private RadioButton specificItemRadio;
    private Button saveButton;
    private Button deleteButton;
    private Button duplicateButton;
    private Button chooseItemButton;
    private ChipGroup dayChipGroup;
    private TabLayout tabLayout;

    /**
     * Fills every widget from discount, or blanks the text fields and switches when it is null,
     * then rebuilds the day chips. The tab index picked here follows the tag mapping in initViews.
     * Selecting a different tab also fires the tab listener, which sets discountType and the hint
     * again.
     */
    private void showDiscount(PromotionDiscount discount) {
        if (discount != null) {
            nameEdit.setText(discount.getName());
            startDateEdit.setText(DateFormatter.formatDate(discount.getStartDate(), dateFormat));
            endDateEdit.setText(DateFormatter.formatDate(discount.getEndDate(), dateFormat));
            startTimeEdit.setText(DateFormatter.formatTime(discount.getStartTime(), timeFormat));
            endTimeEdit.setText(DateFormatter.formatTime(discount.getEndTime(), timeFormat));
            chooseItemEdit.setText(ItemIdsUtil.getItemNames(discount.getItemIds(), promotionActivity.getIdNameMap()));
            // The cast drops any fraction before display, so a required quantity of 3.0 shows as
            // "3" and 2.5 shows as "2".
            itemNumEdit.setText((int) discount.getRequireQuantity() + "");

            int discountType = discount.getDiscountType();
            this.discountType = discountType;
            if (discountType == 1) {
                amtRateEdit.setText(NumberFormatter.format(discount.getAmtRate()));
                amtRateEdit.setHint(R.string.psHintDisPer);
                tabLayout.getTabAt(0).select();
            } else if (discountType == 0) {
                amtRateEdit.setText(NumberFormatter.format(discount.getAmtRate()));
                amtRateEdit.setHint(R.string.psHintDisAmt);
                tabLayout.getTabAt(1).select();
            } else if (discountType == 2) {
                amtRateEdit.setText(NumberFormatter.format(discount.getAmtRate()));
                amtRateEdit.setHint(R.string.psHintDisAmt);
                tabLayout.getTabAt(2).select();
            }

            allItemsRadio.setChecked(discount.getDiscountItemType() == 0);
            overAmountRadio.setChecked(discount.getDiscountItemType() == 1);
            specificItemRadio.setChecked(discount.getDiscountItemType() == 2);

            enableSwitch.setChecked(discount.isEnable());
            customerAppCheck.setChecked(discount.isCustomerApp());
            // An id of 0 marks a discount that has not been stored yet, so there is nothing to
            // delete or copy.
            if (discount.getId() == 0L) {
                deleteButton.setVisibility(View.GONE);
                duplicateButton.setVisibility(View.GONE);
            }
        } else {
            nameEdit.setText("");
            amtRateEdit.setText("");
            startDateEdit.setText("");
            endDateEdit.setText("");
            startTimeEdit.setText("");
            endTimeEdit.setText("");
            itemNumEdit.setText("");
            enableSwitch.setChecked(false);
            customerAppCheck.setChecked(false);
        }

        LayoutInflater inflater = LayoutInflater.from(promotionActivity);
        // Chips are removed and inflated again on each call, so calling this twice, as reloadData
        // does, does not stack duplicate chips.
        dayChipGroup.removeAllViews();
        // The index i links dayNames, dayChecked and dayPrefKeys, so all three must share the
        // Sunday-to-Saturday order set up in onActivityCreated.
        for (int i = 0; i < dayNames.length; i++) {
            final int index = i;
            Chip chip = (Chip) inflater.inflate(R.layout.adapter_chip, dayChipGroup, false);
            chip.setText(dayNames[index]);
            chip.setChecked(dayChecked[index]);
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Each toggle is recorded in dayChecks under that day's key. validateAndSave
                    // reads the days only from this map, never from the chips.
                    dayChecks.put(dayPrefKeys[index], chip.isChecked());
                }
            });
            dayChipGroup.addView(chip);
        }
    }

    /**
     * Binds widgets, builds the three discount-type tabs and their listener, and attaches click
     * handling. The method reads discount at the end of the tab setup, so discount must already be
     * non-null when onActivityCreated calls it.
     */
    private void initViews(View rootView) {
        nameEdit = rootView.findViewById(R.id.etName);
        startDateEdit = rootView.findViewById(R.id.etStartDate);
        endDateEdit = rootView.findViewById(R.id.etEndDate);
        startTimeEdit = rootView.findViewById(R.id.etStartTime);
        endTimeEdit = rootView.findViewById(R.id.etEndTime);
        amtRateEdit = rootView.findViewById(R.id.etAmtRate);
        chooseItemEdit = rootView.findViewById(R.id.etChooseItem);
        itemNumEdit = rootView.findViewById(R.id.etItemNum);
        enableSwitch = rootView.findViewById(R.id.cbEnable);
        customerAppCheck = rootView.findViewById(R.id.cbIsCustomerApp);
        allItemsRadio = rootView.findViewById(R.id.radioButtonAll);
        overAmountRadio = rootView.findViewById(R.id.radioButtonOver);
        specificItemRadio = rootView.findViewById(R.id.radioButtonSpecific);
        tabLayout = rootView.findViewById(R.id.tableLayout);
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.lbPercentage)).setTag(0));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.amount)).setTag(1));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.lbPrice)).setTag(2));
        // tab tag 0 = percentage (type 1), 1 = amount (type 0), 2 = fixed price (type 2)
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tag set when the tab was added, not the tab's position, decides the type.
                // Tag 0 gives type 1, so the numeric type codes differ from the tab order.
                int position = (int) tab.getTag();
                if (position == 0) {
                    amtRateEdit.setHint(R.string.psHintDisPer);
                    discountType = 1;
                } else if (position == 1) {
                    amtRateEdit.setHint(R.string.psHintDisAmt);
                    discountType = 0;
                } else if (position == 2) {
                    amtRateEdit.setHint(R.string.priceScheduleFixedPriceHint);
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

        discountType = discount.getDiscountType();
        if (discountType == 1) {
            amtRateEdit.setHint(R.string.psHintDisPer);
        } else if (discountType == 0) {
            amtRateEdit.setHint(R.string.psHintDisAmt);
        } else if (discountType == 2) {
            amtRateEdit.setHint(R.string.psHintDisAmt);
        }
        // This runs after the listener is attached, so it fires onTabSelected and sets
        // discountType to 0 with the amount hint. showDiscount later selects the tab that matches
        // the stored type.
        tabLayout.getTabAt(1).select();
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The switch label follows its state, so the text always reads either the enable
                // or the disable string.
                if (isChecked) {
                    enableSwitch.setText(R.string.enable);
                } else {
                    enableSwitch.setText(R.string.disable);
                }
            }
        });
        // dayNames must be loaded before showDiscount, which builds one chip per entry.
        dayNames = resources.getStringArray(R.array.checkBoxDays);
        dayChipGroup = rootView.findViewById(R.id.chipGroupDay);
        saveButton = rootView.findViewById(R.id.btnSave);
        deleteButton = rootView.findViewById(R.id.btnDelete);
        duplicateButton = rootView.findViewById(R.id.btnDuplicate);
        chooseItemButton = rootView.findViewById(R.id.btnChooseItem);
        chooseItemButton.setText(R.string.psChooseItem);

        // All these views route to this fragment's onClick, which tells them apart by view id.
        startDateEdit.setOnClickListener(this);
        endDateEdit.setOnClickListener(this);
        startTimeEdit.setOnClickListener(this);
        endTimeEdit.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        duplicateButton.setOnClickListener(this);
        chooseItemButton.setOnClickListener(this);

        // limit the length of discount amount/rate edit text input
        InputFilter[] newfilters = new InputFilter[2];
        // Input in the amount or rate field is capped at 13 characters and also passes through
        // DecimalInputFilter(2).
        newfilters[0] = new InputFilter.LengthFilter(13);
        newfilters[1] = new DecimalInputFilter(2);
        amtRateEdit.setFilters(newfilters);
        // The checkbox is hidden, but its checked state is still loaded in showDiscount and saved
        // in validateAndSave.
        customerAppCheck.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Marks this fragment's discounts as type 2. validateAndSave stamps the same value onto
        // the discount before saving.
        promotionType = 2;
        dayChecks = new HashMap<>();
        // Keys in Sunday-to-Saturday order, matching the order of dayChecked below and of the
        // chips built in showDiscount.
        dayPrefKeys = new String[]{"prefCbSuns", "prefCbMons", "prefCbTues", "prefCbWeds", "prefCbThus",
                "prefCbFris", "prefCbSats"};

        if (discount != null) {
            // For an existing discount, the seven weekday flags are copied into both the array
            // used to draw the chips and the map the chips update. For example, a discount active
            // only on Monday puts true under "prefCbMons" and false under the other six keys.
            dayChecked = new Boolean[]{
                    discount.isSun(),
                    discount.isMon(),
                    discount.isTue(),
                    discount.isWed(),
                    discount.isThu(),
                    discount.isFri(),
                    discount.isSat()
            };
            for (int i = 0; i < dayChecked.length; i++) {
                dayChecks.put(dayPrefKeys[i], dayChecked[i]);
            }
        } else {
            initNewDiscount();
        }

        initViews(rootView);
        showDiscount(discount);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 3 is the one used when the choose-item button starts the picker. Any other
        // result, including a cancelled pick, leaves the form unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 3) {
            Bundle bundle = data.getExtras();
            List<Item> result = bundle.getParcelableArrayList("bundleItemPicker");
            long[] itemIds = new long[result.size()];
            // Builds a comma-separated label, so picking two items named Tea and Cake shows "Tea,
            // Cake". An empty list leaves the label empty, and validateAndSave then refuses to
            // save.
            StringBuilder itemName = new StringBuilder();
            for (int i = 0; i < result.size(); i++) {
                Item item = result.get(i);
                itemIds[i] = item.getId();
                if (i == 0) {
                    itemName.append(item.getName());
                } else {
                    itemName.append(", ").append(item.getName());
                }
            }
            chooseItemEdit.setText(itemName.toString());
            // The joined ids are stored on discount at once, before any save. The next picker
            // launch starts from this selection.
            discount.setItemIds(ItemIdsUtil.joinItemIds(itemIds));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Start date
            case R.id.etStartDate:
                // The last argument tells the picker which end it edits: 0 for start, 1 for end.
                // The pickers start from the date and time held on discount, not from the text in
                // the field.
                showDatePicker(startDateEdit, discount.getStartDate(), 0);
                break;
            // End date
            case R.id.etEndDate:
                showDatePicker(endDateEdit, discount.getEndDate(), 1);
                break;
            // Start time
            case R.id.etStartTime:
                showTimePicker(startTimeEdit, discount.getStartTime(), 0);
                break;
            // End time
            case R.id.etEndTime:
                showTimePicker(endTimeEdit, discount.getEndTime(), 1);
                break;
            case R.id.btnSave:
                if (validateAndSave()) {
                    // An id above 0 means the discount already exists and is updated; otherwise it
                    // is added as new. This includes a copy made by the duplicate button.
                    if (discount.getId() > 0) {
                        promotionService.updateDiscount(discount);
                    } else {
                        promotionService.addPromotion(discount);
                    }
                }
                break;
            case R.id.btnDelete:
                ConfirmDialog confirmDialog = new ConfirmDialog(promotionActivity);
                confirmDialog.setMessage(R.string.msgConfirmDelete);
                confirmDialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Deletion runs only after the user confirms in the dialog.
                        promotionService.deletePromotion(discount);
                    }
                });
                confirmDialog.show();
                break;
            case R.id.btnDuplicate:
                // The copy gets id 0, so the next save adds it as a new promotion and leaves the
                // original untouched. Delete and duplicate are hidden to match, as showDiscount
                // does for unsaved discounts.
                discount = discount.clone();
                discount.setId(0L);
                deleteButton.setVisibility(View.GONE);
                duplicateButton.setVisibility(View.GONE);
                Toast.makeText(promotionActivity, R.string.msgDupdate, Toast.LENGTH_LONG).show();
                break;
            case R.id.btnChooseItem:
                Intent intent = new Intent();
                // The currently chosen ids go to the picker under the same key the result is read
                // from in onActivityResult.
                intent.putExtra("bundleItemPicker", ItemIdsUtil.parseItemIds(discount.getItemIds()));
                intent.setClass(promotionActivity, MgrItemPickerActivity.class);
                startActivityForResult(intent, 3);
                break;
            default:
                break;
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_promotion_quantity_discount, container, false);
        return rootView;
    }

    @Override
    public void reloadData() {
        // Replaces the edited discount with a fresh one and redraws the whole form from it.
        initNewDiscount();
        showDiscount(discount);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which is marked on the field or
     * shown in a toast or dialog. The order is: item label, name, quantity, date range, time
     * range, then amount. Only after all pass are the widget values copied onto discount, and the
     * conflict check then runs against that updated object.
     */
    private boolean validateAndSave() {
        String name = nameEdit.getText().toString();
        String quantityStr = itemNumEdit.getText().toString();
        // The amount is parsed once here but only checked after the other fields, against rules
        // that depend on discountType.
        double amountVal = NumberParser.parseDouble(amtRateEdit.getText().toString());
        if (TextUtils.isEmpty(chooseItemEdit.getText().toString())) {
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
        if (TextUtils.isEmpty(quantityStr)) {
            itemNumEdit.setError(getString(R.string.errorEmpty));
            itemNumEdit.requestFocus();
            return false;
        } else {
            itemNumEdit.setError(null);
        }
        // Only a quantity that parses to exactly zero is rejected here.
        if (NumberParser.parseDouble(quantityStr) == 0) {
            itemNumEdit.setError(getString(R.string.errorZero));
            itemNumEdit.requestFocus();
            return false;
        }
        // The date and time checks use the values held on discount, not the text shown in the edit
        // fields.
        if (!DateRangeUtil.isValidDateRange(discount.getStartDate(), discount.getEndDate())) {
            MessageDialog messageDialog = new MessageDialog(promotionActivity);
            messageDialog.setMessage(R.string.errorSchedulePriceTime);
            messageDialog.show();
            return false;
        }
        if (DateRangeUtil.isInvalidTimeRange(discount.getStartTime(), discount
                .getEndTime())) {
            MessageDialog messageDialog = new MessageDialog(promotionActivity);
            messageDialog.setMessage(R.string.errorSchedulePriceTime);
            messageDialog.show();
            return false;
        }

        // Amount and fixed-price types need a value above 0. For example, 0 or -5 sets errorAmount
        // on the field.
        if (discountType == 2
                || discountType == 0) {
            if (amountVal <= 0) {
                amtRateEdit.setError(getString(R.string.errorAmount));
                amtRateEdit.requestFocus();
                return false;
            }
        } else if (discountType == 1) {
            // A percentage must lie in (0, 100]: 100 passes, while 0 or 100.5 is rejected.
            if (amountVal <= 0 || amountVal > 100) {
                amtRateEdit.setError(getString(R.string.errPercentage));
                amtRateEdit.requestFocus();
                return false;
            }
        }
        discount.setName(name);
        discount.setDiscountType(discountType);
        discount.setEnable(enableSwitch.isChecked());
        discount.setCustomerApp(customerAppCheck.isChecked());
        // The radio buttons map to item type 1 or 2. When neither of those two is checked, the
        // type falls back to 0.
        if (overAmountRadio.isChecked()) {
            discount.setDiscountItemType(1);
        } else if (specificItemRadio.isChecked()) {
            discount.setDiscountItemType(2);
        } else {
            discount.setDiscountItemType(0);
        }
        discount.setAmtRate(amountVal);
        discount.setRequireQuantity(NumberParser.parseDouble(quantityStr));
        // These unbox the Boolean stored in dayChecks under each day key, so the map must hold an
        // entry for all seven keys by the time of saving.
        discount.setSun(dayChecks.get("prefCbSuns"));
        discount.setMon(dayChecks.get("prefCbMons"));
        discount.setTue(dayChecks.get("prefCbTues"));
        discount.setWed(dayChecks.get("prefCbWeds"));
        discount.setThu(dayChecks.get("prefCbThus"));
        discount.setFri(dayChecks.get("prefCbFris"));
        discount.setSat(dayChecks.get("prefCbSats"));
        discount.setPromotionType(2);
        // A non-empty returned string means the discount clashes with one in the activity's
        // current list. The form values already copied onto discount stay on it even when saving
        // is refused.
        String error = PosHelper.checkPromotionConflict(
                promotionActivity,
                promotionActivity.getDiscounts(),
                discount,
                promotionActivity.getIdNameMap());
        if (!TextUtils.isEmpty(error)) {
            MessageDialog messageDialog = new MessageDialog(promotionActivity);
            messageDialog.setMessageText(error);
            messageDialog.show();
            return false;
        }

        return true;
    }
}
