package common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * After the device configuration changed: the application's resources keep the default locale,
 * which the app may have set to a language of its own, instead of the device's.
 */
public final class ProductConfigUpdater {

    private ProductConfigUpdater() {
    }

    public static void update(Context context) {
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(Locale.getDefault());
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
