package app.dialog;

import android.content.Context;

import app.pos.helper.AppPreferences;
import com.dormevo.pos.bean.Company;
import com.dormevo.restpos.POSApp;
import ui.ChoiceDialog;
import util.CurrencyFormatter;

/**
 * Base for the POS dialogs. Currency format, decimal places and store and device ids are read once
 * here, so an open dialog keeps the values from its construction.
 */
public class BaseDialog extends ChoiceDialog {

    /**
     * store and device<br>
     */
    protected final String storeId;
    protected final String deviceId;
    /**
     * currency format. <br>
     */
    protected CurrencyFormatter currencyFormat;
    protected final AppPreferences settings;
    protected final POSApp posApp;
    protected final Company company;
    protected final int decimalPlaces;

    public BaseDialog(Context context, int layoutResID) {
        super(context, layoutResID);
        posApp = POSApp.getInstance();
        company = posApp.getCompany();
        decimalPlaces = company.getDecimalPlace();
        // Uses the same decimal place count that is stored in decimalPlaces.
        currencyFormat = new CurrencyFormatter(company.getCurrencySign(), company.getCurrencyPosition(),
                company.getDecimalPlace());

        settings = new AppPreferences(context);
        storeId = settings.getStoreId();
        deviceId =  settings.getDeviceId();
    }

}
