package app.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.dormevo.pos.bean.KitchenDisplay;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.Reservation;
import com.dormevo.restpos.AccountLoginActivity;
import com.dormevo.restpos.OpCustomerDetailActivity;
import com.dormevo.restpos.OpOrderDeliveryCustomerActivity;
import com.dormevo.restpos.OpOrderPayLaterActivity;
import com.dormevo.restpos.OpOrderPaymentActivity;
import com.dormevo.restpos.OpOrderSplitActivity;
import com.dormevo.restpos.OpOrderTableActivity;
import com.dormevo.restpos.OpOrderTakeActivity;
import com.dormevo.restpos.OpOrderTakeDeliveryActivity;
import com.dormevo.restpos.OpOrderTakeQuickServiceActivity;
import com.dormevo.restpos.OpOrderTakeRetailActivity;
import com.dormevo.restpos.OpOrderTakeoutActivity;
import com.dormevo.restpos.PreOrderActivity;
import com.dormevo.restpos.ReceiptListActivity;
import com.dormevo.restpos.ReportTaxActivity;
import com.dormevo.restpos.ReportVoidActivity;
import com.dormevo.restpos.SettingActivity;
import com.dormevo.restpos.st.R;

import java.util.List;

import app.pos.core.PosPreferences;
import app.pos.core.PurchaseHelper;
import app.pos.helper.AppPreferences;
import app.pos.helper.LoginHelper;

/**
 * Where the order, table and report screens lead: the home screen (the table map), the order
 * screens by order type, payment, reports, settings, and the paid-feature gates in front of them.
 * Order types: 0 dine-in, 1 takeout, 2 delivery, 3 bar tab, 8 counter sale.
 */
public class ActivityNavigator {

    /** Request code of the payment and split screens; they return the order under it. */
    static final int REQUEST_ORDER = 7;

    // ---------------------------------------------------------------------------------------
    // Home and session
    // ---------------------------------------------------------------------------------------

