/*
 * Edits the printer's header text and the separate-item flag on the shared printer layout.
 * fillFields shows only the header and separate-item sections and loads the stored header into the
 * input. In two-pane mode it then saves through canSave and refreshes the preview. saveSettings
 * writes the input text back into printerSetting.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.dormevo.restpos.SettingPrinterActivity;
import com.dormevo.restpos.st.R;

public class PrintHeaderFragment extends BasePrinterSettingFragment {


    private EditText headerInput;

    private void findHeaderInput() {
        headerInput = rootView.findViewById(R.id.printHeader);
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
        // headerInput must be looked up first, which both fillFields and onActivityCreated do.
        printerSetting.setHeader(headerInput.getText().toString());
    }

    @Override
    void fillFields() {
        super.fillFields();
        findHeaderInput();
        rootView.findViewById(R.id.printHeaderLayout).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.printFooterLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.printerLangLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.tvLabelShowField).setVisibility(View.GONE);
        rootView.findViewById(R.id.ll_separate_item).setVisibility(View.VISIBLE);
        // Set before canSave below so that the saved value and the preview use the stored header.
        headerInput.setText(printerSetting.getHeader());
        if (settingActivity.isDetailPaneShown() && canSave()) {
            settingActivity.showPreview();
        }

        // The listener only updates checkedItems under the same key the initial state was read
        // from.
        separateItemCheck.setChecked(checkedItems.get("displayPrintSeparate"));
        separateItemCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkedItems.put("displayPrintSeparate", isChecked);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findHeaderInput();
        headerInput.setText(printerSetting.getHeader());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Assigned here because onCreate, which runs after onAttach, sets the title through it.
        this.settingActivity = (SettingPrinterActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingActivity.setTitle(getString(R.string.lbPrinterLayout));
    }

}
