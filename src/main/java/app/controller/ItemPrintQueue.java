package app.controller;

import android.content.Context;

import app.service.DeliveryOrderService;
import app.service.OrderService;
import app.service.OrderService3;
import app.service.TableOrderService;

import com.dormevo.pos.bean.Note;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The unpaid and open orders and the kitchen state of their items, read and written in the local
 * database.
 */
public class ItemPrintQueue extends BaseController {

    /**
     * Status of an order still open at its table.
     */
    private static final int STATUS_OPEN = 0;

    private final DeliveryOrderService remoteOrderListService;
    private final OrderService remoteOrderService;
    private final OrderService3 remoteOrder;
    private final TableOrderService remoteOrderItemService;

    public ItemPrintQueue(Context context) {
        super(context);
        remoteOrderListService = new DeliveryOrderService();
        remoteOrderService = new OrderService(context);
        remoteOrder = new OrderService3(context);
        remoteOrderItemService = new TableOrderService();
    }

    public Map<String, Object> getOrdersByStatus(int status) {
        return remoteOrderListService.loadOrdersByOrderStatus(status, true);
    }

    public Map<String, Object> voidOrder(Order order) {
        return remoteOrderService.voidOrder(order);
    }

    public List<Note> getNotes(int type) {
        return remoteOrder.getNotes(type);
    }

    /**
     * serviceData is the order's items.
     */
    public Map<String, Object> getOrderItems(long orderId) {
        Map<String, Object> result = remoteOrder.getOrder(orderId);
        Object order = result.get("serviceData");
        if (order instanceof Order) {
            result.put("serviceData", ((Order) order).getOrderItems());
        }
        return result;
    }

    /**
     * serviceData is TRUE when no order is left open, so the day can be closed.
     */
    public Map<String, Object> checkPending() {
        Map<String, Object> result = remoteOrderListService.loadOrdersByOrderStatus(STATUS_OPEN, false);
        Object orders = result.get("serviceData");
        if ("1".equals(result.get("serviceStatus"))) {
            Map<String, Object> map = new HashMap<>();
            map.put("serviceStatus", "1");
            map.put("serviceData", orders instanceof List && ((List<?>) orders).isEmpty());
            return map;
        }
        return result;
    }

    /**
     * Saves the items after their kitchen ticket printed.
     */
    public Map<String, Object> enqueue(List<OrderItem> orderItems) {
        return remoteOrderItemService.saveOrderItems(orderItems);
    }

    public Map<String, Object> markPrinted(List<OrderItem> orderItems) {
        return remoteOrderItemService.saveOrderItems(orderItems);
    }
}
