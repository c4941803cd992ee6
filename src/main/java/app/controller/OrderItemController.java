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
    private final TableOrderService remoteOrderItem;

    public OrderItemController(Context context) {
        super(context);
        localOrderItem = new LocalOrderItem(context);
        remoteOrderItem = new TableOrderService();
    }


    /**
     * Calls loadItemNames on the backend the mode selects.
     */
    public Map<String, Object> getOrderItems() {
        if (AppConfig.isServerMode()) {
            return localOrderItem.loadItemNames();
        } else {
            return remoteOrderItem.loadItemNames();
        }
    }

    /**
     * Calls loadCustomerOrders with the order id.
     */
    public Map<String, Object> getOrderItemsByOrder(long orderId) {
        if (AppConfig.isServerMode()) {
            return localOrderItem.loadCustomerOrders(orderId);
        } else {
            return remoteOrderItem.loadCustomerOrders(orderId);
        }
    }

    /**
     * The search text is passed to loadOrderByNo as it is.
     */
    public Map<String, Object> getOrderItemsByName(String searchText) {
        if (AppConfig.isServerMode()) {
            return localOrderItem.loadOrderByNo(searchText);
        } else {
            return remoteOrderItem.loadOrderByNo(searchText);
        }
    }

    /**
     * Calls loadTables; serviceType, isSplit and quantity are forwarded unchanged.
     */
    public Map<String, Object> getOrderItemReport(int serviceType, boolean isSplit, int quantity) {
        if (AppConfig.isServerMode()) {
            return localOrderItem.loadTables(serviceType, isSplit, quantity);
        } else {
            return remoteOrderItem.loadTables(serviceType, isSplit, quantity);
        }
    }

    /**
     * Calls saveOrderItems with the whole list.
     */
    public Map<String, Object> getOrderItemSummary(List<OrderItem> orderItems) {
        if (AppConfig.isServerMode()) {
            return localOrderItem.saveOrderItems(orderItems);
        } else {
            return remoteOrderItem.saveOrderItems(orderItems);
        }
    }
}
