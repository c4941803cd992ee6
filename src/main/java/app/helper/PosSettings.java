package app.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dormevo.license.util.LicenseException;
import com.dormevo.pos.bean.Account;
import com.dormevo.pos.bean.MailServer;
import com.dormevo.restpos.st.R;

import app.codec.ExpiryCodec;
import license.LicenseChecker;
import app.log.ErrorLogger;
import app.settings.AppSettings;

/**
 * Typed getters and setters over the inherited prefs. Each getter returns its literal default when
 * the key is absent, and each setter writes through apply(), which saves in the background.
 */
public class PosSettings extends AppSettings {
    private final Context context2;
    private ExpiryCodec expiryCodec;

    /**
     * If the codec cannot be built, the error is logged and expiryCodec stays null.
     * getCloudReportExpireDate then lands in its catch branch and returns the raw stored string.
     */
    public PosSettings(final Context context) {
        super(context);
        context2 = context;
        try {
            expiryCodec = new ExpiryCodec();
        } catch (final Exception e) {
            ErrorLogger.error(e);
        }
    }

    /**
     * A stored 0 counts as unset, as does a missing key, so 0 can never be kept as a weight. It
     * falls back to the shared take-order resource value.
     */
    public int getDisplayPaymentLeftWeight() {
        int displayPaymentLeftWeight = prefs.getInt("prefDisplayPaymentLeftWeight", 0);
        if (displayPaymentLeftWeight == 0) {
            displayPaymentLeftWeight = context2.getResources().getInteger(R.integer.take_order_left_weight);
        }
        return displayPaymentLeftWeight;
    }

    /**
     * This also falls back to the take-order resource, so unset payment and take-order weights
     * always match.
     */
    public int getDisplayPaymentRightWeight() {
        int displayPaymentRightWeight = prefs.getInt("prefDisplayPaymentRightWeight", 0);
        if (displayPaymentRightWeight == 0) {
            displayPaymentRightWeight = context2.getResources().getInteger(R.integer.take_order_right_weight);
        }
        return displayPaymentRightWeight;
    }

    /**
     * Get Table Column number.
     *
     * @return table column number
     */
    public int getDisplayTableColumns() {
        return prefs.getInt("prefDisplayTableColumns", 0);
    }

    public int getDisplayTakeOrderLeftWeight() {
        int displayTableColumnWeight = prefs.getInt("prefDisplayTakeOrderLeftWeight", 0);
        if (displayTableColumnWeight == 0) {
            displayTableColumnWeight = context2.getResources().getInteger(R.integer.take_order_left_weight);
        }
        return displayTableColumnWeight;
    }

    public int getDisplayTakeOrderRightWeight() {
        int displayTableColumnWeight = prefs.getInt("prefDisplayTakeOrderRightWeight", 0);
        if (displayTableColumnWeight == 0) {
            displayTableColumnWeight = context2.getResources().getInteger(R.integer.take_order_right_weight);
        }
        return displayTableColumnWeight;
    }

    public String getCloudReportExpireDate() {
        String encryptedDate = "";
        try {
            // read and decode the license expire date; the stored value is returned if decoding fails
            encryptedDate = prefs.getString("cloudReportExpireDate", "");
            encryptedDate = expiryCodec.decode(encryptedDate);
        } catch (final Exception e) {
            // The >> << markers make an empty value or stray whitespace visible in the log.
            ErrorLogger.errorWithData(e, new String[][]{{"expiry date:", ">>" + encryptedDate + "<<"}});
        }
        return encryptedDate;
    }

    public String getExportFolderUri() {
        // The null default lets callers tell a folder that was never chosen from one stored as
        // empty.
        return prefs.getString("prefExportFolderUri", null);
    }

    public String getInvoicePath() {
        return prefs.getString("prefInvoicePath", "");
    }

    public int getPrinterKitchenId() {
        return prefs.getInt("prefPrinterKitchenId", 21);
    }


    public String getKooxlEmail() {
        return prefs.getString("prefKooxlEmail", "");
    }

    public String getKooxlPassword() {
        return prefs.getString("prefKooxlPassword", "");
    }

    public String getKooxlUrl() {
        return prefs.getString("prefKooxlUrl", "https://restaurant.kooxl.com");
    }


    public String getCloudReportLastSync() {
        return prefs.getString("cloudReportLastSync", "");
    }

