/*
 * Edits the print-header text on top of the shared printer-setting form from
 * PrinterSettingFragment. fillInputs fills the shared form, shows the header and separate-item
 * rows, hides the footer, language and show-field rows, and loads the header text. When the
 * activity has a save pending and the inputs validate, it saves at once. isReadyToSave validates
 * and then copies the inputs, header included, into printerSetting.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.dormevo.restpos.PrinterActivity;
import com.dormevo.restpos.st.R;

public class PrinterHeaderFragment extends PrinterSettingFragment {

    private EditText headerInput;

    /**
     * The view is looked up again each time because both onActivityCreated and fillInputs may run
     * first and need it.
     */
    private void bindHeaderViews() {
        headerInput = (EditText) rootView.findViewById(R.id.printHeader);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindHeaderViews();
        headerInput.setText(printerSetting.getHeader());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Replaces the activity field with the PrinterActivity cast after the base class has
        // attached, so later calls such as isSavePending reach that type.
        this.activity = (PrinterActivity) activity;
    }

    /**
     * {@inheritDoc}
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate, so activity is already set when the title is changed
        // here.
        activity.setTitle(getString(R.string.lbPrinterLayout));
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

    protected void readInputs() {
        // The base class reads the shared fields first, then the header text is stored on the same
        // setting.
        super.readInputs();
        printerSetting.setHeader(headerInput.getText().toString());
    }

    public void fillInputs() {
        super.fillInputs();
        bindHeaderViews();
        // show/hide specific item that is not necessary

        rootView.findViewById(R.id.printHeaderLayout).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.printFooterLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.printerLangLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.tvLabelShowField).setVisibility(View.GONE);
        rootView.findViewById(R.id.ll_separate_item).setVisibility(View.VISIBLE);
        headerInput.setText(printerSetting.getHeader());

        // The check runs after the inputs have been filled, so a pending save writes back the
        // values just loaded, as long as they pass validation.
        if (activity.isSavePending() && isReadyToSave()) {
            activity.savePrinterSetting();
        }

        separateItemCheck.setChecked(printFlags.get("displayPrintSeparate"));
        // Each toggle of the separate-item check is written straight into printFlags under the key
        // it was read from.
        separateItemCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                         @Override
                                                         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                             printFlags.put("displayPrintSeparate", isChecked);
                                                         }
                                                     });
    }
}
