package app.helper;

import android.widget.Toast;

import com.dormevo.restpos.POSApp;

/** A long toast with the text, shown from the application context. */
public final class ToastHelper {

    private ToastHelper() {
    }

    public static void show(String text) {
        Toast.makeText(POSApp.getInstance(), text, Toast.LENGTH_LONG).show();
    }
}
