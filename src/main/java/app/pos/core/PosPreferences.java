/*
 * Typed access to the app's settings. Each getter reads one fixed key from the prefs field
 * inherited from BasePreferences, with its own default, and each setter writes one key and commits
 * with apply(). Settings also move as string maps: getPreferenceMap exports, as text, the entries
 * whose keys are in prefKeys or licenseKeys, and setPreferences writes such a map back. On import
 * it skips license keys and picks boolean, int, float or string storage from the value and three
 * key lists. The storage type matters because a SharedPreferences getter throws ClassCastException
 * when a key holds another type.
 */
package app.pos.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.locale.BasePreferences;
import app.format.NumberParser;
import util.ValueTypeChecker;

public class PosPreferences extends BasePreferences {

    /**
     * Kept for getPreferenceMap, which opens the default SharedPreferences through it instead of
     * using prefs.
     */
    private final Context context;

    /**
     * Keys getPreferenceMap exports. Several names appear more than once, which has no effect,
     * since the list is only tested with contains or handed out by getPrefKeys.
     */
    private final List<String> prefKeys;
    /**
     * Keys that getPreferenceMap exports and setPreferences refuses to import.
     */
    private final List<String> licenseKeys;


    public PosPreferences(Context context) {
        super(context);
        this.context = context;
        prefKeys = new ArrayList<>(Arrays.asList("prefTakeOut", "prefTakeOutRequireName",
                "prefTakeoutAfterCloseOrder", "prefTabRequireName", "prefReservation", "prefUseCashInOutPrint",
                "prefUseExpensePrint", "prefQuickPay", "prefItemUseBarcode", "prefBarcodeScanner", "prefLoginAfterCloseOrder",
                "prefPrintReceiptOptionRetail", "prefAutoPrintOrder","prefKitchenFutureOrder","prefKitchenPrintFooter",
                "prefPrintVoidOrderItem","prefConfirmPay","prefPartialPayPrint","prefShowVoidOrderItem",
                "prefCombineReceiptItem","prefCombineKitchenItem","prefReceiptItemSort","prefKitchenItemSort",
                "prefOrderModifierSort","prefKDSOrderSort","prefKitchenItemSortLine","prefTimeFormat","prefDateFormat",
                "prefAfterTakeOrder","prefTableDefaultPersonNumber","prefCategoryOnlyModel","prefCategoryOrientation",
                "prefReservationTime","prefSeparateItem","prefShowItemDiscount","prefShowSinglePrice","prefIsOpenPunch",
                "prefUseCashInOutPrint","prefUseExpensePrint","prefUseHoldReason","prefUseDeliveryCallId",
                "prefUseEndOfDayReport","prefUseAutoResetOrderNum","prefReportTaxRate","prefOrderNum",
                "prefInvoiceNumPrefix","prefInvoiceNumInitial","prefInvoiceNumSuffix","prefInvoiceNum","prefOrderNumInitial",
                "showDefaultAccount","prefMinimumCharge","prefMinimumChargeType","prefTableDefaultPersonNumber",
                "prefTableMaxPersonNumber","prefChooseStaff","prefCourse","prefHold","prefIsAutoMinimumCharge","prefTabName",
                "serverMailSmtpServer","serverMailSmtpPort","serverMailAccount","serverMailPassword","autoMailRecipient",
                "autoMailEnable","prefTakeOut","prefTakeOutRequireName","prefTakeoutAfterCloseOrder","prefDelivery",
                "prefDeliveryDefaultName","prefDeliveryDefaultPickup","prefBarTab","prefTabRequireName","prefPrintReceiptOption",
                "prefRememberPassword","customerAccount","customerPassword","isBindCustomerApp","prefCombineReceiptItem",
                "prefUseVoidReason","prefUseStaffSalary","prefAutoClockOut","prefPrintHoldItem","prefUseInventoryMinus",
                "prefInventoryManageModule","prefPrintReceiptOptionRetail","prefShowKDSHistory","prefEmailReceipt",
                "prefPrintCreditCardReceiptNum","prefUseCashInOutPrint", "prefUseExpensePrint", "prefUseInventoryPrint",
                "prefTakeOutPrintSeparate"));
        licenseKeys = new ArrayList<>(Arrays.asList("licenseActivationKey", "licenseDeviceId", "licenseLicenseId",
                "licenseCompanyName", "licenseRemoveCount", "licenseDeviceModel", "licenseDeviceLocale",
                "licenseFirstInstallDate", "licensePeriod", "licensePaymentType", "licenseFunctionType",
                "licenseDbFavor", "licenseAppVersion", "licenseMajorVersion", "appInfo", "licenseSignedData"));
    }

