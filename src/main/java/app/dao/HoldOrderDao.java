/*
 * Saves an order to the hold tables and restores it later as new order lines. insert writes a
 * header row, then one hold line row per line with only the ITEM_COLUMNS values, and one modifier
 * row per modifier. Each of these rows is linked to the header by orderHoldId, and each modifier
 * also to its line by orderItemHoldId. findItems reads the lines back through
 * OrderItemDao.readOrderItem, clears their ids and attaches their modifiers. delete removes all
 * three levels for one hold.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderHold;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;

import java.util.ArrayList;
import java.util.List;

import app.util.DateTimeUtil;

/**
 * Orders put on hold (rest_hold_order) with their lines (rest_hold_order_item) and modifiers
 * (rest_hold_order_modifier), to be taken up again later.
 */
public class HoldOrderDao extends BaseDao {

    /**
     * Order line columns the hold line table also has.
     */
    private static final String[] ITEM_COLUMNS = {"departmentName", "categoryName", "categorySequence", "itemId", "itemName",
            "kitchenItemName", "price", "cost", "qty", "remark", "orderTime", "endTime", "status", "discountable",
            "discountAmt", "discountPercentage", "discountName", "discountType", "isGift", "giftRewardPoint", "courseId",
            "courseName"};

    public HoldOrderDao(SQLiteDatabase db) {
        super(db);
    }

    public List<OrderHold> findAll() {
        List<OrderHold> list = new ArrayList<>();
        Cursor c = db.rawQuery("select * from rest_hold_order order by orderHoldId desc", null);
        while (c.moveToNext()) {
            list.add(readOrderHold(c));
        }
        c.close();
        return list;
    }

    /**
     * The held lines as new order lines (no id), with their modifiers.
     */
    public List<OrderItem> findItems(long orderHoldId) {
        List<OrderItem> items = new ArrayList<>();
        // Parallel to items: entry i is the hold line id of item i. It is kept because the item's
        // own id is cleared below, and the modifiers are looked up by this id.
        List<Long> holdItemIds = new ArrayList<>();
        // the line's taxes come from its item again, as when the item was added
        Cursor c = db.rawQuery("select h.*, i.tax1Id, i.tax2Id, i.tax3Id, i.takeoutTax1Id, i.takeoutTax2Id, i.takeoutTax3Id"
                + " from rest_hold_order_item h left join rest_item i on i.id=h.itemId where h.orderHoldId=? order by h.orderItemHoldId",
                new String[]{String.valueOf(orderHoldId)});
        while (c.moveToNext()) {
            OrderItem item = OrderItemDao.readOrderItem(c);
            // Clears whatever id the reader took from the joined row, so no hold row id is carried
            // into the restored order line.
            item.setId(0);
            items.add(item);
            holdItemIds.add(getLong(c, "orderItemHoldId"));
        }
        c.close();
        // Modifiers are read after the line cursor is closed, one query per line in the lines'
        // saved order; a hold with three lines runs three modifier queries.
        for (int i = 0; i < items.size(); i++) {
            List<OrderModifier> modifiers = new ArrayList<>();
            Cursor m = db.rawQuery("select * from rest_hold_order_modifier where orderItemHoldId=? order by orderModifierHoldId",
                    new String[]{String.valueOf(holdItemIds.get(i))});
            while (m.moveToNext()) {
                OrderModifier modifier = OrderItemDao.readOrderModifier(m);
                // Modifier ids are cleared for the same reason as the line ids.
                modifier.setId(0);
                modifiers.add(modifier);
            }
            m.close();
            items.get(i).setOrderModifiers(modifiers);
        }
        return items;
    }

    /**
     * Holds the order with its lines, under its order number, now, with the note and the staff
     * member's name.
     */
    public void insert(Order order, String note, String staffName) {
        ContentValues v = new ContentValues();
        v.put("orderHoldNum", order.getOrderNum());
        v.put("amount", order.getAmount());
        // Hold time is the current time from DateTimeUtil.now, not any time stored on the order.
        v.put("holdTime", DateTimeUtil.now());
        v.put("customerId", order.getCustomerId());
        v.put("holdNote", note);
        v.put("staff", staffName);
        long holdId = db.insert("rest_hold_order", null, v);
        // The header is already saved at this point, so an order with no line list leaves a hold
        // with no lines.
        if (order.getOrderItems() == null) {
            return;
        }
        for (OrderItem item : order.getOrderItems()) {
            // Builds the full order line values, then keeps only the columns the hold line table
            // shares; any other column in the full set is dropped.
            ContentValues all = OrderItemDao.values(item);
            ContentValues line = new ContentValues();
            for (String column : ITEM_COLUMNS) {
                if (all.containsKey(column)) {
                    // Each kept value is copied as a string via getAsString.
                    line.put(column, all.getAsString(column));
                }
            }
            // Links the line to the header row inserted above.
            line.put("orderHoldId", holdId);
            long holdItemId = db.insert("rest_hold_order_item", null, line);
            if (item.getOrderModifiers() != null) {
                for (OrderModifier modifier : item.getOrderModifiers()) {
                    ContentValues mv = new ContentValues();
                    mv.put("orderHoldId", holdId);
                    mv.put("orderItemHoldId", holdItemId);
                    // Modifier rows take the item id from their line, not from the modifier.
                    mv.put("itemId", item.getItemId());
                    mv.put("modifierId", modifier.getModifierId());
                    mv.put("modifierName", modifier.getModifierName());
                    mv.put("price", modifier.getPrice());
                    mv.put("cost", modifier.getCost());
                    mv.put("qty", modifier.getQty());
                    mv.put("type", modifier.getType());
                    db.insert("rest_hold_order_modifier", null, mv);
                }
            }
        }
    }

    public void delete(long orderHoldId) {
        String[] args = {String.valueOf(orderHoldId)};
        // Modifiers and lines are removed before the header, each table filtered by the same
        // orderHoldId.
        db.delete("rest_hold_order_modifier", "orderHoldId=?", args);
        db.delete("rest_hold_order_item", "orderHoldId=?", args);
        db.delete("rest_hold_order", "orderHoldId=?", args);
    }
    static OrderHold readOrderHold(Cursor c) {
        OrderHold orderHold = new OrderHold();
        orderHold.setOrderHoldId(getLong(c, "orderHoldId"));
        orderHold.setOrderHoldNum(getString(c, "orderHoldNum"));
        orderHold.setAmount(getDouble(c, "amount"));
        orderHold.setHoldTime(getString(c, "holdTime"));
        orderHold.setCustomerId(getLong(c, "customerId"));
        orderHold.setHoldNote(getString(c, "holdNote"));
        orderHold.setStaff(getString(c, "staff"));
        return orderHold;
    }

    /**
     * Id is left out, so SQLite assigns orderHoldId on insert.
     */
    static ContentValues values(OrderHold orderHold) {
        ContentValues v = new ContentValues();
        v.put("orderHoldNum", orderHold.getOrderHoldNum());
        v.put("amount", orderHold.getAmount());
        v.put("holdTime", orderHold.getHoldTime());
        v.put("customerId", orderHold.getCustomerId());
        v.put("holdNote", orderHold.getHoldNote());
        v.put("staff", orderHold.getStaff());
        return v;
    }
}
