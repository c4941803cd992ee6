package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Today's orders as the kitchen display shows them: orders still cooking (a line waiting for the
 * kitchen: status 0, 2, 6 or 7) and completed ones (lines all cooked, status 3, or served). Voided
 * lines and orders are left out.
 */
public class KdsOrderDao extends BaseDao {

    public KdsOrderDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * The orders of the business day startTime..endTime ("yyyy-MM-dd HH:mm", as KdsOrderFilter
     * passes them) whose lines are all done: the kitchen display's last orders.
     */
    public List<Order> getLastOrders(String startTime, String endTime) {
        return find(startTime, endTime, false);
    }

    /**
     * Every kitchen order of the business day with its lines; KdsOrderFilter splits them into the
     * current (still cooking) and the finished ones.
     */
    public List<Order> getKitchenOrders(String startTime, String endTime) {
        return find(startTime, endTime, null);
    }

    private List<Order> find(String startTime, String endTime, Boolean cooking) {
        List<Order> orders = new OrderDao(db).query("select * from rest_order where status not in (2,3,4,7)"
                + " and orderTime>=? and orderTime<=? order by kdsOrderTime, id", new String[]{startTime, endTime + ":59"});
        OrderItemDao orderItemDao = new OrderItemDao(db);
        List<Order> result = new ArrayList<>();
        for (Order order : orders) {
            List<OrderItem> items = new ArrayList<>();
            boolean waiting = false;
            for (OrderItem item : orderItemDao.findByOrderId(order.getId())) {
                if (item.getStatus() == 1 || item.getStatus() == 5) {
                    continue;
                }
                // Order lines do not store the displays; they are the menu item's.
                item.setKitchenDisplayIds(findKitchenDisplayIds(item.getItemId()));
                int status = item.getStatus();
                waiting |= status == 0 || status == 2 || status == 6 || status == 7;
                items.add(item);
            }
            if (!items.isEmpty() && (cooking == null || waiting == cooking)) {
                order.setOrderItems(items);
                result.add(order);
            }
        }
        return result;
    }

    private String findKitchenDisplayIds(long itemId) {
        Cursor c = db.rawQuery("select kitchenDisplayIds from rest_item where id=?", new String[]{String.valueOf(itemId)});
        String ids = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return ids;
    }

    /**
     * Marks the lines with these ids ("1,2,3") cooked.
     */
    public void setItemsCooked(String orderItemIds) {
        setStatus(orderItemIds, 3);
    }

    /**
     * Puts the lines with these ids back to cooking.
     */
    public void setItemsCooking(String orderItemIds) {
        setStatus(orderItemIds, 0);
    }

    private void setStatus(String orderItemIds, int status) {
        for (Long id : parseIds(orderItemIds)) {
            ContentValues v = new ContentValues();
            v.put("status", status);
            db.update("rest_order_item", v, "id=?", new String[]{String.valueOf(id)});
        }
    }
}
