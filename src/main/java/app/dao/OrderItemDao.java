package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.InventoryDishRecipe;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Order lines (rest_order_item) and their modifiers (rest_order_modifier), and the stock of menu
 * items (rest_item_qty) that ordering takes from. Item status: 0 sent, 1 void, 2 hold, 3 cooked,
 * 4 on the table, 5 refunded, 6 and 7 fired.
 */
public class OrderItemDao extends BaseDao {

    public OrderItemDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * The order's lines with their modifiers, in the order they were added.
     */
    public List<OrderItem> findByOrderId(long orderId) {
        List<OrderItem> list = new ArrayList<>();
        // The lines keep no taxes of their own: the item's tax ids come with them, for the totals.
        Cursor c = db.rawQuery("select oi.*, i.tax1Id, i.tax2Id, i.tax3Id, i.takeoutTax1Id, i.takeoutTax2Id, i.takeoutTax3Id"
                + " from rest_order_item oi left join rest_item i on i.id=oi.itemId where oi.orderId=? order by oi.id",
                new String[]{String.valueOf(orderId)});
        while (c.moveToNext()) {
            list.add(readOrderItem(c));
        }
        c.close();
        for (OrderItem item : list) {
            item.setOrderModifiers(findModifiers(item.getId()));
        }
        return list;
    }

    private List<OrderModifier> findModifiers(long orderItemId) {
        List<OrderModifier> list = new ArrayList<>();
        Cursor c = db.rawQuery("select * from rest_order_modifier where orderItemId=? order by id", new String[]{String.valueOf(orderItemId)});
        while (c.moveToNext()) {
            list.add(readOrderModifier(c));
        }
        c.close();
        return list;
    }

    /**
     * Adds a line to the order its orderId names, with its modifiers; the new id is set on it.
     */
    public void insert(OrderItem item) {
        insert(item, item.getOrderId());
    }

    private void insert(OrderItem item, long orderId) {
        item.setOrderId(orderId);
        ContentValues v = values(item);
        v.put("orderId", orderId);
        long id = db.insert("rest_order_item", null, v);
        item.setId((int) id);
        insertModifiers(item);
    }

    private void insertModifiers(OrderItem item) {
        List<OrderModifier> modifiers = item.getOrderModifiers();
        if (modifiers == null) {
            return;
        }
        for (OrderModifier modifier : modifiers) {
            ContentValues v = values(modifier);
            v.put("orderId", item.getOrderId());
            v.put("itemId", item.getItemId());
            v.put("orderItemId", item.getId());
            modifier.setId(db.insert("rest_order_modifier", null, v));
        }
    }

    /**
     * Saves the lines under the order: lines already stored (with an id) are updated, the others
     * added. The inventory type does not change how lines are stored.
     */
    public void insertAll(List<OrderItem> items, long orderId, int inventoryType) {
        for (OrderItem item : items) {
            if (item.getId() > 0 && exists(item.getId())) {
                item.setOrderId(orderId);
                update(item);
            } else {
                insert(item, orderId);
            }
        }
    }

    private boolean exists(long id) {
        return queryDouble("select count(*) from rest_order_item where id=?", new String[]{String.valueOf(id)}) > 0;
    }

    /**
     * Writes the line and replaces its modifiers.
     */
    public void update(OrderItem item) {
        ContentValues v = values(item);
        v.remove("orderId");
        db.update("rest_order_item", v, "id=?", new String[]{String.valueOf(item.getId())});
        if (item.getOrderModifiers() != null) {
            db.delete("rest_order_modifier", "orderItemId=?", new String[]{String.valueOf(item.getId())});
            if (item.getOrderId() <= 0) {
                item.setOrderId((long) queryDouble("select orderId from rest_order_item where id=?",
                        new String[]{String.valueOf(item.getId())}));
            }
            insertModifiers(item);
        }
    }

    public void updateAll(List<OrderItem> items) {
        for (OrderItem item : items) {
            update(item);
        }
    }

