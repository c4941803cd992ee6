package com.cyvenia.mintegrate.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The SDK's own settings, kept in a private preferences file: the signature verification PIN and
 * switch, the terminal settings file name and version from TMS, the signed reader entries, and
 * the base URL of the SDK backend.
 */
public final class SharedPreferencesUtil {

    private static final String PREFS = "mintegrate_sdk";
    private static final String KEY_PIN = "signature_pin";
    private static final String KEY_SIGNATURE_STATUS = "signature_verification";
    private static final String KEY_TERMINAL_FILE_NAME = "terminal_settings_file_name";
    private static final String KEY_TERMINAL_FILE_VERSION = "terminal_settings_file_version";
    private static final String KEY_DEVICE_INFO = "device_info";
    private static final String KEY_BASE_URL = "base_url";

    private SharedPreferencesUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void savePin(String encryptedPin, Context context) {
        prefs(context).edit().putString(KEY_PIN, encryptedPin).apply();
    }

    /**
     * The stored PIN in its encrypted form, or null when none was configured.
     */
    public static String getPin(Context context) {
        return prefs(context).getString(KEY_PIN, null);
    }

    public static void saveSignatureStatus(boolean enabled, Context context) {
        prefs(context).edit().putBoolean(KEY_SIGNATURE_STATUS, enabled).apply();
    }

    public static boolean getSignatureStatus(Context context) {
        return prefs(context).getBoolean(KEY_SIGNATURE_STATUS, false);
    }

    public static void saveTerminalSettingsFileName(Context context, String fileName) {
        prefs(context).edit().putString(KEY_TERMINAL_FILE_NAME, fileName).apply();
    }

    /**
     * Empty when no terminal settings file has been installed.
     */
    public static String getTerminalSettingsFileName(Context context) {
        return prefs(context).getString(KEY_TERMINAL_FILE_NAME, "");
    }

    public static void saveTerminalSettingsFileVersion(Context context, String version) {
        prefs(context).edit().putString(KEY_TERMINAL_FILE_VERSION, version).apply();
    }

    public static String getTerminalSettingsFileVersion(Context context) {
        return prefs(context).getString(KEY_TERMINAL_FILE_VERSION, "");
    }

    /**
     * One entry per reader: serial number, configuration signature and date. Never null.
     */
    public static JSONArray getDeviceInfo(Context context) {
        String stored = prefs(context).getString(KEY_DEVICE_INFO, null);
        if (stored != null) {
            try {
                return new JSONArray(stored);
            } catch (JSONException e) {
                Logger2.error("SharedPreferencesUtil", "device info unreadable: " + e.getMessage());
            }
        }
        return new JSONArray();
    }

    public static void putDeviceInfo(JSONArray entries, Context context) {
        prefs(context).edit().putString(KEY_DEVICE_INFO, entries.toString()).apply();
    }

    /**
     * Base URL of the SDK backend (scheme, host and port), or null to use the region's built-in
     * host.
     */
    public static String getBaseUrl(Context context) {
        return prefs(context).getString(KEY_BASE_URL, null);
    }

    public static void saveBaseUrl(Context context, String baseUrl) {
        prefs(context).edit().putString(KEY_BASE_URL, baseUrl).apply();
    }
}
