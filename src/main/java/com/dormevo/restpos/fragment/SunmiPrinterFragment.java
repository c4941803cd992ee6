/*
 * Printer settings screen that adds a required printer-name field to PrinterSettingFragment3 and
 * hides the options it does not use. onCreateView stores the layout in the inherited rootView.
 * onActivityCreated calls initViews, which fills the name from printerSetting before the base
 * setup. validateFields checks the name first, and applyInputToSetting writes it back together
 * with a fixed btName value.
 */
package com.dormevo.restpos.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dormevo.restpos.st.R;

public class SunmiPrinterFragment extends PrinterSettingFragment3 {

    private EditText printNameInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        rootView = inflater.inflate(R.layout.fragment_printer_sunmi_api, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void initViews() {
        printNameInput = rootView.findViewById(R.id.printName);
        printNameInput.setText(printerSetting.getPrinterName());
        super.initViews();

        // Runs after the base initViews, so it hides views that the base has already set up.
        hideUnusedOptions();
    }

    @Override
    protected void applyInputToSetting() {
        super.applyInputToSetting();
        printerSetting.setPrinterName(printNameInput.getText().toString());
        printerSetting.setBtName("00:11:22:33:44:55");
    }

    @Override
    public boolean validateFields() {
        // An empty name fails before the base checks run, and focus moves to the field.
        if(TextUtils.isEmpty(printNameInput.getText().toString())) {
            printNameInput.setError(getString(R.string.errorEmpty));
            printNameInput.requestFocus();
            return false;
        }
        // The old error is cleared once the name is present, so a later failure in the base checks
        // does not leave a stale mark here.
        printNameInput.setError(null);
        return super.validateFields();
    }

    private void hideUnusedOptions() {
        rootView.findViewById(R.id.tvPaperWidthHint).setVisibility(View.GONE);
        rootView.findViewById(R.id.commInitialLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.commCutLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.drawerCommLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.beepCommLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.isCbRasterImage).setVisibility(View.GONE);
    }
}
