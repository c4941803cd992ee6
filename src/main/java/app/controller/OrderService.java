/*
 * Queries and saves orders through two clients chosen by AppSettings.isCloudMode(). A third
 * client, a CloudService, serves operateOrders and getOrderDetails in both modes.
 */
package app.controller;

import android.content.Context;

import app.settings.AppSettings;

import app.server.CloudService;
import app.server.CustomerOrderService;
import app.service.OrderService2;

import com.dormevo.pos.bean.Order;

import java.util.List;
import java.util.Map;

public class OrderService extends BaseController {

    private final OrderService2 remoteOrderService;
    /**
     * This field's type is app.server.CustomerOrderService from the import, not the controller of
     * the same name in this package, because a single-type import takes precedence over a
     * same-package type.
     */
    private final CustomerOrderService localOrderService;
    private final CloudService localOrderReportService;

    public OrderService(Context context) {
        super(context);
        remoteOrderService = new OrderService2(context);
        localOrderService = new CustomerOrderService(context);
        localOrderReportService = new CloudService(context);
    }

    public Map<String, Object> operateOrders(List<Order> orders) {
        return localOrderReportService.operateOrders(orders);
    }

    /**
     * All five arguments reach either client in the same order.
     */
    public Map<String, Object> queryOrders(String orderId, String ref, String tableNo, boolean isUpdateOrder, boolean isBadge) {
        if (AppSettings.isCloudMode()) {
            return localOrderService.fetchOrders(orderId, ref, tableNo, isUpdateOrder, isBadge);
        }
        return remoteOrderService.queryOrders(orderId, ref, tableNo, isUpdateOrder, isBadge);
    }

    public Map<String, Object> getOrdersByIds(List<Long> orderIdList) {
        if (AppSettings.isCloudMode()) {
            return localOrderService.fetchOrderStatuses(orderIdList);
        }
        return remoteOrderService.loadOrdersById(orderIdList);
    }

    /**
     * Makes the same CloudService call as operateOrders, with no mode check.
     */
    public Map<String, Object> getOrderDetails(List<Order> orders) {
        return localOrderReportService.operateOrders(orders);
    }

    /**
     * isUpdateOrder is passed through to both clients.
     */
    public Map<String, Object> saveOrders(List<Order> orders, boolean isUpdateOrder) {
        if (AppSettings.isCloudMode()) {
            return localOrderService.updateOrderStatuses(orders, isUpdateOrder);
        }
        return remoteOrderService.saveOrders(orders, isUpdateOrder);
    }
}
