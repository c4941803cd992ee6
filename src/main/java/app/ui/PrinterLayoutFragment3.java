/*
 * Lets the user pick which order fields appear on a printout, using one chip per field. fillInputs
 * copies nine display flags from printerSetting into displayFlags and builds the chips. Chip
 * toggles write back into that map, and readInputs copies the map into printerSetting when
 * isReadyToSave passes validation. The header, footer and language sections of the shared layout
 * are hidden, and fillInputs saves at once when the activity allows saving and the inputs are
 * valid.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import com.dormevo.restpos.PrinterActivity;
import com.dormevo.restpos.st.R;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrinterLayoutFragment3 extends PrinterSettingFragment {
    /**
     * Working copy of the flags, keyed by the strings in keys; it exists only after fillInputs,
     * and readInputs relies on that.
     */
    private Map<String, Boolean> displayFlags;
    private PrinterActivity printerActivity;
    private ChipGroup chipGroup;

    private void bindViews() {
        chipGroup = rootView.findViewById(R.id.chipGroupShowField);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The inherited layout includes these sections, but this screen does not use them.
        rootView.findViewById(R.id.printHeaderLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.printFooterLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.printerLangLayout).setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        printerActivity = (PrinterActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // printerActivity is set in onAttach, which runs before onCreate, so it is available here.
        printerActivity.setTitle(getString(R.string.lbPrinterLayout));
    }

    @Override
    public boolean isReadyToSave() {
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
        // Reads each flag back by the same key used in fillInputs; "displaySequenceOrder" maps to
        // setDisplaySequence.
        printerSetting.setDisplayTableName(displayFlags.get("displayTableName"));
        printerSetting.setDisplayGuestNumber(displayFlags.get("displayGuestNumber"));
        printerSetting.setDisplayStaffName(displayFlags.get("displayStaffName"));
        printerSetting.setDisplayInvoiceNumber(displayFlags.get("displayInvoiceNumber"));
        printerSetting.setDisplayOrderTime(displayFlags.get("displayOrderTime"));
        printerSetting.setDisplaySequence(displayFlags.get("displaySequenceOrder"));
        printerSetting.setDisplayItemZeroPrice(displayFlags.get("displayItemZeroPrice"));
        printerSetting.setDisplayOrderPrice(displayFlags.get("displayOrderPrice"));
        printerSetting.setDisplayQtyBeforeItem(displayFlags.get("displayQtyBeforeItem"));
    }

    @Override
    public void fillInputs() {
        super.fillInputs();
        // Chip views are looked up on every fill, because rootView comes from the parent class.
        bindViews();

        displayFlags = new HashMap<>();
        displayFlags.put("displayTableName", printerSetting.isDisplayTableName());
        displayFlags.put("displayGuestNumber", printerSetting.isDisplayGuestNumber());
        displayFlags.put("displayStaffName", printerSetting.isDisplayStaffName());
        displayFlags.put("displayInvoiceNumber", printerSetting.isDisplayInvoiceNumber());
        displayFlags.put("displayOrderTime", printerSetting.isDisplayOrderTime());
        displayFlags.put("displaySequenceOrder", printerSetting.isDisplaySequence());
        displayFlags.put("displayItemZeroPrice", printerSetting.isDisplayItemZeroPrice());
        displayFlags.put("displayQtyBeforeItem", printerSetting.isDisplayQtyBeforeItem());
        displayFlags.put("displayOrderPrice", printerSetting.isDisplayOrderPrice());


        // Chips pair labels from R.array.orderPrintField with these keys by index, so the array
        // must list fields in this order. More labels than keys would throw an
        // IndexOutOfBoundsException.
        final List<String> keys = Arrays.asList("displayTableName",
                "displayGuestNumber",
                "displayStaffName",
                "displayInvoiceNumber",
                "displayOrderTime",
                "displaySequenceOrder",
                "displayItemZeroPrice",
                "displayOrderPrice",
                "displayQtyBeforeItem");

        List<String> fieldNames = Arrays.asList(resources.getStringArray(R.array.orderPrintField));
        List<Boolean> values = new ArrayList<>();
        for (String k : keys) {
            values.add(displayFlags.get(k));
        }
        LayoutInflater inflater = LayoutInflater.from(printerActivity);
        // Old chips are removed first, so calling fillInputs again does not duplicate them.
        chipGroup.removeAllViews();
        for (int i = 0; i < fieldNames.size(); i++) {
            final int index = i;
            Chip chip = (Chip) inflater.inflate(R.layout.adapter_chip, chipGroup, false);
            chip.setText(fieldNames.get(i));
            chip.setChecked(values.get(i));
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Updates only the map; printerSetting changes later, when readInputs runs.
                    displayFlags.put(keys.get(index), chip.isChecked());
                }
            });
            chipGroup.addView(chip);
        }
        // Saves straight after filling when the activity has saving enabled and validation passes.
        if (printerActivity.isSaveEnabled() && isReadyToSave()) {
            printerActivity.save();
        }
    }
}
