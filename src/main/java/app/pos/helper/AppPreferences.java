package app.pos.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dormevo.license.util.LicenseException;
import com.dormevo.pos.bean.Account;
import com.dormevo.pos.bean.MailServer;
import com.dormevo.restpos.st.R;
import app.pos.core.PosPreferences;
import crypto.LicenseCipher;
import license.LicenseChecker;
import app.log.ErrorLogger;

/**
 * Typed accessors over the prefs inherited from PosPreferences. Each getter's second argument is
 * what it returns when the key was never saved.
 */
public class AppPreferences extends PosPreferences {

    private final Context context2;

    private LicenseCipher licenseCipher;

    /**
     * If the cipher cannot be built, the error is only logged and licenseCipher stays null.
     * Decryption then fails inside getCloudReportExpireDate's try block.
     */
    public AppPreferences(Context context) {
        super(context);
        context2 = context;
        try {
            licenseCipher = new LicenseCipher();
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    /**
     * get cash discount percentage.
     *
     * @return percentage.
     */
    public float getCashDiscountPercentage() {
        return prefs.getFloat("prefCashDiscountPercentage", 0f);
    }

    /**
     * get company name.
     *
     * @return name.
     */
    public String getCompanyName() {
        return prefs.getString("prefCompanyName", "");
    }

    /**
     * get item display columns.
     *
     * @return columns.
     */
    public int getDisplayItemColumns() {
        return prefs.getInt("prefDisplayItemColumns", 0);
    }

    /**
     * get payment weight for left side.
     *
     * @return weight.
     */
    public int getDisplayPaymentLeftWeight() {
        // A stored 0 and a missing key are treated alike: both fall back to the take-order left
        // weight resource.
        int weight = prefs.getInt("prefDisplayPaymentLeftWeight", 0);
        if (weight == 0) {
            weight = context2.getResources().getInteger(R.integer.take_order_left_weight);
        }
        return weight;
    }

    /**
     * get payment weight for right side.
     *
     * @return weight.
     */
    public int getDisplayPaymentRightWeight() {
        // Zero or unset falls back to the take-order right weight resource.
        int weight = prefs.getInt("prefDisplayPaymentRightWeight", 0);
        if (weight == 0) {
            weight = context2.getResources().getInteger(R.integer.take_order_right_weight);
        }
        return weight;
    }

    /**
     * get table display columns.
     *
     * @return columns.
     */
    public int getDisplayTableColumns() {
        return prefs.getInt("prefDisplayTableColumns", 0);
    }

    /**
     * get order weight for left side.
     *
     * @return weight.
     */
    public int getDisplayTakeOrderLeftWeight() {
        // Zero or unset falls back to the resource value, as for the payment weights.
        int weight = prefs.getInt("prefDisplayTakeOrderLeftWeight", 0);
        if (weight == 0) {
            weight = context2.getResources().getInteger(R.integer.take_order_left_weight);
        }
        return weight;
    }

    /**
     * get order weight for right side.
     *
     * @return weight.
     */
    public int getDisplayTakeOrderRightWeight() {
        int weight = prefs.getInt("prefDisplayTakeOrderRightWeight", 0);
        if (weight == 0) {
            weight = context2.getResources().getInteger(R.integer.take_order_right_weight);
        }
        return weight;
    }

    /**
     * get cloud report expire date.
     *
     * @return date.
     */
    public String getCloudReportExpireDate() {
        // On any failure the text read so far is logged and returned, so it may be the undecrypted
        // stored value rather than "".
        String expireDateText = "";
        try {
            expireDateText = prefs.getString("cloudReportExpireDate", "");
            // The stored value is encrypted and must pass through licenseCipher before use.
            expireDateText = licenseCipher.decrypt(expireDateText);
        } catch (Exception e) {
            ErrorLogger.logErrorWithData(
                    e, new String[][]{{"expiry date:", ">>" + expireDateText + "<<"}});
        }

        return expireDateText;
    }

    public String getExportFolderUri() {
        // Unlike the other string getters this defaults to null, so callers must handle a folder
        // never chosen.
        return prefs.getString("prefExportFolderUri", null);
    }

    /**
     * get invoice path.
     *
     * @return path.
     */
    public String getInvoicePath() {
        return prefs.getString("prefInvoicePath", "");
    }

    /**
     * get printer id for send kitchen printer.
     *
     * @return kitchen printer id.
     */
    public int getPrinterKitchenId() {
        return prefs.getInt("prefPrinterKitchenId", 21);
    }

    /**
     * get kooxl email.
     *
     * @return email.
     */
    public String getKooxlEmail() {
        return prefs.getString("prefKooxlEmail", "");
    }

    /**
     * get kooxl password.
     *
     * @return password.
     */
    public String getKooxlPassword() {
        return prefs.getString("prefKooxlPassword", "");
    }

    /**
     * get kooxl url.
     *
     * @return url.
     */
    public String getKooxlUrl() {
        return prefs.getString("prefKooxlUrl", "https://restaurant.kooxl.com");
    }

    /**
     * get cloud report last sync time.
     *
     * @return last sync time.
     */
    public String getCloudReportLastSync() {
        return prefs.getString("cloudReportLastSync", "");
    }

    /**
     * get email server.
     *
     * @return server.
     */
    public MailServer getMailServer() {
        MailServer mailServer = new MailServer();
        mailServer.setSmtpServer(prefs.getString("serverMailSmtpServer", ""));
        mailServer.setSmtpPort(prefs.getString("serverMailSmtpPort", ""));
        mailServer.setUser(prefs.getString("serverMailAccount", ""));
        mailServer.setPassword(prefs.getString("serverMailPassword", ""));
        mailServer.setRecipients(prefs.getString("autoMailRecipient", ""));
        mailServer.setEnable(prefs.getBoolean("autoMailEnable", false));

        return mailServer;
    }

    /**
     * get mint payments auth token.
     *
     * @return auth token.
     */
    public String getFenteVexAuthToken() {
        return prefs.getString("fenteVexAuthToken", "");
    }

    /**
     * get mint payments user id.
     *
     * @return user id.
     */
    public String getFenteVexUserId() {
        return prefs.getString("fenteVexUserId", "");
    }

    /**
     * get order printer id.
     *
     * @return order printer id.
     */
    public int getPrinterOrderId() {
        return prefs.getInt("prefPrinterOrderId", 32);
    }

    /**
     * get payment gateway id.
     *
     * @return payment gateway id.
     */
    public int getPaymentGatewayId() {
        return prefs.getInt("prefPaymentGatewayId", 1);
    }

    /**
     * get pickup printer id.
     *
     * @return pickup printer id.
     */
    public int getPrinterPickupId() {
        return prefs.getInt("prefPrinterPickupId", 31);
    }

    /**
     * check if is bar tab or normal tab.
     *
     * @return true if bar tab.
     */
    public boolean isBarTab() {
        return prefs.getBoolean("prefBarTab", false);
    }

    /**
     * get cloud report company id.
     *
     * @return company id.
     */
    public Long getCloudReportCompanyId() {
        // -1 means no account is saved, the same value clearCloudReportAccount writes.
        return prefs.getLong("cloudReportCompanyId", -1L);
    }

    /**
     * get cloud report email.
     *
     * @return email.
     */
    public String getCloudReportEmail() {
        return prefs.getString("cloudReportEmail", "");
    }

    /**
     * get cloud report password.
     *
     * @return password.
     */
    public String getCloudReportPwd() {
        return prefs.getString("cloudReportPwd", "");
    }

    /**
     * get tab name.
     *
     * @return tab name.
     */
    public String getTabName() {
        // The default label is read from string resources on every call while the key is unset.
        return prefs.getString("prefTabName", context2.getString(R.string.menuBarTab));
    }

    /**
     * get takeout name.
     *
     * @return takeout name.
     */
    public String getTakeoutName() {
        return prefs.getString("prefTakeoutName", context2.getString(R.string.lbTakeout));
    }

    /**
     * get receipt printer id.
     *
     * @return receipt printer id.
     */
    public int getPrinterReceiptId() {
        return prefs.getInt("prefPrinterReceiptId", 11);
    }

    /**
     * get table max person number.
     *
     * @return max person number.
     */
    public int getTableMaxPersonNumber() {
        return prefs.getInt("prefTableMaxPersonNumber", 12);
    }

    /**
     * check if calculate cash discount by add.
     *
     * @return true if calculate by add
     */
    public boolean isCashDiscountAdd() {
        return prefs.getBoolean("prefCashDiscountIsAdd", true);
    }

    /**
     * check if choose staff.
     *
     * @return true if choose staff is enabled
     */
    public boolean isChooseStaff() {
        return prefs.getBoolean("prefChooseStaff", false);
    }

    /**
     * check if cloud report is expired.
     *
     * @return true if cloud report is expired
     */
    public boolean isCloudReportExpired() {
        // Counts as expired when the date is empty, or when getDaysLeft throws a LicenseException.
        String cloudReportExpireDate = getCloudReportExpireDate();
        int hasDaysExpire = -1;
        try {
            if (!TextUtils.isEmpty(cloudReportExpireDate)) {
                // The +1 keeps the last day active: 0 days left gives 1, not expired, while -1
                // gives 0, expired.
                hasDaysExpire = LicenseChecker.getDaysLeft(cloudReportExpireDate, 0L) + 1;
            }
        } catch (LicenseException e) {
            ErrorLogger.logError(e);
        }

        return hasDaysExpire <= 0;
    }

    /**
     * check if is the eu receipt format or not.
     *
     * @return true if is eu format
     */
    public boolean isEUReceipt() {
        return prefs.getBoolean("prefEUReceipt", false);
    }

    /**
     * check if kooxl auto sync is enable, if sync order automatically.
     *
     * @return true if auto sync kooxl
     */
    public boolean isKooxlAuto() {
        return prefs.getBoolean("prefKooxlAuto", false);
    }

    /**
     * check if is kooxl enable or not.
     *
     * @return true if kooxl is enable.
     */
    public boolean isKooxlEnable() {
        return prefs.getBoolean("prefKooxlEnable", false);
    }

    /**
     * check if search item by name.
     *
     * @return true if search by name.
     */
    public boolean isMgrItemSearchName() {
        return prefs.getBoolean("prefMgrItemSearchName", false);
    }

    /**
     * check if is print email receipt.
     *
     * @return true if print email receipt.
     */
    public boolean isEmailReceipt() {
        return prefs.getBoolean("prefEmailReceipt", false);
    }

    /**
     * get print credit card receipt number.
     *
     * @return credit card receipt number
     */
    public int getPrintCreditCardReceiptNum() {
        return prefs.getInt("prefPrintCreditCardReceiptNum", 0);
    }

    /**
     * save kooxl settings.
     *
     * @param url      url string
     * @param email    email string
     * @param password password
     * @param enable   whether kooxl is enabled
     * @param auto     whether auto send to kooxl
     */
    public void saveKooxlSettings(
            String url, String email, String password, boolean enable, boolean auto) {
        // apply() persists in the background, but the new values are visible through prefs at
        // once.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("prefKooxlUrl", url);
        editor.putString("prefKooxlEmail", email);
        editor.putString("prefKooxlPassword", password);
        editor.putBoolean("prefKooxlEnable", enable);
        editor.putBoolean("prefKooxlAuto", auto);
        editor.apply();
    }

    /**
     * save mint payment settings.
     *
     * @param userId    userId string
     * @param authToken authToken string
     */
    public void saveFenteVexSettings(String userId, String authToken) {
        // Null or empty values are skipped, so existing ones are kept. clearFenteVex is what
        // blanks them.
        SharedPreferences.Editor editor = prefs.edit();
        if (!TextUtils.isEmpty(userId)) {
            editor.putString("fenteVexUserId", userId);
        }
        if (!TextUtils.isEmpty(authToken)) {
            editor.putString("fenteVexAuthToken", authToken);
        }
        editor.apply();
    }

    /**
     * save cash discount setting.
     *
     * @param name            name string
     * @param percentage      percentage
     * @param usePercentage   whether calculated by percentage
     * @param useCashDiscount whether use cash discount
     * @param isAdd           whether calculate by add
     */
    public void saveCashDiscount(
            String name,
            float percentage,
            boolean usePercentage,
            boolean useCashDiscount,
            boolean isAdd) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("prefCashDiscountName", name);
        editor.putFloat("prefCashDiscountPercentage", percentage);
        editor.putBoolean("prefUseCashDiscount", useCashDiscount);
        editor.putBoolean("prefCashDiscountIsAdd", isAdd);
        editor.putBoolean("prefCashDiscountIsPercentage", usePercentage);
        editor.apply();
    }

    /**
     * save cloud report account.
     *
     * @param account cloud report account
     */
    public void saveCloudReportAccount(Account account) {
        // A null account leaves every stored value untouched.
        if (account == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("cloudReportEmail", account.getEmail());
        editor.putString("cloudReportPwd", account.getPassword());
        editor.putLong("cloudReportCompanyId", account.getId());
        editor.putString("cloudReportNickName", account.getCompanyName());
        editor.apply();
    }

    /**
     * save payInOut expense setting.
     *
     * @param usePayInOutFlag flag save to setting
     */
    public void saveUsePayInOutExpense(boolean usePayInOutFlag) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("prefUsePayInOutExpense", usePayInOutFlag);
        editor.apply();
    }

    /**
     * Save company name.
     *
     * @param companyName companyName
     */
    public void saveCompanyName(String companyName) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("prefCompanyName", companyName);
        editor.apply();
    }