    public String getCustomerPassword() {
        // customerPassword is in preStringList, so an imported all-digit password is kept out of
        // the int and float branches and this getString does not throw.
        return this.prefs.getString("customerPassword", "");
    }

    @Override
    public boolean is24HourFormat() {
        // Unset means 12-hour, the same default that getShortTimeFormat and getLongTimeFormat use.
        return this.prefs.getBoolean("prefTimeFormat", false);
    }

    public boolean isSeparateItem() {
        // Default true: the option counts as on until a false is stored.
        return this.prefs.getBoolean("prefSeparateItem", true);
    }

    public boolean isReservation() {
        return this.prefs.getBoolean("prefReservation", true);
    }

    public boolean isAutoPrintOrder() {
        return this.prefs.getBoolean("prefAutoPrintOrder", true);
    }
    public boolean isTakeoutAfterCloseOrder() {
        return this.prefs.getBoolean("prefTakeoutAfterCloseOrder", true);
    }

    public String getCustomerDisplayIp() {
        // Returns "" rather than null when unset.
        return this.prefs.getString("customerDisplayIp", "");
    }

    public boolean isItemUseBarcode() {
        return this.prefs.getBoolean("prefItemUseBarcode", true);
    }

    public boolean isPartialPayPrint() {
        return this.prefs.getBoolean("prefPartialPayPrint", false);
    }

    public boolean isBarcodeScanner() {
        return this.prefs.getBoolean("prefBarcodeScanner", false);
    }

    public boolean isHoldReason() {
        return this.prefs.getBoolean("prefUseHoldReason", true);
    }

    public void setAutoClockOut(float autoClockOut) {
        setFloat("prefAutoClockOut", autoClockOut);
    }

    public float getAutoClockOut() {
        // prefAutoClockOut is in preFloatList, so the int branch of setPreferences skips it and
        // getFloat is not handed an int.
        return this.prefs.getFloat("prefAutoClockOut", 0.0f);
    }

    public boolean isShowItemDiscount() {
        return this.prefs.getBoolean("prefShowItemDiscount", true);
    }

    /**
     * Retrieves the user password.
     *
     * @return user password
     */
    public String getUserPassword() {
        // A fixed default is returned while no password has been stored.
        return this.prefs.getString("pref_user_password", "000000");
    }

    /**
     * Retrieves the session auto logout setting.
     *
     */
    public int getSessionAutoLogout() {
        // Stored as text and parsed here, so a non-numeric stored value throws
        // NumberFormatException. The key is in preStringList so imports keep it text.
        return Integer.parseInt(this.prefs.getString("prefSessionAutoLogout", "300"));
    }

    /**
     * Check if users are required to enter a name when receiving a take-out order.
     *
     */
    public boolean isTakeOutRequireName() {
        return this.prefs.getBoolean("prefTakeOutRequireName", false);
    }

    /**
     * Checks if users are required to enter a name when opening a tab.
     *
     */
    public boolean isTabRequireName() {
        return this.prefs.getBoolean("prefTabRequireName", true);
    }

    /**
     * Retrieves the print receipt option.
     *
     */
    public String getPrintReceiptOption() {
        // Read as a string although the default is a digit; preStringList keeps an imported "0"
        // from becoming an int, which would make this getString throw.
        return this.prefs.getString("prefPrintReceiptOption", "0");
    }

    public int getReservationTime() {
        // prefReservationTime is in preIntList, so setPreferences never stores it as a float.
        return this.prefs.getInt("prefReservationTime", 30);
    }

    /**
     * Checks whether delivery is enabled.
     *
     */
    public boolean isDelivery() {
        return this.prefs.getBoolean("prefDelivery", false);
    }

