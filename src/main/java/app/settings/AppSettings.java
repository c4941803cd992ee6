/*
 * Wraps the app's key-value preferences with typed getters and defaults, a few setters, and a
 * whitelist-driven export and import of settings. Most getters read the inherited preferences
 * object and fall back to a fixed default when a key is unset, and most setters write through an
 * editor and apply. getExportableSettings turns whitelisted and license entries into text, and
 * importSettings turns such text back into typed values, writing only whitelisted, non-license
 * keys. The type each key is written as on import must match the getter that later reads it,
 * because each typed getter asks for one fixed type per key. Two static helpers forward to
 * AppConfig and to the inventory-module preference.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dormevo.restpos.POSApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.AppConfig;
import app.format.NumberParser;
import app.format.SettingsBase;
import app.locale.ValueTypes;

/**
 * Builds on SettingsBase, from which it takes the preferences field that the accessors read and
 * the saveFloat helper used by setAutoClockOut.
 */
public class AppSettings extends SettingsBase {

    /**
     * Kept only for getExportableSettings, which opens the default shared preferences of this
     * context.
     */
    private final Context context;
    /**
     * Whitelist of keys that export copies out and that import is allowed to write.
     */
    private final List<String> prefKeys;
    /**
     * Settings that export includes beside the whitelist; none of them appears in prefKeys, so the
     * two export loops never write the same key into the result.
     */
    private final List<String> licenseKeys;

    public AppSettings(Context context) {
        super(context);
        this.context = context;
        // A key listed more than once here changes nothing, since the list is only ever queried
        // with contains.
        prefKeys = new ArrayList<>(Arrays.asList(
                "prefTakeOut", "prefTakeOutRequireName", "prefTakeoutAfterCloseOrder", "prefTabRequireName",
                "prefReservation", "prefUseCashInOutPrint", "prefUseExpensePrint",
                "prefQuickPay", "prefItemUseBarcode",
                "prefBarcodeScanner",
                "prefPrintReceiptOptionRetail",
                "prefAutoPrintOrder", "prefKitchenFutureOrder",
                "prefKitchenPrintFooter", "prefPrintVoidOrderItem", "prefConfirmPay", "prefPartialPayPrint",
                "prefShowVoidOrderItem", "prefCombineReceiptItem", "prefCombineKitchenItem",
                "prefReceiptItemSort", "prefKitchenItemSort", "prefKitchenItemSortCategory",
                "prefOrderModifierSort", "prefKDSOrderSort", "prefKitchenItemSortLine",
                "prefTimeFormat", "prefDateFormat", "prefTableDefaultPersonNumber", "prefReservationTime",
                "prefSeparateItem", "prefShowItemDiscount", "prefShowSinglePrice", "prefIsOpenPunch", "prefUseCashInOutPrint",
                "prefUseHoldReason", "prefUseDeliveryCallId", "prefUseEndOfDayReport", "prefUseAutoResetOrderNum", "prefReportTaxRate",
                "prefOrderNum", "prefInvoiceNumPrefix", "prefInvoiceNumInitial", "prefInvoiceNumSuffix", "prefInvoiceNum",
                "prefOrderNumInitial", "showDefaultAccount",
                "prefMinimumCharge", "prefMinimumChargeType", "prefTableDefaultPersonNumber", "prefTableMaxPersonNumber",
                "prefChooseStaff", "prefCourse", "prefHold",
                "prefIsAutoMinimumCharge", "prefTabName",
                "serverMailSmtpServer", "serverMailSmtpPort", "serverMailAccount", "serverMailPassword", "autoMailRecipient", "autoMailEnable",
                "prefDelivery", "prefDeliverySearchName",
                "prefDeliveryDefaultName", "prefDeliveryDefaultPickup", "prefBarTab", "prefTabRequireName", "prefPrintReceiptOption",
                "prefRememberPassword", "customerAccount", "customerPassword", "isBindCustomerApp", "prefCombineReceiptItem",
                "prefUseVoidReason", "prefUseStaffSalary", "prefAutoClockOut", "prefPrintHoldItem",
                "prefUseInventoryMinus", "prefInventoryManageModule", "prefPrintReceiptOptionRetail",
                "prefShowKDSHistory", "prefEmailReceipt", "prefPrintCreditCardReceiptNum",
                "prefUseCashInOutPrint", "prefUseExpensePrint", "prefUseInventoryPrint", "prefTakeOutPrintSeparate"));
        // License keys are exported but never overwritten on import
        licenseKeys = new ArrayList<>(Arrays.asList("licenseActivationKey", "licenseDeviceId", "licenseLicenseId",
                "licenseCompanyName", "licenseRemoveCount", "licenseDeviceModel", "licenseDeviceLocale",
                "licenseFirstInstallDate", "licensePeriod", "licensePaymentType", "licenseFunctionType",
                "licenseDbFavor", "licenseAppVersion", "licenseMajorVersion", "appInfo", "licenseSignedData"));
    }

