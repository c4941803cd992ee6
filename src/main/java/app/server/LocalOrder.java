/*
 * Sends order screen operations to the POS server's orderService actions. Most methods hand params
 * and a fixed reply type to call and return its map untouched. That type is ORDER, ORDER_LIST,
 * ITEM or TABLE_LIST, depending on whether the action answers with one order, several orders, an
 * item or tables. submitOrder and saveOrderWithKitchen go through callWithStockCheck instead.
 * There the reply is first read as a raw JsonObject, because a stock shortage answers with a
 * different shape than a saved order. Several method names differ from their action, so the action
 * path is the reliable guide.
 */
package app.server;

import android.content.Context;

import com.dormevo.pos.bean.CheckOrderItem;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.Table;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Server-mode twin of app.service.OrderService3 (the order screen), at
 * serverUrl + "orderService/<op>.action".
 */
public class LocalOrder extends BaseService {

    /**
     * The shape of a stock shortage reply: each string key maps to a list of CheckOrderItem.
     */
    private static final Type CHECK_ORDER_ITEM_MAP = new TypeToken<Map<String, List<CheckOrderItem>>>() {
    }.getType();
    /**
     * ITEM and ORDER are plain classes wrapped in TypeToken so every reply type here is a Type.
     */
    private static final Type ITEM = new TypeToken<Item>() {
    }.getType();
    private static final Type ORDER = new TypeToken<Order>() {
    }.getType();
    /**
     * The reply type for actions that answer with several orders, such as split and merge.
     */
    private static final Type ORDER_LIST = new TypeToken<List<Order>>() {
    }.getType();
    private static final Type TABLE_LIST = new TypeToken<List<Table>>() {
    }.getType();

    public LocalOrder(Context context) {
        super(context);
    }

    public Map<String, Object> cancelOrder(Order order, int inventoryType) {
        // Posts to voidOrder. The inventoryType int is sent so the server knows how to handle
        // stock for the voided order.
        return call("orderService/voidOrder.action", params("order", order, "inventoryType", inventoryType), ORDER);
    }

    public Map<String, Object> cancelOrderItem(Order order, OrderItem orderItem, int inventoryType) {
        return call("orderService/voidOrderItem.action", params("order", order, "orderItem", orderItem, "inventoryType", inventoryType), ORDER);
    }

    public Map<String, Object> addOrderItem(Order order, OrderItem orderItem) {
        return call("orderService/addOrderItem.action", params("order", order, "orderItem", orderItem), ORDER);
    }

    public Map<String, Object> removeOrderItem(Order order, OrderItem orderItem) {
        // Posts to deleteOrderItem, with the parent order sent alongside the item.
        return call("orderService/deleteOrderItem.action", params("order", order, "orderItem", orderItem), ORDER);
    }

    public Map<String, Object> updateOrderItem(Order order, OrderItem orderItem) {
        return call("orderService/updateOrderItem.action", params("order", order, "orderItem", orderItem), ORDER);
    }

    public Map<String, Object> updateOrderItems(Order order, List<OrderItem> orderItems) {
        return call("orderService/updateOrderItems.action", params("order", order, "orderItems", orderItems), ORDER);
    }

    public Map<String, Object> changeTable(Order order, Table table, String note) {
        // The note is sent as given along with the order and the new table.
        return call("orderService/changeTable.action", params("order", order, "table", table, "note", note), ORDER);
    }

    public Map<String, Object> getCustomerOrders(Customer customer) {
        return call("orderService/fetchCustomerOrders.action", params("customer", customer), ORDER_LIST);
    }

    public Map<String, Object> getItem(long itemId) {
        return call("orderService/fetchItem.action", params("itemId", itemId), ITEM);
    }

    public Map<String, Object> getItemByType(long itemId, int type) {
        return call("orderService/fetchItemByType.action", params("itemId", itemId, "type", type), ITEM);
    }

    public Map<String, Object> getOrderWithDetails(long orderId) {
        // Posts to the plain fetch action with orderId, and the reply is read as one Order.
        return call("orderService/fetch.action", params("orderId", orderId), ORDER);
    }

    public Map<String, Object> getOrdersWithItems(long id) {
        return call("orderService/fetchOrders.action", params("id", id), ORDER_LIST);
    }