    /**
     * Checks whether quick pay is enabled.
     *
     */
    public boolean isQuickPay() {
        return this.prefs.getBoolean("prefQuickPay", false);
    }

    public boolean isServerConnect() {
        return this.prefs.getBoolean("prefServerConnect", false);
    }

    public boolean isTakeOut() {
        return this.prefs.getBoolean("prefTakeOut", false);
    }

    /**
     * Checks whether to show customer display.
     *
     */
    public boolean isCustomerDisplayEnabled() {
        return this.prefs.getBoolean("enableCustomerDisplay", false);
    }

    /**
     * Checks whether to show the advertisement on receipts.
     *
     */
    public boolean isReceiptAdvertise() {
        return this.prefs.getBoolean("prefReceiptAdvertise", true);
    }

    public String getCustomerAccount() {
        return this.prefs.getString("customerAccount", "");
    }

    public boolean isRememberPassword() {
        return this.prefs.getBoolean("prefRememberPassword", false);
    }


    public String getPort() {
        // Empty string when no port has been set.
        return this.prefs.getString("prefPort", "");
    }

    public boolean isServerEnabled() {
        return this.prefs.getBoolean("enableServer", false);
    }


    public void setPort(String port) {
        this.prefs.edit().putString("prefPort", port).apply();
    }

    public boolean isBindCustomerApp() {
        return this.prefs.getBoolean("isBindCustomerApp", false);
    }


    public int getPrinter1() {
        // Printer1 to Printer7 are seven separate int keys, each defaulting to 0.
        return this.prefs.getInt("Printer1", 0);
    }
    public int getPrinter2() {
        return this.prefs.getInt("Printer2", 0);
    }
    public int getPrinter3() {
        return this.prefs.getInt("Printer3", 0);
    }
    public int getPrinter4() {
        return this.prefs.getInt("Printer4", 0);
    }
    public int getPrinter5() {
        return this.prefs.getInt("Printer5", 0);
    }
    public int getPrinter6() {
        return this.prefs.getInt("Printer6", 0);
    }
    public int getPrinter7() {
        return this.prefs.getInt("Printer7", 0);
    }
    public String getInvoiceNumPrefix() {
        return this.prefs.getString("prefInvoiceNumPrefix", "");
    }
    public String getInvoiceNum() {
        return this.prefs.getString("prefInvoiceNum", "");
    }

    public String getInvoiceNumSuffix() {
        return this.prefs.getString("prefInvoiceNumSuffix", "");
    }

    public String getInvoiceNumInitial() {
        // The default is text so the leading zeros survive; the key is in preStringList, so an
        // import cannot turn "00001" into the number 1.
        return this.prefs.getString("prefInvoiceNumInitial", "00001");
    }

    public String getOrderNumInitial() {
        // Same rule as the invoice initial: text default, and kept as text on import through
        // preStringList.
        return this.prefs.getString("prefOrderNumInitial", "00001");
    }

    public boolean isCombineReceiptItem() {
        return this.prefs.getBoolean("prefCombineReceiptItem", true);
    }

    public boolean isReceiptGoPayment() {
        // UICReceiptGoPayment is not in prefKeys, so getPreferenceMap does not export it.
        return this.prefs.getBoolean("UICReceiptGoPayment", false);
    }

    public boolean isShowVoidOrderItem() {
        return this.prefs.getBoolean("prefShowVoidOrderItem", false);
    }

    public boolean isPrintVoidOrderItem() {
        return this.prefs.getBoolean("prefPrintVoidOrderItem", true);
    }

    public boolean isReceiptItemSort() {
        return this.prefs.getBoolean("prefReceiptItemSort", true);
    }

    public boolean isKitchenItemSort() {
        return this.prefs.getBoolean("prefKitchenItemSort", false);
    }
    public boolean isOrderModifierSort() {
        return this.prefs.getBoolean("prefOrderModifierSort", true);
    }

    public boolean isKdsOrderSort() {
        return this.prefs.getBoolean("prefKDSOrderSort", true);
    }

    public boolean isLoginAfterCloseOrder() {
        return this.prefs.getBoolean("prefLoginAfterCloseOrder", false);
    }

