package com.cyvenia.mintegrate.sdk.utils;

import android.content.Context;

import com.cyvenia.mintegrate.core.models.UserSetting;
import com.cyvenia.mintegrate.sdk.dto.ApiConstants;

import java.util.ArrayList;

/**
 * Process-wide state of the SDK: the application context, the integrator credentials and region,
 * the service URLs returned by validation, and what is known about the connected reader.
 */
public final class AppContext {

    private static Context context;
    private static String apiKey;
    private static String secretKey;
    private static String region;

    private static String serverUrl;
    private static String authServicesUrl;
    private static String forgotPinBankUrl;
    private static String rkiUrl;
    private static String tmsUrl;
    private static String integratedServicesUrl;

    private static String serialNumber;
    private static String hardware;
    private static boolean contactless;
    private static boolean tmsCached;
    private static String transactionToken;
    private static ArrayList<UserSetting> userSettings;

    private AppContext() {
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static String getApiKey() {
        return apiKey;
    }

    public static void setApiKey(String key) {
        apiKey = key;
    }

    /**
     * The integrator's client secret, used to sign requests.
     */
    public static String getSecretKey() {
        return secretKey;
    }

    public static String getApiSecret() {
        return secretKey;
    }

    public static void setSecretKey(String key) {
        secretKey = key;
    }

    /**
     * The region key, such as "au_mintmpos", that selects the RegionConfigStore entry.
     */
    public static String getRegion() {
        return region;
    }

    public static String getRegionCode() {
        return region;
    }

    public static String getRegionKey() {
        return region;
    }

    public static void setRegion(String regionKey) {
        region = regionKey;
    }

    public static boolean isMockEnabled() {
        return ApiConstants.IS_MOCK_ENABLED;
    }

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    /**
     * Payment and transaction services live on the server URL from validation.
     */
    public static String getPaymentHost() {
        return serverUrl;
    }

    public static String getPaymentsUrl() {
        return serverUrl;
    }

    public static String getTransactionsUrl() {
        return serverUrl;
    }

    public static void setAuthServicesUrl(String url) {
        authServicesUrl = url;
    }

    public static String getAuthenticationHost() {
        return authServicesUrl;
    }

    public static void setForgotPinBankUrl(String url) {
        forgotPinBankUrl = url;
    }

    public static String getForgotPinBankUrl() {
        return forgotPinBankUrl;
    }

    public static void setRkiUrl(String url) {
        rkiUrl = url;
    }

    public static String getRkiUrl() {
        return rkiUrl;
    }

    public static void setTmsUrl(String url) {
        tmsUrl = url;
    }

    public static String getTerminalServicesUrl() {
        return tmsUrl;
    }

    /**
     * Base of the TMS file download paths.
     */
    public static String getTmsBaseUrl() {
        return tmsUrl;
    }

    public static void setIntegratedServicesUrl(String url) {
        integratedServicesUrl = url;
    }

    public static String getIntegratedServicesUrl() {
        return integratedServicesUrl;
    }

    public static String getSerialNumber() {
        return serialNumber;
    }

    public static void setSerialNumber(String serial) {
        serialNumber = serial;
    }

    /**
     * The reader hardware model, such as "M010", sent as the PED model.
     */
    public static String getDeviceModel() {
        return hardware;
    }

    public static void setHardware(String model) {
        hardware = model;
    }

    public static void setHardwareModel(String model) {
        hardware = model;
    }

    public static boolean isContactlessAvailable() {
        return contactless;
    }

    public static void setContactless(boolean available) {
        contactless = available;
    }

    public static void setContactlessEnabled(boolean available) {
        contactless = available;
    }

    /**
     * True once the reader's TMS configuration has been validated and cached.
     */
    public static boolean isSetupComplete() {
        return tmsCached;
    }

    public static void setTmsCached(boolean cached) {
        tmsCached = cached;
    }

    /**
     * The transaction token from the auth service; requests send it as their transaction token.
     */
    public static String getDeviceId() {
        return transactionToken;
    }

    public static void setTransactionToken(String token) {
        transactionToken = token;
    }

    public static ArrayList<UserSetting> getUserSettings() {
        return userSettings;
    }

    public static void setUserSettings(ArrayList<UserSetting> settings) {
        userSettings = settings;
    }
}
