/*
 * Loads delivery information and delivery orders, picking a client by AppSettings.isCloudMode() on
 * each call.
 */
package app.controller;

import android.content.Context;

import app.settings.AppSettings;

import app.server.DeliveryService;
import app.service.DeliveryOrderService;

import com.dormevo.pos.bean.Order;

import java.util.List;
import java.util.Map;

public class OrderStatisticsService extends BaseController {

    private final DeliveryService localStatisticsService;
    private final DeliveryOrderService remoteOrderStatisticsService;

    public OrderStatisticsService(Context context) {
        super(context);
        localStatisticsService = new DeliveryService(context);
        remoteOrderStatisticsService = new DeliveryOrderService();
    }

    public Map<String, Object> loadDeliveryInfo() {
        if (AppSettings.isCloudMode()) {
            return localStatisticsService.fetchDelivery();
        }
        return remoteOrderStatisticsService.loadDeliveryInfo();
    }

    /**
     * isShowAll reaches only the non-cloud client. In cloud mode just the index is sent, so the
     * flag has no effect there.
     */
    public Map<String, Object> loadOrders(int index, boolean isShowAll) {
        if (AppSettings.isCloudMode()) {
            return localStatisticsService.fetchOrders(index);
        }
        return remoteOrderStatisticsService.loadOrders(index, isShowAll);
    }

    /**
     * All four arguments reach either client unchanged; cloud mode calls updateDeliveryStatus, the
     * other mode calls searchOrders.
     */
    public Map<String, Object> getOrderStatisticsByList(List<Order> orders, int rest, String serverIds, String serverReason) {
        if (AppSettings.isCloudMode()) {
            return localStatisticsService.updateDeliveryStatus(orders, rest, serverIds, serverReason);
        }
        return remoteOrderStatisticsService.searchOrders(orders, rest, serverIds, serverReason);
    }
}
