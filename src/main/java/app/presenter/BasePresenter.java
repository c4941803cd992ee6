package app.presenter;

import android.content.Context;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.User;
import com.dormevo.restpos.POSApp;

import app.format.CurrencyFormatter;
import app.pos.helper.AppPreferences;

/**
 * Base presenter holding the application, company, user and preferences.
 */
public abstract class BasePresenter<V> extends ViewRef<V> {

    /**
     * Application instance.
     */
    protected final POSApp app = POSApp.getInstance();

    /**
     * Global company object.
     */
    protected final Company company = app.getCompany();

    /**
     * Global current login user object.
     */
    protected final User user = app.getCurrentUser();

    /**
     * APP prefs.
     */
    protected final AppPreferences prefs;

    /**
     * Currency formatter to format the currency format according the setting.
     */
    protected CurrencyFormatter currencyFormatter;

    protected final String region;
    protected final String dateFormat;

    /**
     * Field initializers run before this body, so company is already set when the formatter is
     * built.
     */
    public BasePresenter(Context context) {
        prefs = new AppPreferences(context);
        // The formatter takes the company's currency sign, position and decimal places at
        // construction and keeps them unless a subclass replaces it.
        currencyFormatter = new CurrencyFormatter(
                company.getCurrencySign(), company.getCurrencyPosition(),
                company.getDecimalPlace());

        // Region and date format are read once here; later preference changes do not reach an
        // existing presenter.
        region = prefs.getRegion();
        dateFormat = prefs.getDateFormat();
    }
}
