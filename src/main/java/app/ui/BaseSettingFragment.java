/*
 * Base for settings preference screens: on attach it builds the shared helpers, reads the company
 * from the POSApp singleton and derives a currency formatter from it, so subclasses can use all
 * these fields once attached.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.preference.PreferenceScreen;

import app.base.CoreFragment;
import app.format.CurrencyFormatter;
import app.format.DayStatusStore;
import app.helper.PosSettings;

import com.dormevo.pos.bean.Company;
import com.dormevo.restpos.POSApp;

public abstract class BaseSettingFragment extends CoreFragment {

    protected PreferenceScreen screen;
    protected PosSettings dbHelper;
    protected Context context;
    protected DayStatusStore settingsHelper;
    protected Resources resources;
    protected CurrencyFormatter currencyFormatter;
    protected Company company;
    protected POSApp app;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.resources = context.getResources();
        settingsHelper = new DayStatusStore(this.context);
        dbHelper = new PosSettings(this.context);
        app = POSApp.getInstance();
        company = app.getCompany();
        currencyFormatter = new CurrencyFormatter(
                company.getCurrencySign(),
                company.getCurrencyPosition(),
                company.getDecimalPlace());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        screen = this.getPreferenceScreen();
    }
}
