package com.dormevo.restpos;

import android.os.Bundle;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.PromotionDiscount;
import com.dormevo.pos.bean.User;

import java.util.List;

import app.pos.helper.AppPreferences;

/**
 * Base of the order-taking screens: PosBaseActivity with the application, settings and user under
 * the names these screens use. Here appConfig is the application, which holds the printers,
 * payment methods and promotions the order screen loads.
 */
public abstract class BaseOrderActivity2<V, T> extends PosBaseActivity<V, T> {

    protected POSApp appConfig;
    protected POSApp featureAccess;
    protected AppPreferences shopSettings;
    protected Company taxConfig;
    protected User loginUser;
    protected List<PromotionDiscount> promotions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appConfig = app;
        featureAccess = app;
        shopSettings = settings;
        taxConfig = company;
        loginUser = currentUser;
    }
}