    /**
     * Builds a new object from the stored keys on each call. The port stays a string, exactly as
     * stored.
     */
    public MailServer getMailServer() {
        MailServer s = new MailServer();
        s.setSmtpServer(prefs.getString("serverMailSmtpServer", ""));
        s.setSmtpPort(prefs.getString("serverMailSmtpPort", ""));
        s.setUser(prefs.getString("serverMailAccount", ""));
        s.setPassword(prefs.getString("serverMailPassword", ""));
        s.setRecipients(prefs.getString("autoMailRecipient", ""));

        s.setEnable(prefs.getBoolean("autoMailEnable", false));

        return s;
    }

    /**
     * Get Order Printer profile id.
     *
     * @return order print id
     */
    public int getPrinterOrderId() {
        return prefs.getInt("prefPrinterOrderId", 32);
    }

    public int getPaymentGatewayId() {
        return prefs.getInt("prefPaymentGatewayId", 1);
    }

    public String getPaymentMethodIds() {
        return prefs.getString("prefPaymentMethodIds", "");
    }

    /**
     * Get Pickup Printer profile id.
     *
     * @return pickup print id
     */
    public int getPrinterPickupId() {
        return prefs.getInt("prefPrinterPickupId", 31);
    }

    public boolean isBarTab() {
        return prefs.getBoolean("prefBarTab", true);
    }

    /**
     * -1 means no cloud account. clearCloudAccount writes that same value back.
     */
    public Long getCloudReportCompanyId() {
        return prefs.getLong("cloudReportCompanyId", -1);
    }

    public String getCloudReportEmail() {
        return prefs.getString("cloudReportEmail", "");
    }

    public String getCloudReportPwd() {
        return prefs.getString("cloudReportPwd", "");
    }

    /**
     * The default is a localized resource, read on each call, so it follows the device language
     * until a name is saved.
     */
    public String getTabName() {
        return prefs.getString("prefTabName", context2.getString(R.string.menuBarTab));
    }

    public String getTakeoutName() {
        return prefs.getString("prefTakeoutName", context2.getString(R.string.lbTakeout));
    }

    public int getPrinterReceiptId() {
        return prefs.getInt("prefPrinterReceiptId", 11);
    }


    public int getTableMaxPersonNumber() {
        return prefs.getInt("prefTableMaxPersonNumber", 12);
    }

    public boolean isCashDiscountAdd() {
        return prefs.getBoolean("prefCashDiscountIsAdd", true);
    }

    public boolean isCategoryOrientation() {
        return prefs.getBoolean("prefCategoryOrientation", true);
    }

    public boolean isCategoryOnlyModel() {
        return prefs.getBoolean("prefCategoryOnlyModel", false);
    }

    public boolean isChooseStaff() {
        return prefs.getBoolean("prefChooseStaff", false);
    }

    /**
     * Anything that is not positively valid counts as expired. This covers an empty or undecodable
     * date and a LicenseException.
     */
    public boolean isLicenseExpired() {
        final String dateStr = getCloudReportExpireDate();

        try {
            if (!TextUtils.isEmpty(dateStr)) {
                long expire = LicenseChecker.checkExpiry(dateStr, 0L);
                // expire + 1 > 0 holds for any expire of 0 or more, so a result of 0 still counts
                // as valid.
                if (expire + 1 > 0) {
                    return false;
                }
            }
        } catch (LicenseException e) {
            ErrorLogger.error(e);
        }
        return true;
    }

    /**
     * Is EU receipt.
     *
     * @return <tt>true</tt> if EU receipt is enabled; <tt>false</tt> otherwise
     */
    public boolean isEuReceipt() {
        return prefs.getBoolean("prefEUReceipt", false);
    }

    public boolean isPaymentMethodEnable() {
        return prefs.getBoolean("prefPaymentMethodEnable", true);
    }

    public boolean isKooxlAuto() {
        return prefs.getBoolean("prefKooxlAuto", false);
    }

    public boolean isKooxlEnable() {
        return prefs.getBoolean("prefKooxlEnable", false);
    }

    public boolean isMgrItemSearchName() {
        return prefs.getBoolean("prefMgrItemSearchName", false);
    }

    public boolean isEmailReceipt() {
        return prefs.getBoolean("prefEmailReceipt", false);
    }

    public int getPrintCreditCardReceiptNum() {
        return prefs.getInt("prefPrintCreditCardReceiptNum", 0);
    }

