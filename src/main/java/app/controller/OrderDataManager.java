package app.controller;

import android.content.Context;

import app.config.AppConfig;
import app.server.OrderHistoryService;
import app.service.OrderManageService;

import java.util.Map;

/**
 * The customer-app order history: app.service.OrderManageService locally,
 * app.server.OrderHistoryService in server mode. The two take the same arguments in the same order.
 */
public class OrderDataManager extends BaseController {

    private final OrderHistoryService localHistoryService;
    private final OrderManageService remoteHistoryService;

    public OrderDataManager(Context context) {
        super(context);
        localHistoryService = new OrderHistoryService(context);
        remoteHistoryService = new OrderManageService();
    }

    public Map<String, Object> getOrderList(String from, String to, String keyword, boolean isOnlyPreDone,
                                            boolean isOnlyRefund, int type) {
        if (AppConfig.isServerMode()) {
            return localHistoryService.fetchOrderHistory(from, to, keyword, isOnlyPreDone, isOnlyRefund, type);
        }
        return remoteHistoryService.searchOrders(from, to, keyword, isOnlyPreDone, isOnlyRefund, type);
    }

    /**
     * Removes the order with this id from the history; the screen then ends its refresh.
     */
    public Map<String, Object> getOrderDetail(long orderId) {
        if (AppConfig.isServerMode()) {
            return localHistoryService.deleteOrderHistory(orderId);
        }
        return remoteHistoryService.deleteOrder(orderId);
    }

    /**
     * Clears the history between the two date times; the screen then reloads.
     */
    public Map<String, Object> getOrderHistory(String from, String to) {
        if (AppConfig.isServerMode()) {
            return localHistoryService.deleteAllOrderHistory(from, to);
        }
        return remoteHistoryService.updateOrderNote(from, to);
    }
}
