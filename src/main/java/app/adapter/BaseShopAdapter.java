/*
 * Base for flat list adapters that gathers, once per construction, the display settings its
 * subclasses share. It takes resources and an inflater from the context, the company from the
 * application singleton, and a currency formatter built from that company's sign, position and
 * decimal places. It also reads the date and time format strings from preferences. Subclasses read
 * these protected fields while building rows.
 */
package app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.dormevo.pos.bean.Company;
import com.dormevo.restpos.POSApp;

import app.format.CurrencyFormatter;
import app.pos.helper.AppPreferences;

/**
 * this is a base shopping adapter.
 * 
 */
public abstract class BaseShopAdapter extends BaseAdapter {
    /**
     * Context.
     */
    protected final Context context;
    /**
     * Resources.
     */
    protected final Resources resources;
    /**
     * CurrencyFormatter.
     */
    protected CurrencyFormatter formatter;
    /**
     * Date format.
     */
    protected final String dateFormat;
    /**
     * Time format.
     */
    protected final String timeFormat;
    /**
     * AppPreferences.
     */
    protected final AppPreferences settings;
    /**
     * LayoutInflater.
     */
    protected final LayoutInflater inflater;
    /**
     * App.
     */
    protected final POSApp app;
    /**
     * Company.
     */
    protected final Company company;

    /**
     * constructor.
     * 
     * @param context context
     */
    public BaseShopAdapter(Context context) {
        this.context = context;
        this.resources = context.getResources();
        this.app = POSApp.getInstance();
        // The company must already be set on the app instance; the formatter below calls its
        // getters, so a null company throws during construction.
        this.company = app.getCompany();
        this.settings = new AppPreferences(context);
        this.formatter = new CurrencyFormatter(company.getCurrencySign(),
                company.getCurrencyPosition(), company.getDecimalPlace());
        // Read once into final fields, so later preference changes do not reach an adapter that
        // already exists.
        this.dateFormat = settings.getDateFormat();
        this.timeFormat = settings.getTimeFormat();
        this.inflater = LayoutInflater.from(context);
    }
}