    /**
     * The home screen after login: the table map, from which takeout, bar tab, delivery and
     * counter orders are started.
     */
    public static void openMainMenu(Context context) {
        Intent intent = new Intent(context, OpOrderTableActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openOrderMain(Activity activity) {
        openMainMenu(activity);
    }

    public static void openTableView(Activity activity) {
        openMainMenu(activity);
    }

    /**
     * After a quick-service order for a table: back to the table map.
     */
    public static void openTableOrder(Activity activity, int tableId) {
        openMainMenu(activity);
    }

    /**
     * Leaving the home screen ends the session: the login screen is the screen before it.
     */
    public static void goHome(Activity activity) {
        LoginHelper.logout(activity);
    }

    public static void logout(Context context) {
        LoginHelper.logout(context);
    }

    public static void goToLogin(Context context) {
        LoginHelper.logout(context);
    }

    public static void openLogin(Context context) {
        LoginHelper.logout(context);
    }

    public static void openLoginPage(Context context) {
        LoginHelper.logout(context);
    }

    public static void startLogin(Context context) {
        LoginHelper.logout(context);
    }

    public static void restartApp(Context context) {
        LoginHelper.restartApp(context);
    }

    // ---------------------------------------------------------------------------------------
    // Orders
    // ---------------------------------------------------------------------------------------

    /**
     * The order screen of the order's type.
     */
    static Class<?> orderScreen(Order order) {
        switch (order.getOrderType()) {
            case 1:
                return OpOrderTakeoutActivity.class;
            case 2:
                return OpOrderTakeDeliveryActivity.class;
            case 8:
                return OpOrderTakeQuickServiceActivity.class;
            default:
                return OpOrderTakeActivity.class;
        }
    }

    static void startOrder(Context context, Class<?> screen, Order order, boolean ordered) {
        Intent intent = new Intent(context, screen);
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundleOrder", order);
        bundle.putBoolean("bundleOrdered", ordered);
        bundle.putInt("bundleOrderType", order.getOrderType());
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Opens the order; ordered tells the screen the order was already sent.
     */
    public static void startOrderActivity(Activity activity, Order order, boolean ordered) {
        startOrder(activity, orderScreen(order), order, ordered);
    }

    public static void openOrder(Activity activity, Order order, boolean ordered) {
        startOrderActivity(activity, order, ordered);
    }

    public static void openOrderUpdated(Activity activity, Order order, boolean ordered) {
        startOrderActivity(activity, order, ordered);
    }

    public static void startTakeOrder(Activity activity, Order order, boolean ordered) {
        startOrderActivity(activity, order, ordered);
    }

    public static void startTakeOrder(Activity activity, Order order) {
        startOrderActivity(activity, order, order.getId() > 0);
    }

    /**
     * A new counter sale: the retail screen (item search, scanned bar codes) when a barcode
     * scanner is set, else the quick-service screen.
     */
    public static void openNewOrder(Activity activity) {
        Class<?> screen = new AppPreferences(activity).isBarcodeScanEnabled()
                ? OpOrderTakeRetailActivity.class : OpOrderTakeQuickServiceActivity.class;
        startOrder(activity, screen, newOrder(8, ""), false); // no table: its kitchen ticket's name line is blank
    }

    /**
     * A new order of the kind the screen shows: the screen starts again with it.
     */
    public static void openTakeoutOrder(Activity activity) {
        Class<?> screen = activity instanceof OpOrderTakeRetailActivity
                ? OpOrderTakeRetailActivity.class : OpOrderTakeQuickServiceActivity.class;
        startOrder(activity, screen, newOrder(8, ""), false); // no table: its kitchen ticket's name line is blank
    }

    /**
     * The page the order types start from: the table map.
     */
    public static void openOrderTypePage(Activity activity) {
        openMainMenu(activity);
    }

    /**
     * A new takeout order under the name (the takeout label, or text shared to the app).
     */
    public static void openTakeoutOrder(Activity activity, String name) {
        startOrder(activity, OpOrderTakeoutActivity.class, newOrder(1, name), false);
    }

    public static void openTabOrder(Activity activity, String tabName) {
        startOrder(activity, OpOrderTakeActivity.class, newOrder(3, tabName), false);
    }

    /**
     * A new delivery: the customer is chosen first.
     */
    public static void openDeliveryList(Activity activity) {
        Intent intent = new Intent(activity, OpOrderDeliveryCustomerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundleOrder", newOrder(2, null));
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void openDeliveryOrder(Activity activity, int platformId) {
        openDeliveryList(activity);
    }

    /**
     * After the delivery customer is chosen: the delivery order; the customer screen closes.
     */
    public static void goOrder(Activity activity, Order order, boolean ordered) {
        startOrder(activity, OpOrderTakeDeliveryActivity.class, order, ordered);
        activity.finish();
    }

    /**
     * Another order for the same table (or of the same kind) after the current one was sent.
     */
    public static void startNewOrder(Activity activity, Order current, PosPreferences settings) {
        Order order = newOrder(current.getOrderType(), current.getTableName());
        order.setTableId(current.getTableId());
        order.setWaiterName(current.getWaiterName());
        order.setPersonNum(settings.getTableDefaultPersonNumber());
        startOrderActivity(activity, order, false);
    }

    /**
     * Seats the reservation at its table.
     */
    public static void refreshReservation(Activity activity, Reservation reservation) {
        Order order = newOrder(0, reservation.getTableName());
        order.setTableId(reservation.getTableId());
        order.setPersonNum(reservation.getGuestNumber());
        order.setCustomerName(reservation.getName());
        if (reservation.getCustomer() != null) {
            order.setCustomer(reservation.getCustomer());
            order.setCustomerId(reservation.getCustomer().getId());
        }
        startOrder(activity, OpOrderTakeActivity.class, order, false);
    }

    /**
     * The order screen is done: it closes and the screen below (the table map) shows.
     */
    public static void finishOrder(Activity activity) {
        activity.finish();
    }

    public static void exitOrder(Activity activity) {
        activity.finish();
    }

    static Order newOrder(int orderType, String name) {
        Order order = LoginHelper.newOrder(orderType);
        if (name != null) {
            order.setTableName(name);
        }
        order.setPersonNum(1);
        return order;
    }

    // ---------------------------------------------------------------------------------------
    // Payment
    // ---------------------------------------------------------------------------------------

    /**
     * The payment screen returns the order (request 7) when it is left without paying.
     */
    public static void openPayment(Activity activity, Order order) {
        Intent intent = new Intent(activity, OpOrderPaymentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundleOrder", order);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, REQUEST_ORDER);
    }

    public static void openPaymentPage(Activity activity, Order order) {
        openPayment(activity, order);
    }

    public static void startPayment(Activity activity, Order order) {
        openPayment(activity, order);
    }

    /**
     * A paid order whose payments are to be changed.
     */
    public static void openOrderEditor(Activity activity, Order order) {
        Intent intent = new Intent(activity, OpOrderPaymentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundleOrder", order);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void openSplitOrder(Activity activity, Order order) {
        Intent intent = new Intent(activity, OpOrderSplitActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundleOrder", order);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, REQUEST_ORDER);
    }

    /** goActivityNumber 9: the pay-later orders. */
    public static void openOrderList(Activity activity) {
        activity.startActivity(new Intent(activity, OpOrderPayLaterActivity.class));
    }

    /** goActivityNumber 4 and paid counter sales: the receipts. */
    public static void openReceiptList(Activity activity) {
        activity.startActivity(new Intent(activity, ReceiptListActivity.class));
    }

    /** goActivityNumber 3 (a delivery was paid): the next delivery. */
    public static void openOrderView(Activity activity) {
        openDeliveryList(activity);
    }

    /** goActivityNumber 5 (an unpaid order was paid): the unpaid orders. */
    public static void openTakeOut(Activity activity) {
        activity.startActivity(new Intent(activity, PreOrderActivity.class));
    }

    /**
     * Refunds are made on a receipt.
     */
    public static void openRefund(Activity activity, String title) {
        Intent intent = new Intent(activity, ReceiptListActivity.class);
        intent.putExtra(Intent.EXTRA_TITLE, title);
        activity.startActivity(intent);
    }

    public static void showRefund(Activity activity, String title) {
        openRefund(activity, title);
    }

    // ---------------------------------------------------------------------------------------
    // Other screens
    // ---------------------------------------------------------------------------------------

    public static void openCustomers(Activity activity) {
        activity.startActivity(new Intent(activity, OpCustomerDetailActivity.class));
    }

    public static void openCustomerManager(Activity activity) {
        openCustomers(activity);
    }

    public static void manageCustomer(Activity activity) {
        openCustomers(activity);
    }

    public static void openTaxReport(Activity activity) {
        activity.startActivity(new Intent(activity, ReportTaxActivity.class));
    }

    public static void openVoidReport(Activity activity) {
        activity.startActivity(new Intent(activity, ReportVoidActivity.class));
    }

    /**
     * The settings; the request code comes back when they close.
     */
    public static void openSettings(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SettingActivity.class), requestCode);
    }

    public static void openSettingsForResult(Activity activity, int requestCode) {
        openSettings(activity, requestCode);
    }

    /**
     * The database screen (backup, restore, the cloud account of the backups).
     */
    public static void openDatabase(Activity activity) {
        startByName(activity, "com.dormevo.restpos.DatabaseActivity", AccountLoginActivity.class);
    }

    public static void openSettlementHistory(Activity activity) {
        startByName(activity, "com.dormevo.restpos.OpSettlementHistoryActivity", null);
    }

    /**
     * Starts a screen of the app by class name; when the app has no such screen the fallback
     * opens, or the user is told the function is not there.
     */
    static void startByName(Activity activity, String className, Class<?> fallback) {
        Intent intent = new Intent();
        intent.setClassName(activity, className);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else if (fallback != null) {
            activity.startActivity(new Intent(activity, fallback));
        } else {
            Toast.makeText(activity, R.string.msgSupportFeatureFail, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens another app (remote support), or its store page when it is not installed.
     */
    public static void openApp(Activity activity, String packageName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.msgSupportFeatureFail, Toast.LENGTH_LONG).show();
        }
    }

    public static void launchKitchenDisplay(Activity activity, KitchenDisplay display) {
        LoginHelper.connectKitchenDisplay(activity, display);
    }

    // ---------------------------------------------------------------------------------------
    // Paid features
    // ---------------------------------------------------------------------------------------

    public static boolean hasFeature(String featureId, Context context, String table) {
        return LoginHelper.hasFeature(featureId, context, table);
    }

    public static boolean checkFeature(String featureId, Context context, String table) {
        return LoginHelper.hasFeature(featureId, context, table);
    }

    public static boolean isFeatureEnabled(String featureId, Context context, String table) {
        return LoginHelper.hasFeature(featureId, context, table);
    }

    public static boolean isModuleAllowed(String featureId, Context context, String table) {
        return LoginHelper.hasFeature(featureId, context, table);
    }

    /**
     * The kitchen display slots are paid features named like packages.
     */
    public static boolean isAppInstalled(String featureId, Context context, String table) {
        return LoginHelper.hasFeature(featureId, context, table);
    }

    /**
     * Opens the screen of a paid feature, or offers the purchase.
     */
    public static void openFeature(String featureId, Class<?> screen, Activity activity) {
        LoginHelper.startFeatureActivity(featureId, screen, activity);
    }

    public static void open(String featureId, Class<?> screen, Activity activity) {
        LoginHelper.startFeatureActivity(featureId, screen, activity);
    }

    public static void startFeatureActivity(String featureId, Class<?> screen, Context context) {
        LoginHelper.startFeatureActivity(featureId, screen, context);
    }

    public static void promptFeature(Context context, String featureId) {
        LoginHelper.promptPurchase(context, featureId);
    }

    public static void promptInstall(Context context, String featureId) {
        LoginHelper.promptPurchase(context, featureId);
    }

    public static void showFeatureDialog(Context context, String featureId) {
        LoginHelper.promptPurchase(context, featureId);
    }

    public static void showFeatureLocked(Context context, String featureId) {
        LoginHelper.promptPurchase(context, featureId);
    }

    public static void showFeaturePurchase(Context context, String featureId) {
        LoginHelper.promptPurchase(context, featureId);
    }

    public static void showFeatureRequired(Context context, String featureId) {
        LoginHelper.promptPurchase(context, featureId);
    }

    public static void showLockedModule(Context context, String featureId) {
        LoginHelper.promptPurchase(context, featureId);
    }

    public static void showUpgradeDialog(Context context, String featureId) {
        LoginHelper.promptPurchase(context, featureId);
    }

    /**
     * Purchase of the full version.
     */
    public static void openFullVersion(Context context) {
        PurchaseHelper.startPurchase(context, false);
    }

    // ---------------------------------------------------------------------------------------
    // Printing and mail
    // ---------------------------------------------------------------------------------------

    public static void printItems(Context context, Order order, List<OrderItem> items, int actionType,
                                  boolean reprint) {
        LoginHelper.printItems(context, order, items, actionType, reprint);
    }

    public static void printKitchenOrder(Context context, Order order, List<OrderItem> items, int actionType,
                                         boolean reprint) {
        LoginHelper.printItems(context, order, items, actionType, reprint);
    }

    public static void printOrderItems(Context context, Order order, List<OrderItem> items, int actionType,
                                       boolean reprint) {
        LoginHelper.printItems(context, order, items, actionType, reprint);
    }

    public static void notifyOrderItems(Context context, List<OrderItem> items) {
        LoginHelper.updateItemStatus(context, items);
    }

    public static void sendEmail(Context context, String path, String[] recipients, String subject) {
        LoginHelper.sendEmail(context, path, recipients, subject);
    }

    /**
     * Mails a file to the recipient (empty: the user enters one).
     */
    public static void sendEmail(Context context, String recipient, String path) {
        LoginHelper.sendDatabaseByEmail(context, recipient, path);
    }
}
