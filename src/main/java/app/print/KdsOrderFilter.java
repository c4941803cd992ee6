/*
 * Fetches kitchen-display orders for the company's business-day range from KdsCookService and
 * narrows them to the items routed to one kitchen display. The narrowed orders can then be split
 * into pending and completed sets. The load methods return the service's list only when
 * serviceStatus is "1"; otherwise they show a toast and return an empty list. The filters put each
 * matching item subset on a clone of its order, not on the input order. Item statuses 0, 2, 7 and
 * 6 count as not done throughout.
 */
package app.print;

import android.text.TextUtils;
import android.widget.Toast;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.restpos.POSApp;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.controller.KdsCookService;
import util.DateRangeUtil;

public class KdsOrderFilter {
    private final KdsCookService orderService;
    private final POSApp app;
    private final Company company;

    /**
     * Reads the POSApp singleton and its Company once, so the app must be initialized before this
     * filter is built. Each load reads the company's time-in and time-out again.
     */
    public KdsOrderFilter() {
        app = POSApp.getInstance();
        company = app.getCompany();
        orderService = new KdsCookService(app);
    }

    public List<Order> loadKdsOrders() {
        // Turns the company's time-in and time-out into a range array; index 0 is sent as the
        // start and index 1 as the end.
        String[] timeRange = DateRangeUtil.getDateRange(company.getTimeIn(), company.getTimeOut());
        String timeIn = timeRange[0];
        String timeOut = timeRange[1];

        Map<String, Object> kdsResponse = orderService.getKitchenOrders(timeIn, timeOut);

        List<Order> orderList = new ArrayList<>();
        // Only the string "1" counts as success, and the casts assume serviceStatus is a String
        // and serviceData is a List of Order. On success the map's serviceData object itself is
        // returned; any other status keeps the new empty list.
        if ("1".equals((String) kdsResponse.get("serviceStatus"))) {
            orderList = (List<Order>) kdsResponse.get("serviceData");
        } else {
            Toast.makeText(app, R.string.msgKDSGetDataFail, Toast.LENGTH_LONG).show();
        }

        return orderList;
    }

    /**
     * Works like loadKdsOrders, but asks the service for the last orders instead of the current
     * kitchen orders.
     */
    public List<Order> loadKdsHistory() {
        String[] timeRange = DateRangeUtil.getDateRange(company.getTimeIn(), company.getTimeOut());

        String timeIn = timeRange[0];
        String timeOut = timeRange[1];

        Map<String, Object> kdsResponse = orderService.getLastOrders(timeIn, timeOut);

        List<Order> orderList = new ArrayList<>();
        if ("1".equals((String) kdsResponse.get("serviceStatus"))) {
            orderList = (List<Order>) kdsResponse.get("serviceData");
        } else {
            Toast.makeText(app, R.string.msgKDSGetDataFail, Toast.LENGTH_LONG).show();
        }

        return orderList;
    }

    /**
     * Narrows the orders to this display's items first, then keeps orders with at least one item
     * in status 0, 2, 7 or 6.
     */
    public List<Order> getPendingOrders(List<Order> orders, String kitchenDisplayId) {
        return filterOrders(1, filterActiveKitchenOrders(orders, kitchenDisplayId));
    }

    /**
     * Uses the same narrowing, then keeps orders whose routed items are all done. The narrowing
     * already drops status-1 orders whose routed items are all done. For example, a status-1 order
     * with items in status 3 never appears here, but a status-0 order with items in status 3 and 4
     * does.
     */
    public List<Order> getCompletedOrders(List<Order> orders, String kitchenDisplayId) {
        return filterOrders(-1, filterActiveKitchenOrders(orders, kitchenDisplayId));
    }

    /**
     * Narrows to this display's items with no order or item status check.
     */
    public List<Order> getKitchenOrders(List<Order> orders, String kitchenDisplayId) {
        return filterKitchenOrders(orders, kitchenDisplayId);
    }

    /**
     * Mode 1 selects pending orders and -1 selects completed ones; any other value returns the
     * list unchanged.
     */
    private static List<Order> filterOrders(int vState, List<Order> orderList) {
        switch (vState) {
            case 1:
                return filterPendingOrders(orderList);
            case -1:
                return filterCompletedOrders(orderList);
            default:
                return orderList;
        }
    }

