package app.format;

import android.content.Context;

import app.config.AppConfig;

/**
 * The licence and edition state (AppConfig) as the end-of-day, settings and role permission
 * screens read it.
 */
public class DayStatusStore extends AppConfig {

    public DayStatusStore(Context context) {
        super(context);
    }

    /**
     * The stored activation key; empty while the installation is in its trial state.
     */
    public String getStatus() {
        return getLicenseKey();
    }

    /**
     * The licence's payment type (AppConfig.getVersion); 0 before a purchase.
     */
    public int getType() {
        return getVersion();
    }

    /**
     * The edition's resource set code, as ReportIdBase.parseIds reads it.
     */
    public String getFunctionIds() {
        return getMenuCode();
    }
}