    /**
     * Export folder.
     *
     * @param folderPath folderPath
     */
    public void saveExportFolderUri(String folderPath) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("prefExportFolderUri", folderPath);
        editor.apply();
    }

    /**
     * Invoice path.
     *
     * @param invoicePath invoicePath
     */
    public void saveInvoicePath(String invoicePath) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("prefInvoicePath", invoicePath);
        editor.apply();
    }

    /**
     * Set mail server.
     *
     * @param mailServer mailServer
     */
    public void saveMailServer(MailServer mailServer) {
        // mailServer must not be null. The keys match getMailServer, so saving and then reading
        // returns the same fields.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("serverMailSmtpServer", mailServer.getSmtpServer());
        editor.putString("serverMailSmtpPort", mailServer.getSmtpPort());
        editor.putString("serverMailAccount", mailServer.getUser());
        editor.putString("serverMailPassword", mailServer.getPassword());
        editor.putString("autoMailRecipient", mailServer.getRecipients());
        editor.putBoolean("autoMailEnable", mailServer.isEnable());
        editor.apply();
    }

    /**
     * clear mint payment data.
     */
    public void clearFenteVex() {
        SharedPreferences.Editor editor = prefs.edit();
        // Keys are blanked, not removed, and the getters return "" either way.
        editor.putString("fenteVexUserId", "");
        editor.putString("fenteVexAuthToken", "");
        editor.apply();
    }

    /**
     * check if pay in/out expense is used.
     *
     * @return true if pay in/out expense is used
     */
    public boolean isUsePayInOutExpense() {
        return prefs.getBoolean("prefUsePayInOutExpense", true);
    }

    /**
     * clear the cloud report account of company.
     */
    public void clearCloudReportAccount() {
        SharedPreferences.Editor editor = prefs.edit();
        // Resets to the same values the getters return when unset, so a cleared account reads like
        // one never saved.
        editor.putString("cloudReportEmail", "");
        editor.putString("cloudReportPwd", "");
        editor.putLong("cloudReportCompanyId", -1L);
        editor.putString("cloudReportNickName", "");
        editor.apply();
    }

        /**
     * check if the cash discount (or, in add mode, the process fee) is in use.
     *
     * @return true when turned on in the cash discount dialog
     */
    public boolean isUseCashDiscount() {
        return prefs.getBoolean("prefUseCashDiscount", false);
    }