    /**
     * All five keys go in one editor, so they are applied together rather than one at a time.
     */
    public void saveKooxlSettings(String url, String email, String pwd, boolean enable, boolean kooxlAuto) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("prefKooxlUrl", url);
        editor.putString("prefKooxlEmail", email);
        editor.putString("prefKooxlPassword", pwd);
        editor.putBoolean("prefKooxlEnable", enable);
        editor.putBoolean("prefKooxlAuto", kooxlAuto);
        editor.apply();
    }

    /**
     * A null account is ignored and leaves the stored credentials untouched.
     */
    public void saveCloudAccount(final Account account) {
        if (account == null) {
            return;
        }
        final SharedPreferences.Editor editor = prefs.edit();

        editor.putString("cloudReportEmail", account.getEmail());
        editor.putString("cloudReportPwd", account.getPassword());
        editor.putLong("cloudReportCompanyId", account.getId());
        editor.putString("cloudReportNickName", account.getCompanyName());

        // Commit the edits!
        editor.apply();
    }

    public void setUsePayInOutExpense(boolean bool) {
        final SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean("prefUsePayInOutExpense", bool);

        // Commit the edits!
        editor.apply();
    }

    public void setCompanyName(String companyName) {
        final SharedPreferences.Editor editor = prefs.edit();

        editor.putString("prefCompanyName", companyName);

        // Commit the edits!
        editor.apply();
    }


    public void setExportFolderUri(String exportFolderUri) {
        final SharedPreferences.Editor editor = prefs.edit();

        editor.putString("prefExportFolderUri", exportFolderUri);

        // Commit the edits!
        editor.apply();
    }


    public void setInvoicePath(String invoicePath) {
        final SharedPreferences.Editor editor = prefs.edit();

        editor.putString("prefInvoicePath", invoicePath);

        // Commit the edits!
        editor.apply();
    }

    /**
     * s is dereferenced for every field, so it must not be null.
     */
    public void setMailServer(MailServer s) {
        final SharedPreferences.Editor props = prefs.edit();

        props.putString("serverMailSmtpServer", s.getSmtpServer());

        props.putString("serverMailSmtpPort", s.getSmtpPort());

        props.putString("serverMailAccount", s.getUser());

        props.putString("serverMailPassword", s.getPassword());

        props.putString("autoMailRecipient", s.getRecipients());

        props.putBoolean("autoMailEnable", s.isEnable());

        props.apply();
    }

    public boolean isUsePayInOutExpense() {
        return prefs.getBoolean("prefUsePayInOutExpense", true);
    }

    /**
     * Resets the keys to the same values the getters use as defaults. Afterwards
     * getCloudReportCompanyId reads -1, the no-account value.
     */
    public void clearCloudAccount() {
        final SharedPreferences.Editor editor = prefs.edit();

        editor.putString("cloudReportEmail", "");
        editor.putString("cloudReportPwd", "");

        editor.putLong("cloudReportCompanyId", -1);
        editor.putString("cloudReportNickName", "");

        // Commit the edits!
        editor.apply();
    }

    public String getCashDiscountName() {
        return prefs.getString("prefCashDiscountName", context2.getString(R.string.lb_process_fee));
    }

    public float getCashDiscountPercentage() {
        return prefs.getFloat("prefCashDiscountPercentage", 0);
    }

    public String getCompanyName() {
        return prefs.getString("prefCompanyName", "");
    }

    /**
     * Get display item columns.
     *
     * @return item columns for display
     */
    public int getDisplayItemColumns() {
        return prefs.getInt("prefDisplayItemColumns", 0);
    }

    // ---- the writers and readers as the settings pages name them ----

    public void save(String key, Object value) {
        put(key, value);
    }

    public void putValue(String key, Object value) {
        put(key, value);
    }

    public void setString(String key, String value) {
        putString(key, value);
    }

    public void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public void setInt(String key, int value) {
        putInt(key, value);
    }

    public int getReceiptPrinterId() {
        return getPrinterReceiptId();
    }

    public int getOrderPrinterId() {
        return getPrinterOrderId();
    }

    public int getPickupPrinterId() {
        return getPrinterPickupId();
    }

    public int getInventoryModule() {
        return getInventoryManageModule();
    }

    public boolean isInventoryMinus() {
        return isUseInventoryMinus();
    }

    public int getCreditCardReceiptNum() {
        return getPrintCreditCardReceiptNum();
    }

    /**
     * The customer display as its settings entry shows it: the address while it is on, else
     * empty.
     */
    public String getCustomerDisplay() {
        return isEnableCustomerDisplay() ? getCustomerDisplayIp() : "";
    }

    public String getCustomerDisplayName() {
        return getCustomerDisplay();
    }

    // ---- the names the payment pads (OrderPaymentFragment, PaymentFragment) use

    /** Payments may be taken on this device. */
    public boolean isPayAllowed() {
        return isPaymentMethodEnable();
    }

    public boolean isConfirmPayment() {
        return isConfirmPay();
    }

    /** The special payment method (id -2) is kept off the pad. */
    public boolean isHideSpecialMethod() {
        return prefs.getBoolean("prefHideSpecialMethod", false);
    }

    // ---- the names the report screens (ReportCriteriaFragment, MailServer*Fragment) use

    /** The report choice may be kept for the end-of-day report. */
    public boolean isSaveEnabled() {
        return isUseEndOfDayReport();
    }

    public void saveMailServer(MailServer s) {
        setMailServer(s);
    }

    public int getTableColumns() {
        return getDisplayTableColumns();
    }

    public int getItemColumns() {
        return getDisplayItemColumns();
    }

    public int getTakeOrderLeftWeight() {
        return getDisplayTakeOrderLeftWeight();
    }

    public int getTakeOrderRightWeight() {
        return getDisplayTakeOrderRightWeight();
    }

    public int getPaymentLeftWeight() {
        return getDisplayPaymentLeftWeight();
    }

    public int getPaymentRightWeight() {
        return getDisplayPaymentRightWeight();
    }

    public String getExportFolder() {
        return getExportFolderUri();
    }

    /**
     * The night mode of the app (R.array.themeValue); following the system until one is chosen.
     */
    public int getTheme() {
        return prefs.getInt("prefTheme", androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    public int getLang() {
        return getLanguage();
    }

    /**
     * Seconds of inactivity before the session ends (prefSessionAutoLogout).
     */
    public int getSessionPeriod() {
        return getSessionAutoLogout();
    }

    /** The process fee (card surcharge) is the cash discount setting seen from the card side. */
    public boolean isProcessFeeEnabled() {
        return prefs.getBoolean("prefUseCashDiscount", false);
    }

    public boolean isProcessFeeEnable() {
        return isProcessFeeEnabled();
    }

    public String getProcessFeeName() {
        return getCashDiscountName();
    }

    /** Taxes printed as a table instead of tax-included lines. */
    public boolean isTaxTableEnable() {
        return prefs.getBoolean("prefTaxTable", false);
    }

    /** Copies of the card slip printed with a receipt. */
    public int getPrintCopies() {
        return getPrintCreditCardReceiptNum();
    }

    /**
     * The POS server the database is uploaded to: the server address of the settings.
     */
    public String getUploadServer() {
        return getServerIp();
    }

    // ---- the cloud report account as the sync page names it ----

    public String getEmail() {
        return getCloudReportEmail();
    }

    public String getPassword() {
        return getCloudReportPwd();
    }

    /**
     * -1 while no cloud account is stored; else the days the account has left (0 once expired).
     */
    public long getExpiryTime() {
        if (getCloudReportCompanyId() == -1L) {
            return -1L;
        }
        try {
            return Math.max(0L, LicenseChecker.checkExpiry(getCloudReportExpireDate(), 0L));
        } catch (LicenseException e) {
            return 0L;
        }
    }

    public boolean isExpired() {
        return isLicenseExpired();
    }

    public String getExpiryDate() {
        return getCloudReportExpireDate();
    }

    public String getLastSyncTime() {
        return getCloudReportLastSync();
    }

    /**
     * Forgets the cloud account of this terminal.
     */
    public void clearLocalData() {
        clearCloudAccount();
    }

    public void saveAccount(Account account) {
        saveCloudAccount(account);
    }

    // ---- the names the order screens (the table map, the item pickers, the order and modifier dialogs) use
    /** What follows a sent order: "0" order type page, "2" login, else the kitchen ticket. */
    public String getActionAfterOrder() {
        return getActionAfterSendOrder();
    }

    public String getSendOrderAction() {
        return getActionAfterSendOrder();
    }

    /** Guests of a new table order (0: asked). */
    public int getDefaultPersonNum() {
        return getTableDefaultPersonNumber();
    }

    /** Columns of the item grid (0: as many as fit). */
    public int getGridColumns() {
        return getDisplayItemColumns();
    }

    /** Text size of the item, category and note tiles. */
    public int getItemTextSize() {
        return getItemFontSize();
    }

    public int getTextSize() {
        return getItemFontSize();
    }

    /** Weights of the take-order screen: order pane and item pane. */
    public float getMainWeight() {
        return getDisplayTakeOrderLeftWeight();
    }

    public float getSideWeight() {
        return getDisplayTakeOrderRightWeight();
    }

    public float getMinimumChargeSet() {
        return getMinimumCharge();
    }

    /** The largest number of guests offered for a table. */
    public int getPersonNumbers() {
        return getTableMaxPersonNumber();
    }

    /** Minutes before and after a reservation in which its table is kept. */
    public int getReservationRange() {
        return getReservationTime();
    }

    public int getReservedMinutes() {
        return getReservationTime();
    }

    /** The item pickers have a barcode search box. */
    public boolean isBarcodeInputEnabled() {
        return isItemUseBarcode();
    }

    public boolean isBarcodeSearchEnabled() {
        return isItemUseBarcode();
    }

    /** The item pickers offer the camera scanner. */
    public boolean isScanEnabled() {
        return isBarcodeScanner();
    }

    /** Item and category tiles of one height, filled by their images. */
    public boolean isFixedHeightGrid() {
        return prefs.getBoolean("prefFullImageGrid", false);
    }

    public boolean isFullImageGrid() {
        return prefs.getBoolean("prefFullImageGrid", false);
    }

    /** Equal lines are shown as one. */
    public boolean isMergeItemEnabled() {
        return isCombineReceiptItem();
    }

    public boolean isMergeItems() {
        return isCombineReceiptItem();
    }

    /** A closed table is checked against its reservations before it is seated. */
    public boolean isSeatingMode() {
        return isReservation();
    }

    /** A closed table is given its waiter before it is opened. */
    public boolean isTableOpenEnabled() {
        return isChooseStaff();
    }

    /** The tables are read again every few seconds (several terminals share them). */
    public boolean isServerEnabled() {
        return isServerConnect();
    }

    public boolean isWifiPolling() {
        return isServerConnect();
    }

    public boolean isSortModifier() {
        return isOrderModifierSort();
    }

    /** Categories above the items (else beside them). */
    public boolean isVerticalLayout() {
        return isCategoryOrientation();
    }

    public void setBooleanPref(String key, boolean value) {
        setBoolean(key, value);
    }

    /** The item pickers open on this category next time. */
    public void setSelectedCategoryIndex(int index) {
        com.dormevo.restpos.POSApp.getInstance().selectCategory(index);
    }

    /** A slip is printed for each pay-in/pay-out (prefUseCashInOutPrint). */
    public boolean isPrintPayInOut() {
        return isUseCashInOutPrint();
    }

    // ---- the names the reservation and delivery screens use

    /** Minutes either side of a reservation shown in the clash message (prefReservationTime). */
    public int getReservationDuration() {
        return getReservationTime();
    }

    /** A delivery order must be paid (closed) before it can be given to a driver. */
    public boolean isCloseOrderBeforeDelivery() {
        return prefs.getBoolean("prefDeliveryCloseOrder", false);
    }

    public boolean isCloseOrderRequired() {
        return isCloseOrderBeforeDelivery();
    }

    /** Takeout orders show their order number only, not the invoice number. */
    public boolean isHideInvoiceNum() {
        return prefs.getBoolean("prefHideInvoiceNum", false);
    }

    // ---- the names the management screens (items, modifiers, role permissions) use

    /** The inventory module (prefInventoryManageModule): 0 none, 1 item stock, 2 recipe. */
    public int getInventoryMode() {
        return getInventoryManageModule();
    }

    public int getInventoryType() {
        return getInventoryManageModule();
    }

    public int getPosMode() {
        return getInventoryManageModule();
    }

    /**
     * Items keep no stock of their own: the edition has no simple inventory (resource 1022 is
     * hidden), so stop-sale and the warning quantity are left out of the item editors.
     */
    public boolean isSimpleInventory() {
        return com.dormevo.restpos.POSApp.getInstance().isPermitted(1022);
    }

    public boolean isSimpleMode() {
        return isSimpleInventory();
    }

    public boolean isStockHidden() {
        return isSimpleInventory();
    }

    public boolean isCourseEnabled() {
        return isCourse();
    }

    /** Items carry bar codes (prefItemUseBarcode). */
    public boolean isBarcodeEnabled() {
        return isItemUseBarcode();
    }

    public boolean isBarCodeEnabled() {
        return isItemUseBarcode();
    }

    /** Text size of the category tiles. */
    public int getCategoryTextSize() {
        return getItemFontSize();
    }

    public int getFontSize() {
        return getItemFontSize();
    }

    /** The folder (document tree) exports are written to and imports are picked from. */
    public String getFolderPath() {
        return getExportFolderUri();
    }

    /** The extra functions (the customer app) are part of this edition. */
    public boolean isAdvancedMode() {
        return com.dormevo.restpos.POSApp.getInstance().isExtraFunctionEnabled();
    }

    // ---- order detail
    /** The order detail shows the taxes as a table (rate, net, tax, total). */
    public boolean isTaxExcludeEnabled() {
        return isTaxTableEnable();
    }

    public boolean isExclusiveTax() {
        return isTaxTableEnable();
    }
}
