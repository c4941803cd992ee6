/*
 * Shows the printer layout settings with the header, footer, show-field chips and print-number
 * rows hidden, so only the base fragment's fields stay visible. Loading data fills the fields;
 * when the settings activity shows its detail pane and validation passes, the settings are saved
 * and the preview is refreshed.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import com.dormevo.restpos.st.R;

public class PrinterBasicFragment extends BasePrinterSettingFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        settingActivity.setTitle(getString(R.string.lbPrinterLayout));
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
    void fillFields() {
        super.fillFields();
        // These rows are hidden after the base fill, so they stay gone each time the fields are
        // refilled.
        rootView.findViewById(R.id.printHeaderLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.printFooterLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.tvLabelShowField).setVisibility(View.GONE);
        rootView.findViewById(R.id.chipGroupShowField).setVisibility(View.GONE);
        rootView.findViewById(R.id.ll_print_num).setVisibility(View.GONE);
        if (settingActivity.isDetailPaneShown()) {
            if (canSave()) {
                settingActivity.showPreview();
            }
        }
    }

}