    public String getCustomerDisplayIp() {
        return preferences.getString("customerDisplayIp", "");
    }

    public boolean isKdsOrderSort() {
        return preferences.getBoolean("prefKDSOrderSort", true);
    }

    public String getInvoiceNumInitial() {
        // Kept as text so a start value with leading zeros such as "00001" survives;
        // importSettings keeps this key a string for the same reason.
        return preferences.getString("prefInvoiceNumInitial", "00001");
    }

    public boolean isUseAutoResetOrderNum() {
        return preferences.getBoolean("prefUseAutoResetOrderNum", false);
    }

    public String getOrderNumInitial() {
        return preferences.getString("prefOrderNumInitial", "00001");
    }

    public boolean isUseCashInOutPrint() {
        return preferences.getBoolean("prefUseCashInOutPrint", true);
    }

    public int getInventoryManageModule() {
        // The module number is stored as text and converted here, so the default "0" yields 0;
        // importSettings keeps this key in the string branch so this getString call does not meet
        // a stored int.
        return NumberParser.toInt(preferences.getString("prefInventoryManageModule", "0"));
    }

    public boolean isUseClockPrint() {
        return preferences.getBoolean("prefUseClockPrint", true);
    }

    public String getInvoiceNum() {
        return preferences.getString("prefInvoiceNum", "");
    }

    public boolean isUseDeliveryCallId() {
        return preferences.getBoolean("prefUseDeliveryCallId", false);
    }

    public int getItemFontSize() {
        return preferences.getInt("prefItemFontSize", 14);
    }

    public boolean isUseEndOfDayReport() {
        return preferences.getBoolean("prefUseEndOfDayReport", false);
    }

    public boolean isKdsServerStart() {
        return preferences.getBoolean("prefKDSServerStart", false);
    }

    public boolean isUseExpensePrint() {
        return preferences.getBoolean("prefUseExpensePrint", true);
    }

    public int getBackupKeepDay() {
        return preferences.getInt("backupKeepDay", 1);
    }

    public boolean isUseHoldReason() {
        return preferences.getBoolean("prefUseHoldReason", true);
    }

    public float getMinimumCharge() {
        // Returns 0 when no minimum charge was set; setMinimumCharge and importSettings both store
        // this key as a float, matching the getFloat call here.
        return preferences.getFloat("prefMinimumCharge", 0);
    }

    public boolean isUseInventoryPrint() {
        return preferences.getBoolean("prefUseInventoryPrint", false);
    }

    public int getMinimumChargeType() {
        // Read with getInt; importSettings bars this key from the float branch, so whole-number
        // text such as "2" is stored as an int.
        return preferences.getInt("prefMinimumChargeType", 1);
    }

    public boolean isUseStaffSalary() {
        return preferences.getBoolean("prefUseStaffSalary", true);
    }

    public String getOrderNum() {
        return preferences.getString("prefOrderNum", "");
    }

    public boolean isUseVoidReason() {
        return preferences.getBoolean("prefUseVoidReason", true);
    }

    public String getPort() {
        return preferences.getString("prefPort", "");
    }

    public int getWifiCount() {
        return preferences.getInt("NumOfWifi", 0);
    }

    public boolean isKiosk() {
        return preferences.getBoolean("prefKiosk", false);
    }