/**
     * check if is cash discount is calculate by percentage.
     *
     * @return isPercentage
     */
    public boolean isCashDiscountPercentage() {
        return prefs.getBoolean("prefCashDiscountIsPercentage", true);
    }

    /**
     * get cash discount name.
     *
     * @return cash discount name
     */
    public String getCashDiscountName() {
        return prefs.getString("prefCashDiscountName", context2.getString(R.string.lb_process_fee));
    }

    /**
     * The login screen shows the default account hint (showDefaultAccount).
     */
    public boolean isShowLoginHint() {
        return isShowDefaultAccount();
    }

    /**
     * Login needs the user to be clocked in (prefIsOpenPunch).
     */
    public boolean isLoginWithCode() {
        return isOpenPunch();
    }

    public boolean isServerConnected() {
        return isServerConnect();
    }

    /**
     * The PIN kept for the login screen when it is to be remembered.
     */
    public String getRememberedPassword() {
        return getUserPassword();
    }

    // ---- the names the payment screens (OpOrderPaymentActivity, PaymentActivity) and their
    // presenters use

    /** Receipt items sorted (the same setting as the printed receipt). */
    public boolean isSortItems() {
        return isReceiptItemSort();
    }

    public boolean isSortOrderItems() {
        return isReceiptItemSort();
    }

    public boolean isEmailEnabled() {
        return isEmailReceipt();
    }

    public boolean isEmailReceiptEnabled() {
        return isEmailReceipt();
    }

    /** After an order is paid, a new takeout (quick service) order is started. */
    public boolean isQuickServiceMode() {
        return isTakeoutAfterCloseOrder();
    }

    /** Member prices shown and charged on the payment screen. */
    public boolean isShowMemberPrice() {
        return prefs.getBoolean("prefMemberPrice", false);
    }

    /** Pane weights of the payment screen. */
    public float getRightWeight() {
        return getDisplayPaymentRightWeight();
    }

    public float getLeftWeight() {
        return getDisplayPaymentLeftWeight();
    }

    public float getRightPaneWeight() {
        return getDisplayPaymentRightWeight();
    }

    public float getLeftPaneWeight() {
        return getDisplayPaymentLeftWeight();
    }

    public int getDeliveryPlatformId() {
        return 0;
    }

    public int getDefaultTableId() {
        return 0;
    }

    public float getMinimumChargeThreshold() {
        return getMinimumCharge();
    }

    public boolean isPrintPartialReceipt() {
        return isPartialPayPrint();
    }

    /** "0" prints the receipt at once, "2" asks first. */
    public String getPrintMode() {
        return getPrintReceiptOption();
    }

    /** Copies of the card slip printed with a gateway payment. */
    public int getPrintCopies() {
        return getPrintCreditCardReceiptNum();
    }

    public boolean isCfdEnabled() {
        return isCustomerDisplayEnabled();
    }

    /** Paid orders are also sent to the customer display. */
    public boolean isCfdOrderEnabled() {
        return prefs.getBoolean("prefCustomerDisplayOrder", false);
    }

    // ---- the names the report presenters use

    /** The inventory module the reports are built for (see getInventoryManageModule). */
    public int getReportSetting() {
        return getInventoryManageModule();
    }

    /** The card reader's (FenteVex Mintegrate) sign-in token; empty when not signed in. */
    public String getAuthToken() {
        return getFenteVexAuthToken();
    }

    /** Passed along when a customer is taken off an order and its discounts are cleared. */
    public boolean isResetDiscountsEnabled() {
        return isShowMemberPrice();
    }

    /** The night mode chosen in the settings (prefTheme); following the system until one is chosen. */
    public int getNightMode() {
        return prefs.getInt("prefTheme", androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    // ---- the names the order screens (BaseOrderActivity, the Op*/TakeOrder* screens, their fragments, adapters and presenters) use
    /** Inventory module in use: 1 simple, 2 advanced. */
    public int getInventoryType() {
        return getInventoryManageModule();
    }

    /** Text size of the item, category and note tiles. */
    public int getFontSize() {
        return getItemFontSize();
    }

    public int getItemTextSize() {
        return getItemFontSize();
    }

    public int getTextSize() {
        return getItemFontSize();
    }

    /** Weights of the take-order screen: items and order panes. */
    public float getItemPanelWeight() {
        return getDisplayTakeOrderRightWeight();
    }

    public float getOrderPanelWeight() {
        return getDisplayTakeOrderLeftWeight();
    }

    /** The table list shows every table (open ones too). */
    public boolean getSummaryFilter() {
        return prefs.getBoolean("prefSummaryFilter", true);
    }

    /** A table left out of the table list (0: none). */
    public int getSummarySort() {
        return prefs.getInt("prefSummarySort", 0);
    }

    public int getTableLayoutType() {
        return prefs.getInt("prefTableLayoutType", 0);
    }

    /** A new bar tab asks for its customer. */
    public boolean isAskCustomer() {
        return isTabRequireName();
    }

    public boolean isSelectCustomerFirst() {
        return isTabRequireName();
    }

    /** Sent items print at once on the kitchen printers. */
    public boolean isAutoPrintKitchen() {
        return isAutoPrintOrder();
    }

    public boolean isKitchenPrintEnabled() {
        return isAutoPrintOrder();
    }

    public boolean isBarcodeScanEnabled() {
        return isBarcodeScanner();
    }

    public boolean isConsoleEnabled() {
        return isKooxlEnable();
    }

    public boolean isCourseEnable() {
        return isCourse();
    }

    public boolean isCourseEnabled() {
        return isCourse();
    }

    public boolean isEnableCourse() {
        return isCourse();
    }

    /** End of day and the shift report are offered. */
    public boolean isShiftEnabled() {
        return isEndOfDayReport();
    }

    public boolean isDefaultNameNotApplicable() {
        return isDeliveryDefaultName();
    }

    public boolean isDefaultPickup() {
        return isDeliveryDefaultPickup();
    }

    public boolean isEnableHold() {
        return isHold();
    }

    public boolean isHoldEnable() {
        return isHold();
    }

    public boolean isEnablePayExactly() {
        return isQuickPay();
    }

    public boolean isPayExactlyEnabled() {
        return isQuickPay();
    }

    public boolean isQuickPayEnable() {
        return isQuickPay();
    }

    /** Categories and items share one grid on the take-order screen. */
    public boolean isGridModeEnabled() {
        return isCategoryOnlyModel();
    }

    public boolean isItemGrid() {
        return isCategoryOnlyModel();
    }

    /** The take-order button keeps the order under a note instead of sending it. */
    public boolean isKeepOrderEnabled() {
        return prefs.getBoolean("prefKeepOrder", false);
    }

    /** A kept order is given a note. */
    public boolean isShowKeepDialog() {
        return isHoldReason();
    }

    public boolean isKeepOrderNote() {
        return isHoldReason();
    }

    public boolean isKeepDialogEnable() {
        return isHoldReason();
    }

    /** Customers of a member type pay its member price. */
    public boolean isMemberPrice() {
        return prefs.getBoolean("prefMemberPrice", false);
    }

    public boolean isPrintEndTime() {
        return prefs.getBoolean("prefPrintEndTime", false);
    }

    /** A void or cancel needs a reason. */
    public boolean isReasonRequired() {
        return isVoidReason();
    }

    public boolean isReservationEnabled() {
        return isReservation();
    }

    public boolean isTabEnabled() {
        return isBarTab();
    }

    public boolean isTakeoutEnabled() {
        return isTakeOut();
    }

    public boolean isWifiEnabled() {
        return isRequireWifi();
    }

    /** Login is shown again after an order is closed. */
    public boolean isReturnToLogin() {
        return isLoginAfterCloseOrder();
    }

    public boolean isSearchCustomerByName() {
        return prefs.getBoolean("prefSearchCustomerByName", false);
    }

    /** Held items print on the kitchen ticket too. */
    public boolean isShowAllItems() {
        return isPrintHoldItem();
    }

    public boolean isShowOrderItemTime() {
        return prefs.getBoolean("prefShowOrderItemTime", false);
    }

    public boolean isShowPrice() {
        return isShowSinglePrice();
    }

    public boolean isSortEnabled() {
        return isOrderModifierSort();
    }

    /** Courses with a delay print later, when their time comes. */
    public boolean isSplitByCourse() {
        return isMonitorCourse();
    }

    // ---- the names the expense dialogs use for the last pay-in/out choice (prefUsePayInOutExpense)

    public boolean getDefaultPayInOut() {
        return isUsePayInOutExpense();
    }

    public void setDefaultPayInOut(boolean payInOut) {
        saveUsePayInOutExpense(payInOut);
    }

    public boolean isPayInOut() {
        return isUsePayInOutExpense();
    }

    public void setPayInOut(boolean payInOut) {
        saveUsePayInOutExpense(payInOut);
    }

    // ---- the order screens: layout of the item and note pickers
    /** Categories above the items (else beside them). */
    public boolean isVerticalLayout() {
        return isCategoryOrientation();
    }

    // ---- the names the reservation, delivery, customer-app and incoming-call code uses

    /** Minutes within which a second reservation of the same table clashes (prefReservationTime). */
    public int getReservationInterval() {
        return getReservationTime();
    }

    /** Departed delivery orders are sent to the order service (Kooxl). */
    public boolean isOrderUploadEnabled() {
        return isKooxlEnable();
    }

    /** Sending is paused while the order service is set to manual (not automatic). */
    public boolean isOrderUploadPaused() {
        return !isKooxlAuto();
    }

    /** The delivery lists also show the order service's own orders (type 6). */
    public boolean isShowAllOrderTypes() {
        return prefs.getBoolean("prefDeliveryShowAllTypes", false);
    }

    /** The receipt is printed at once (print option "0"). */
    public boolean isAutoPrintReceipt() {
        return "0".equals(getPrintReceiptOption());
    }

    /** An answered incoming call opens a delivery order for the caller (prefUseDeliveryCallId). */
    public boolean isIncomingCallOrderEnabled() {
        return isDeliveryCallId();
    }

    // the customer-app account as BindAccountDialog names it

    /** The shop is bound to its customer-app account. */
    public boolean isLoggedIn() {
        return isBindCustomerApp();
    }

    public String getAccount() {
        return getCustomerAccount();
    }

    public String getPassword() {
        return prefs.getString("customerPassword", "");
    }

    // ---- the names the management screens (categories, zip codes, users) use

    /** The folder (document tree) exports are written to and imports are picked from. */
    public String getDataFolder() {
        return getExportFolderUri();
    }

    public String getFolderPath() {
        return getExportFolderUri();
    }

    public void setBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
    /**
     * The language chosen in the settings (prefLang), which sets the region's formats.
     */
    public String getRegion() {
        return prefs.getString("prefLang", "0");
    }

    // ---- take-order screens (TakeOrder*)
    public boolean isReportEnabled() {
        return isEndOfDayReport();
    }

    public boolean isEndOfDayEnabled() {
        return isEndOfDayReport();
    }

    public boolean isScannerEnabled() {
        return isBarcodeScanner();
    }

    public boolean isQuickPayEnabled() {
        return isQuickPay();
    }

    // ---- voiding an order item
    public boolean isVoidReasonRequired() {
        return isVoidReason();
    }

    // ---- the names the setting dialogs use (sync login, table, clock-out, cash discount, kitchen display)

    /** The cloud report account's id; -1 while none is stored. */
    public long getSyncUserId() {
        return getCloudReportCompanyId();
    }

    public String getSyncAccount() {
        return getCloudReportEmail();
    }

    public int getMaxPersonNumber() {
        return getTableMaxPersonNumber();
    }

    /** Hours after which a punched-in user is clocked out (0: off). */
    public float getAutoClockOutHour() {
        return getAutoClockOut();
    }

    public void setAutoClockOutHour(float hour) {
        setAutoClockOut(hour);
    }

    /** The cash discount: a percentage or an amount, as isCashDiscountPercent tells. */
    public float getCashDiscount() {
        return getCashDiscountPercentage();
    }

    public boolean isCashDiscountPercent() {
        return isCashDiscountPercentage();
    }

    /** The kitchen display server listens on the port stored in prefPort (KdsManager sets it). */
    public boolean isCustomPortEnabled() {
        return !android.text.TextUtils.isEmpty(getPort());
    }

    public String getCustomPort() {
        return getPort();
    }
}