    /**
     * Voids a line. A partial void (remaining quantity above 0) leaves the line with the remaining
     * quantity and adds the voided quantity as a line of its own; otherwise the line itself takes
     * the void status, reason and end time.
     */
    public void cancel(OrderItem item) {
        if (item.getRemainingQty() > 0) {
            ContentValues v = new ContentValues();
            v.put("qty", item.getRemainingQty());
            db.update("rest_order_item", v, "id=?", new String[]{String.valueOf(item.getId())});
            long orderId = item.getOrderId() > 0 ? item.getOrderId()
                    : (long) queryDouble("select orderId from rest_order_item where id=?", new String[]{String.valueOf(item.getId())});
            insert(item, orderId);
        } else {
            ContentValues v = new ContentValues();
            v.put("status", item.getStatus());
            v.put("cancelReason", item.getCancelReason());
            v.put("endTime", item.getEndTime());
            v.put("qty", item.getQty());
            v.put("staffName", item.getStaffName());
            db.update("rest_order_item", v, "id=?", new String[]{String.valueOf(item.getId())});
        }
    }

    /**
     * Lines of open dine-in orders (order type 0) that wait for their course: a course with a delay
     * (minutes above 0), status 0 sent, and not yet sent to the kitchen (kitchenCount 0). Lines of
     * courses without a delay go to the kitchen with their order.
     */
    public List<OrderItem> findPendingCourseItems() {
        List<OrderItem> list = new ArrayList<>();
        Cursor c = db.rawQuery("select oi.* from rest_order_item oi join rest_order o on o.id=oi.orderId"
                + " join rest_course rc on rc.id=oi.courseId"
                + " where o.status=? and o.orderType=? and oi.status=? and oi.kitchenCount=? and rc.minutes>?"
                + " order by oi.orderId, oi.id", new String[]{"0", "0", "0", "0", "0"});
        while (c.moveToNext()) {
            list.add(readOrderItem(c));
        }
        c.close();
        for (OrderItem item : list) {
            item.setOrderModifiers(findModifiers(item.getId()));
        }
        return list;
    }

    /**
     * Counts one more sending to the kitchen for each line.
     */
    public void addKitchenCount(List<OrderItem> items) {
        for (OrderItem item : items) {
            db.execSQL("update rest_order_item set kitchenCount=kitchenCount+1 where id=?", new Object[]{item.getId()});
        }
    }

    public void delete(long id) {
        db.delete("rest_order_modifier", "orderItemId=?", new String[]{String.valueOf(id)});
        db.delete("rest_order_item", "id=?", new String[]{String.valueOf(id)});
    }

    /**
     * Moves a line, with its modifiers, to the given order; an order not yet stored is added
     * first.
     */
    public void moveItem(Order order, OrderItem item) {
        if (order.getId() == 0) {
            new OrderDao2(db).insertOrder(order);
        }
        String[] args = {String.valueOf(item.getId())};
        ContentValues v = new ContentValues();
        v.put("orderId", order.getId());
        db.update("rest_order_item", v, "id=?", args);
        db.update("rest_order_modifier", v, "orderItemId=?", args);
        item.setOrderId(order.getId());
    }

    /**
     * Takes the ordered quantities out of the menu items' stock. Voided and refunded lines take
     * nothing. The stock check itself is done before (OrderDao2.findStopSaleItems), so skipping it
     * does not change the deduction.
     */
    public void deductStock(List<OrderItem> items, boolean skipStockCheck) {
        for (OrderItem item : items) {
            if (item.getStatus() != 1 && item.getStatus() != 5) {
                addStock(item.getItemId(), -item.getQty());
            }
        }
    }

    /**
     * Puts a voided line's quantity back into stock.
     */
    public void restoreStock(OrderItem item) {
        addStock(item.getItemId(), item.getQty());
    }

    public void restoreStockAll(List<OrderItem> items) {
        for (OrderItem item : items) {
            addStock(item.getItemId(), item.getQty());
        }
    }

    private void addStock(long itemId, double qty) {
        db.execSQL("insert or ignore into rest_item_qty(id, qty) values (?, 0)", new Object[]{itemId});
        db.execSQL("update rest_item_qty set qty=ifnull(qty,0)+? where id=?", new Object[]{qty, itemId});
    }

    /**
     * Marks refunded lines (status 5). Stock action 1 puts their quantity back into the menu
     * items' stock; the recipe stock (action 2) is restored by InventoryAnalysisDao. Whether
     * cancelled lines get printed is up to the caller.
     */
    public void refundOrderItems(List<OrderItem> items, int stockAction, boolean printCancelled) {
        for (OrderItem item : items) {
            ContentValues v = new ContentValues();
            v.put("status", 5);
            db.update("rest_order_item", v, "id=?", new String[]{String.valueOf(item.getId())});
            item.setStatus(5);
            if (stockAction == 1) {
                addStock(item.getItemId(), item.getQty());
            }
        }
    }

