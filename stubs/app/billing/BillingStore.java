// Stand-in for the app store's in-app billing, through which the paid features
// (com.dormevo.restpos.feature.*, report.*, inventory.analyze, statistic.*) and the full version
// are bought. There is no store to charge here: every purchase request is recorded and answered
// unpaid, and a feature counts as bought only when it is in the paid set, which nothing in the app
// fills. Only test code, in this package under src/test, may fill it to reach a paid screen.
package app.billing;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingStore {

    /** A purchase that was not paid. */
    public static final int RESULT_UNPAID = 1;

    static final Set<String> paid = new HashSet<>();
    static final List<String> requests = new ArrayList<>();

    public static synchronized boolean isPurchased(String productId) {
        return productId != null && paid.contains(productId);
    }

    /**
     * Asks the store to sell the product. Recorded and answered unpaid.
     */
    public static synchronized int purchase(String productId) {
        requests.add(productId);
        return RESULT_UNPAID;
    }

    public static synchronized List<String> getRequests() {
        return new ArrayList<>(requests);
    }
}
