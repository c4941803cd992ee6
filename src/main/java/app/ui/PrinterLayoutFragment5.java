/*
 * Reuses the printer settings screen under the printer-layout title, with the header, footer,
 * printer-language and show-field views hidden. isReadyToSave reads inputs only after validation
 * passes, and loadData fills the inputs.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import com.dormevo.restpos.st.R;

public class PrinterLayoutFragment5 extends PrinterSettingFragment {

    /**
     * rootView must already be set once super.onActivityCreated returns, because it is
     * dereferenced directly to hide each layout.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        rootView.findViewById(R.id.printHeaderLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.printFooterLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.printerLangLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.tvLabelShowField).setVisibility(View.GONE);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity.setTitle(getString(R.string.lbPrinterLayout));
    }

    @Override
    public boolean isReadyToSave() {
        // On failed validation it returns false without calling readInputs, so invalid values are
        // never read.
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
}
