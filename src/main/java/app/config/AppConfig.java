package app.config;

import app.settings.AppSettings;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dormevo.pos.product.bean.License;
import com.dormevo.restpos.POSApp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import app.pos.core.PosPreferences;

/**
 * License and edition state of this installation, kept in the license* preferences that
 * PosPreferences exports but never imports. Without an activation key the installation is in its
 * trial state; a key is stored only after the license server accepted it.
 */
public class AppConfig {

    /**
     * Version name the license and the update check report.
     */
    public static final String VERSION_NAME = "13.4.5";

    static final String KEY_ACTIVATION = "licenseActivationKey";
    static final String KEY_DEVICE_ID = "licenseDeviceId";
    static final String KEY_COMPANY_NAME = "licenseCompanyName";
    static final String KEY_DEVICE_MODEL = "licenseDeviceModel";
    static final String KEY_DEVICE_LOCALE = "licenseDeviceLocale";
    static final String KEY_FIRST_INSTALL = "licenseFirstInstallDate";
    static final String KEY_PERIOD = "licensePeriod";
    static final String KEY_PAYMENT_TYPE = "licensePaymentType";
    static final String KEY_FUNCTION_TYPE = "licenseFunctionType";
    static final String KEY_APP_VERSION = "licenseAppVersion";
    static final String KEY_SIGNED_DATA = "licenseSignedData";
    static final String KEY_APP_INFO = "appInfo";

    private final SharedPreferences prefs;

    public AppConfig(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Server mode: the terminal works against the POS server instead of its own database. It is on
     * while the login screen's server connection is set (prefServerConnect).
     */
    public static boolean isServerMode() {
        return new PosPreferences(POSApp.getInstance()).isServerConnect();
    }

    /**
     * The order services take the inventory module (prefInventoryManageModule) in this slot.
     */
    public static int getTaxMode() {
        return new AppSettings(POSApp.getInstance()).getInventoryManageModule();
    }

    /**
     * Selling below zero stock is allowed (prefUseInventoryMinus): the stock check is skipped.
     */
    public static boolean isIncludeTax() {
        return new AppSettings(POSApp.getInstance()).isUseInventoryMinus();
    }

    /**
     * Sending an order refreshes the kitchen display's order time; kitchen display orders are
     * sorted by it (prefKDSOrderSort).
     */
    public static boolean isRoundTotal() {
        return new AppSettings(POSApp.getInstance()).isKdsOrderSort();
    }

    /**
     * No setting turns the table service type on, so tables are counted for every service type.
     */
    public static boolean isServiceTypeEnabled() {
        return false;
    }

    public static int getServiceType() {
        return 0;
    }

    public static String getInvoiceNum() {
        return new PosPreferences(POSApp.getInstance()).getInvoiceNum();
    }

    public static String getInvoiceNumPrefix() {
        return new PosPreferences(POSApp.getInstance()).getInvoiceNumPrefix();
    }

    public static String getInvoiceNumInitial() {
        return new PosPreferences(POSApp.getInstance()).getInvoiceNumInitial();
    }

    public static String getInvoiceNumSuffix() {
        return new PosPreferences(POSApp.getInstance()).getInvoiceNumSuffix();
    }

    public static String getOrderNum() {
        return new PosPreferences(POSApp.getInstance()).getOrderNum();
    }

    public static String getOrderNumInitial() {
        return new PosPreferences(POSApp.getInstance()).getOrderNumInitial();
    }

    /**
     * Staff are paid by the hour (prefUseStaffSalary).
     */
    public static boolean isHourlyPayEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(POSApp.getInstance())
                .getBoolean("prefUseStaffSalary", false);
    }