    public boolean isHold() {
        return this.prefs.getBoolean("prefHold", false);
    }

    public String getPreferenceValue(String key) {
        Map<?, ?> pref = this.prefs.getAll();
        // Concatenation turns a missing key into the text "null" and any stored type into its
        // string form, so a stored int 30 gives "30".
        return "" + pref.get(key);
    }

    public int getInventoryManageModule() {
        // Stored as text (the key is in preStringList) and converted by NumberParser.
        return NumberParser.parseInt(this.prefs.getString("prefInventoryManageModule", "0"));
    }

    public void clearInvoiceNum() {
        SharedPreferences.Editor prefEditor = this.prefs.edit();
        // Writes an empty string rather than removing the key; getInvoiceNum then returns "", the
        // same as when unset.
        prefEditor.putString("prefInvoiceNum", "");
        prefEditor.apply();
    }

    public boolean isAutoResetOrderNum() {
        return this.prefs.getBoolean("prefUseAutoResetOrderNum", false);
    }

    public String getOrderNum() {
        return this.prefs.getString("prefOrderNum", "");
    }

    public void clearOrderNum() {
        SharedPreferences.Editor prefEditor = this.prefs.edit();
        // As with the invoice number, "" is stored rather than the key removed.
        prefEditor.putString("prefOrderNum", "");
        prefEditor.apply();
    }

    public void setAppInfo(String appInfo) {
        SharedPreferences.Editor prefEditor = this.prefs.edit();
        prefEditor.putString("appInfo", appInfo);
        prefEditor.apply();
    }

    /**
     * Retrieves the report tax rate.
     *
     */
    public float getReportTaxRate() {
        // Default 100f while unset; the key is in preFloatList for imports.
        return this.prefs.getFloat("prefReportTaxRate", 100f);
    }

    /**
     * Retrieves the minimum charge.
     *
     */
    public float getMinimumCharge() {
        // Default 0f; in preFloatList, so imports skip the int branch for it.
        return this.prefs.getFloat("prefMinimumCharge", 0f);
    }

    public void setMinimumCharge(float minimumCharge) {
        SharedPreferences.Editor prefEditor = this.prefs.edit();
        prefEditor.putFloat("prefMinimumCharge", minimumCharge);
        prefEditor.apply();
    }

    public int getMinimumChargeType() {
        // In preIntList; default 1.
        return this.prefs.getInt("prefMinimumChargeType", 1);
    }

    public int getTableDefaultPersonNumber() {
        // In preIntList; default 0.
        return this.prefs.getInt("prefTableDefaultPersonNumber", 0);
    }

    public boolean isShowDefaultAccount() {
        return this.prefs.getBoolean("showDefaultAccount", true);
    }

    public String getServerIp() {
        return this.prefs.getString("serverIp", "");
    }

    public void setServerIp(String serverIp) {
        SharedPreferences.Editor prefEditor = this.prefs.edit();
        prefEditor.putString("serverIp", serverIp);
        prefEditor.apply();
    }

    public boolean isInventoryMinus() {
        return this.prefs.getBoolean("prefUseInventoryMinus", true);
    }

    public String getAutoBackupPath() {
        return this.prefs.getString("autoBackupPath", "");
    }

    public int getBackupTimePeriod() {
        // In preIntList; default 48.
        return this.prefs.getInt("backupTime_period", 48);
    }

    public String getBackupLatestTime() {
        return this.prefs.getString("backupLatestTime", "");
    }

    public void setBackupLatestTime(String backupLatestTime) {
        SharedPreferences.Editor prefEditor = this.prefs.edit();
        prefEditor.putString("backupLatestTime", backupLatestTime);
        prefEditor.apply();
    }

    public String getBackupNextTime() {
        return this.prefs.getString("backupNextTime", "");
    }

    public int getBackupModel() {
        // In preIntList; default 3; backup_model is not in prefKeys, so it is not exported.
        return this.prefs.getInt("backup_model", 3);
    }

    public void setBackupNextTime(String backupNextTime) {
        SharedPreferences.Editor prefEditor = this.prefs.edit();
        prefEditor.putString("backupNextTime", backupNextTime);
        prefEditor.apply();
    }

