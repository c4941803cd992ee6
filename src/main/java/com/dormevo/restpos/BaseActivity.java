/*
 * Activity base that adds typed view lookups, shows the up button whenever an action bar exists,
 * and reports every user interaction to POSApp.registerUserActivity.
 */
package com.dormevo.restpos;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;

public abstract class BaseActivity extends com.dormevo.pos.product.BaseActivity {

    <E extends View> E findTypedView(int id) {
        return super.findViewById(id);
    }

    public <E extends View> E findView(int id) {
        return findTypedView(id);
    }

    public Context getContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // back button on top bar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // The superclass call runs first, then every touch or key interaction is reported to the
        // app singleton.
        POSApp.getInstance().registerUserActivity();
    }

}
