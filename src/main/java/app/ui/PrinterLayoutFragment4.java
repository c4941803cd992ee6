/*
 * Edits a receipt printer's header, footer and the set of fields it prints, as one page of a
 * settings flow whose save is driven by the host PrinterActivity. fillInputs binds the views,
 * copies header and footer from printerSetting, and loads the per-field on/off map. It then builds
 * one chip per field label, pairing the lists fieldKeys and fieldLabels by index, and each chip
 * toggle writes back into fieldStates. readInputs later copies header, footer and the map entries
 * onto printerSetting. If the host has asked to save, fillInputs ends by validating and saving at
 * once.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import app.pos.core.ItemIdsUtil;
import com.dormevo.restpos.PrinterActivity;
import com.dormevo.restpos.st.R;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PrinterLayoutFragment4 extends PrinterSettingFragment {

    private PrinterActivity printerActivity;
    private EditText headerEdit;
    private EditText footerEdit;
    private ChipGroup chipGroup;
    private Map<String, Boolean> fieldStates;
    private List<String> fieldLabels;
    private List<String> fieldKeys;

    /**
     * Order matters. fieldLabels must be loaded before getFieldKeys, because that call removes the
     * tax-number label from fieldLabels when tax is off. Swapping the two lines would hit a null
     * list on the first call, or leave the tax label in place and misalign labels with keys.
     */
    private void initFields() {
        fieldStates = ItemIdsUtil.getDisplayFields(printerSetting);
        fieldLabels = getFieldLabels();
        fieldKeys = getFieldKeys();
    }

    /**
     * Removes only the first element equal to field. A field that is not present leaves the list
     * unchanged.
     */
    private void removeField(List<String> list, String field) {
        for (Iterator<String> it = list.iterator(); it.hasNext(); ) {
            if (field.equals(it.next())) {
                it.remove();
                break;
            }
        }
    }

    private void bindViews() {
        headerEdit = rootView.findViewById(R.id.printHeader);
        footerEdit = rootView.findViewById(R.id.printFooter);
        chipGroup = rootView.findViewById(R.id.chipGroupShowField);
        rootView.findViewById(R.id.printHeaderLayout).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.printFooterLayout).setVisibility(View.VISIBLE);
    }

    private List<String> getFieldLabels() {
        // The labels are wrapped in an ArrayList because Arrays.asList is fixed-size and
        // removeField calls Iterator.remove on this list.
        List<String> list = new ArrayList<>(Arrays.asList(resources.getStringArray(R.array.receiptPrintField)));
        return list;
    }

    private List<String> getFieldKeys() {
        // The 17 keys must follow the order of the receiptPrintField labels, since chips pair a
        // label and a key by position.
        List<String> list = new ArrayList<>(Arrays.asList(
                "displayCustomer",
                "displayTableName",
                "displayGuestNumber",
                "displayInvoiceNumber",
                "displayOrderNumber",
                "displayStaffName",
                "displayOrderTime",
                "displayTaxNumber",
                "displaySequenceOrder",
                "displayItemZeroPrice",
                "displaySinglePrice",
                "displayItemQty",
                "displayQtyBeforeItem",
                "displayKitchenNote",
                "displayTotalQty",
                "displayTipGuide",
                "displayBarcode"));

        // When tax is off, the key and its label are dropped from both lists together, so index i
        // still pairs them. The label is matched by its displayed text.
        if (!company.isTaxEnable()) {
            removeField(list, "displayTaxNumber");
            removeField(fieldLabels, getString(R.string.displayTaxNumber));
        }

        return list;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.printerActivity = (PrinterActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        printerActivity.setTitle(getString(R.string.lbPrinterLayout));
    }

    @Override
    public boolean isReadyToSave() {
        // readInputs runs only after validateInputs succeeds, so a failed check writes nothing
        // from this page.
        if (validateInputs()) {
            readInputs();
            return true;
        }
        return false;
    }

    @Override
    public void loadData() {
        fillInputs();
    }

    @Override
    protected void readInputs() {
        super.readInputs();
        // The views and fieldStates are set in fillInputs, so this method depends on fillInputs
        // having run first.
        printerSetting.setHeader(headerEdit.getText().toString());
        printerSetting.setFooter(footerEdit.getText().toString());
        printerSetting.setDisplayTableName(fieldStates.get("displayTableName"));
        printerSetting.setDisplayGuestNumber(fieldStates.get("displayGuestNumber"));
        printerSetting.setDisplayOrderNumber(fieldStates.get("displayOrderNumber"));
        printerSetting.setEnableTipGuide(fieldStates.get("displayTipGuide"));
        printerSetting.setDisplayInvoiceNumber(fieldStates.get("displayInvoiceNumber"));
        printerSetting.setDisplayStaffName(fieldStates.get("displayStaffName"));
        printerSetting.setDisplayOrderTime(fieldStates.get("displayOrderTime"));
        // The tax number is written back only when tax is on, matching the chip that getFieldKeys
        // leaves out otherwise.
        if (company.isTaxEnable()) {
            printerSetting.setDisplayTaxNumber(fieldStates.get("displayTaxNumber"));
        }
        printerSetting.setDisplayCustomer(fieldStates.get("displayCustomer"));
        printerSetting.setDisplayBarCode(fieldStates.get("displayBarcode"));
        printerSetting.setDisplayItemZeroPrice(fieldStates.get("displayItemZeroPrice"));
        printerSetting.setDisplayKitchenNote(fieldStates.get("displayKitchenNote"));
        printerSetting.setDisplaySequence(fieldStates.get("displaySequenceOrder"));
        printerSetting.setDisplayItemQty(fieldStates.get("displayItemQty"));
        printerSetting.setDisplayTotalQty(fieldStates.get("displayTotalQty"));
        printerSetting.setDisplaySinglePrice(fieldStates.get("displaySinglePrice"));
        printerSetting.setDisplayQtyBeforeItem(fieldStates.get("displayQtyBeforeItem"));
    }

    @Override
    public void fillInputs() {
        super.fillInputs();
        bindViews();
        headerEdit.setText(printerSetting.getHeader());
        footerEdit.setText(printerSetting.getFooter());

        initFields();

        // fieldList lines up with fieldKeys, and so with fieldLabels, by index. Each key must be
        // present in fieldStates, because setChecked unboxes the value.
        List<Boolean> fieldList = new ArrayList<>();
        for (String key : fieldKeys) {
            fieldList.add(fieldStates.get(key));
        }

        LayoutInflater inflater = LayoutInflater.from(printerActivity);
        // Chips from an earlier fill are cleared so that repeated loadData calls don't add
        // duplicates.
        chipGroup.removeAllViews();
        for (int i = 0; i < fieldLabels.size(); i++) {
            // index is copied into a final local so each listener captures its own iteration's
            // value.
            final int index = i;
            final Chip chip = (Chip) inflater.inflate(R.layout.adapter_chip, chipGroup, false);
            chip.setText(fieldLabels.get(i));
            chip.setChecked(fieldList.get(i));
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only the shared map changes here. printerSetting is updated later, in
                    // readInputs.
                    fieldStates.put(fieldKeys.get(index), chip.isChecked());
                }
            });
            chipGroup.addView(chip);
        }

        // Through short-circuit evaluation, validation runs only when a save was requested, and a
        // failed validation skips savePrinter.
        if (printerActivity.isSaveRequested() && isReadyToSave()) {
            printerActivity.savePrinter();
        }
    }
}