    /**
     * Stock items of the recipe inventory that the ordered dishes use and that are now at or below
     * their warning quantity, keyed by stock item name; qty is the stock left.
     */
    public Map<String, InventoryDishRecipe> findRecipeMap(List<OrderItem> items) {
        Map<String, InventoryDishRecipe> map = new HashMap<>();
        for (OrderItem item : items) {
            collectLowStock(map, item.getItemId(), 0);
            if (item.getOrderModifiers() != null) {
                for (OrderModifier modifier : item.getOrderModifiers()) {
                    collectLowStock(map, modifier.getModifierId(), 1);
                }
            }
        }
        return map;
    }

    private void collectLowStock(Map<String, InventoryDishRecipe> map, long dishId, int typeId) {
        Cursor c = db.rawQuery("select a.itemId, a.itemName, a.unit, a.qty from inventory_recipe r"
                        + " join inventory_analysis a on a.itemId=r.itemId join inventory_item i on i.id=r.itemId"
                        + " where r.dishId=? and r.typeId=? and a.qty<=ifnull(i.warmQty,0)",
                new String[]{String.valueOf(dishId), String.valueOf(typeId)});
        while (c.moveToNext()) {
            InventoryDishRecipe recipe = new InventoryDishRecipe();
            recipe.setItemId(c.getLong(0));
            recipe.setItemName(c.getString(1));
            recipe.setUnit(c.getString(2));
            recipe.setQty(c.getDouble(3));
            recipe.setDishId(dishId);
            recipe.setTypeId(typeId);
            map.put(recipe.getItemName(), recipe);
        }
        c.close();
    }

    /**
     * Menu items among the given ids ("1,2,3") that track stock (isWarn) and are now at or below
     * their warning quantity, keyed by item name; qty is the stock left.
     */
    public Map<String, InventoryDishRecipe> findRecipeMapByIds(String itemIds) {
        Map<String, InventoryDishRecipe> map = new HashMap<>();
        List<Long> ids = parseIds(itemIds);
        if (ids.isEmpty()) {
            return map;
        }
        String[] args = new String[ids.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(ids.get(i));
        }
        Cursor c = db.rawQuery("select i.id, i.name, i.unit, ifnull(q.qty,0) from rest_item i left join rest_item_qty q on q.id=i.id"
                + " where i.isWarn=1 and ifnull(q.qty,0)<=ifnull(i.warnQty,0) and i.id in (" + placeholders(args.length) + ")", args);
        while (c.moveToNext()) {
            InventoryDishRecipe recipe = new InventoryDishRecipe();
            recipe.setDishId(c.getLong(0));
            recipe.setItemId(c.getLong(0));
            recipe.setItemName(c.getString(1));
            recipe.setUnit(c.getString(2));
            recipe.setQty(c.getDouble(3));
            map.put(recipe.getItemName(), recipe);
        }
        c.close();
        return map;
    }

    /**
     * Names of the items on open orders, for the item filter of the order lists.
     */
    public List<String> listItemNames() {
        return queryStrings("select distinct oi.itemName from rest_order_item oi join rest_order o on o.id=oi.orderId"
                + " where o.status=0 order by oi.itemName collate nocase", null);
    }
    static OrderItem readOrderItem(Cursor c) {
        OrderItem orderItem = new OrderItem();
        orderItem.setId(getInt(c, "id"));
        orderItem.setOrderId(getLong(c, "orderId"));
        orderItem.setDepartmentName(getString(c, "departmentName"));
        orderItem.setCategoryName(getString(c, "categoryName"));
        orderItem.setCategorySequence(getInt(c, "categorySequence"));
        orderItem.setItemId(getLong(c, "itemId"));
        orderItem.setItemName(getString(c, "itemName"));
        orderItem.setKitchenItemName(getString(c, "kitchenItemName"));
        orderItem.setPrice(getDouble(c, "price"));
        orderItem.setCost(getDouble(c, "cost"));
        orderItem.setQty(getDouble(c, "qty"));
        orderItem.setRemark(getString(c, "remark"));
        orderItem.setOrderTime(getString(c, "orderTime"));
        orderItem.setEndTime(getString(c, "endTime"));
        orderItem.setCancelReason(getString(c, "cancelReason"));
        orderItem.setStatus(getInt(c, "status"));
        orderItem.setDiscountable(getBoolean(c, "discountable"));
        orderItem.setDiscountAmt(getDouble(c, "discountAmt"));
        orderItem.setDiscountPercentage(getDouble(c, "discountPercentage"));
        orderItem.setDiscountName(getString(c, "discountName"));
        orderItem.setDiscountType(getInt(c, "discountType"));
        orderItem.setGift(getBoolean(c, "isGift"));
        orderItem.setGiftRewardPoint(getDouble(c, "giftRewardPoint"));
        orderItem.setKitchenBarcode(getString(c, "kitchenBarcode"));
        orderItem.setLocalPrinter(getBoolean(c, "localPrinter"));
        orderItem.setPrinterIds(getString(c, "printerIds"));
        orderItem.setPrintSeparate(getString(c, "printSeparate"));
        orderItem.setSequence(getInt(c, "sequence"));
        orderItem.setUnit(getString(c, "unit"));
        orderItem.setCourseId(getInt(c, "courseId"));
        orderItem.setCourseName(getString(c, "courseName"));
        orderItem.setStaffName(getString(c, "staffName"));
        orderItem.setTax1Id(getInt(c, "tax1Id"));
        orderItem.setTax2Id(getInt(c, "tax2Id"));
        orderItem.setTax3Id(getInt(c, "tax3Id"));
        orderItem.setTakeoutTax1Id(getInt(c, "takeoutTax1Id"));
        orderItem.setTakeoutTax2Id(getInt(c, "takeoutTax2Id"));
        orderItem.setTakeoutTax3Id(getInt(c, "takeoutTax3Id"));
        return orderItem;
    }