    public String getBackupTimeClock() {
        // Hour and minute text, default "00:00".
        return this.prefs.getString("backupTime_clock", "00:00");
    }

    public void setBackupTimeClock(String backupTimeClock) {
        SharedPreferences.Editor prefEditor = this.prefs.edit();
        prefEditor.putString("backupTime_clock", backupTimeClock);
        prefEditor.apply();
    }

    public int getBackupKeepDay() {
        return this.prefs.getInt("backupKeepDay", 1);
    }

    public void setBackupKeepDay(int backupKeepDay) {
        SharedPreferences.Editor prefEditor = this.prefs.edit();
        prefEditor.putInt("backupKeepDay", backupKeepDay);
        prefEditor.apply();
    }

    public void setBackupTimePeriod(int backupTimePeriod) {
        SharedPreferences.Editor prefEditor = this.prefs.edit();
        prefEditor.putInt("backupTime_period", backupTimePeriod);
        prefEditor.apply();
    }

    public String getAfterTakeOrder() {
        return this.prefs.getString("prefAfterTakeOrder", "0");
    }

    public int getItemFontSize() {
        // prefItemFontSize is not in prefKeys, so it is neither exported nor listed for imports.
        return this.prefs.getInt("prefItemFontSize", 14);
    }

    public boolean isConfirmPay() {
        return this.prefs.getBoolean("prefConfirmPay", false);
    }

    public boolean isRequireWifi() {
        return this.prefs.getBoolean("requireWifi", false);
    }

    public int getWifiCount() {
        return this.prefs.getInt("NumOfWifi", 0);
    }

    public boolean isOpenPunch() {
        return this.prefs.getBoolean("prefIsOpenPunch", false);
    }

    public boolean isShowSinglePrice() {
        return this.prefs.getBoolean("prefShowSinglePrice", false);
    }

    public boolean isCategoryOrientation() {
        return this.prefs.getBoolean("prefCategoryOrientation", true);
    }

    public boolean isCategoryOnlyModel() {
        return this.prefs.getBoolean("prefCategoryOnlyModel", false);
    }

    public boolean isCombineKitchenItem() {
        return this.prefs.getBoolean("prefCombineKitchenItem", false);
    }

    public boolean isHideOrderInfo() {
        return this.prefs.getBoolean("prefIsHideOrderInfo", true);
    }
    public boolean isPrintHoldItem() {
        return this.prefs.getBoolean("prefPrintHoldItem", true);
    }

    public boolean isPreferenceEnabled(String key) {
        // Generic boolean read for any key: unset reads false, and a key stored as another type
        // throws ClassCastException.
        return this.prefs.getBoolean(key, false);
    }

    public boolean isVoidReason() {
        return this.prefs.getBoolean("prefUseVoidReason", true);
    }

    public boolean isCashInOutPrint() {
        return this.prefs.getBoolean("prefUseCashInOutPrint", false);
    }

    public boolean isExpensePrint() {
        return this.prefs.getBoolean("prefUseExpensePrint", false);
    }

    public boolean isInventoryPrint() {
        return this.prefs.getBoolean("prefUseInventoryPrint", false);
    }

    public boolean isKiosk() {
        // prefKiosk is not in prefKeys, so getPreferenceMap leaves it out.
        return this.prefs.getBoolean("prefKiosk", false);
    }

    public boolean isStaffSalary() {
        return this.prefs.getBoolean("prefUseStaffSalary", true);
    }

    public boolean isTakeOutPrintSeparate() {
        return this.prefs.getBoolean("prefTakeOutPrintSeparate", false);
    }

    public boolean isCourse() {
        return this.prefs.getBoolean("prefCourse", false);
    }

    public boolean isMonitorCourse() {
        // Unlike prefCourse, prefMonitorCourse is not in prefKeys, so export carries only one of
        // the two flags that isCoursePrintEnabled combines.
        return this.prefs.getBoolean("prefMonitorCourse", false);
    }

    public boolean isDeliveryCallId() {
        return this.prefs.getBoolean("prefUseDeliveryCallId", false);
    }

