/*
 * Shows the printer layout settings with the header, footer, printer language and show-field label
 * rows hidden. Loading data only fills the base fields, and canSave saves the settings when
 * validation passes.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import com.dormevo.restpos.st.R;

public class PrinterSimpleFragment extends BasePrinterSettingFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        settingActivity.setTitle(getString(R.string.lbPrinterLayout));
        // These rows are hidden once, right after the superclass call, rather than on each refill
        // of the fields.
        rootView.findViewById(R.id.printHeaderLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.printFooterLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.printerLangLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.tvLabelShowField).setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean canSave() {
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

}
