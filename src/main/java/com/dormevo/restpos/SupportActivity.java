/*
 * Shows the support page by placing a new SupportFragment in the window's content view, under the
 * support title.
 */
package com.dormevo.restpos;

import android.os.Bundle;

import com.dormevo.restpos.st.R;

import app.ui.SupportFragment;

public class SupportActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.titleSupport);
        SupportFragment support = new SupportFragment();
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, support).commit();
    }

}
