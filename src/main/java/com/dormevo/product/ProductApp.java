package com.dormevo.product;

import android.app.Application;
import android.content.res.Configuration;

import com.google.firebase.FirebaseApp;

import app.log.ErrorLogger;
import common.EventLogger;
import common.ProductConfigUpdater;

public abstract class ProductApp extends Application {

  protected static String simpleName;

  /**
   * Id of the product this application is.
   */
  protected abstract String getAppId();

  /**
   * Callback called when the configuration of the device has been changed.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    ProductConfigUpdater.update(this);
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Holds the concrete subclass name, not ProductApp.
    simpleName = this.getClass().asSubclass(getClass()).getSimpleName();

    // Any failure here is logged so that application startup still goes on.
    try {
      FirebaseApp.initializeApp(this);
      EventLogger.init(this);
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }
}
