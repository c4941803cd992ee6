/*
 * Sets up a Sunmi printer, which needs only a name. initViews fills the name from printerSetting,
 * then hides the paper width hint and the common command rows. Saving stores the name and a fixed
 * Bluetooth name, and validation requires a non-empty name before deferring to the superclass.
 */
package com.dormevo.restpos.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dormevo.restpos.st.R;


public class PrinterSunmiFragment extends PrinterSettingFragment {

    private EditText nameEdit;

    @Override
    public void initViews() {
        nameEdit = rootView.findViewById(R.id.printName);
        nameEdit.setText(printerSetting.getPrinterName());

        // Runs after nameEdit is filled, and hideUnusedRows runs after this.
        super.initViews();
        hideUnusedRows();
    }

    private void hideUnusedRows() {
// this function hide couple special rows on the page, still keep all views available in layout,
        rootView.findViewById(R.id.tvPaperWidthHint).setVisibility(View.GONE);
// below is unused common rows
        rootView.findViewById(R.id.commInitialLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.commCutLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.drawerCommLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.beepCommLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.isCbRasterImage).setVisibility(View.GONE);
    }

    @Override
    protected void saveSettings() {
        // The superclass saves first, then the name and Bluetooth name are set on top of it.
        super.saveSettings();
        printerSetting.setPrinterName(nameEdit.getText().toString());
        // fixed placeholder Bluetooth address
        printerSetting.setBtName("00:11:22:33:44:55");
    }

    @Override
    public boolean validateInputs() {

        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            nameEdit.setError(getString(R.string.errorEmpty));
            nameEdit.requestFocus();
            return false;
        } else {
            nameEdit.setError(null);
        }

        // Reached only when the name is present.
        return super.validateInputs();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_printer_sunmi_api, container, false);
        return rootView;
    }

}
