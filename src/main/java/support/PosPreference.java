package support;

import android.content.Context;

import app.config.AppConfig;
import app.pos.helper.AppPreferences;

/**
 * The store and automatic-backup settings under the names the screens and the backup service use.
 */
public class PosPreference extends AppPreferences {

    private final Context context;

    public PosPreference(Context context) {
        super(context);
        this.context = context;
    }

    /** 1 writes a dated backup each day; any other value keeps one file. */
    public int getAutoBackupType() {
        return getBackupModel();
    }

    /** Time of day of the daily backup, HH:mm. */
    public String getAutoBackupTime() {
        return getBackupTimeClock();
    }

    /** Months between two backups of the single-file kind. */
    public int getAutoBackupPeriod() {
        return getBackupTimePeriod();
    }

    public String getBackupFolder() {
        return getAutoBackupPath();
    }

    public int getBackupKeepCount() {
        return getBackupKeepDay();
    }

    public void setLastBackupDate(String date) {
        setBackupLatestTime(date);
    }

    public String getStoreName() {
        return getCompanyName();
    }

    /** The store is known by the registration id of its device. */
    public String getStoreCode() {
        return new AppConfig(context).getRegistrationId();
    }
}
