/*
 * Edits the receipt layout: header and footer text, plus chips that turn individual receipt fields
 * on or off. fillFields reads the printer setting into a map of flags keyed by field name, builds
 * parallel label and key lists, and creates one chip per label; each chip writes its checked state
 * back into that map. saveSettings then copies the header, the footer and the map's flags onto the
 * printer setting. Labels and keys must stay aligned by index, and the tax-number and tip-guide
 * entries are dropped from both when the company has those features off.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.dormevo.restpos.SettingPrinterActivity;
import com.dormevo.restpos.st.R;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import app.settings.SerializeUtils;

public class PrinterLayoutFragment2 extends BasePrinterSettingFragment {

    private ChipGroup fieldChipGroup;
    private List<String> fieldLabels;
    private List<String> fieldKeys;
    /**
     * Holds the flag for each field key, loaded from the printer setting and updated by chip
     * toggles; saveSettings reads it, so fillFields must have run first.
     */
    private Map<String, Boolean> fieldStates;
    private EditText headerEdit;
    private EditText footerEdit;
    private SettingPrinterActivity printerActivity;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        printerActivity.setTitle(getString(R.string.lbPrinterLayout));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as the concrete settings activity for the title, chip inflation, the pane check and
        // the preview; the cast throws if the host is a different activity.
        this.printerActivity = (SettingPrinterActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean canSave() {
        if (validateFields()) {
            saveSettings();
            return true;
        }
        return false;
    }

    @Override
    public void loadData() {
        fillFields();
    }

    @Override
    void saveSettings() {
        super.saveSettings();
        printerSetting.setHeader(headerEdit.getText().toString());
        printerSetting.setFooter(footerEdit.getText().toString());

        // Each flag comes from fieldStates and is either the loaded value or the latest chip
        // toggle for that key.
        printerSetting.setDisplayTableName(fieldStates.get("displayTableName"));
        printerSetting.setDisplayGuestNumber(fieldStates.get("displayGuestNumber"));
        printerSetting.setDisplayOrderNumber(fieldStates.get("displayOrderNumber"));
        // Tip guide and tax number are written only when the company enables them, matching
        // buildFieldKeys, which leaves out their chips otherwise.
        if (company.isGratuityEnable()) {
            printerSetting.setEnableTipGuide(fieldStates.get("displayTipGuide"));
        }
        printerSetting.setDisplayInvoiceNumber(fieldStates.get("displayInvoiceNumber"));
        printerSetting.setDisplayStaffName(fieldStates.get("displayStaffName"));
        printerSetting.setDisplayOrderTime(fieldStates.get("displayOrderTime"));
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
    void fillFields() {
        super.fillFields();
        bindViews();
        headerEdit.setText(printerSetting.getHeader());
        footerEdit.setText(printerSetting.getFooter());
        // The map and both lists are rebuilt on every fill, so the chips reflect the current
        // printer setting rather than earlier toggles.
        loadFieldData();

        // Flags are collected in key order, so index i here matches index i in fieldLabels only if
        // the label array and the key list line up one to one.
        List<Boolean> showFields = new ArrayList<>();
        for (String key : fieldKeys) {
            showFields.add(fieldStates.get(key));
        }
        LayoutInflater inflater = LayoutInflater.from(printerActivity);
        // Old chips are cleared so that repeated fills do not stack duplicates.
        fieldChipGroup.removeAllViews();
        for (int i = 0; i < fieldLabels.size(); i++) {
            final Chip chip = (Chip) inflater.inflate(R.layout.adapter_chip, fieldChipGroup, false);
            chip.setText(fieldLabels.get(i));
            chip.setChecked(showFields.get(i));
            // The index is copied into a final local so the listener records each toggle under the
            // key at the chip's own position.
            final int position = i;
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    fieldStates.put(fieldKeys.get(position), chip.isChecked());
                }
            });
            fieldChipGroup.addView(chip);
        }
        // With the detail pane visible, the fields are validated and saved at once so the preview
        // shows the loaded layout.
        if (printerActivity.isDetailPaneShown()) {
            if (canSave()) {
                printerActivity.showPreview();
            }
        }
    }

    private List<String> buildFieldLabels() {
        // Labels come from the receiptPrintField string array, and their order must match the key
        // list in buildFieldKeys.
        return new ArrayList<String>(Arrays.asList(resources.getStringArray(R.array.receiptPrintField)));
    }

    private List<String> buildFieldKeys() {
        List<String> keys = new ArrayList<String>(Arrays.asList(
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
                "displayBarcode"
        ));
        // Labels are removed by exact text, so the array entry must equal that string resource.
        // For example, with tax off, keys and labels each lose one entry and stay the same length.
        if (!company.isTaxEnable()) {
            removeField(keys, "displayTaxNumber");
            removeField(fieldLabels, getString(R.string.displayTaxNumber));
        }
        if (!company.isGratuityEnable()) {
            removeField(keys, "displayTipGuide");
            removeField(fieldLabels, getString(R.string.displayEnableTip));
        }
        return keys;
    }

    private void loadFieldData() {
        fieldStates = SerializeUtils.toDisplayFieldMap(printerSetting);
        fieldLabels = buildFieldLabels();
        // This must follow buildFieldLabels, because buildFieldKeys also trims fieldLabels.
        fieldKeys = buildFieldKeys();
    }

    private void bindViews() {
        headerEdit = rootView.findViewById(R.id.printHeader);
        footerEdit = rootView.findViewById(R.id.printFooter);
        fieldChipGroup = rootView.findViewById(R.id.chipGroupShowField);

        rootView.findViewById(R.id.printHeaderLayout).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.printFooterLayout).setVisibility(View.VISIBLE);
    }

    /**
     * Only the first entry equal to value is removed, and the loop stops there; if no entry
     * matches, the list is unchanged.
     */
    private void removeField(List<String> list, String value) {
        Iterator<String> it = list.iterator();
        while (it.hasNext()) {
            String field = it.next();
            if (value.equals(field)) {
                it.remove();
                break;
            }
        }
    }

}
