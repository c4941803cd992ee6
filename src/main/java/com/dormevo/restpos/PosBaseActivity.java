package com.dormevo.restpos;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.User;

import app.format.CurrencyFormatter;
import app.pos.helper.AppPreferences;
import app.presenter.ViewRef;
import common.EventLogger;

/**
 * Base of the management and operation screens that work through a presenter, controller or
 * service of type T. The object comes from createPresenter() in onCreate; a presenter holding a
 * view reference gets this activity as its view until onDestroy.
 * <p>
 * Company, user, formatter and settings values are read in onCreate; subclasses read them after
 * super.onCreate. Subclasses name the same values in several ways (posApp, permissionManager,
 * company, appConfig ...).
 */
public abstract class PosBaseActivity<V, T> extends BaseActivity implements View.OnClickListener {

    protected T presenter;

    protected POSApp app;
    protected POSApp posApp;
    protected POSApp posSettings;
    protected POSApp permissionManager;
    protected POSApp accessRightChecker;
    protected POSApp accessChecker;

    protected Company company;
    protected Company appConfig;

    protected User currentUser;
    protected User accessControl;

    protected Context context;
    protected Resources resources;

    protected CurrencyFormatter moneyFormatter;
    protected CurrencyFormatter currencyFormatter;
    protected int decimalPlace;

    protected AppPreferences settings;
    protected AppPreferences appSettings;
    protected String dateFormat;
    protected String timeFormat;

    /**
     * @return the presenter, controller or service of the screen; null when it has none
     */
    protected T createPresenter() {
        return null;
    }

    public T getPresenter() {
        return presenter;
    }

    public User getCurrentUser() {
        return currentUser;
    }

    public int getDecimalPlace() {
        return decimalPlace;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application must already hold a company and a user here.
        app = POSApp.getInstance();
        posApp = app;
        posSettings = app;
        permissionManager = app;
        accessRightChecker = app;
        accessChecker = app;
        company = app.getCompany();
        appConfig = company;
        currentUser = app.getCurrentUser();
        accessControl = currentUser;
        context = this;
        resources = getResources();
        decimalPlace = company.getDecimalPlace();
        moneyFormatter = new CurrencyFormatter(company.getCurrencySign(),
                company.getCurrencyPosition(), decimalPlace);
        currencyFormatter = moneyFormatter;
        settings = new AppPreferences(this);
        appSettings = settings;
        dateFormat = settings.getDateFormat();
        timeFormat = settings.getTimeFormat();

        presenter = createPresenter();
        if (presenter instanceof ViewRef) {
            ((ViewRef<V>) presenter).setView((V) this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter instanceof ViewRef) {
            ((ViewRef<?>) presenter).clearView();
        }
    }

    /**
     * Logs the click by the view's resource name, so every view routed here needs an id.
     */
    @Override
    public void onClick(View v) {
        EventLogger.logEvent(com.dormevo.pos.product.BaseActivity.singleName,
                resources.getResourceName(v.getId()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen; the item still goes on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
