/*
 * Shows the label printer layout page: a chip for each of three kitchen print fields, plus a
 * footer input, added to what the base fragment fills. Chip toggles are written into the shared
 * checkedItems map. Saving copies the footer text into printerSetting before the base save. When
 * the activity has a save pending, fillFields saves straight away once the views are built.
 */
package app.ui;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import app.locale.LocaleUtils;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.st.R;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LabelLayoutFragment extends BasePrinterSettingFragment {
    private EditText footerEditText;

    /**
     * Limits the footer to one line of at most 45 characters. An empty stored footer leaves the
     * field untouched instead of setting empty text.
     */
    private void setupFooterEditText(EditText edt, POSPrinterSetting ps) {

        edt.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        edt.setSingleLine(true);
        edt.setLines(1);
        InputFilter f = new InputFilter.LengthFilter(45);
        edt.setFilters(new InputFilter[]{f});
        if (!TextUtils.isEmpty(ps.getFooter())) {
            edt.setText(LocaleUtils.toDisplayText(ps.getFooter()));
        }
    }


    @Override
    protected boolean canSave() {
        // Returns false without changing printerSetting when validation fails. The footer is
        // copied in first so that saveSettings writes it too.
        if (validateFields()) {

            printerSetting.setFooter(footerEditText.getText().toString());
            super.saveSettings();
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

        // Keys and labels are paired by index, so the label array must list its entries in this
        // order and have no more than three of them, or the get calls below go out of range. Each
        // key also needs a non-null entry in checkedItems, because setChecked unboxes it.
        final List<String> fieldKeys = new ArrayList<>(Arrays.asList(
                "displayCustomerName",
                "displayCustomerDetail",
                "displayKitchenAmount"));
        List<String> fieldLabels = new ArrayList<>(Arrays.asList(resources.getStringArray(R.array.labelKitchenPrintField)));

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
            // finalI is captured for each chip so that every listener writes back to its own key.
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checkedItems.put(fieldKeys.get(finalI), chip.isChecked());
                }
            });
            chipGroup.addView(chip);
        }

        rootView.findViewById(R.id.printHeaderLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.printFooterLayout).setVisibility(View.VISIBLE);
        TextView tvLabel = rootView.findViewById(R.id.tvFooter);
        tvLabel.setText(getString(R.string.lbPrintLabelFooter));
        footerEditText = rootView.findViewById(R.id.printFooter);
        setupFooterEditText(footerEditText, printerSetting);

        // Runs last because canSave reads footerEditText, which is only set just above.
        // onSaveFinished is called only when the save succeeded.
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
}
