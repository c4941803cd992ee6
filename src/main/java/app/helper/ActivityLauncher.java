package app.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.restpos.CustomerDetailActivity;
import com.dormevo.restpos.OpOrderDeliveryCustomerActivity;
import com.dormevo.restpos.PayLaterListActivity;
import com.dormevo.restpos.PreOrderActivity;
import com.dormevo.restpos.ReceiptListActivity;
import com.dormevo.restpos.ReportTaxActivity;
import com.dormevo.restpos.SettingActivity;
import com.dormevo.restpos.SplitOrderActivity;
import com.dormevo.restpos.TakeOrderActivity;
import com.dormevo.restpos.TakeOrderDeliveryActivity;
import com.dormevo.restpos.TakeOrderQuickServiceActivity;

import java.util.List;

import app.pos.helper.LoginHelper;

/**
 * Where the payment screen and the TakeOrder screens lead. The home screen and the feature gates
 * are the ones ActivityNavigator and LoginHelper keep.
 */
public class ActivityLauncher {

    static final int REQUEST_ORDER = 7;

    /** goActivityNumber 1 and the default: the home screen. */
    public static void openMainScreen(Activity activity) {
        ActivityNavigator.openMainMenu(activity);
    }

    /** goActivityNumber 6: the table map. */
    public static void openTableMap(Activity activity) {
        ActivityNavigator.openMainMenu(activity);
    }

    public static void openTableOrder(Activity activity, int tableId) {
        ActivityNavigator.openMainMenu(activity);
    }

    /** goActivityNumber 9: the pay-later orders. */
    public static void openOrderHistory(Activity activity) {
        activity.startActivity(new Intent(activity, PayLaterListActivity.class));
    }

    /** goActivityNumber 4 and paid counter sales: the receipts. */
    public static void openOrderEdit(Activity activity) {
        activity.startActivity(new Intent(activity, ReceiptListActivity.class));
    }

    /** goActivityNumber 3 (a delivery was paid): the next delivery's customer. */
    public static void openPosMenu(Activity activity) {
        Intent intent = new Intent(activity, OpOrderDeliveryCustomerActivity.class);
        Bundle bundle = new Bundle();
        Order order = LoginHelper.newOrder(2);
        order.setPersonNum(1);
        bundle.putParcelable("bundleOrder", order);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void openQuickService(Activity activity) {
        ActivityNavigator.startOrder(activity, TakeOrderQuickServiceActivity.class, ActivityNavigator.newOrder(8, ""), false);
    }

    /** goActivityNumber 5 (an unpaid order was paid): the unpaid orders. */
    public static void openTakeOut(Activity activity) {
        activity.startActivity(new Intent(activity, PreOrderActivity.class));
    }

    /**
     * The split screen returns the chosen order (request 7).
     */
    public static void openSplitPayment(Activity activity, Order order) {
        Intent intent = new Intent(activity, SplitOrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundleOrder", order);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, REQUEST_ORDER);
    }

    /**
     * Reopens the order in its order screen; ordered tells it the order was sent.
     */
    public static void startOrderActivity(Activity activity, Order order, boolean ordered) {
        Intent intent = new Intent(activity,
                order.getOrderType() == 2 ? TakeOrderDeliveryActivity.class : TakeOrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundleOrder", order);
        bundle.putBoolean("bundleOrdered", ordered);
        bundle.putInt("bundleOrderType", order.getOrderType());
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * The order was sent: its screen closes.
     */
    public static void returnToMain(Activity activity) {
        activity.finish();
    }

    public static void printOrder(Activity activity, Order order, List<OrderItem> items, int actionType,
                                  boolean reprint) {
        LoginHelper.printItems(activity, order, items, actionType, reprint);
    }

    public static void updateOrderItems(Activity activity, List<OrderItem> items) {
        LoginHelper.updateItemStatus(activity, items);
    }

    public static void startCustomerManagement(Activity activity) {
        activity.startActivity(new Intent(activity, CustomerDetailActivity.class));
    }

    public static void startDatabase(Activity activity) {
        ActivityNavigator.openDatabase(activity);
    }

    public static void startTaxReport(Activity activity) {
        activity.startActivity(new Intent(activity, ReportTaxActivity.class));
    }

    /**
     * Refunds are made on a receipt.
     */
    public static void startRefund(Activity activity, String title) {
        ActivityNavigator.openRefund(activity, title);
    }

    public static void startSetting(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SettingActivity.class), requestCode);
    }

    public static void startSettings(Activity activity, int requestCode) {
        startSetting(activity, requestCode);
    }

    /**
     * Opens the screen of a paid feature, or offers the purchase.
     */
    public static void startFeature(String featureId, Class<?> screen, Activity activity) {
        LoginHelper.startFeatureActivity(featureId, screen, activity);
    }

    public static void startModule(String featureId, Class<?> screen, Activity activity) {
        LoginHelper.startFeatureActivity(featureId, screen, activity);
    }
}