    // Returns false if any item has status 0, 2, 7 or 6.
    private boolean allItemsDone(List<OrderItem> orderItems) {
        // An empty list yields true. The only caller checks isEmpty first, so that case is never
        // reached.
        for (OrderItem item : orderItems) {
            if (item.getStatus() == 0
                    || item.getStatus() == 2
                    || item.getStatus() == 7
                    || item.getStatus() == 6) {
                return false;
            }
        }
        return true;
    }

    /**
     * The break adds each order at most once, even when several of its items are not done. Orders
     * with no items are never added.
     */
    private static List<Order> filterPendingOrders(List<Order> orders) {
        List<Order> pendingOrders = new ArrayList<>();
        for (Order order : orders) {
            for (OrderItem item : order.getOrderItems()) {
                if (item.getStatus() == 0
                        || item.getStatus() == 2
                        || item.getStatus() == 7
                        || item.getStatus() == 6) {
                    pendingOrders.add(order);
                    break;
                }
            }
        }
        return pendingOrders;
    }

    /**
     * An order with an empty item list counts as completed, because the loop never clears the
     * flag.
     */
    private static List<Order> filterCompletedOrders(List<Order> orders) {
        List<Order> completedOrders = new ArrayList<>();
        for (Order order : orders) {
            boolean allItemsCooked = true;
            for (OrderItem item : order.getOrderItems()) {
                if (item.getStatus() == 0
                        || item.getStatus() == 2
                        || item.getStatus() == 7
                        || item.getStatus() == 6) {
                    allItemsCooked = false;
                    break;
                }
            }
            if (allItemsCooked) {
                completedOrders.add(order);
            }
        }
        return completedOrders;
    }

    /**
     * kitchenDisplayIds is split on commas and each part must equal the display id exactly, with
     * no trimming. For example, "3,12" matches display "12" but not "1", and "3, 12" does not
     * match "12". kitchenDisplayId must be non-null whenever an item has ids, because equals is
     * called on it.
     */
    private List<Order> filterActiveKitchenOrders(List<Order> orders, String kitchenDisplayId) {
        List<Order> filteredOrders = new ArrayList<>();
        for (Order order : orders) {
            List<OrderItem> districtItems = new ArrayList<>();
            for (OrderItem item : order.getOrderItems()) {
                String kitchenDisplayIds = item.getKitchenDisplayIds();
                if (!TextUtils.isEmpty(kitchenDisplayIds)) {
                    String[] kitchenDisplayIdList = kitchenDisplayIds.split(",");
                    for (String id : kitchenDisplayIdList) {
                        if (kitchenDisplayId.equals(id)) {
                            districtItems.add(item);
                            break;
                        }
                    }
                }
            }

            // Keeps an order when at least one item is routed here, unless the order status is 1
            // and all routed items are done. For example, a status-1 order whose routed items are
            // in status 3 and 5 is dropped.
            if (!districtItems.isEmpty() &&
                    !(order.getStatus() == 1 && allItemsDone(districtItems))) {
                // The subset is set on the clone, so the order in the input list keeps its own
                // item reference.
                Order filteredOrder = order.clone();
                filteredOrder.setOrderItems(districtItems);
                filteredOrders.add(filteredOrder);
            }
        }
        return filteredOrders;
    }

    /**
     * Uses the same comma-split exact matching as filterActiveKitchenOrders, but keeps every order
     * that has a routed item, whatever its status.
     */
    private List<Order> filterKitchenOrders(List<Order> orders, String kitchenDisplayId) {
        List<Order> filteredOrders = new ArrayList<>();
        for (Order order : orders) {
            List<OrderItem> districtItems = new ArrayList<>();
            for (OrderItem item : order.getOrderItems()) {
                String kitchenDisplayIds = item.getKitchenDisplayIds();
                if (!TextUtils.isEmpty(kitchenDisplayIds)) {
                    String[] kitchenDisplayIdList = kitchenDisplayIds.split(",");
                    for (String id : kitchenDisplayIdList) {
                        if (kitchenDisplayId.equals(id)) {
                            districtItems.add(item);
                            break;
                        }
                    }
                }
            }
            if (!districtItems.isEmpty()) {
                Order filteredOrder = order.clone();
                filteredOrder.setOrderItems(districtItems);
                filteredOrders.add(filteredOrder);
            }
        }
        return filteredOrders;
    }
}
