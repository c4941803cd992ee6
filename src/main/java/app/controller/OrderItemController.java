/*
 * Loads item names, a customer's orders, an order by number and tables, and saves order items in
 * bulk. It uses LocalOrderItem when AppConfig.isServerMode() is true and TableOrderService
 * otherwise, checking the mode on each call. Arguments go through unchanged and each backend's
 * result map is returned as it is.
 */
package app.controller;

import android.content.Context;

import app.config.AppConfig;

import app.server.LocalOrderItem;
import app.service.TableOrderService;

import com.dormevo.pos.bean.OrderItem;

import java.util.List;
import java.util.Map;

/**
 * The OrderItemController.
 */
public class OrderItemController extends BaseController {
    private final LocalOrderItem localOrderItem;
    /**
     * The remote side for order items is the table order service.
     */
    private final TableOrderService remoteOrderItem;

    public OrderItemController(Context context) {
        super(context);
        localOrderItem = new LocalOrderItem(context);
        remoteOrderItem = new TableOrderService();
    }


    /**
     * Takes no arguments, so the backend alone decides which names are returned.
     */
    public Map<String, Object> loadItemNames() {
        if (AppConfig.isServerMode()) {
            return localOrderItem.loadItemNames();
        } else {
            return remoteOrderItem.loadItemNames();
        }
    }

    /**
     * Calls loadCustomerOrders with the customer id.
     */
    public Map<String, Object> loadCustomerOrders(long customerId) {
        if (AppConfig.isServerMode()) {
            return localOrderItem.loadCustomerOrders(customerId);
        } else {
            return remoteOrderItem.loadCustomerOrders(customerId);
        }
    }

    /**
     * The order number is passed to loadOrderByNo as it is.
     */
    public Map<String, Object> loadOrderByNo(String orderNo) {
        if (AppConfig.isServerMode()) {
            return localOrderItem.loadOrderByNo(orderNo);
        } else {
            return remoteOrderItem.loadOrderByNo(orderNo);
        }
    }

    /**
     * Calls loadTables; areaId, showAll and tableId are forwarded unchanged.
     */
    public Map<String, Object> loadTables(int areaId, boolean showAll, int tableId) {
        // areaId and tableId are ints here, while OrderController.getTables takes a long group id.
        if (AppConfig.isServerMode()) {
            return localOrderItem.loadTables(areaId, showAll, tableId);
        } else {
            return remoteOrderItem.loadTables(areaId, showAll, tableId);
        }
    }

    /**
     * The whole list goes to saveOrderItems in one call.
     */
    public Map<String, Object> saveOrderItems(List<OrderItem> orderItems) {
        if (AppConfig.isServerMode()) {
            return localOrderItem.saveOrderItems(orderItems);
        } else {
            return remoteOrderItem.saveOrderItems(orderItems);
        }
    }
}
