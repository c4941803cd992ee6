package app.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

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
     * sortType "desc" lists the newest first, anything else the oldest first; a non-empty category
     * keeps only lines of that category.
     */
    public List<Order> getCookingOrders(String sortType, String category) {
        return find(sortType, category, true);
    }

    public List<Order> getCompletedOrders(String sortType, String category) {
        return find(sortType, category, false);
    }

    private List<Order> find(String sortType, String category, boolean cooking) {
        String direction = "desc".equalsIgnoreCase(sortType) ? "desc" : "asc";
        List<Order> orders = new OrderDao(db).query("select * from rest_order where status not in (2,3,4,7)"
                + " and orderTime>=date('now','localtime') order by kdsOrderTime " + direction + ", id " + direction, null);
        OrderItemDao orderItemDao = new OrderItemDao(db);
        List<Order> result = new ArrayList<>();
        for (Order order : orders) {
            List<OrderItem> items = new ArrayList<>();
            boolean waiting = false;
            for (OrderItem item : orderItemDao.findByOrderId(order.getId())) {
                if (item.getStatus() == 1 || item.getStatus() == 5) {
                    continue;
                }
                if (!TextUtils.isEmpty(category) && !category.equals(item.getCategoryName())) {
                    continue;
                }
                int status = item.getStatus();
                waiting |= status == 0 || status == 2 || status == 6 || status == 7;
                items.add(item);
            }
            if (!items.isEmpty() && waiting == cooking) {
                order.setOrderItems(items);
                result.add(order);
            }
        }
        return result;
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