    public boolean isPrintVoidOrderItem() {
        return preferences.getBoolean("prefPrintVoidOrderItem", true);
    }

    public boolean isKitchenItemSort() {
        return preferences.getBoolean("prefKitchenItemSort", false);
    }

    /**
     * Printer1 to Printer7 each read their own int slot and return 0 when that slot is unset.
     */
    public int getPrinter1() {
        return preferences.getInt("Printer1", 0);
    }

    public boolean isKitchenItemSortCategory() {
        return preferences.getBoolean("prefKitchenItemSortCategory", false);
    }

    public int getPrinter2() {
        return preferences.getInt("Printer2", 0);
    }

    public boolean isOrderModifierSort() {
        return preferences.getBoolean("prefOrderModifierSort", true);
    }

    public int getPrinter3() {
        return preferences.getInt("Printer3", 0);
    }

    public boolean isReservation() {
        return preferences.getBoolean("prefReservation", true);
    }

    public int getPrinter4() {
        return preferences.getInt("Printer4", 0);
    }

    public int getReservationTime() {
        return preferences.getInt("prefReservationTime", 30);
    }

    public int getPrinter5() {
        return preferences.getInt("Printer5", 0);
    }

    public boolean isTabRequireName() {
        return preferences.getBoolean("prefTabRequireName", true);
    }

    public int getPrinter6() {
        return preferences.getInt("Printer6", 0);
    }

    public boolean isTakeOut() {
        return preferences.getBoolean("prefTakeOut", true);
    }

    public int getPrinter7() {
        return preferences.getInt("Printer7", 0);
    }

    public boolean isTakeOutPrintSeparate() {
        return preferences.getBoolean("prefTakeOutPrintSeparate", false);
    }

    public boolean isConfirmPay() {
        return preferences.getBoolean("prefConfirmPay", false);
    }

    public String getRawPref(String key) {
        // Reads whatever type is stored and turns it into text: a boolean becomes "true", a float
        // 30 becomes "30.0", and a missing key becomes "null" because string concatenation renders
        // a null reference that way.
        return "" + preferences.getAll().get(key);
    }

    public boolean isRequireWifi() {
        return preferences.getBoolean("requireWifi", false);
    }

    public String getInvoiceNumPrefix() {
        return preferences.getString("prefInvoiceNumPrefix", "");
    }

    public void clearInvoiceNum() {
        // Stores an empty string rather than removing the key, so getInvoiceNum returns ""
        // afterwards just as for a key never set; apply updates the in-memory values at once and
        // writes to disk in the background.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("prefInvoiceNum", "");
        editor.apply();
    }

    public String getUserPassword() {
        return preferences.getString("pref_user_password", "000000");
    }

    public void clearOrderNum() {
        // Same reset as clearInvoiceNum, applied to the order number that getOrderNum reads.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("prefOrderNum", "");
        editor.apply();
    }

    public float getReportTaxRate() {
        return preferences.getFloat("prefReportTaxRate", 100);
    }

    public void setAppInfo(String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("appInfo", value);
        editor.apply();
    }

    public String getServerIp() {
        return preferences.getString("serverIp", "");
    }

    public void setBackupLatestTime(String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("backupLatestTime", value);
        editor.apply();
    }

    public int getSessionAutoLogout() {
        // The timeout is kept as text and parsed here; with the default "300" the result is 300,
        // and a stored text that is not a plain integer makes Integer.parseInt throw
        // NumberFormatException.
        return Integer.parseInt(preferences.getString("prefSessionAutoLogout", "300"));
    }

    public void setBackupModel(int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("backup_model", value);
        editor.apply();
    }

    public String getInvoiceNumSuffix() {
        return preferences.getString("prefInvoiceNumSuffix", "");
    }

    public void setBackupNextTime(String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("backupNextTime", value);
        editor.apply();
    }

    public int getTableDefaultPersonNumber() {
        return preferences.getInt("prefTableDefaultPersonNumber", 0);
    }

    public void setBackupTimePeriod(int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("backupTime_period", value);
        editor.apply();
    }

