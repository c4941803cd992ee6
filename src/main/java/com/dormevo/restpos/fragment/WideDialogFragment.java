/*
 * Base dialog fragment that loads shared company and format state when created and widens its
 * window on each resume. onAttach keeps the context that onCreate needs for resources and
 * settings. onCreate reads the company from the POSApp singleton and builds a currency formatter
 * from its sign, position and decimal places. It also reads date and time formats from the
 * settings. accessChecker, appConfig and amountFormatter are the same objects as posApp,
 * preferences and currencyFormatter.
 */
package com.dormevo.restpos.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import app.base.AppDialogFragment;
import app.format.CurrencyFormatter;
import app.helper.PosSettings;
import com.dormevo.pos.bean.Company;
import com.dormevo.restpos.POSApp;

public class WideDialogFragment extends AppDialogFragment {

    /**
     * Package-private, so subclasses in this package read these fields directly.
     */
    Context context;
    Company company;
    POSApp posApp;
    POSApp accessChecker;
    PosSettings preferences;
    PosSettings appConfig;
    CurrencyFormatter currencyFormatter;
    CurrencyFormatter amountFormatter;
    String dateFormat;
    String timeFormat;
    Resources resources;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is set in onAttach, which the fragment lifecycle runs before onCreate.
        resources = context.getResources();
        posApp = POSApp.getInstance();
        accessChecker = posApp;
        company = posApp.getCompany();
        preferences = new PosSettings(context);
        appConfig = preferences;

        currencyFormatter = new CurrencyFormatter(company.getCurrencySign(),
                company.getCurrencyPosition(), company.getDecimalPlace());
        amountFormatter = currencyFormatter;
        dateFormat = preferences.getDateFormat();
        timeFormat = preferences.getTimeFormat();
    }

    @Override
    public void onResume() {
        super.onResume();
        // getDialog is null when the fragment is not shown as a dialog, and the window is then
        // left unchanged.
        if(getDialog() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // The dialog takes the full window width and only the height its content needs, and
            // this is set again on every resume.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }
}
