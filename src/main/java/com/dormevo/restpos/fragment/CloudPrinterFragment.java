/*
 * Inflates the cloud printer settings layout into the inherited rootView and, once the host
 * activity exists, binds the printer field, enable switch and printer-names button, sending the
 * button's clicks to this fragment's inherited click handler.
 */
package com.dormevo.restpos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import com.dormevo.restpos.st.R;

/**
 * Settings fragment for a cloud printer.
 */
public class CloudPrinterFragment extends BasePrinterSettingFragment {

    private EditText cloudPrinterEdit;
    private SwitchCompat enableSwitch;
    private Button printerNamesButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in the inherited rootView so that initViews, which runs later, can find the widgets
        // in it.
        rootView = inflater.inflate(R.layout.fragment_printer_setting_cloud, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView in the fragment lifecycle, so rootView is already inflated when
        // initViews does its lookups.
        initViews();
    }

    @Override
    public void initViews() {
        cloudPrinterEdit = (EditText) rootView.findViewById(R.id.cloudPrinter);
        enableSwitch = (SwitchCompat) rootView.findViewById(R.id.cbEnable);
        printerNamesButton = (Button) rootView.findViewById(R.id.btnPrinterNames);

        printerNamesButton.setOnClickListener(this);
    }

    @Override
    public boolean validateAndSave() {
        return false;
    }


    @Override
    protected void applyInputToSetting() {

    }
}
