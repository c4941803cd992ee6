/*
 * Base for POS screens that, after the presenter has been created further up the chain, reads the
 * company, the current user, the store values and the preference helpers and caches them in
 * protected fields. This includes one AmountFormatter built from the company's currency sign,
 * currency position and decimal places. Many fields are aliases of the same few objects: one app,
 * one company, one user, one formatter, one AppPreferences. Clicks and menu items are logged by
 * their resource name through EventLogger, and the home item closes the screen.
 */
package com.dormevo.restpos;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.User;

import common.EventLogger;

import helper.ActivityHelper;
import helper.AmountFormatter;

import app.pos.helper.AppPreferences;

import app.presenter.BasePresenter;

import support.PosPreference;

public abstract class AppBaseActivity<V, T extends BasePresenter<V>> extends
    MVPBaseActivity<V, T> implements View.OnClickListener {

  /**
   * The POSApp singleton. It is null until onCreate, like every cached field here.
   */
  protected POSApp app;

  protected Company company;

  protected AmountFormatter numberFormatter;

  /**
   * Copied from the company once in onCreate, so later changes to the company are not seen by this
   * screen.
   */
  protected int decimalPlace;

  protected String currencySign;

  /**
   * Store name and code come from PosPreference, not from the company.
   */
  protected String storeName;

  protected String storeCode;

  protected User currentUser;

  protected PosPreference dataAccess;

  protected Resources resources;

  protected ActivityHelper helper;

  /*
   * The names the subclasses use for the values above.
   */
  protected AmountFormatter currencyFormatter;

  protected AmountFormatter amountFormatter;

  protected AmountFormatter formatter;

  protected POSApp posApp;

  protected POSApp posData;

  protected POSApp posSettings;

  protected POSApp featureAccess;

  protected POSApp accessRightChecker;

  protected Company appConfig;

  protected Company taxSettings;

  protected User operator;

  protected User accessControl;

  protected T posActions;

  protected AppPreferences dataHelper;

  protected AppPreferences posPreference;

  protected AppPreferences systemConfig;

  protected AppPreferences shopSettings;

  /**
   * Date format of the settings.
   */
  protected String sessionKey;

  /**
   * Time format of the settings.
   */
  protected String dateFormat;

  protected ActionBar actionBar;

  protected Activity activity;

  /**
   * Copied from the company in onCreate and exposed only through the getters.
   */
  private String timeIn;

  private String timeOut;

  public Company getCompany() {
    return company;
  }

  public String getCurrencySign() {
    return currencySign;
  }

  public int getDecimalPlace() {
    return decimalPlace;
  }

  /**
   * time In.
   *
   * @return time In
   */
  public String getTimeIn() {
    return timeIn;
  }

  /**
   * time Out.
   *
   * @return time Out
   */
  public String getTimeOut() {
    return timeOut;
  }

  public User getCurrentUser() {
    return currentUser;
  }

  /**
   * Returns the same user object as getCurrentUser and getOperator.
   */
  public User getAccessControl() {
    return currentUser;
  }

  public User getOperator() {
    return currentUser;
  }

  /**
   * Needs onCreate to have run, because resources is assigned there. The item id must be a
   * resource id, since getResourceName throws Resources.NotFoundException otherwise.
   */
  public void logMenuItem(MenuItem item) {
    EventLogger.logEvent(com.dormevo.pos.product.BaseActivity.singleName,
        resources.getResourceName(item.getItemId()));
  }

  @Override
  public void onClick(View v) {
    // Subclasses that register this activity as a click listener get every click logged. The view
    // must have a resource id, since a view without one makes getResourceName throw.
    EventLogger.logEvent(com.dormevo.pos.product.BaseActivity.singleName,
        resources.getResourceName(v.getId()));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The superclass chain runs BaseActivity and then MVPBaseActivity, which creates the
    // presenter. That is why presenter is already set when posActions copies it below.
    super.onCreate(savedInstanceState);

    app = POSApp.getInstance();
    // The company must not be null: decimalPlace and the formatter read it right after.
    company = app.getCompany();
    currentUser = app.getCurrentUser();

    decimalPlace = company.getDecimalPlace();
    resources = getResources();

    dataAccess = new PosPreference(this);
    helper = new ActivityHelper(this);

    // Built once per screen from the company's values at this moment. Each formatter alias below
    // points to this same instance.
    numberFormatter = new AmountFormatter(company.getCurrencySign(),
        company.getCurrencyPosition(), decimalPlace);
    currencySign = company.getCurrencySign();
    storeName = dataAccess.getStoreName();
    storeCode = dataAccess.getStoreCode();
    timeIn = company.getTimeIn();
    timeOut = company.getTimeOut();

    currencyFormatter = numberFormatter;
    amountFormatter = numberFormatter;
    formatter = numberFormatter;
    posApp = app;
    posData = app;
    posSettings = app;
    featureAccess = app;
    accessRightChecker = app;
    appConfig = company;
    taxSettings = company;
    operator = currentUser;
    accessControl = currentUser;
    posActions = presenter;
    // A single AppPreferences instance is shared by the four preference fields.
    AppPreferences settings = new AppPreferences(this);
    dataHelper = settings;
    posPreference = settings;
    systemConfig = settings;
    shopSettings = settings;
    sessionKey = settings.getDateFormat();
    dateFormat = settings.getTimeFormat();
    // May be null when the theme has no action bar.
    actionBar = getSupportActionBar();
    activity = this;

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The home id is what the up button enabled in BaseActivity sends. After finish() the item is
    // still passed to the superclass, and its result is returned.
    if (item.getItemId() == android.R.id.home) {
      finish();
    }

    return super.onOptionsItemSelected(item);
  }


}
