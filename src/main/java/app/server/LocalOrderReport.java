/*
 * Sends the four hold-order actions to the POS server through the inherited call, each with its
 * action path, its named parameters and the Gson type for the reply. The fetch calls decode lists,
 * while delete and hold pass null as the type; holding sends the whole Order with a note and a
 * name.
 */
package app.server;

import android.content.Context;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderHold;
import com.dormevo.pos.bean.OrderItem;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Server-mode twin of app.service.HoldOrderService: the same operations, run by the POS server at
 * serverUrl + "holdOrderService/<op>.action".
 */
public class LocalOrderReport extends BaseService {

    /**
     * Built once; the anonymous subclass keeps the list's element type for Gson, which erasure
     * would otherwise drop.
     */
    private static final Type ORDER_HOLD_LIST = new TypeToken<List<OrderHold>>() {
    }.getType();
    private static final Type ORDER_ITEM_LIST = new TypeToken<List<OrderItem>>() {
    }.getType();

    public LocalOrderReport(Context context) {
        super(context);
    }

    public Map<String, Object> deleteHoldOrder(long id) {
        return call("holdOrderService/delete.action", params("id", id), null);
    }

    public Map<String, Object> getHoldOrderItems(long id) {
        return call("holdOrderService/fetchItems.action", params("id", id), ORDER_ITEM_LIST);
    }

    public Map<String, Object> getHoldOrders() {
        return call("holdOrderService/fetch.action", null, ORDER_HOLD_LIST);
    }

    public Map<String, Object> holdOrder(Order order, String note, String name) {
        return call("holdOrderService/hold.action", params("order", order, "note", note, "name", name), null);
    }
}
