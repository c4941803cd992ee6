package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;

import java.util.ArrayList;
import java.util.List;

/**
 * Stock of the recipe inventory (inventory_analysis): one row per stock item with its unit cost,
 * quantity and value. Sold dishes take their recipe quantities (inventory_recipe) out of stock.
 */
public class InventoryAnalysisDao extends BaseDao {

    public InventoryAnalysisDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * Takes the recipe quantities of the ordered items and their modifiers out of stock.
     */
    public void deduct(List<OrderItem> orderItems) {
        for (OrderItem orderItem : orderItems) {
            change(orderItem, -1);
        }
    }

    /**
     * Puts the recipe quantities of a voided item back into stock.
     */
    public void restore(OrderItem orderItem) {
        change(orderItem, 1);
    }

    public void restoreAll(List<OrderItem> orderItems) {
        for (OrderItem orderItem : orderItems) {
            change(orderItem, 1);
        }
    }

    /**
     * The item's own recipe has typeId 0, a modifier's recipe typeId 1. A modifier of type 2
     * (a "no ..." modifier) gives its ingredients back instead of using them, as in
     * OrderDao2.findShortages.
     */
    private void change(OrderItem orderItem, int sign) {
        applyRecipe(orderItem.getItemId(), 0, sign * orderItem.getQty());
        List<OrderModifier> modifiers = orderItem.getOrderModifiers();
        if (modifiers != null) {
            for (OrderModifier modifier : modifiers) {
                if (modifier != null) {
                    int modifierSign = modifier.getType() == 2 ? -sign : sign;
                    applyRecipe(modifier.getModifierId(), 1, modifierSign * modifier.getQty());
                }
            }
        }
    }

    private void applyRecipe(long dishId, int typeId, double qty) {
        Cursor c = db.rawQuery("select itemId, qty from inventory_recipe where dishId=? and typeId=?",
                new String[]{String.valueOf(dishId), String.valueOf(typeId)});
        while (c.moveToNext()) {
            double change = c.getDouble(1) * qty;
            db.execSQL("update inventory_analysis set qty=ifnull(qty,0)+?, amount=ifnull(cost,0)*(ifnull(qty,0)+?) where itemId=?",
                    new Object[]{change, change, c.getLong(0)});
        }
        c.close();
    }

    /**
     * Sets a stock item's unit cost and quantity, as worked out by an adjustment or a return.
     */
    public void update(double cost, double qty, long itemId) {
        ContentValues v = new ContentValues();
        v.put("cost", cost);
        v.put("qty", qty);
        v.put("amount", cost * qty);
        db.update("inventory_analysis", v, "itemId=?", new String[]{String.valueOf(itemId)});
    }

    /**
     * Stock rows with their location and category names; a non-empty search matches the item
     * name.
     */
    public List<InventoryAnalysis> findAll(String search) {
        List<String> args = new ArrayList<>();
        String sql = "select a.*, l.name location, c.name category from inventory_analysis a"
                + " left join inventory_location l on a.locationId=l.id left join inventory_category c on a.categoryId=c.id";
        if (!TextUtils.isEmpty(search)) {
            sql += " where a.itemName like ?";
            args.add("%" + search + "%");
        }
        List<InventoryAnalysis> list = new ArrayList<>();
        Cursor c = db.rawQuery(sql + " order by a.itemName collate nocase", args.toArray(new String[0]));
        while (c.moveToNext()) {
            InventoryAnalysis analysis = new InventoryAnalysis();
            analysis.setId(getLong(c, "id"));
            analysis.setItemId(getLong(c, "itemId"));
            analysis.setItemName(getString(c, "itemName"));
            analysis.setUnit(getString(c, "unit"));
            analysis.setCost(getDouble(c, "cost"));
            analysis.setQty(getDouble(c, "qty"));
            analysis.setAmount(getDouble(c, "amount"));
            analysis.setLocation(getString(c, "location"));
            analysis.setCategory(getString(c, "category"));
            list.add(analysis);
        }
        c.close();
        return list;
    }
}