    /**
     * The language id stored under prefLang; "0" when none was chosen.
     */
    public static int getLanguage() {
        String lang = PreferenceManager.getDefaultSharedPreferences(POSApp.getInstance())
                .getString("prefLang", "0");
        try {
            return Integer.parseInt(lang);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void setPreference(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(POSApp.getInstance()).edit()
                .putString(key, value).apply();
    }

    /**
     * The registration id of this device: the device id the license is issued for. It is made once
     * and kept, so it is never empty once the preferences can be written.
     */
    public String getRegistrationId() {
        String id = prefs.getString(KEY_DEVICE_ID, "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
            prefs.edit().putString(KEY_DEVICE_ID, id).commit();
        }
        return id;
    }

    /**
     * The activation key the license server accepted; empty in the trial state.
     */
    public String getLicenseKey() {
        return prefs.getString(KEY_ACTIVATION, "");
    }

    /**
     * The license as it is stored, with the device id as its serial number.
     */
    public License getLicense() {
        License license = new License();
        license.setActivationKey(getLicenseKey());
        license.setSerialNumber(getRegistrationId());
        license.setPurchaseType(getVersion());
        license.setUserName(prefs.getString(KEY_COMPANY_NAME, ""));
        license.setAppInfo(prefs.getString(KEY_APP_INFO, ""));
        license.setEmail("");
        license.setPhone("");
        license.setWebsite("");
        return license;
    }

    /**
     * The device the license is for; its serial number is the registration id.
     */
    public License getDeviceInfo() {
        return getLicense();
    }

    /**
     * Keeps what the license server granted. Only an accepted answer of the license server calls
     * this.
     */
    public void saveLicense(String activationKey, int purchaseType, String signedData) {
        prefs.edit()
                .putString(KEY_ACTIVATION, activationKey)
                .putString(KEY_PAYMENT_TYPE, String.valueOf(purchaseType))
                .putString(KEY_FUNCTION_TYPE, String.valueOf(purchaseType))
                .putString(KEY_SIGNED_DATA, signedData)
                .commit();
    }

    /**
     * Purchased once an activation key and the license server's signed data are both stored.
     */
    public boolean isPurchased() {
        return !TextUtils.isEmpty(getLicenseKey())
                && !TextUtils.isEmpty(prefs.getString(KEY_SIGNED_DATA, ""));
    }

    /**
     * The edition: 0 basic, 1 advanced, 2 premium, 13 special. Basic until the license server
     * grants another.
     */
    public int getVersion() {
        return getInt(KEY_PAYMENT_TYPE, 0);
    }

    /**
     * The set of resource ids the edition leaves out (ResourceIdSets).
     */
    public int getResourceSet() {
        return getInt(KEY_FUNCTION_TYPE, getVersion());
    }

    /**
     * The resource set as a code, as the role permission screen reads it.
     */
    public String getMenuCode() {
        return String.valueOf(getResourceSet());
    }

    /**
     * 1 when staff salaries are kept (prefUseStaffSalary), else 0.
     */
    public int getStaffMode() {
        return prefs.getBoolean("prefUseStaffSalary", false) ? 1 : 0;
    }

    /**
     * Last day of the license period, counted from the first install date, as yyyy-MM-dd. Empty
     * before the first start has been recorded.
     */
    public String getExpiryDate() {
        String firstInstall = prefs.getString(KEY_FIRST_INSTALL, "");
        if (TextUtils.isEmpty(firstInstall)) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            Date date = format.parse(firstInstall);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DAY_OF_MONTH, getInt(KEY_PERIOD, 0));
            return format.format(calendar.getTime());
        } catch (ParseException e) {
            return firstInstall;
        }
    }

    public boolean isInitialized() {
        return !TextUtils.isEmpty(prefs.getString(KEY_DEVICE_ID, ""))
                && !TextUtils.isEmpty(prefs.getString(KEY_FIRST_INSTALL, ""));
    }

    /**
     * Records the device the license is for: device id, model, locale, the day of the first start
     * and the app version.
     */
    public void initialize() {
        getRegistrationId();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_DEVICE_MODEL, Build.MANUFACTURER + " " + Build.MODEL);
        editor.putString(KEY_DEVICE_LOCALE, Locale.getDefault().toString());
        if (TextUtils.isEmpty(prefs.getString(KEY_FIRST_INSTALL, ""))) {
            editor.putString(KEY_FIRST_INSTALL,
                    new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        }
        editor.putString(KEY_APP_VERSION, VERSION_NAME);
        editor.commit();
    }

    public String getRecordedVersion() {
        return prefs.getString(KEY_APP_VERSION, "");
    }

    public void recordStart() {
        prefs.edit()
                .putString(KEY_DEVICE_LOCALE, Locale.getDefault().toString())
                .putString(KEY_APP_VERSION, VERSION_NAME)
                .commit();
    }

    private int getInt(String key, int defaultValue) {
        String value = prefs.getString(key, "");
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