    public String getTimeFormat() {
        // A true or unset prefTimeFormat selects 24-hour output such as "14:05"; false selects
        // 12-hour output with a marker, such as "02:05 PM".
        if (preferences.getBoolean("prefTimeFormat", true)) {
            return "HH:mm";
        } else {
            return "hh:mm a";
        }
    }

    public void setBackupTimeClock(String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("backupTime_clock", value);
        editor.apply();
    }

    /**
     * Same switch as getTimeFormat but with seconds, for example "14:05:09" or "02:05:09 PM". The
     * default used when the key is unset is true, as in getTimeFormat.
     */
    public String getLongTimeFormat() {
        if (preferences.getBoolean("prefTimeFormat", true)) {
            return "HH:mm:ss";
        } else {
            return "hh:mm:ss a";
        }
    }

    public void setAutoClockOut(float value) {
        // Written through SettingsBase.saveFloat while getAutoClockOut reads it back with
        // getFloat; importSettings keeps this key out of the int branch so the stored type stays a
        // float.
        saveFloat("prefAutoClockOut", value);
    }

    public Map<String, String> getExportableSettings() {
        // Reads the default shared preferences of the context and walks the whole map twice, once
        // for the whitelist and once for the license keys; a key absent from the store is simply
        // absent from the result.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Map<String, String> result = new HashMap<>();
        Map<String, ?> all = sharedPreferences.getAll();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            String key = entry.getKey();
            if (prefKeys.contains(key)) {
                // Each value becomes text by concatenation, for example true to "true", an int 30
                // to "30" and a float 5 to "5.0", which is the form importSettings later
                // classifies back into a type.
                result.put(key, "" + entry.getValue());
            }
        }
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            String key = entry.getKey();
            if (licenseKeys.contains(key)) {
                result.put(key, "" + entry.getValue());
            }
        }
        // The license entries travel with the result, but importSettings drops them again, so a
        // round trip leaves them unchanged on the receiving side.
        return result;
    }

    public void setKdsServerStart(boolean isStart) {
        preferences.edit().putBoolean("prefKDSServerStart", isStart).apply();
    }

    public boolean isAutoPrintOrder() {
        return preferences.getBoolean("prefAutoPrintOrder", true);
    }

    public void setBackupKeepDay(int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("backupKeepDay", value);
        editor.apply();
    }

    public boolean isBindCustomerApp() {
        return preferences.getBoolean("isBindCustomerApp", false);
    }

    public void setMinimumCharge(float value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat("prefMinimumCharge", value);
        editor.apply();
    }

    public String getActionAfterSendOrder() {
        return preferences.getString("prefActionAfterSendOrder", "0");
    }

    public boolean getBooleanPref(String key) {
        // Reads any key as a boolean with false as fallback; a key stored under another type makes
        // SharedPreferences throw ClassCastException.
        return preferences.getBoolean(key, false);
    }

    public void setPort(String value) {
        preferences.edit().putString("prefPort", value).apply();
    }

    public boolean isUseInventoryMinus() {
        return preferences.getBoolean("prefUseInventoryMinus", true);
    }

    public boolean isEnableCustomerDisplay() {
        return preferences.getBoolean("enableCustomerDisplay", false);
    }

    public void setServerIp(String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("serverIp", value);
        editor.apply();
    }

    public String getPrintReceiptOption() {
        // Kept as text with default "0"; importSettings holds this key to the string branch so
        // getString here does not meet a number.
        return preferences.getString("prefPrintReceiptOption", "0");
    }

    public boolean isHideOrderInfo() {
        return preferences.getBoolean("prefIsHideOrderInfo", true);
    }

    public boolean isShowDefaultAccount() {
        return preferences.getBoolean("showDefaultAccount", true);
    }

    public boolean isCombineKitchenItem() {
        return preferences.getBoolean("prefCombineKitchenItem", false);
    }

    public boolean isKitchenPrintFooter() {
        return preferences.getBoolean("prefKitchenPrintFooter", false);
    }

    public boolean isShowOrderItemTime() {
        return preferences.getBoolean("prefShowOrderItemTime", false);
    }

    public boolean isCombineReceiptItem() {
        return preferences.getBoolean("prefCombineReceiptItem", true);
    }

    public boolean isActionAfterPayment() {
        return preferences.getBoolean("prefActionAfterPayment", false);
    }

    public boolean isReceiptAdvertise() {
        return preferences.getBoolean("prefReceiptAdvertise", true);
    }

    public boolean isDeliverySearchName() {
        return preferences.getBoolean("prefDeliverySearchName", false);
    }

    public boolean isMonitorCourse() {
        return preferences.getBoolean("prefMonitorCourse", false);
    }

    public boolean isShowVoidOrderItem() {
        return preferences.getBoolean("prefShowVoidOrderItem", false);
    }

    public boolean isDelivery() {
        return preferences.getBoolean("prefDelivery", true);
    }

    public boolean isPrintHoldItem() {
        return preferences.getBoolean("prefPrintHoldItem", true);
    }

    public boolean isReceiptItemSort() {
        return preferences.getBoolean("prefReceiptItemSort", true);
    }

    public boolean isDeliveryDefaultName() {
        return preferences.getBoolean("prefDeliveryDefaultName", false);
    }

    public boolean isPartialPayPrint() {
        return preferences.getBoolean("prefPartialPayPrint", false);
    }

    public void importSettings(Map<String, String> settings) {
        // All writes go into one editor and are applied together after the loop, so a partial map
        // only changes the keys it contains and leaves every other setting as it was.
        SharedPreferences.Editor editor = preferences.edit();
        // Keys stored as strings even when the value looks numeric
        List<String> rejectTypeString = new ArrayList<>();
        // Order and invoice numbers, mail fields and the other text values here are read with
        // getString, which throws ClassCastException on an int or float, so they must be written
        // as strings.
        rejectTypeString.add("prefPrintReceiptOption");
        rejectTypeString.add("prefInvoiceNumPrefix");
        rejectTypeString.add("prefInvoiceNumInitial");
        rejectTypeString.add("prefInvoiceNumSuffix");
        rejectTypeString.add("prefInvoiceNum");
        rejectTypeString.add("prefOrderNum");
        rejectTypeString.add("prefOrderNumInitial");
        rejectTypeString.add("prefSessionAutoLogout");
        rejectTypeString.add("prefInventoryManageModule");
        rejectTypeString.add("prefTabName");
        rejectTypeString.add("serverMailSmtpServer");
        rejectTypeString.add("serverMailSmtpPort");
        rejectTypeString.add("serverMailAccount");
        rejectTypeString.add("serverMailPassword");
        rejectTypeString.add("customerAccount");
        rejectTypeString.add("customerPassword");

        // Keys that must never be stored as floats
        List<String> rejectTypeInt = new ArrayList<>();
        // Their getters call getInt, so text such as "30" has to go through putInt and is refused
        // by the float branch.
        rejectTypeInt.add("prefReservationTime");
        rejectTypeInt.add("prefTableDefaultPersonNumber");
        rejectTypeInt.add("backupTime_period");
        rejectTypeInt.add("backup_model");
        rejectTypeInt.add("prefMinimumChargeType");

        // Keys that must never be stored as ints
        List<String> rejectTypeFloat = new ArrayList<>();
        // Their getters call getFloat, so whole-number text such as "5" for prefMinimumCharge is
        // refused by putInt and moves on to the float branch.
        rejectTypeFloat.add("prefAutoClockOut");
        rejectTypeFloat.add("prefMinimumCharge");
        rejectTypeFloat.add("prefReportTaxRate");

        for (Map.Entry<String, String> entry : settings.entrySet()) {
            String value = entry.getValue();
            String key = entry.getKey();
            // A key is written only when it is in prefKeys and not a license key, so unknown keys
            // in the map are skipped without error.
            if (licenseKeys.contains(key) || !prefKeys.contains(key)) {
                continue;
            }
            // Boolean text is tested first, so a value that ValueTypes reports as boolean never
            // reaches the numeric branches.
            if (ValueTypes.isBoolean(value)) {
                editor.putBoolean(key, Boolean.parseBoolean(value));
            } else if (ValueTypes.isInteger(value) && !rejectTypeString.contains(key) && !rejectTypeFloat.contains(key)) {
                editor.putInt(key, Integer.parseInt(value));
            } else if (ValueTypes.isFloat(value) && !rejectTypeString.contains(key) && !rejectTypeInt.contains(key)) {
                editor.putFloat(key, Float.parseFloat(value));
            } else {
                // Everything left, including numeric text for string-only keys and text that fits
                // no numeric test, is stored unchanged as a string.
                editor.putString(key, value);
            }
        }
        // The whole batch is applied at once; the in-memory values change immediately and the disk
        // write happens in the background.
        editor.apply();
    }

    public boolean isDeliveryDefaultPickup() {
        return preferences.getBoolean("prefDeliveryDefaultPickup", false);
    }

    public boolean isRememberPassword() {
        return preferences.getBoolean("prefRememberPassword", false);
    }

    public boolean isBarcodeScanner() {
        return preferences.getBoolean("prefBarcodeScanner", false);
    }

    public int getBackupModel() {
        return preferences.getInt("backup_model", 3);
    }

    public boolean isOpenPunch() {
        return preferences.getBoolean("prefIsOpenPunch", false);
    }

    public boolean isCourse() {
        return preferences.getBoolean("prefCourse", false);
    }

    public String getBackupLatestTime() {
        return preferences.getString("backupLatestTime", "");
    }

    public boolean isKitchenFutureOrder() {
        return preferences.getBoolean("prefKitchenFutureOrder", true);
    }

    public boolean isHold() {
        return preferences.getBoolean("prefHold", false);
    }

    public String getBackupNextTime() {
        return preferences.getString("backupNextTime", "");
    }

    public boolean isEnableServer() {
        return preferences.getBoolean("enableServer", false);
    }

    public boolean isItemUseBarcode() {
        return preferences.getBoolean("prefItemUseBarcode", true);
    }

    public String getAutoBackupPath() {
        return preferences.getString("autoBackupPath", "");
    }

    public boolean isServerConnect() {
        return preferences.getBoolean("prefServerConnect", false);
    }

    public boolean isSeparateItem() {
        return preferences.getBoolean("prefSeparateItem", true);
    }

    public int getBackupTimePeriod() {
        return preferences.getInt("backupTime_period", 48);
    }

    public boolean isShowItemDiscount() {
        return preferences.getBoolean("prefShowItemDiscount", true);
    }

    public String getBackupTimeClock() {
        // The default clock "02:00" is returned as text; nothing here parses or checks it.
        return preferences.getString("backupTime_clock", "02:00");
    }

    public boolean isQuickPay() {
        return preferences.getBoolean("prefQuickPay", false);
    }

    public float getAutoClockOut() {
        return preferences.getFloat("prefAutoClockOut", 0f);
    }

    public boolean isShowSinglePrice() {
        return preferences.getBoolean("prefShowSinglePrice", false);
    }

    public List<String> getPrefKeys() {
        // Returns the list itself, not a copy, so changes a caller makes alter what
        // getExportableSettings and importSettings accept from then on.
        return prefKeys;
    }

    public boolean isTakeoutAfterCloseOrder() {
        return preferences.getBoolean("prefTakeoutAfterCloseOrder", true);
    }

    public float getCreditCardCharge() {
        return preferences.getFloat("prefCreditCardCharge", 3.837f);
    }

    public boolean isTakeOutRequireName() {
        return preferences.getBoolean("prefTakeOutRequireName", false);
    }

    /**
     * The server-mode switch as the *Service controllers spell it; the same switch as
     * AppConfig.isServerMode().
     */
    public static boolean isCloudMode() {
        return AppConfig.isServerMode();
    }

    /**
     * The value CustomerOrderService passes on as the item-writing mode of customer-app orders,
     * the same slot OrderService3 fills with the inventory module: read from the app's preference.
     */
    public static int getShopId() {
        // Each call builds a fresh AppSettings on the application instance, which also rebuilds
        // both key lists, and returns the number from getInventoryManageModule.
        return new AppSettings(POSApp.getInstance()).getInventoryManageModule();
    }

}
