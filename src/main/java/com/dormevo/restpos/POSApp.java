/*
 * Holds application-wide state for the point-of-sale app: the company, printers, payment data,
 * table groups and the logged-in user's rights, each loaded from its service on first use or when
 * a load or reload method is called. Most getters share one pattern: a null field triggers its
 * loader, so clearing a field or calling its reload method makes the next read current. onCreate
 * publishes the singleton, starts the login or upgrade task when the startup check fails, sets up
 * the database and opens the login screen. An idle countdown on a Handler ends the session through
 * LoginHelper, and many alias methods forward to the same few getters and checks.
 */
package com.dormevo.restpos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.task.LoginTask;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.KitchenDisplay;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.pos.bean.PromotionDiscount;
import com.dormevo.pos.bean.ServiceFee;
import com.dormevo.pos.bean.TableGroup;
import com.dormevo.pos.bean.User;

import app.print.DatabaseSetupListener;

import app.dao.DatabaseManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import app.controller.PaymentGatewayService;
import app.controller.CompanyService;
import app.controller.PaymentMethodService;
import app.controller.PrinterService;
import app.controller.PromotionService;
import app.controller.KitchenDisplayService;
import app.controller.RolePermissionService;
import app.controller.ServiceFeeService;
import app.controller.MemberTypeController;
import app.controller.ShiftRepository;
import app.controller.TableGroupService;

import app.print.receipt.PrintDispatcher;

import app.pos.helper.LoginHelper;
import app.pos.helper.OrderNumResetAlarmHelper;
import app.pos.helper.StartupChecker;
import app.pos.helper.FunctionPermissions2;
import app.pos.helper.AppPreferences;
import app.pos.helper.ResourceIdSets;

import app.upgrade.NoUpgradeHelper;
import app.upgrade.UpgradeCallbackHolder;
import app.upgrade.UpgradeHelper;

import app.config.AppConfig;

import app.pos.core.DecimalMath;

import app.cloud.SyncWorker;

public class POSApp extends POSMultiApp {


    public static boolean debugEnabled = true;
    public static boolean testEnabled = true;

    /**
     * Printer roles loaded by id from AppPreferences: defaultPrinter from the kitchen id,
     * customerPrinter from the order id, labelPrinter from the pickup id and billPrinter from the
     * receipt id.
     */
    private POSPrinterSetting defaultPrinter;
    private POSPrinterSetting customerPrinter;
    private POSPrinterSetting labelPrinter;
    private POSPrinterSetting billPrinter;
    private POSPrinterSetting backupPrinter;

    private Company company;
    /**
     * Static, like userRights, so the user and the rights are shared by every reference to the
     * class rather than held per instance.
     */
    private static User currentUser;
    private int currentShift;

    private int terminalId;

    /**
     * permitted resources set according its resource set for user account.
     */
    private List permittedIds;
    /**
     * Maps a function id to its granted bit mask; read by hasRight and getRight and replaced by
     * loadUserRights.
     */
    private static Map<Integer, Integer> userRights;
    private List<TableGroup> tableGroups;
    private List<ServiceFee> serviceFees;
    private List<POSPrinterSetting> printerSettings;
    private List<MemberType> memberTypes;
    private List<KitchenDisplay> kitchenDisplays;
    /**
     * Starts as an empty list, not null, so getPromotionDiscounts returns it without loading until
     * loadPromotionDiscounts or loadAll assigns the service's active promotions.
     */
    private List<PromotionDiscount> promotionDiscounts = new ArrayList<>();
    private List<PaymentMethod> paymentMethods;
    private List<PaymentGateway> paymentGateways;
    private PaymentGateway paymentGateway;

