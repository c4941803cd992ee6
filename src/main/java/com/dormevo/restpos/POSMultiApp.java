package com.dormevo.restpos;

import android.content.Context;

import com.dormevo.pos.product.BaseApp;

import e1.a_2;

public abstract class POSMultiApp extends BaseApp {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after super.attachBaseContext, before onCreate.
        a_2.l(this);
    }

}
