/*
 * Application base that publishes itself through the static instance once the parent's startup has
 * run, then applies the stored night mode. On configuration changes it runs ConfigUpdater before
 * passing the change to the parent, whose own handler then runs ProductConfigUpdater.
 */
package com.dormevo.pos.product;

import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatDelegate;

import com.dormevo.product.ProductApp;

import app.pos.helper.AppPreferences;
import helper.ConfigUpdater;

public abstract class BaseApp extends ProductApp {

  /**
   * Set only in onCreate, so it is null until the application has been created.
   */
  public static BaseApp instance;

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;

    // setting night/light mode
    AppPreferences settingMyPreference = new AppPreferences(this);
    AppCompatDelegate.setDefaultNightMode(settingMyPreference.getNightMode());
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    ConfigUpdater.update(this);
    super.onConfigurationChanged(newConfig);
  }

}
