package app.pos.core;

import android.content.Context;
import android.widget.Toast;

import com.dormevo.restpos.st.R;

import app.billing.BillingStore;

/**
 * Purchases through the app store: the paid features and the full (standalone or server)
 * version. A feature counts only once the store has it as paid.
 */
public class PurchaseHelper {

    /** Product id of the full version. */
    public static final String FULL_VERSION = "com.dormevo.restpos.version.full";
    /** Product id of the full version for the POS server. */
    public static final String SERVER_VERSION = "com.dormevo.restpos.version.server";

    public static boolean isPurchased(String productId) {
        return BillingStore.isPurchased(productId);
    }

    /**
     * Buys one paid feature; tells the user when the store did not take the payment.
     */
    public static void buyFeature(Context context, String productId) {
        int result = BillingStore.purchase(productId);
        if (result == BillingStore.RESULT_UNPAID || !BillingStore.isPurchased(productId)) {
            Toast.makeText(context, R.string.msgPurchaseUnpaid, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The buy page of the full version, as the registration dialog offers it.
     */
    public static void openBuyPage(Context context, boolean serverVersion) {
        buyFeature(context, serverVersion ? SERVER_VERSION : FULL_VERSION);
    }

    /**
     * Purchase of the full version from the upgrade settings.
     */
    public static void startPurchase(Context context, boolean serverVersion) {
        buyFeature(context, serverVersion ? SERVER_VERSION : FULL_VERSION);
    }
}