    /**
     * Source of the session settings read here: printer ids, the gateway id, the auto-logout
     * seconds and the order-number reset flag.
     */
    private AppPreferences sessionManager;
    /**
     * Supplies the license key checked in onCreate and the resource set used by isPermitted and
     * loadUserRights.
     */
    private AppConfig preferenceHelper;
    /**
     * Guards registerUsbReceiver so the receiver is registered at most once per application
     * object.
     */
    private boolean usbReceiverRegistered;
    private static Timer refreshTimer;

    private BroadcastReceiver usbReceiver;
    /**
     * Built with the no-argument constructor, so it dispatches on the looper of the thread that
     * constructs the application object. Every message, whatever its what value, ends the session
     * through LoginHelper.onIdleTimeout.
     */
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            LoginHelper.onIdleTimeout(POSApp.this);
        }

    };

    /**
     * Posted with a delay by startIdleTimer; when it runs it only sends a message, so the timeout
     * work happens in handleMessage.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(1);
        }
    };


    /**
     * Each loader builds a fresh service on this context and overwrites its cache field, even with
     * null, so the matching getter retries the load on its next call.
     */
    private void loadKitchenDisplays() {
        KitchenDisplayService dataService = new KitchenDisplayService(this);
        kitchenDisplays = dataService.getKitchenDisplays();
    }
    private void loadPaymentMethods() {
        PaymentMethodService dataService = new PaymentMethodService(this);
        paymentMethods = dataService.getPaymentMethodList();
    }
    private void loadPrinterSettings() {
        PrinterService dataService = new PrinterService(this);
        printerSettings = dataService.getPrinterSettings();
    }
    private void loadPromotionDiscounts() {
        PromotionService dataService = new PromotionService(this);
        promotionDiscounts = dataService.getActivePromotions();
    }

    /**
     * The printer id is read from session preferences at call time, so calling this again (or
     * reloadOrderPrinter) after the setting changes picks up the new printer.
     */
    public void loadCustomerPrinter() {
        PrinterService dataService = new PrinterService(this);
        customerPrinter = dataService.findPrinterSettingById(sessionManager.getPrinterOrderId());
    }

    /**
     * Loads only the gateway selected in session preferences; the full list is cached separately
     * by loadPaymentGateways.
     */
    public void loadPaymentGateway() {
        PaymentGatewayService dataService = new PaymentGatewayService(this);
        paymentGateway = dataService.getPaymentGateway(sessionManager.getPaymentGatewayId());
    }

    public void loadPaymentGateways() {
        PaymentGatewayService dataService = new PaymentGatewayService(this);
        paymentGateways = dataService.getPaymentGateways();
    }

    public void loadLabelPrinter() {
        PrinterService dataService = new PrinterService(this);
        labelPrinter = dataService.findPrinterSettingById(sessionManager.getPrinterPickupId());
    }

    public void loadBillPrinter() {
        PrinterService dataService = new PrinterService(this);
        billPrinter = dataService.findPrinterSettingById(sessionManager.getPrinterReceiptId());
    }

    /**
     * Unlike the other printer loaders, this takes the service's default setting rather than an id
     * from preferences.
     */
    private void loadBackupPrinter() {
        PrinterService dataService = new PrinterService(this);
        backupPrinter = dataService.getDefaultPrinterSetting();
    }
    public void loadDefaultPrinter() {

        PrinterService dataService = new PrinterService(this);
        defaultPrinter = dataService.findPrinterSettingById(sessionManager.getPrinterKitchenId());
    }

    private void loadTableGroups() {
        TableGroupService dataService = new TableGroupService(this);
        tableGroups = dataService.getTableGroups();
    }

    /**
     * Requires currentUser to be set, since the role is read from the static field directly rather
     * than through getCurrentUser. The role's map is then passed with the ids of the configured
     * resource set to FunctionPermissions2.clearFunctionBits before hasRight or getRight read it.
     */
    private void loadUserRights() {
        RolePermissionService permissionDataService = new RolePermissionService(this);
        userRights = permissionDataService
                .getRolePermissionMap(currentUser.getRole());

        int[] permissions = ResourceIdSets.getIds(preferenceHelper.getResourceSet());
        FunctionPermissions2.clearFunctionBits(userRights, permissions);
    }

    private void loadServiceFees() {
        ServiceFeeService dataService = new ServiceFeeService(this);
        serviceFees = dataService.getServiceFeeList();
    }


    /**
     * Set in onCreate; returns null before the application object has been created.
     */
    public static POSApp getInstance() {
        return instance;
    }

    /**
     * Runs when a USB device is attached: if PrintDispatcher finds a device, its device name is
     * written onto the receipt printer setting and saved. It reads billPrinter directly, so the
     * receipt printer must already be loaded.
     */
    private void connectUsbPrinter() {
        UsbDevice usbDevice = new PrintDispatcher(this).getUsbDevice(this);
        if (usbDevice != null) {
            billPrinter.setUsbName(usbDevice.getDeviceName());
            new PrinterService(this).savePrinterTemplate(billPrinter);
        }
    }

    /**
     * Builds the id cache once from the configured resource set; clearPermissions drops it so the
     * next call rebuilds it. The list is raw, and resId autoboxes to Integer like the elements
     * added in the loop, so contains compares by value.
     */
    public boolean isPermitted(int resId) {
        if (permittedIds == null) {
            permittedIds = new ArrayList();
            for (int id : ResourceIdSets.getIds(preferenceHelper.getResourceSet())) {
                permittedIds.add(id);
            }
        }
        return permittedIds.contains(resId);
    }

    /**
     * Rights load on first use. A check passes only when every requested bit is set: with a stored
     * mask of 6, right 2 gives 6 & 2 = 2 and passes, right 1 gives 0 and fails, right 3 gives 2
     * and fails. A missing entry or a stored 0 fails, while right 0 passes for any non-zero mask.
     */
    public boolean hasRight(int objId, int right) {
        if (userRights == null) {
            loadUserRights();
        }
        if (userRights.get(objId) == null) {
            return false;
        } else {
            int r = userRights.get(objId);
            return r != 0 && (r & right) == right;
        }
    }

    /**
     * apply decimal places configuration to system-wide.
     */
    public void applyDecimalPlaces() {
        // Reads the company field directly, so the company must be loaded through getCompany or
        // loadCompany before this call.
        DecimalMath.setPrecision(company.getDecimalPlace());
    }

    /**
     * register usb receiver.
     */
    public void registerUsbReceiver() {
        // Registers only once, and only when the receipt printer's type is 21; billPrinter must be
        // loaded, as its type is read from the field.
        if (!usbReceiverRegistered && 21 == billPrinter.getPrinterType()) {
            usbReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    String action = intent.getAction();

                    if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                    } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED
                            .equals(action)) {
                        connectUsbPrinter();
                    }

                    if ("com.dormevo.restpos.USB_PERMISSION".equals(action)) {
                        synchronized (this) {
                            UsbDevice usbDevice = intent
                                    .getParcelableExtra(UsbManager.EXTRA_DEVICE);
                            intent.getBooleanExtra(
                                    UsbManager.EXTRA_PERMISSION_GRANTED, false);
                        }
                    }
                }
            };

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            intentFilter.addAction("com.dormevo.restpos.USB_PERMISSION");
            // From Android 13 (TIRAMISU) registerReceiver takes an export flag, and this receiver
            // is registered as exported; older versions use the two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(usbReceiver, intentFilter, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(usbReceiver, intentFilter);
            }
            // Set after registering, so a later call skips the whole block.
            usbReceiverRegistered = true;
        }
    }

    /**
     * load the company.
     */
    public void loadCompany() {
        CompanyService companyService = new CompanyService(this);
        company = companyService.getCompany();
    }

    /**
     * Loads every cached item except the gateway list, which stays with its lazy getter; the
     * company comes first and the user's rights are among the loads.
     */
    public void loadAll() {
        loadCompany();
        loadPaymentMethods();
        loadBillPrinter();
        loadDefaultPrinter();
        loadBackupPrinter();
        loadCustomerPrinter();
        loadLabelPrinter();
        loadPrinterSettings();
        loadPaymentGateway();
        loadKitchenDisplays();
        loadUserRights();
        loadServiceFees();
        loadTableGroups();
        loadPromotionDiscounts();
        loadMemberTypes();
    }

    public void loadMemberTypes() {
        MemberTypeController dataService = new MemberTypeController(this);
        memberTypes = dataService.getMemberTypeList();
    }

    public void refreshKitchenDisplays() {
        loadKitchenDisplays();
    }

    /**
     * With auto-logout 0 any pending countdown is removed, which startIdleTimer alone would not
     * do; otherwise the countdown restarts with the current seconds.
     */
    public void updateIdleTimer() {
        int idle = sessionManager.getSessionAutoLogout();
        if (idle == 0) {
            handler.removeCallbacks(refreshTask);
        } else {
            startIdleTimer();
        }
    }

    /**
     * Drops the resource-id cache; the upgrade callback in onCreate calls this so isPermitted
     * rebuilds from the new resource set.
     */
    public void clearPermissions() {
        this.permittedIds = null;
    }

    public void setCurrentShift(int currentShift) {
        this.currentShift = currentShift;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public void setTerminalId(int terminalId) {
        this.terminalId = terminalId;
    }

    /**
     * Rights are reloaded at once, so hasRight reflects the new user's role on the next check.
     */
    public void setCurrentUser(User currentUser) {
        POSApp.currentUser = currentUser;
        loadUserRights();
    }

    public void onInitDone(){

    }

    @Override
    protected String getAppId() {
        return "00000000-0000-0000-0000-000000000000";
    }

    /**
     * getCompany loads the company on demand, so the time-in is available even before loadAll has
     * run.
     */
    public void initDatabase() {
        ShiftRepository shiftService = new ShiftRepository(this);
        shiftService.init();
        // The daily order-number reset follows its setting once the user has logged in.
        OrderNumResetAlarmHelper.update(this, sessionManager.isAutoResetOrderNum(), getCompany().getTimeIn());
    }

    /**
     * Converts the setting from seconds to milliseconds, e.g. 300 becomes 300000 ms. Removing the
     * pending task first keeps a single countdown, so each call restarts it instead of stacking
     * timeouts; a setting of 0 leaves the handler untouched.
     */
    public void startIdleTimer() {
        int seconds = sessionManager.getSessionAutoLogout();
        if (seconds != 0) {
            handler.removeCallbacks(refreshTask);
            handler.postDelayed(refreshTask, seconds * 1000);
        }
    }

    /**
     * get the current shift id.
     * @return the id
     */
    public int getCurrentShift() {
        return currentShift;
    }
    /**
     * With any kitchen display configured the pending-order warning is shown rather than the login
     * screen; getKitchenDisplays loads the list if needed.
     */
    public void openLoginScreen() {
        if (!getKitchenDisplays().isEmpty()) {
            LoginHelper.showPendingOrderWarning(this);
        } else {
            LoginHelper.openLogin(this);
        }
    }

    /**
     * Loads the company on first call; setCompany can also supply it directly.
     */
    public Company getCompany() {
        if (company == null) {
            loadCompany();
        }
        return company;
    }

    /**
     * cancel the timer.
     */
    public void cancelTimer() {
        // Does nothing while no timer is set.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    /**
     * get the default payment method.
     * @return payment method
     */
    public PaymentMethod getDefaultPaymentMethod() {
        // Returns the first method flagged as default in list order, or null when no list could be
        // loaded or none is flagged.
        if (paymentMethods == null) {
            loadPaymentMethods();
        }

        if (paymentMethods != null) {
            for (PaymentMethod pMethod : paymentMethods) {
                if (pMethod.isBeDefault()) {
                    return pMethod;
                }
            }
        }
        return null;
    }

    /**
     * Unlike hasRight this never loads rights: before they are loaded, or for an id without an
     * entry, it returns 0.
     */
    public int getRight(int id) {
        if (userRights == null) {
            return 0;
        }
        if (userRights.get(id) == null) {
            return 0;
        } else {
            return userRights.get(id);
        }
    }


    public List<KitchenDisplay> getKitchenDisplays() {
        if (kitchenDisplays == null) {
            loadKitchenDisplays();
        }
        return kitchenDisplays;
    }

    public POSPrinterSetting getDefaultPrinter() {
        if (defaultPrinter == null) {
            loadDefaultPrinter();
        }

        return defaultPrinter;
    }

    public List<POSPrinterSetting> getPrinterSettings() {
        if (printerSettings == null) {
            loadPrinterSettings();
        }
        return printerSettings;
    }

    public List<MemberType> getMemberTypes() {
        if (memberTypes == null) {
            loadMemberTypes();
        }
        return memberTypes;
    }


    /**
     * Falls back to an empty POSPrinterSetting when no printer matches the order id, so this
     * method never returns null. The placeholder is cached, so the lookup is not retried until
     * clearOrderPrinter or reloadOrderPrinter runs.
     */
    public POSPrinterSetting getCustomerPrinter() {
        if (customerPrinter == null) {
            loadCustomerPrinter();
        }
        if(customerPrinter==null){
            customerPrinter = new POSPrinterSetting();
        }
        return customerPrinter;
    }
    public PaymentGateway getPaymentGateway() {
        if (paymentGateway == null) {
            loadPaymentGateway();
        }
        return paymentGateway;
    }

    /**
     * Publishes the singleton and both preference helpers first, so everything below, including
     * the upgrade callback that calls getInstance, finds them set.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        POSApp.instance = this;
        sessionManager = new AppPreferences(this);
        preferenceHelper = new AppConfig(this);

        StartupChecker checker = new StartupChecker(this);
        // When the startup check fails, a LoginTask runs on the shared thread pool: without a
        // license key it gets a NoUpgradeHelper; with one, an UpgradeHelper whose completion
        // clears the permission cache so the new resource set takes effect.
        if (!checker.isReady()) {
            if (TextUtils.isEmpty(preferenceHelper.getLicenseKey())) {
                LoginTask requestTask = new LoginTask(new NoUpgradeHelper(this), this);
                requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            } else {
                UpgradeHelper helper = new UpgradeHelper(this);
                helper.setCallback(new UpgradeCallbackHolder.UpgradeCallback() {
                    @Override
                    public void onComplete() {
                        POSApp.getInstance().clearPermissions();
                    }
                });
                LoginTask requestTask = new LoginTask(helper, this);
                requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            }
        }

        // The listener is installed before initializeInstance2 so it is already in place while the
        // database is initialized; the login screen opens last.
        DatabaseManager.setListener(new DatabaseSetupListener(this));
        DatabaseManager.initializeInstance2(this);
        openLoginScreen();
    }

    @Override
    public void onTerminate() {
        // Unregisters only if registerUsbReceiver created the receiver, since unregistering one
        // that was never registered throws IllegalArgumentException.
        if (usbReceiver != null) {
            unregisterReceiver(usbReceiver);
        }

        super.onTerminate();
    }

    public List<PaymentGateway> getPaymentGateways() {
        if (paymentGateways == null) {
            loadPaymentGateways();
        }
        return paymentGateways;
    }

    public List<PaymentMethod> getPaymentMethods() {

        if (paymentMethods == null) {
            loadPaymentMethods();
        }
        return paymentMethods;
    }
    public POSPrinterSetting getLabelPrinter() {
        if (labelPrinter == null) {
            loadLabelPrinter();
        }
        return labelPrinter;
    }

    public List<PromotionDiscount> getPromotionDiscounts() {
        if (promotionDiscounts == null) {
            loadPromotionDiscounts();
        }
        return promotionDiscounts;
    }

    public POSPrinterSetting getBillPrinter() {
        if (billPrinter == null) {
            loadBillPrinter();
        }
        return billPrinter;
    }
    public POSPrinterSetting getBackupPrinter() {
        if (backupPrinter == null) {
            loadBackupPrinter();
        }
        return backupPrinter;
    }

    public List<ServiceFee> getServiceFees() {
        if (serviceFees == null) {
            loadServiceFees();
        }
        return serviceFees;
    }

    public List<TableGroup> getTableGroups() {
        if (tableGroups == null) {
            loadTableGroups();
        }
        return tableGroups;
    }

    public int getTerminalId() {
        return terminalId;
    }
    /**
     * Without a logged-in user, a fallback user is built from the default shared preferences
     * (account default empty, role default 0) with a fixed password and kept in the static field,
     * so it is built once until setCurrentUser replaces it. Rights are not loaded here.
     */
    public User getCurrentUser() {
        if (currentUser == null) {
            // init current user, get default value from configuration
            SharedPreferences shared = PreferenceManager
                    .getDefaultSharedPreferences(this);
            String account = shared.getString("pref_user_account", "");
            int role = shared.getInt("pref_user_role", 0);
            String password = "000000";
            currentUser = new User();
            currentUser.setAccount(account);
            currentUser.setRole(role);
            currentUser.setPassword(password);
        }
        return currentUser;
    }

    /**
     * Any touch or key on a screen restarts the idle countdown.
     */
    public void registerUserActivity() {
        startIdleTimer();
    }

    /**
     * restartSessionTimer and updateAutoLogout both go through updateIdleTimer, so a setting of 0
     * also cancels the countdown, unlike registerUserActivity.
     */
    public void restartSessionTimer() {
        updateIdleTimer();
    }

    public void updateAutoLogout() {
        updateIdleTimer();
    }

    /**
     * getSession, getLoginUser, getLoginStaff and currentUser all return getCurrentUser, including
     * its fallback user.
     */
    public User getSession() {
        return getCurrentUser();
    }

    public User getLoginUser() {
        return getCurrentUser();
    }

    public User getLoginStaff() {
        return getCurrentUser();
    }

    /**
     * True when the logged-in user has the right on the function, as hasRight.
     */
    public boolean hasPermission(int objId, int right) {
        return hasRight(objId, right);
    }

    /**
     * The two-argument hasAccess, checkAccess, isAllowed, isEnabled and hasFunction all apply
     * hasRight's every-bit test unchanged.
     */
    public boolean hasAccess(int objId, int right) {
        return hasRight(objId, right);
    }

    public boolean checkAccess(int objId, int right) {
        return hasRight(objId, right);
    }

    /**
     * True when the resource is in the set this edition leaves out, as isPermitted.
     */
    public boolean hasAccess(int resId) {
        return isPermitted(resId);
    }

    /**
     * isHidden, isAccessDenied, isFunctionHidden and the one-argument isAllowed, isDisabled,
     * isModuleHidden, isRestricted, isBlocked and isEnabled all return isPermitted unchanged: true
     * when the id is in the configured resource set.
     */
    public boolean isHidden(int resId) {
        return isPermitted(resId);
    }

    public boolean isAccessDenied(int resId) {
        return isPermitted(resId);
    }

    public boolean isFunctionHidden(int resId) {
        return isPermitted(resId);
    }

    /**
     * The receipt (bill) printer.
     */
    public POSPrinterSetting getPrinterSetting() {
        return getBillPrinter();
    }

    public POSPrinterSetting getReceiptPrinter() {
        return getBillPrinter();
    }

    public POSPrinterSetting getDefaultPrinterSetting() {
        return getBillPrinter();
    }

    /**
     * The order-slip printer, which prints action types 2 and 3.
     */
    public POSPrinterSetting getPrintSetting() {
        return getCustomerPrinter();
    }

    /**
     * The local kitchen printer and all printers, as the kitchen print takes them.
     */
    public POSPrinterSetting getPrinterConfig() {
        return getDefaultPrinter();
    }

    /**
     * getReceiptConfig and getRoles both return the full printer-settings list from
     * getPrinterSettings.
     */
    public List<POSPrinterSetting> getReceiptConfig() {
        return getPrinterSettings();
    }

    public List<POSPrinterSetting> getRoles() {
        return getPrinterSettings();
    }

    /**
     * Returns the gateway list through getPaymentGateways.
     */
    public List<PaymentGateway> getDataHelper() {
        return getPaymentGateways();
    }

    public Company getStore() {
        return getCompany();
    }

    /**
     * Same value as getSavedCategory; it starts at 0 and is held only in memory.
     */
    public int getSavedCategoryIndex() {
        return savedCategoryIndex;
    }

    /**
     * refreshData reloads only the member types, and refreshSettings only the kitchen displays.
     */
    public void refreshData() {
        loadMemberTypes();
    }

    public void refreshSettings() {
        refreshKitchenDisplays();
    }

    public void reloadPrinterSettings() {
        loadPrinterSettings();
    }

    /**
     * Loads the cached settings again; the settings screen calls it on leaving.
     */
    public void reloadSettings() {
        // Without a user only the company is reloaded, because loadAll's rights load reads
        // currentUser directly.
        if (currentUser != null) {
            loadAll();
        } else {
            loadCompany();
        }
    }

    /**
     * Hands the orders of this terminal to the cloud report sync, off the main thread.
     */
    public void syncOrders() {
        // Starts a new thread on each call and returns at once; nothing joins it, so two calls can
        // run their workers side by side.
        new Thread(SyncWorker.create()).start();
    }

    /**
     * The current user's rights are read again (the order dialogs do this before deciding which
     * buttons to show).
     */
    public void load() {
        loadUserRights();
    }

    /**
     * Same as load: reads the current user's rights again.
     */
    public void refresh() {
        loadUserRights();
    }

    /**
     * beginUpdate and endUpdate wrap a ReentrantLock: calls must pair up on the same thread, a
     * thread may nest them if it ends as many times as it began, and endUpdate on a thread not
     * holding the lock throws IllegalMonitorStateException.
     */
    public void beginUpdate() {
        updateLock.lock();
    }

    public void endUpdate() {
        updateLock.unlock();
    }

    public User currentUser() {
        return getCurrentUser();
    }

    public boolean isAllowed(int objId, int right) {
        return hasRight(objId, right);
    }

    public boolean isEnabled(int objId, int right) {
        return hasRight(objId, right);
    }

    public boolean hasFunction(int objId, int right) {
        return hasRight(objId, right);
    }

    public boolean isAllowed(int resId) {
        return isPermitted(resId);
    }

    public boolean isDisabled(int resId) {
        return isPermitted(resId);
    }

    public boolean isModuleHidden(int resId) {
        return isPermitted(resId);
    }

    /**
     * The customer-app function (1030) is offered unless the edition leaves out resource 11701,
     * which FunctionPermissions2 maps to it.
     */
    public boolean isExtraFunctionEnabled() {
        return !isPermitted(11701);
    }

    public boolean isRestricted(int resId) {
        return isPermitted(resId);
    }

    public boolean isBlocked(int resId) {
        return isPermitted(resId);
    }

    public boolean isEnabled(int resId) {
        return isPermitted(resId);
    }

    /**
     * The cash drawer is on the receipt printer.
     */
    public POSPrinterSetting getCashDrawerSetting() {
        return getBillPrinter();
    }

    /**
     * getCashDrawerPrinter, getDrawerPrinter, getReceiptPrinterSetting and getInventoryPrinter all
     * return the receipt printer through getBillPrinter.
     */
    public POSPrinterSetting getCashDrawerPrinter() {
        return getBillPrinter();
    }

    public POSPrinterSetting getDrawerPrinter() {
        return getBillPrinter();
    }

    public POSPrinterSetting getReceiptPrinterSetting() {
        return getBillPrinter();
    }

    public POSPrinterSetting getInventoryPrinter() {
        return getBillPrinter();
    }

    /**
     * Kitchen, order and pickup printers come from their own lazy getters; getOrderPrinter keeps
     * getCustomerPrinter's empty-setting fallback.
     */
    public POSPrinterSetting getKitchenPrinter() {
        return getDefaultPrinter();
    }

    public POSPrinterSetting getOrderPrinter() {
        return getCustomerPrinter();
    }

    public POSPrinterSetting getPickupPrinter() {
        return getLabelPrinter();
    }

    /**
     * All three return the shared printer-settings list.
     */
    public List<POSPrinterSetting> getPrinters() {
        return getPrinterSettings();
    }

    public List<POSPrinterSetting> getItemPrinters() {
        return getPrinterSettings();
    }

    public List<POSPrinterSetting> getPrinterList() {
        return getPrinterSettings();
    }

    /**
     * Drops the cached printer of that kind; the next getter reads it again.
     */
    public void clearReceiptPrinter() {
        billPrinter = null;
    }

    public void clearOrderPrinter() {
        customerPrinter = null;
    }

    public void clearPickupPrinter() {
        labelPrinter = null;
    }

    /**
     * The reload methods load at once rather than clearing, so the next getter returns the fresh
     * value without another lookup unless it is null.
     */
    public void reloadReceiptPrinter() {
        loadBillPrinter();
    }

    public void reloadKitchenPrinter() {
        loadDefaultPrinter();
    }

    public void reloadOrderPrinter() {
        loadCustomerPrinter();
    }

    public void reloadPickupPrinter() {
        loadLabelPrinter();
    }

    /**
     * Reads the selected gateway id from preferences again.
     */
    public void reloadPaymentGateway() {
        loadPaymentGateway();
    }

    public void reloadPaymentMethods() {
        loadPaymentMethods();
    }

    public void reloadKitchenDisplays() {
        refreshKitchenDisplays();
    }

    /**
     * getGateways returns the list, while getTerminalGateway and getDefaultPaymentGateway return
     * the single selected gateway.
     */
    public List<PaymentGateway> getGateways() {
        return getPaymentGateways();
    }

    /**
     * The gateway of the card terminal chosen in the settings.
     */
    public PaymentGateway getTerminalGateway() {
        return getPaymentGateway();
    }

    public PaymentGateway getDefaultPaymentGateway() {
        return getPaymentGateway();
    }

    /**
     * The table group shown last on the table map, kept while the application runs.
     */
    public int getLastTableGroupIndex() {
        return lastTableGroupIndex;
    }

    /**
     * No range check: any index is stored as given, and it is lost when the process ends.
     */
    public void setCurrentTableGroup(int index) {
        lastTableGroupIndex = index;
    }

    /**
     * The menu category chosen last, kept while the application runs.
     */
    public int getSavedCategory() {
        return savedCategoryIndex;
    }

    /**
     * selectCategory and onCategorySelected both set the field read by getSavedCategory and
     * getSavedCategoryIndex.
     */
    public void selectCategory(int index) {
        savedCategoryIndex = index;
    }

    public void onCategorySelected(int index) {
        savedCategoryIndex = index;
    }

    private int lastTableGroupIndex;

    private int savedCategoryIndex;
    /**
     * Shared lock behind beginUpdate and endUpdate; it only excludes other callers of beginUpdate.
     */
    private final java.util.concurrent.locks.ReentrantLock updateLock = new java.util.concurrent.locks.ReentrantLock();

    /**
     * Assigned in onCreate and read by getInstance.
     */
    private static POSApp instance;
}
