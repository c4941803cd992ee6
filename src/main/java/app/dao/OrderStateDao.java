package app.dao;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.Table;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.util.DateTimeUtil;

/**
 * Writes the state of running orders (rest_order) as the order screens change them: totals,
 * status, table, kitchen times, and moving lines between orders. Each method writes what the
 * caller has already set on the order bean.
 */
public class OrderStateDao extends BaseDao {

    public OrderStateDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * Writes every column of the order row.
     */
    public void updateOrder(Order order) {
        db.update("rest_order", OrderDao.values(order), "id=?", ids(order.getId()));
    }

    /**
     * Saves a customer app order: a stored order is written over, a new one added with its lines.
     */
    public void saveOrder(Order order) {
        if (order.getId() > 0 && queryDouble("select count(*) from rest_order where id=?", ids(order.getId())) > 0) {
            updateOrder(order);
        } else {
            new OrderDao2(db).insertOrder(order);
            if (order.getOrderItems() != null) {
                new OrderItemDao(db).insertAll(order.getOrderItems(), order.getId(), 0);
            }
        }
    }

    /**
     * Saves the order's customer (matched by phone when new) and writes the customer, guests and
     * notes onto the order.
     */
    public void saveOrderDetails(Order order) {
        Customer customer = order.getCustomer();
        if (customer != null && (customer.getId() > 0 || !TextUtils.isEmpty(customer.getTel()))) {
            CustomerDao customerDao = new CustomerDao(db);
            Customer stored = customer.getId() > 0 ? customerDao.findById(customer.getId()) : customerDao.findByTel(customer.getTel());
            if (stored != null) {
                customer.setId(stored.getId());
                customerDao.update(customer);
            } else {
                customerDao.insert(customer);
            }
            order.setCustomerId(customer.getId());
            order.setCustomerName(customer.getName());
            order.setCustomerPhone(customer.getTel());
            order.setOrderMemberType(customer.getMemberTypeId());
        }
        ContentValues v = new ContentValues();
        v.put("customerId", order.getCustomerId());
        v.put("customerName", order.getCustomerName());
        v.put("customerPhone", order.getCustomerPhone());
        v.put("orderMemberType", order.getOrderMemberType());
        v.put("personNum", order.getPersonNum());
        v.put("receiptNote", order.getReceiptNote());
        v.put("remark", order.getRemark());
        db.update("rest_order", v, "id=?", ids(order.getId()));
    }

    /**
     * Saves the order's customer and details, then the whole row.
     */
    public void saveOrderInfo(Order order) {
        saveOrderDetails(order);
        updateOrder(order);
    }

    /**
     * Ends an order (after it was combined into another): sets its end time and frees its table
     * when no open order is left there.
     */
    public void closeOrder(Order order) {
        ContentValues v = new ContentValues();
        v.put("endTime", order.getEndTime());
        v.put("status", order.getStatus());
        v.put("updateTimeStamp", DateTimeUtil.getTimestamp());
        db.update("rest_order", v, "id=?", ids(order.getId()));
        new OrderDao2(db).closeTableIfEmpty(order.getTableId());
    }

    /**
     * Moves every line of one order, with its modifiers, to another; the staff member doing it is
     * recorded on the emptied order.
     */
    public void transferItems(Order fromOrder, Order toOrder, String staffName) {
        ContentValues v = new ContentValues();
        v.put("orderId", toOrder.getId());
        db.update("rest_order_item", v, "orderId=?", ids(fromOrder.getId()));
        db.update("rest_order_modifier", v, "orderId=?", ids(fromOrder.getId()));
        ContentValues person = new ContentValues();
        person.put("cancelPerson", staffName);
        db.update("rest_order", person, "id=?", ids(fromOrder.getId()));
    }

    /**
     * Stamps the order as changed now.
     */
    public void updateModified(long orderId) {
        ContentValues v = new ContentValues();
        v.put("updateTimeStamp", DateTimeUtil.getTimestamp());
        db.update("rest_order", v, "id=?", ids(orderId));
    }