    public boolean isDeliveryDefaultName() {
        return this.prefs.getBoolean("prefDeliveryDefaultName", false);
    }

    public boolean isDeliveryDefaultPickup() {
        return this.prefs.getBoolean("prefDeliveryDefaultPickup", false);
    }

    public boolean isKitchenFutureOrder() {
        return this.prefs.getBoolean("prefKitchenFutureOrder", true);
    }

    public boolean isKitchenPrintFooter() {
        return this.prefs.getBoolean("prefKitchenPrintFooter", false);
    }
    public boolean isEndOfDayReport() {
        return this.prefs.getBoolean("prefUseEndOfDayReport", false);
    }

    public boolean isClockPrint() {
        return this.prefs.getBoolean("prefUseClockPrint", true);
    }

    public boolean isKdsServerStart() {
        return this.prefs.getBoolean("prefKDSServerStart", false);
    }

    public void setKdsServerStart(boolean isKdsServerStart) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        this.prefs.edit().putBoolean("prefKDSServerStart", isKdsServerStart).apply();
    }

    /**
     * When prefTimeFormat is unset this returns the 12-hour pattern, as getLongTimeFormat and
     * is24HourFormat also treat unset as 12-hour. The patterns follow SimpleDateFormat: HH is 0-23, and
     * hh is 1-12 with a for AM/PM.
     */
    public String getShortTimeFormat() {
        if (this.prefs.getBoolean("prefTimeFormat", false)) {
            return "HH:mm";
        } else {
            return "hh:mm a";
        }
    }

    public String getLongTimeFormat() {
        // Same key and default as getShortTimeFormat, with seconds added.
        if (this.prefs.getBoolean("prefTimeFormat", false)) {
            return "HH:mm:ss";
        } else {
            return "hh:mm:ss a";
        }
    }

    public Map<String, String> getPreferenceMap() {
        // Reads the default SharedPreferences for the context, not the prefs field the getters
        // use.
        SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(context);
        Map<String, String> hmPreference = new HashMap<>();
        // getAll returns every stored entry. Values become strings by concatenation, so a boolean
        // becomes "true" or "false" and a float keeps its decimal point.
        Map<String, ?> pref = mPref.getAll();
        for (Map.Entry<?, ?> entry : pref.entrySet()) {
            String value = "" + entry.getValue();
            String key = (String) entry.getKey();
            // Only listed keys are kept; other stored entries are left out of the export.
            if (prefKeys.contains(key)) {
                hmPreference.put(key, value);
            }
        }
        // A second pass adds the license entries; no key is in both lists, so nothing from the
        // first pass is replaced.
        for (Map.Entry<?, ?> entry : pref.entrySet()) {
            String value = "" + entry.getValue();
            String key = (String) entry.getKey();
            if (licenseKeys.contains(key)) {
                hmPreference.put(key, value);
            }
        }

        // A HashMap, so iteration order does not follow the key lists.
        return hmPreference;
    }

    public void setPreferences(Map<String, String> hmSetting) {
        SharedPreferences.Editor prefEditor = this.prefs.edit();
        // Keys kept out of the int and float branches below, so numeric-looking text such as an
        // invoice initial stays a string.
        List<String> preStringList = new ArrayList<>();
        preStringList.add("prefAfterTakeOrder");
        preStringList.add("prefPrintReceiptOption");
        preStringList.add("prefInvoiceNumPrefix");
        preStringList.add("prefInvoiceNumInitial");
        preStringList.add("prefInvoiceNumSuffix");
        preStringList.add("prefInvoiceNum");
        preStringList.add("prefOrderNum");
        preStringList.add("prefOrderNumInitial");
        preStringList.add("prefSessionAutoLogout");
        preStringList.add("prefInventoryManageModule");
        preStringList.add("prefTabName");
        preStringList.add("serverMailSmtpServer");
        preStringList.add("serverMailSmtpPort");
        preStringList.add("serverMailAccount");
        preStringList.add("serverMailPassword");
        preStringList.add("customerAccount");
        preStringList.add("customerPassword");

        // Keys kept out of the float branch, so their values land as boolean, int or string.
        List<String> preIntList = new ArrayList<>();
        preIntList.add("prefReservationTime");
        preIntList.add("prefTableDefaultPersonNumber");
        preIntList.add("backupTime_period");
        preIntList.add("backup_model");
        preIntList.add("prefMinimumChargeType");

        // Keys kept out of the int branch, so a whole number here is not stored as an int.
        List<String> preFloatList = new ArrayList<>();
        preFloatList.add("prefAutoClockOut");
        preFloatList.add("prefMinimumCharge");
        preFloatList.add("prefReportTaxRate");

        for (Map.Entry<String, String> entry : hmSetting.entrySet()) {
            String value = entry.getValue();
            String key = entry.getKey();
            // License values are export-only; an incoming map cannot overwrite them.
            if (licenseKeys.contains(key)) {
                continue;
            }
            // The checks run in order: boolean first, then int unless the key is a string or float
            // key, then decimal unless it is a string or int key, and string otherwise. For
            // example, prefInvoiceNumInitial with "00001" can reach neither numeric branch and,
            // unless taken as boolean, is stored as the string "00001".
            if(ValueTypeChecker.isBoolean(value)) {
                prefEditor.putBoolean(key, Boolean.parseBoolean(value));
            } else if(ValueTypeChecker.isInteger(value)
                    && !preStringList.contains(key) && !preFloatList.contains(key)) {
                // Keys outside every list also come here, so whole-number text for an unlisted key
                // is stored as an int.
                prefEditor.putInt(key, Integer.parseInt(value));
            } else if(ValueTypeChecker.isDecimal(value)
                    && !preStringList.contains(key) && !preIntList.contains(key)) {
                prefEditor.putFloat(key, Float.parseFloat(value));
            } else {
                prefEditor.putString(key, value);
            }
        }
        // One apply() after the loop commits all the puts together.
        prefEditor.apply();
    }

    public List<String> getPrefKeys() {
        // Returns the list itself, so changes made through it alter what getPreferenceMap exports.
        return prefKeys;
    }

    // ---- read by the database screen and the boot receiver ----

    /**
     * The folder the backups go to (autoBackupPath); empty until one is chosen.
     */
    public String getBackupPath() {
        return getAutoBackupPath();
    }

    /**
     * The time of the next automatic backup, as BackupAlarmHelper stored it.
     */
    public String getBackupTime() {
        // Returns "" while no next backup time is stored.
        return getBackupNextTime();
    }

    /**
     * Courses are printed on their own time when they are used and watched.
     */
    public boolean isCoursePrintEnabled() {
        // Both flags default to false, so this stays false until both are stored as true.
        return isCourse() && isMonitorCourse();
    }

    /**
     * The cloud report account the orders are synchronised to; -1 when there is none.
     */
    public long getSyncAccountId() {
        // getLong throws ClassCastException on an int entry, and setPreferences stores
        // whole-number text as an int for unlisted keys.
        return this.prefs.getLong("cloudReportCompanyId", -1L);
    }

    /**
     * Synchronising is off while no account e-mail is stored.
     */
    public boolean isSyncDisabled() {
        return android.text.TextUtils.isEmpty(this.prefs.getString("cloudReportEmail", ""));
    }

    /**
     * After another database was put in place: the invoice and order numbers of the old one no
     * longer apply.
     */
    public void resetAfterRestore() {
        // Each clear commits with its own apply(); afterwards getInvoiceNum and getOrderNum both
        // return "".
        clearInvoiceNum();
        clearOrderNum();
    }

    /**
     * Address of the cloud service the customer-app orders come from (CloudService); the
     * service's own address until another is set.
     */
    public String getCloudServerUrl() {
        // The default applies only while the key is unset; a stored empty string is returned as it
        // is.
        return this.prefs.getString("cloudServerUrl", "https://cloud-server.example/api/");
    }

    /**
     * Address of the cloud report service the data is synchronised with (CloudReportClient).
     */
    public String getCloudReportUrl() {
        // As with getCloudServerUrl, the default is used only while the key is unset.
        return this.prefs.getString("cloudReportUrl", "http://reports.example:8080/reportRestaurant/");
    }
}
