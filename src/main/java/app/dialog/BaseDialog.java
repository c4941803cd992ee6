/*
 * Shared base for the app's dialogs. The constructor reads the company's currency sign, position
 * and decimal places from the POSApp singleton and builds one CurrencyFormatter from them. It also
 * loads the date and time format strings from AppPreferences. These same objects are then copied
 * into several alias fields, so every alias of a value points at the same instance. All of this is
 * set once in the constructor, before any subclass constructor code runs.
 */
package app.dialog;

import android.content.Context;
import android.content.res.Resources;

import app.pos.helper.AppPreferences;
import com.dormevo.pos.bean.Company;
import com.dormevo.restpos.POSApp;
import ui.ChoiceDialog;
import app.format.CurrencyFormatter;

public class BaseDialog extends ChoiceDialog {

    /**
     * store and device<br>
     */
    protected final String storeId;
    /**
     * storeId holds the date format string and deviceId holds the time format string, both read
     * from AppPreferences in the constructor.
     */
    protected final String deviceId;
    /**
     * currency format. <br>
     */
    protected CurrencyFormatter currencyFormat;
    protected final AppPreferences settings;
    protected final POSApp posApp;
    protected final Company company;
    /**
     * Decimal places from the company; the same value is passed to currencyFormat and copied to
     * decimals.
     */
    protected final int decimalPlaces;

    /**
     * The names the subclasses use for the values above.
     */
    protected CurrencyFormatter moneyFormatter;
    protected CurrencyFormatter currencyFormatter;
    protected final AppPreferences prefs;
    protected final AppPreferences preferences;
    protected final POSApp appSession;
    protected final POSApp session;
    protected final POSApp accessManager;
    protected final POSApp posSettings;
    protected final POSApp permissionManager;
    protected final POSApp appSettings;
    protected final int decimals;
    protected final Context appContext;
    protected final Resources resourceStrings;
    protected final String dateFormat;
    protected final String timeFormat;

    public BaseDialog(Context context, int layoutResID) {
        super(context, layoutResID);
        posApp = POSApp.getInstance();
        company = posApp.getCompany();
        decimalPlaces = company.getDecimalPlace();
        // currencyFormat is not final, so a subclass may replace it; moneyFormatter and
        // currencyFormatter are copied from it below and would keep the formatter built here.
        currencyFormat = new CurrencyFormatter(company.getCurrencySign(), company.getCurrencyPosition(),
                company.getDecimalPlace());

        settings = new AppPreferences(context);
        // The subclasses format dates with storeId and times with deviceId.
        storeId = settings.getDateFormat();
        deviceId =  settings.getTimeFormat();

        moneyFormatter = currencyFormat;
        currencyFormatter = currencyFormat;
        prefs = settings;
        preferences = settings;
        appSession = posApp;
        session = posApp;
        accessManager = posApp;
        posSettings = posApp;
        permissionManager = posApp;
        appSettings = posApp;
        decimals = decimalPlaces;
        appContext = context;
        // Copies the inherited resources field as it stands once the super constructor has
        // returned.
        resourceStrings = resources;
        dateFormat = settings.getDateFormat();
        timeFormat = settings.getTimeFormat();
    }

}