    /**
     * Writes the order's status (and customer app status) as set by the caller.
     */
    public void markSubmitted(Order order) {
        ContentValues v = new ContentValues();
        v.put("status", order.getStatus());
        v.put("customerOrderStatus", order.getCustomerOrderStatus());
        v.put("updateTimeStamp", DateTimeUtil.getTimestamp());
        db.update("rest_order", v, "id=?", ids(order.getId()));
    }

    /**
     * Takes the order back to unsettled: its payments are removed and its end time cleared.
     */
    public void markReset(Order order) {
        db.delete("rest_order_payment", "orderId=?", ids(order.getId()));
        ContentValues v = new ContentValues();
        v.putNull("endTime");
        db.update("rest_order", v, "id=?", ids(order.getId()));
    }

    /**
     * Voids the order: writes its status, cancel reason and person, cashier and end time, and
     * frees its table when no open order is left there.
     */
    public void voidOrder(Order order) {
        if (TextUtils.isEmpty(order.getEndTime())) {
            order.setEndTime(DateTimeUtil.now());
        }
        ContentValues v = new ContentValues();
        v.put("status", order.getStatus());
        v.put("cancelReason", order.getCancelReason());
        v.put("cancelPerson", order.getCancelPerson());
        v.put("cashierName", order.getCashierName());
        v.put("endTime", order.getEndTime());
        v.put("updateTimeStamp", DateTimeUtil.getTimestamp());
        db.update("rest_order", v, "id=?", ids(order.getId()));
        new OrderDao2(db).closeTableIfEmpty(order.getTableId());
    }

    /**
     * Stores the first order of a split bill (it keeps the stored order): its lines are written,
     * and the stored lines it no longer holds (they went to the other orders) are removed.
     */
    public void prepareMerge(Order order) {
        OrderItemDao orderItemDao = new OrderItemDao(db);
        Set<Long> kept = new HashSet<>();
        for (OrderItem item : order.getOrderItems()) {
            item.setOrderId(order.getId());
            if (item.getId() > 0) {
                orderItemDao.update(item);
            } else {
                orderItemDao.insert(item);
            }
            kept.add((long) item.getId());
        }
        for (OrderItem stored : orderItemDao.findByOrderId(order.getId())) {
            if (!kept.contains((long) stored.getId())) {
                orderItemDao.delete(stored.getId());
            }
        }
    }

    /**
     * Stores another order of a split bill (a copy of the first) as a new order with its own
     * lines.
     */
    public void merge(Order order) {
        order.setId(0);
        new OrderDao2(db).insertOrder(order);
        OrderItemDao orderItemDao = new OrderItemDao(db);
        for (OrderItem item : order.getOrderItems()) {
            item.setOrderId(order.getId());
            orderItemDao.insert(item);
        }
    }

    /**
     * Splits lines between two orders: an order not yet stored is added, then each order gets its
     * listed lines (with their modifiers).
     */
    public void splitOrder(Order order1, Order order2, List<OrderItem> items1, List<OrderItem> items2) {
        // the order screens make order1, the new part, as a copy of order2 that keeps its id
        if (order1.getId() == order2.getId()) {
            order1.setId(0);
        }
        // the split dialog shows merged lines: the other lines merged into one are dropped, and a
        // line whose quantity is shared by both orders is added to order1 as a line of its own
        Set<Integer> stays = new HashSet<>();
        List<OrderItem> all = new ArrayList<>(items1);
        all.addAll(items2);
        OrderItemDao orderItemDao = new OrderItemDao(db);
        for (OrderItem item : all) {
            for (int merged : item.getCombineItemIds()) {
                if (merged > 0 && merged != item.getId()) {
                    orderItemDao.delete(merged);
                }
            }
        }
        for (OrderItem item : items2) {
            stays.add(item.getId());
        }
        for (OrderItem item : items1) {
            if (stays.contains(item.getId())) {
                item.setId(0);
            }
        }
        assign(order1, items1);
        assign(order2, items2);
    }

    private void assign(Order order, List<OrderItem> items) {
        if (order.getId() == 0) {
            new OrderDao2(db).insertOrder(order);
        }
        if (items == null) {
            return;
        }
        OrderItemDao orderItemDao = new OrderItemDao(db);
        for (OrderItem item : items) {
            if (item.getId() > 0) {
                String[] args = ids(item.getId());
                ContentValues v = new ContentValues();
                v.put("orderId", order.getId());
                db.update("rest_order_item", v, "id=?", args);
                db.update("rest_order_modifier", v, "orderItemId=?", args);
                item.setOrderId(order.getId());
                orderItemDao.update(item);
            } else {
                item.setOrderId(order.getId());
                orderItemDao.insert(item);
            }
        }
    }

