package app.pos.helper;

import android.content.Context;

/**
 * The order-service (Kooxl) preferences under the names KooxlSettingDialog uses.
 */
public class KooxlSettings extends AppPreferences {

    public KooxlSettings(Context context) {
        super(context);
    }

    public String getServerUrl() {
        return getKooxlUrl();
    }

    public String getEmail() {
        return getKooxlEmail();
    }

    @Override
    public String getPassword() {
        return getKooxlPassword();
    }

    public boolean isEnabled() {
        return isKooxlEnable();
    }

    /** The dialog's second switch: on means orders are sent automatically. */
    public boolean isAuto() {
        return isKooxlAuto();
    }

    public void save(String url, String email, String password, boolean enabled, boolean auto) {
        saveKooxlSettings(url, email, password, enabled, auto);
    }
}
