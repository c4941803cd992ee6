package app.pos.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dormevo.pos.bean.KitchenDisplay;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.Reservation;
import com.dormevo.pos.bean.Table;
import com.dormevo.restpos.CashDrawerService;
import com.dormevo.restpos.KDSHttpServerService;
import com.dormevo.restpos.LoginActivity;
import com.dormevo.restpos.POSApp;
import com.dormevo.restpos.PaymentActivity;
import com.dormevo.restpos.PreOrderActivity;
import com.dormevo.restpos.PrinterConnectionService;
import com.dormevo.restpos.PrintingService;
import com.dormevo.restpos.TakeOrderActivity;
import com.dormevo.restpos.st.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.format.EmailSender;
import app.util.FileChooser;
import app.helper.ActivityNavigator;
import app.helper.DriveHelper;
import app.log.DateUtil;
import app.log.ErrorLogger;
import app.pos.core.PosPreferences;
import app.pos.core.PurchaseHelper;
import dialog.ConfirmDialog;

/**
 * The session (login, logout, idle timeout), the paid-feature gates, and the screens, print jobs
 * and mails the order and settings screens hand on.
 */
public class LoginHelper {

    /** Google Drive folder of the database backups. */
    static final String DRIVE_FOLDER = "WnOPOS_ST";

    /** A user is logged in; the idle timeout only ends such a session. */
    private static boolean sessionActive;

    // ---------------------------------------------------------------------------------------
    // Session
    // ---------------------------------------------------------------------------------------

    /**
     * Opens the login screen. From the application or a service it starts a new task.
     */
    public static void openLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            // The same intent as the launcher's, so a launcher start finds this task instead of
            // opening a second login screen.
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Start with kitchen displays configured: the server the displays fetch their orders from is
     * started when one of them is enabled, then the login screen opens.
     */
    public static void showPendingOrderWarning(Context context) {
        boolean anyEnabled = false;
        for (KitchenDisplay display : POSApp.getInstance().getKitchenDisplays()) {
            if (display.isEnable()) {
                anyEnabled = true;
                break;
            }
        }
        if (anyEnabled) {
            startKitchenDisplayServer(context);
        }
        openLogin(context);
    }