    /**
     * Moves the order to another table, which is marked open; the old table is freed when no
     * open order is left there. The staff member's note is not stored.
     */
    public void changeTable(Order order, Table table, String note) {
        // the order screen sets the new table on the order before the move: the old one is the row's
        long oldTableId = DatabaseUtils.longForQuery(db,
                "select ifnull(tableId,0) from rest_order where id=?", ids(order.getId()));
        order.setTableId(table.getId());
        order.setTableName(table.getName());
        ContentValues v = new ContentValues();
        v.put("tableId", table.getId());
        v.put("tableName", table.getName());
        v.put("updateTimeStamp", DateTimeUtil.getTimestamp());
        db.update("rest_order", v, "id=?", ids(order.getId()));
        ContentValues open = new ContentValues();
        open.put("isOpen", 1);
        db.update("rest_table", open, "id=?", ids(table.getId()));
        if (oldTableId != table.getId()) {
            new OrderDao2(db).closeTableIfEmpty(oldTableId);
        }
    }

    /**
     * Writes the minimum charge and the total it gives.
     */
    public void updateCharges(Order order) {
        ContentValues v = new ContentValues();
        v.put("minimumCharge", order.getMinimumCharge());
        v.put("minimumChargeSet", order.getMinimumChargeSet());
        v.put("minimumChargeType", order.getMinimumChargeType());
        v.put("amount", order.getAmount());
        db.update("rest_order", v, "id=?", ids(order.getId()));
    }

    /**
     * Sets the cooked flags from the order's lines: some line cooked (status 3), and none waiting
     * for the kitchen (0, 2, 6, 7).
     */
    public void updateCookStatus(Long orderId) {
        String[] args = ids(orderId);
        boolean cooked = queryDouble("select count(*) from rest_order_item where orderId=? and status=3", args) > 0;
        boolean waiting = queryDouble("select count(*) from rest_order_item where orderId=? and status in (0,2,6,7)", args) > 0;
        ContentValues v = new ContentValues();
        v.put("hasCookedItem", toInt(cooked));
        v.put("hasAllItemCooked", toInt(!waiting));
        db.update("rest_order", v, "id=?", args);
    }

    public void updateKdsOrderTime(long orderId, String kdsOrderTime) {
        ContentValues v = new ContentValues();
        v.put("kdsOrderTime", kdsOrderTime);
        db.update("rest_order", v, "id=?", ids(orderId));
    }

    public void updateOpenOrderStatus(long orderId, int openOrderStatus) {
        ContentValues v = new ContentValues();
        v.put("openOrderStatus", openOrderStatus);
        db.update("rest_order", v, "id=?", ids(orderId));
    }

    public void updateOrderStatus(long orderId, int status) {
        ContentValues v = new ContentValues();
        v.put("status", status);
        db.update("rest_order", v, "id=?", ids(orderId));
    }

    /**
     * Writes the status the caller set on the order.
     */
    public void updateStatus(Order order) {
        updateOrderStatus(order.getId(), order.getStatus());
    }

    /**
     * Counts one more round sent to the kitchen.
     */
    public void updateSendStatus(long orderId) {
        db.execSQL("update rest_order set orderCount=ifnull(orderCount,0)+1 where id=?", new Object[]{orderId});
    }

    /**
     * Writes the delivery state of a delivery order: status, delivery man and times.
     */
    public void updateDelivery(Order order) {
        ContentValues v = new ContentValues();
        v.put("deliveryStatus", order.getDeliveryStatus());
        v.put("deliveryman", order.getDeliveryMan());
        v.put("deliveriedTime", order.getDeliveredTime());
        v.put("updateTimeStamp", DateTimeUtil.getTimestamp());
        db.update("rest_order", v, "id=?", ids(order.getId()));
    }

    private static String[] ids(long id) {
        return new String[]{String.valueOf(id)};
    }
}
