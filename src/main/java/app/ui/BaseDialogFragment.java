/*
 * Gives dialog subclasses shared fields: onAttach keeps the context, and onCreate, which the
 * fragment lifecycle runs after it, uses that context to load resources, the app singleton, its
 * company and the preferences, then builds the amount formatter from the company's currency
 * settings. Each alias field holds the same object as the field assigned just before it.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.dormevo.pos.bean.Company;
import com.dormevo.restpos.POSApp;

import app.base.AppDialogFragment;
import app.format.CurrencyFormatter;
import app.pos.helper.AppPreferences;

/**
 * Dialog fragment that reads the company, the currency format and the date and time formats once,
 * in onCreate. The subclasses name some of these values in several ways.
 */
public abstract class BaseDialogFragment extends AppDialogFragment {

    /**
     * Null until onAttach runs; the other fields stay null until onCreate.
     */
    protected Context context;
    protected Resources resources;
    protected POSApp app;
    protected POSApp session;
    protected POSApp appSession;
    protected Company company;
    protected Company settings;
    protected AppPreferences preferences;
    protected AppPreferences displaySettings;
    protected CurrencyFormatter amountFormatter;
    protected String dateFormat;
    protected String timeFormat;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = context.getResources();
        app = POSApp.getInstance();
        session = app;
        appSession = app;
        company = app.getCompany();
        settings = company;
        preferences = new AppPreferences(context);
        displaySettings = preferences;
        // The currency sign, its position and the decimal places all come from company, so company
        // must be read before this line.
        amountFormatter = new CurrencyFormatter(company.getCurrencySign(),
                company.getCurrencyPosition(), company.getDecimalPlace());
        dateFormat = preferences.getDateFormat();
        timeFormat = preferences.getTimeFormat();
    }
}
