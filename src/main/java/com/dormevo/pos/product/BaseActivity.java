package com.dormevo.pos.product;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Root of the app's activities. It keeps the simple class name of the screen in front, which the
 * event log records with each click.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Simple class name of the activity that was resumed last.
     */
    public static String singleName = "";

    @Override
    protected void onResume() {
        super.onResume();
        singleName = getClass().getSimpleName();
    }
}