    static ContentValues values(OrderItem orderItem) {
        ContentValues v = new ContentValues();
        v.put("orderId", orderItem.getOrderId());
        v.put("departmentName", orderItem.getDepartmentName());
        v.put("categoryName", orderItem.getCategoryName());
        v.put("categorySequence", orderItem.getCategorySequence());
        v.put("itemId", orderItem.getItemId());
        v.put("itemName", orderItem.getItemName());
        v.put("kitchenItemName", orderItem.getKitchenItemName());
        v.put("price", orderItem.getPrice());
        v.put("cost", orderItem.getCost());
        v.put("qty", orderItem.getQty());
        v.put("remark", orderItem.getRemark());
        v.put("orderTime", orderItem.getOrderTime());
        v.put("endTime", orderItem.getEndTime());
        v.put("cancelReason", orderItem.getCancelReason());
        v.put("status", orderItem.getStatus());
        v.put("discountable", toInt(orderItem.isDiscountable()));
        v.put("discountAmt", orderItem.getDiscountAmt());
        v.put("discountPercentage", orderItem.getDiscountPercentage());
        v.put("discountName", orderItem.getDiscountName());
        v.put("discountType", orderItem.getDiscountType());
        v.put("isGift", toInt(orderItem.isGift()));
        v.put("giftRewardPoint", orderItem.getGiftRewardPoint());
        v.put("kitchenBarcode", orderItem.getKitchenBarcode());
        v.put("localPrinter", toInt(orderItem.isLocalPrinter()));
        v.put("printerIds", orderItem.getPrinterIds());
        v.put("printSeparate", orderItem.getPrintSeparate());
        v.put("sequence", orderItem.getSequence());
        v.put("unit", orderItem.getUnit());
        v.put("courseId", orderItem.getCourseId());
        v.put("courseName", orderItem.getCourseName());
        v.put("staffName", orderItem.getStaffName());
        return v;
    }
    static OrderModifier readOrderModifier(Cursor c) {
        OrderModifier orderModifier = new OrderModifier();
        orderModifier.setId(getLong(c, "id"));
        orderModifier.setItemid(getLong(c, "itemId"));
        orderModifier.setModifierId(getLong(c, "modifierId"));
        orderModifier.setModifierName(getString(c, "modifierName"));
        orderModifier.setPrice(getDouble(c, "price"));
        orderModifier.setCost(getDouble(c, "cost"));
        orderModifier.setQty(getDouble(c, "qty"));
        orderModifier.setType(getInt(c, "type"));
        return orderModifier;
    }

    static ContentValues values(OrderModifier orderModifier) {
        ContentValues v = new ContentValues();
        v.put("itemId", orderModifier.getItemid());
        v.put("modifierId", orderModifier.getModifierId());
        v.put("modifierName", orderModifier.getModifierName());
        v.put("price", orderModifier.getPrice());
        v.put("cost", orderModifier.getCost());
        v.put("qty", orderModifier.getQty());
        v.put("type", orderModifier.getType());
        return v;
    }
}
