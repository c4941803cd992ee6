/*
 * Application base that installs MultiDex right after the base context is attached, before
 * onCreate runs.
 */
package com.dormevo.restpos;

import android.content.Context;

import com.dormevo.pos.product.BaseApp;

import androidx.multidex.MultiDex;

public abstract class POSMultiApp extends BaseApp {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

}