    private static void startKitchenDisplayServer(Context context) {
        try {
            ContextCompat.startForegroundService(context, new Intent(context, KDSHttpServerService.class));
        } catch (RuntimeException e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * A user logged in: the idle countdown starts.
     */
    public static void onSessionStarted(POSApp app) {
        sessionActive = true;
        app.startIdleTimer();
    }

    /**
     * No touch for the auto-logout period: the session ends and every screen closes behind the
     * login screen.
     */
    public static void onIdleTimeout(POSApp app) {
        if (sessionActive) {
            endSession(app);
        }
    }

    /**
     * Ends the session and shows the login screen with nothing behind it.
     */
    public static void logout(Context context) {
        endSession(context);
    }

    private static void endSession(Context context) {
        sessionActive = false;
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void forceLogin(Context context) {
        logout(context);
    }

    public static void redirectToLogin(Context context) {
        logout(context);
    }

    public static void requireLogin(Context context) {
        logout(context);
    }

    public static void returnToLogin(Context context) {
        logout(context);
    }

    public static void startLogin(Context context) {
        logout(context);
    }

    /**
     * After a license upgrade the user logs in again, so the rights of the new edition apply.
     */
    public static void restartLogin(Context context) {
        logout(context);
    }

    /**
     * The business day is closed: the session ends.
     */
    public static void onDayClosed(Context context) {
        logout(context);
    }

    /**
     * The cloud account is logged in: the account screen returns to the screen that opened it.
     */
    public static void onLoggedIn(Activity activity) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    /**
     * The application starts over from the login screen, with its cached settings dropped.
     */
    public static void restartApp(Context context) {
        POSApp.getInstance().clearPermissions();
        logout(context);
    }

    public static void restart(Context context) {
        restartApp(context);
    }

    /**
     * Rebuilds the screen, e.g. after the theme changed.
     */
    public static void restartActivity(Activity activity) {
        activity.recreate();
    }

    /**
     * The cached settings are loaded again after a change made elsewhere.
     */
    public static void clearSession(Context context, Object changed) {
        POSApp.getInstance().reloadSettings();
    }

    /**
     * A kitchen display reported cooked items: the cached displays are read again.
     */
    public static void refreshCookStatus(POSApp app) {
        app.refreshKitchenDisplays();
    }

    // ---------------------------------------------------------------------------------------
    // Paid features
    // ---------------------------------------------------------------------------------------

    /**
     * True only when the feature was bought in the app store. The table names the data the
     * feature writes; it does not change the answer.
     */
    public static boolean hasFeature(String featureId, Context context, String table) {
        return PurchaseHelper.isPurchased(featureId);
    }

    public static boolean isPurchased(String featureId, Context context, String table) {
        return hasFeature(featureId, context, table);
    }

    public static boolean checkFeature(String featureId, Context context, String table) {
        return hasFeature(featureId, context, table);
    }

    public static boolean isFeatureAllowed(String featureId, Context context, String table) {
        return hasFeature(featureId, context, table);
    }

    public static boolean isFeatureAvailable(String featureId, Context context, String table) {
        return hasFeature(featureId, context, table);
    }

    public static boolean isFeatureEnabled(String featureId, Context context, String table) {
        return hasFeature(featureId, context, table);
    }

    public static boolean isFeatureUnlocked(String featureId, Context context, String table) {
        return hasFeature(featureId, context, table);
    }

    /**
     * Tells the user the function has to be bought and offers the purchase.
     */
    public static void promptPurchase(final Context context, final String featureId) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setMessage(R.string.msgFeatureLocked);
        dialog.setConfirmText(R.string.btnBuyFeature);
        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                PurchaseHelper.buyFeature(context, featureId);
            }
        });
        dialog.show();
    }

    public static void promptFeature(Context context, String featureId) {
        promptPurchase(context, featureId);
    }

    public static void requestFeature(Context context, String featureId) {
        promptPurchase(context, featureId);
    }

    public static void showFeatureLocked(Context context, String featureId) {
        promptPurchase(context, featureId);
    }

    public static void showFeatureUpgrade(Context context, String featureId) {
        promptPurchase(context, featureId);
    }

    public static void showUpgradeDialog(Context context, String featureId) {
        promptPurchase(context, featureId);
    }

    public static void showUpgradePrompt(Context context, String featureId) {
        promptPurchase(context, featureId);
    }

    /**
     * Opens the screen when the feature was bought, otherwise offers the purchase.
     */
    public static void startFeatureActivity(String featureId, Class<?> screen, Context context) {
        if (hasFeature(featureId, context, null)) {
            context.startActivity(new Intent(context, screen));
        } else {
            promptPurchase(context, featureId);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Screens
    // ---------------------------------------------------------------------------------------

    /**
     * The home screen after an order was sent.
     */
    public static void openMainScreen(Activity activity) {
        ActivityNavigator.openMainMenu(activity);
    }

    public static void goToTableMap(Activity activity) {
        ActivityNavigator.openTableView(activity);
    }

    /**
     * The list of orders still to be paid.
     */
    public static void goToOrderList(Activity activity) {
        activity.startActivity(new Intent(activity, PreOrderActivity.class));
    }

    /**
     * The order-taking screen with the order; ordered tells it the order was already sent.
     */
    public static void openOrder(Activity activity, Order order, boolean ordered) {
        startTakeOrder(activity, order, ordered);
    }

    public static void startTakeOrder(Activity activity, Order order, boolean ordered) {
        Intent intent = new Intent(activity, TakeOrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundleOrder", order);
        bundle.putBoolean("bundleOrdered", ordered);
        bundle.putInt("bundleOrderType", order.getOrderType());
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Opens the order of the table with the number of guests. With minimum charge set up, the
     * order carries it.
     */
    public static void handleTableOpen(Activity activity, Table table, int personNumber,
                                       PosPreferences settings) {
        Order order = newOrder(0);
        order.setTableId(table.getId());
        order.setTableName(table.getName());
        order.setWaiterName(table.getWaiterName());
        order.setPersonNum(personNumber);
        if (settings.getMinimumCharge() > 0) {
            order.setMinimumChargeType(settings.getMinimumChargeType());
            order.setMinimumChargeSet(settings.getMinimumCharge());
        }
        startTakeOrder(activity, order, false);
    }

    /**
     * Seats a reservation at its table: an order for the table in the guest's name.
     */
    public static void assignTableReservation(Activity activity, Reservation reservation) {
        Order order = newOrder(0);
        order.setTableId(reservation.getTableId());
        order.setTableName(reservation.getTableName());
        order.setPersonNum(reservation.getGuestNumber());
        order.setCustomerName(reservation.getName());
        if (reservation.getCustomer() != null) {
            order.setCustomer(reservation.getCustomer());
            order.setCustomerId(reservation.getCustomer().getId());
        }
        startTakeOrder(activity, order, false);
    }

    /**
     * Another order for the same table or of the same kind, after the current one was sent.
     */
    public static void startNewOrder(Activity activity, Order current, PosPreferences settings) {
        Order order = newOrder(current.getOrderType());
        order.setTableId(current.getTableId());
        order.setTableName(current.getTableName());
        order.setWaiterName(current.getWaiterName());
        order.setPersonNum(settings.getTableDefaultPersonNumber());
        startTakeOrder(activity, order, false);
    }

    /**
     * The same screen again with a new order of the kind it was showing.
     */
    public static void startNewOrder(Activity activity) {
        Intent intent = new Intent(activity, activity.getClass());
        Order current = null;
        Bundle extras = activity.getIntent().getExtras();
        if (extras != null) {
            current = extras.getParcelable("bundleOrder");
        }
        Order order = newOrder(current == null ? 0 : current.getOrderType());
        if (current != null) {
            order.setTableName(current.getTableName());
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundleOrder", order);
        bundle.putBoolean("bundleOrdered", false);
        bundle.putInt("bundleOrderType", order.getOrderType());
        intent.putExtras(bundle);
        activity.finish();
        activity.startActivity(intent);
    }

    /**
     * The payment screen returns the order (request 7) when it is left without paying.
     */
    public static void startPayment(Activity activity, Order order) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundleOrder", order);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 7);
    }

    /**
     * The payment screen for a paid order whose payments are to be changed.
     */
    public static void openOrderEditor(Activity activity, Order order) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundleOrder", order);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * A new order with the register's receipt printer and the current time.
     */
    public static Order newOrder(int orderType) {
        POSApp app = POSApp.getInstance();
        Order order = new Order();
        order.setOrderType(orderType);
        POSPrinterSetting receiptPrinter = app.getBillPrinter();
        if (receiptPrinter != null) {
            order.setReceiptPrinterId(receiptPrinter.getId());
        }
        order.setOrderTime(DateUtil.currentDateTime());
        order.setTransactionTime(DateUtil.currentDateTime());
        order.setCashierName(app.getCurrentUser().getAccount());
        order.setWaiterName(order.getCashierName());
        return order;
    }

    // ---------------------------------------------------------------------------------------
    // Printing and devices
    // ---------------------------------------------------------------------------------------

    /**
     * Hands a print job to the printing service. actionType: 0/1 receipt, 2/3 order slip, 4-6
     * kitchen, 7 bill and 8 pick-up label, 9 payment slip.
     */
    public static void printItems(Context context, Order order, List<OrderItem> items, int actionType,
                                  boolean reprint) {
        print(context, order, null, items, actionType, reprint);
    }

    public static void printOrder(Context context, Order order, List<OrderItem> items, int actionType,
                                  boolean reprint) {
        print(context, order, null, items, actionType, reprint);
    }

    public static void printTicket(Context context, Order order, List<OrderItem> items, int actionType,
                                   boolean reprint) {
        print(context, order, null, items, actionType, reprint);
    }

    public static void sendToPrinter(Context context, Order order, List<OrderItem> items, int actionType,
                                     boolean reprint) {
        print(context, order, null, items, actionType, reprint);
    }

    public static void printPaymentItems(Context context, Order order, OrderPayment payment,
                                         List<OrderItem> items, int actionType, boolean reprint) {
        print(context, order, payment, items, actionType, reprint);
    }

    static void print(Context context, Order order, OrderPayment payment, List<OrderItem> items,
                      int actionType, boolean reprint) {
        Intent intent = new Intent(context, PrintingService.class);
        Bundle bundle = new Bundle();
        bundle.putInt("actionType", actionType);
        bundle.putParcelable("bundleOrder", order);
        if (payment != null) {
            bundle.putParcelable("bundleOrderPayment", payment);
        }
        bundle.putBoolean("isReprint", reprint);
        bundle.putBoolean("enableDrawer", order.isOpenDrawer());
        bundle.putParcelableArrayList("bundleOrderItem", new ArrayList<>(items));
        intent.putExtras(bundle);
        context.startService(intent);
    }

    /**
     * Reports the items as handed to the kitchen, so the course monitor sends their state on.
     */
    public static void updateItemStatus(Context context, List<OrderItem> items) {
        Intent intent = new Intent("broadcastPrinterSuccess");
        intent.putParcelableArrayListExtra("bundleOrderItem", new ArrayList<>(items));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void updateOrderItems(Context context, List<OrderItem> items) {
        updateItemStatus(context, items);
    }

    public static void prepareOrderItems(Context context, List<OrderItem> items) {
        updateItemStatus(context, items);
    }

    /**
     * Nothing went to the kitchen: the report carries no items.
     */
    public static void reportNoItems(Context context) {
        updateItemStatus(context, new ArrayList<OrderItem>());
    }

    /**
     * The staff accepted the customer's own order: it goes to the kitchen.
     */
    public static void authorizeOrder(Context context, Order order) {
        printItems(context, order, order.getOrderItems(), 4, false);
    }

    /**
     * Clears the customer display after a checkout.
     */
    public static void clearOrderState(Context context) {
        CfdOrderSender.sendOrderToCfd(new AppPreferences(context), new Order());
    }

    public static void openCashDrawer(Context context, POSPrinterSetting printer) {
        Intent intent = new Intent(context, CashDrawerService.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundlePrinter", printer);
        intent.putExtras(bundle);
        context.startService(intent);
    }

    /**
     * Checks the printer connection; the result comes back as the "broadcastPrinterConn"
     * broadcast with the printer, the retry flag and the status.
     */
    public static void connectPrinter(Context context, POSPrinterSetting printer, boolean retry) {
        Intent intent = new Intent(context, PrinterConnectionService.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundlePrinter", printer);
        bundle.putBoolean("bundleRetry", retry);
        intent.putExtras(bundle);
        context.startService(intent);
    }

    /**
     * An enabled kitchen display fetches its orders from this terminal's server.
     */
    public static void connectKitchenDisplay(Context context, KitchenDisplay display) {
        if (display.isEnable()) {
            startKitchenDisplayServer(context);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Mail and backup
    // ---------------------------------------------------------------------------------------

    /**
     * Mails a file of the app (a CSV export, a receipt or report image) with the mail app.
     */
    public static void sendEmail(Context context, String path, String[] recipients, String subject) {
        String to = recipients == null ? "" : TextUtils.join(",", recipients);
        EmailSender.sendFile(context, mimeType(path), to, subject, path);
    }

    /**
     * Mails a copy of the database.
     */
    public static void sendDatabaseByEmail(Context context, String recipient, String path) {
        EmailSender.sendFile(context, "application/octet-stream", recipient,
                context.getString(R.string.dormevo_app_name), path);
    }

    static String mimeType(String path) {
        if (path == null) {
            return "*/*";
        } else if (path.endsWith(".csv")) {
            return "text/csv";
        } else if (path.endsWith(".png")) {
            return "image/png";
        }
        return "application/octet-stream";
    }

    /**
     * Uploads a copy of the database to the signed-in Google account's backup folder.
     */
    public static void uploadDatabase(final Context context, final String fileName, final String dbPath)
            throws IOException {
        final GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null) {
            Toast.makeText(context, R.string.msgDriveSignIn, Toast.LENGTH_LONG).show();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DriveHelper drive = new DriveHelper(context, account.getAccount());
                    String folderId = drive.findFolderId(DRIVE_FOLDER);
                    if (folderId == null) {
                        folderId = drive.createFolder(DRIVE_FOLDER);
                    }
                    drive.uploadFile(dbPath, fileName, folderId);
                } catch (IOException e) {
                    ErrorLogger.log(e);
                }
            }
        }).start();
    }

    /**
     * Restores the database from a backup the user picks; with Google Drive signed in, the Drive
     * backups are offered by the system picker.
     */
    public static void restoreFromDrive(Activity activity) {
        if (GoogleSignIn.getLastSignedInAccount(activity) == null) {
            Toast.makeText(activity, R.string.msgDriveSignIn, Toast.LENGTH_LONG).show();
            return;
        }
        FileChooser.restoreFile(activity, null);
    }
}
