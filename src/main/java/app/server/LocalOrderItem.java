/*
 * Wraps five table-order actions of the POS server. Each method makes one call to the inherited
 * call method with three things: an action path relative to the server URL, a name/value parameter
 * list built by params, and the Gson type the reply's data is read as. The methods share no state
 * beyond the static type tokens, so they can be called in any order; only saveOrderItems passes
 * null as the type.
 */
package app.server;

import android.content.Context;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.Table;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Server-mode twin of app.service.TableOrderService: the same operations, run by the POS server at
 * serverUrl + "tableOrderService/<op>.action".
 */
public class LocalOrderItem extends BaseService {

    /**
     * The anonymous TypeToken subclass keeps the generic type at run time, which erasure would
     * otherwise drop, so Gson can rebuild the typed object; each token is built once and reused by
     * every call.
     */
    private static final Type ORDER = new TypeToken<Order>() {
    }.getType();
    private static final Type ORDER_LIST = new TypeToken<List<Order>>() {
    }.getType();
    private static final Type STRING_LIST = new TypeToken<List<String>>() {
    }.getType();
    private static final Type TABLE_LIST = new TypeToken<List<Table>>() {
    }.getType();

    public LocalOrderItem(Context context) {
        super(context);
    }

    public Map<String, Object> loadCustomerOrders(long customerId) {
        return call("tableOrderService/fetchCustomerOrders.action", params("customerId", customerId), ORDER_LIST);
    }

    public Map<String, Object> loadItemNames() {
        return call("tableOrderService/fetchItemNames.action", null, STRING_LIST);
    }

    public Map<String, Object> loadOrderByNo(String orderNo) {
        return call("tableOrderService/fetchOrder.action", params("orderNo", orderNo), ORDER);
    }

    public Map<String, Object> loadTables(int areaId, boolean showAll, int tableId) {
        return call("tableOrderService/fetchTables.action", params("areaId", areaId, "showAll", showAll, "tableId", tableId), TABLE_LIST);
    }

    public Map<String, Object> saveOrderItems(List<OrderItem> orderItems) {
        return call("tableOrderService/saveOrderItems.action", params("orderItems", orderItems), null);
    }
}