    public Map<String, Object> getTables(long id, int type) {
        // The id and the type int are both sent; the reply is read as a list of tables.
        return call("orderService/fetchTables.action", params("id", id, "type", type), TABLE_LIST);
    }

    public Map<String, Object> mergeOrder(Order fromOrder, Order toOrder, String note) {
        // Posts to combineOrder. Both orders and the note go in one request, and one Order comes
        // back.
        return call("orderService/combineOrder.action", params("fromOrder", fromOrder, "toOrder", toOrder, "note", note), ORDER);
    }

    public Map<String, Object> splitOrder(Order newOrder, Order order, List<OrderItem> newOrderItems, List<OrderItem> orderItems) {
        // Both orders are sent with their item lists, and two orders are read back as ORDER_LIST.
        return call("orderService/splitOrder.action", params("newOrder", newOrder, "order", order, "newOrderItems", newOrderItems, "orderItems", orderItems), ORDER_LIST);
    }

    public Map<String, Object> mergeOrders(List<Order> orders) {
        return call("orderService/mergeOrders.action", params("orders", orders), ORDER_LIST);
    }

    public Map<String, Object> moveOrderItem(Order fromOrder, OrderItem orderItem, Order toOrder) {
        return call("orderService/moveOrderItem.action", params("fromOrder", fromOrder, "orderItem", orderItem, "toOrder", toOrder), ORDER);
    }

    public Map<String, Object> updateOrderDetails(Order order) {
        return call("orderService/updateOrderDetails.action", params("order", order), ORDER);
    }

    public Map<String, Object> updateKdsTime(Order order) {
        // Posts to updateKdsOrderTime.
        return call("orderService/updateKdsOrderTime.action", params("order", order), ORDER);
    }

    public Map<String, Object> updateMinimumCharge(Order order) {
        // Posts to updateCharges, which differs from the method name.
        return call("orderService/updateCharges.action", params("order", order), ORDER);
    }

    public Map<String, Object> updateOpenOrderStatus(Order order) {
        return call("orderService/updateOpenOrderStatus.action", params("order", order), ORDER);
    }

    public Map<String, Object> updateOrderInfo(Order order) {
        return call("orderService/updateOrderInfo.action", params("order", order), ORDER);
    }

    public Map<String, Object> updateOrderStatus(Order order) {
        return call("orderService/updateStatus.action", params("order", order), ORDER);
    }

    /**
     * Inserts the order and its items; a stock shortage comes back with status "21".
     */
    public Map<String, Object> submitOrder(Order order, int inventoryType, boolean skipStockCheck) {
        return callWithStockCheck("orderService/saveOrder.action",
                params("order", order, "inventoryType", inventoryType, "skipStockCheck", skipStockCheck));
    }

    /**
     * Sends the order's new items to the kitchen; a stock shortage comes back with status "21".
     */
    public Map<String, Object> saveOrderWithKitchen(Order order, int inventoryType, boolean skipStockCheck,
                                                    boolean updateKdsTime) {
        return callWithStockCheck("orderService/sendOrder.action", params("order", order, "inventoryType",
                inventoryType, "skipStockCheck", skipStockCheck, "updateKdsTime", updateKdsTime));
    }

    /**
     * An order reply carries "orderNum". Any other JSON object is the map of the items short of
     * stock, which goes out with status "21" as the local service does.
     */
    private Map<String, Object> callWithStockCheck(String action, Map<String, Object> param) {
        // JsonObject.class is passed so the reply stays undecoded until its shape is known.
        Map<String, Object> map = call(action, param, JsonObject.class);
        Object data = map.get("serviceData");
        // Any other serviceData, such as null after a failed call, leaves the map exactly as call
        // returned it.
        if (data instanceof JsonObject) {
            JsonObject json = (JsonObject) data;
            Gson gson = new Gson();
            // For example, a reply containing an orderNum field becomes an Order and keeps the
            // status that call set.
            if (json.has("orderNum")) {
                map.put("serviceData", gson.fromJson(json, Order.class));
            } else {
                // For example, a reply with one key mapped to a list of CheckOrderItem becomes the
                // shortage map. The status is then overwritten to 21 whatever call had set.
                map.put("serviceData", gson.fromJson(json, CHECK_ORDER_ITEM_MAP));
                map.put("serviceStatus", "21");
            }
        }
        return map;
    }
}
