/*
 * Shows the kitchen printer layout page: chips for the print fields and a separate-item checkbox,
 * with the header and footer inputs hidden. Each toggle writes into the shared checkedItems map
 * under its key. canSave validates and then calls the base save. fillFields also saves right away
 * when the activity has a save pending.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import app.helper.PermissionUtil;

import com.dormevo.restpos.st.R;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class PrinterLayoutFragment extends BasePrinterSettingFragment {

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
    void fillFields() {
        super.fillFields();
        ChipGroup chipGroup = rootView.findViewById(R.id.chipGroupShowField);
        rootView.findViewById(R.id.printHeaderLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.printFooterLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.ll_separate_item).setVisibility(View.VISIBLE);
        // Wrapped in ArrayList because lists from Arrays.asList are fixed-size, and removeItem
        // would throw UnsupportedOperationException on them. Chips pair keys and labels by index,
        // so the label array must follow this order and have no more entries than there are keys.
        // Each key needs a non-null value in checkedItems for the unboxing in setChecked.
        final List<String> fieldKeys = new ArrayList<>(Arrays.asList(
                "displayTableName",
                "displayGuestNumber",
                "displayOrderNumber",
                "displayCustomerName",
                "displayCustomerDetail",
                "displayStaffName",
                "displayOrderTime",
                "displayKitchenAmount",
                "displayBothName"));
        List<String> fieldLabels = new ArrayList<>(Arrays.asList(resources.getStringArray(R.array.kitchenPrintField)));
        // the barcode field is only offered when module 1029 is available
        if (PermissionUtil.isHidden(1029) || !permissionHelper.hasPermission(1029, 1)) {
            removeItem(fieldKeys, "displayBarcode");
            removeItem(fieldLabels, getString(R.string.displayBarCode));
        }
        List<Boolean> fc = new ArrayList<>();
        for (String key : fieldKeys) {
            fc.add(checkedItems.get(key));
        }
        LayoutInflater inflater = LayoutInflater.from(settingActivity);
        chipGroup.removeAllViews();
        for (int i = 0; i < fieldLabels.size(); i++) {
            Chip chip = (Chip) inflater.inflate(R.layout.adapter_chip, chipGroup, false);
            chip.setText(fieldLabels.get(i));
            chip.setChecked(fc.get(i));
            int finalI = i;
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checkedItems.put(fieldKeys.get(finalI), chip.isChecked());
                }
            });
            chipGroup.addView(chip);
        }

        // The separate-item checkbox is a plain view, not a chip, and is stored under
        // displayPrintSeparate. Its value must be non-null in checkedItems.
        separateItemCheck.setChecked(checkedItems.get("displayPrintSeparate"));
        separateItemCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkedItems.put("displayPrintSeparate", isChecked);
            }
        });

        // Saves immediately when a save was requested before the fields were built. onSaveFinished
        // follows only if the save succeeds.
        if (settingActivity.isSavePending()) {
            if (canSave()) {
                settingActivity.onSaveFinished();
            }
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        settingActivity.setTitle(getString(R.string.lbPrinterLayout));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Removes every entry equal to item, not just the first. iterator.remove avoids a
     * ConcurrentModificationException during the loop. A null entry would throw here, because
     * equals is called on it.
     */
    private void removeItem(List<String> items, String item) {
        Iterator<String> iterator = items.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().equals(item)) {
                iterator.remove();
            }
        }
    }

}
