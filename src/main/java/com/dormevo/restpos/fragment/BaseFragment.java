package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.dormevo.pos.bean.Company;
import com.dormevo.restpos.POSApp;

import app.base.CoreFragment;
import app.pos.helper.AppPreferences;
import app.format.CurrencyFormatter;
import app.helper.PosSettings;
import app.locale.StringFormatter;
import app.log.Logger;
import app.ui.FragmentAttachListener;

/**
 * Shared base that loads company, currency and setting values once, in onCreate.
 */
public abstract class BaseFragment extends CoreFragment implements OnClickListener {

    protected Resources resources;
    protected POSApp app;
    protected Company company;
    protected PosSettings posDataHelper;

    protected CurrencyFormatter currencyFormatter;
    protected int decimalPlace;

    protected Context context;
    String settingValue;
    String formattedValue;
    String defaultValue;

    private FragmentAttachListener fragmentListener;

    /**
     * The view the subclass inflates in onCreateView.
     */
    protected View rootView;

    /*
     * The names the subclasses use for the values above.
     */
    protected POSApp posApp;
    protected POSApp accessChecker;
    protected POSApp featureGate;
    protected POSApp permissionHelper;
    protected POSApp permission;
    protected POSApp application;
    protected Company storeSetting;
    protected Company taxSettings;
    protected CurrencyFormatter moneyFormatter;
    protected CurrencyFormatter moneyFormat;
    protected CurrencyFormatter currencyFormat;
    protected CurrencyFormatter numberFormatter;
    protected CurrencyFormatter amountFormatter;
    protected PosSettings settingDataStore;
    protected PosSettings posSettings;
    protected PosSettings settings;
    protected PosSettings prefs;
    protected PosSettings preferences;
    protected PosSettings appConfig;
    protected PosSettings reservationSettings;
    protected Resources resourceColors;
    protected int qtyPlace;
    protected Activity baseActivity;
    /**
     * Date format of the settings.
     */
    protected String deviceId;
    /**
     * Time format of the settings.
     */
    protected String deviceName;
    protected String dateFormat;
    protected String timeFormat;


    /**
     * @param fragmentListener listener to coordinating fragment
     */
    public void setFragmentListener(final FragmentAttachListener fragmentListener) {
        this.fragmentListener = fragmentListener;
    }

    /**
     * The screen that is told when this fragment is attached (the take-order screens' name).
     */
    public void setListener(final FragmentAttachListener fragmentListener) {
        setFragmentListener(fragmentListener);
    }

    /**
     * A parent fragment that is told when this fragment is attached.
     */
    public void setAttachListener(final app.ui.OnAttachFragmentListener attachListener) {
        setFragmentListener(attachListener == null ? null : new FragmentAttachListener() {
            @Override
            public void onAttachFragment(androidx.fragment.app.Fragment fragment) {
                attachListener.onAttachFragment(fragment);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A listener set after this point is not notified.
        if (fragmentListener != null) {
            fragmentListener.onAttachFragment(this);
        }
    }


    /**
     * Called when fragment is first attached to its context.
     *
     * @param activity activity
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Kept for onCreate, which runs after onAttach and reads resources and settings from it.
        this.context = activity;
    }

    @Override
    public void onClick(View v) {
        logViewClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = context.getResources();
        app = POSApp.getInstance();
        company = app.getCompany();
        // Company values are read once here. Later changes to the company are not seen until the
        // fragment is created again.
        decimalPlace = company.getDecimalPlace();
        currencyFormatter = new CurrencyFormatter(company.getCurrencySign(),
                company.getCurrencyPosition(), company.getDecimalPlace());
        posDataHelper = new PosSettings(context);
        AppPreferences appPreferences = new AppPreferences(context);
        // The subclasses format dates with settingValue and times with defaultValue.
        settingValue = appPreferences.getDateFormat();
        formattedValue = StringFormatter.format(resources, settingValue);
        defaultValue = appPreferences.getTimeFormat();

        posApp = app;
        accessChecker = app;
        featureGate = app;
        permissionHelper = app;
        permission = app;
        application = app;
        storeSetting = company;
        taxSettings = company;
        moneyFormatter = currencyFormatter;
        moneyFormat = currencyFormatter;
        currencyFormat = currencyFormatter;
        numberFormatter = currencyFormatter;
        amountFormatter = currencyFormatter;
        settingDataStore = posDataHelper;
        posSettings = posDataHelper;
        settings = posDataHelper;
        prefs = posDataHelper;
        preferences = posDataHelper;
        appConfig = posDataHelper;
        reservationSettings = posDataHelper;
        resourceColors = resources;
        qtyPlace = decimalPlace;
        baseActivity = getActivity();
        dateFormat = settingValue;
        timeFormat = defaultValue;
        deviceId = dateFormat;
        deviceName = timeFormat;
    }

    /**
     * Logs a click the subclass handles itself, as onClick does.
     */
    protected void logViewClick(View v) {
        // A view without a resource id is logged by its id value, because getResourceEntryName
        // throws for an id it cannot find.
        Logger.debug("onClick", v.getId() == View.NO_ID ? String.valueOf(v.getId())
                : resources.getResourceEntryName(v.getId()));
    }

    /**
     * Logs the title picked in a list.
     */
    protected void logMessage(String title) {
        Logger.debug("onItemClick", title);
    }

    protected void selectTitle(String title) {
        logMessage(title);
    }
}
