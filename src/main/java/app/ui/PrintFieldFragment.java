/*
 * Shows one toggle chip per printable order field and keeps the on/off choices in a key-to-flag
 * map that sits between the printer setting object and the screen. fillFields copies the ten
 * display flags from printerSetting into fieldValues and builds the chips from a string-array of
 * labels. Each chip's listener writes its state back into the map under its key. canSave validates
 * and then calls saveSettings, which copies the map back into printerSetting, so fillFields must
 * have run first because it creates the map. When the activity shows its detail pane, loading also
 * saves and refreshes the preview.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import com.dormevo.restpos.SettingPrinterActivity;
import com.dormevo.restpos.st.R;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrintFieldFragment extends BasePrinterSettingFragment {

    /**
     * Host activity, set in onAttach, and used for the inflater, the detail-pane check and the
     * preview.
     */
    private SettingPrinterActivity activity;

    /**
     * Holds one flag per field key. It is created in fillFields and updated by the chip listeners,
     * so saveSettings sees the loaded values plus any toggles made since the last fill.
     */
    private Map<String, Boolean> fieldValues;
    private ChipGroup chipGroup;

    private void findChipGroup() {
        chipGroup = rootView.findViewById(R.id.chipGroupShowField);
    }

    @Override
    protected boolean canSave() {
        if (!validateFields()) {
            return false;
        }
        saveSettings();
        return true;
    }

    @Override
    public void loadData() {
        fillFields();
    }

    @Override
    void saveSettings() {
        super.saveSettings();
        // Each get unboxes a Boolean, so every key must have been put by fillFields. The key
        // "displaySequenceOrder" feeds setDisplaySequence, matching the key used when filling.
        printerSetting.setDisplayTableName(fieldValues.get("displayTableName"));
        printerSetting.setDisplayGuestNumber(fieldValues.get("displayGuestNumber"));
        printerSetting.setDisplayStaffName(fieldValues.get("displayStaffName"));
        printerSetting.setDisplayInvoiceNumber(fieldValues.get("displayInvoiceNumber"));
        printerSetting.setDisplayOrderTime(fieldValues.get("displayOrderTime"));
        printerSetting.setDisplaySequence(fieldValues.get("displaySequenceOrder"));
        printerSetting.setDisplayItemZeroPrice(fieldValues.get("displayItemZeroPrice"));
        printerSetting.setDisplayOrderPrice(fieldValues.get("displayOrderPrice"));
        printerSetting.setDisplayKitchenNote(fieldValues.get("displayKitchenNote"));
        printerSetting.setDisplayQtyBeforeItem(fieldValues.get("displayQtyBeforeItem"));
    }

    @Override
    void fillFields() {
        super.fillFields();
        findChipGroup();

        // A fresh map on every fill discards unsaved chip toggles and reloads everything from
        // printerSetting.
        fieldValues = new HashMap<>();
        fieldValues.put("displayTableName", printerSetting.isDisplayTableName());
        fieldValues.put("displayGuestNumber", printerSetting.isDisplayGuestNumber());
        fieldValues.put("displayStaffName", printerSetting.isDisplayStaffName());
        fieldValues.put("displayInvoiceNumber", printerSetting.isDisplayInvoiceNumber());
        fieldValues.put("displayOrderTime", printerSetting.isDisplayOrderTime());
        fieldValues.put("displaySequenceOrder", printerSetting.isDisplaySequence());
        fieldValues.put("displayItemZeroPrice", printerSetting.isDisplayItemZeroPrice());
        fieldValues.put("displayOrderPrice", printerSetting.isDisplayOrderPrice());
        fieldValues.put("displayKitchenNote", printerSetting.isDisplayKitchenNote());
        fieldValues.put("displayQtyBeforeItem", printerSetting.isDisplayQtyBeforeItem());

        // The key order fixes which chip controls which flag: chip i reads and writes keys.get(i).
        // The labels in R.array.orderPrintField must therefore appear in this same order and
        // number no more than ten, or arrayList2.get(i) fails.
        final List<String> keys = Arrays.asList(
                "displayTableName",
                "displayGuestNumber",
                "displayStaffName",
                "displayInvoiceNumber",
                "displayOrderTime",
                "displaySequenceOrder",
                "displayItemZeroPrice",
                "displayOrderPrice",
                "displayKitchenNote",
                "displayQtyBeforeItem");

        List<String> arrayList =
                Arrays.asList(resources.getStringArray(R.array.orderPrintField));
        // Initial checked states lined up with keys; for example, index 5 holds the value for
        // displaySequenceOrder.
        List<Boolean> arrayList2 = new ArrayList<>();
        for (String key : keys) {
            arrayList2.add(fieldValues.get(key));
        }

        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        // Clears chips from an earlier fill so repeated loadData calls don't stack duplicate
        // chips.
        chipGroup.removeAllViews();
        for (int i = 0; i < arrayList.size(); i++) {
            Chip chip = (Chip) layoutInflater.inflate(R.layout.adapter_chip, chipGroup, false);
            chip.setText(arrayList.get(i));
            chip.setChecked(arrayList2.get(i));
            // Copied into a final local so each listener keeps its own chip's position.
            final int index = i;
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only the map changes here; printerSetting picks up the new value on the next
                    // canSave.
                    fieldValues.put(keys.get(index), chip.isChecked());
                }
            });
            chipGroup.addView(chip);
        }
        // The check short-circuits, so saving and the preview happen only in two-pane mode, and
        // only if validation passes.
        if (activity.isDetailPaneShown() && canSave()) {
            activity.showPreview();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.setTitle(getString(R.string.lbPrinterLayout));
        // The shared layout also holds header, footer and language sections, which are hidden to
        // leave only the field chips.
        rootView.findViewById(R.id.printHeaderLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.printFooterLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.printerLangLayout).setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a SettingPrinterActivity; any other host throws
        // ClassCastException here.
        this.activity = (SettingPrinterActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
