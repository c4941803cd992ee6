package com.dormevo.restpos;

import android.content.Context;
import android.os.Bundle;

import app.pos.helper.AppPreferences;

/**
 * Base of the operation screens driven by a controller (the table screen): PosBaseActivity with
 * the shop settings and the context under the names these screens use.
 */
public abstract class BasePresenterActivity<V, T> extends PosBaseActivity<V, T> {

    protected AppPreferences shopSettings;
    protected Context appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shopSettings = settings;
        appContext = this;
    }
}
