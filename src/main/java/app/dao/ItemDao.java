/*
 * Reads and writes menu items in rest_item together with their stock count in rest_item_qty, a
 * separate table keyed by the same id. Every read goes through SELECT and query, which left-join
 * the count in and attach it after readItem. insert and update write the item row and then the
 * count row, and each delete removes count rows before item rows. The other methods change single
 * columns in place or answer yes/no checks against rest_item and the order tables.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Item;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Menu items (rest_item), read with their stock quantity (rest_item_qty). isWarn is the item's
 * stop-sale flag, as OrderDao2.findStopSaleItems reads it.
 */
public class ItemDao extends BaseDao {

    /**
     * The left join keeps items that have no stock row, and ifnull turns their missing count into
     * 0.
     */
    static final String SELECT = "select i.*, ifnull(q.qty,0) qty from rest_item i left join rest_item_qty q on q.id=i.id";

    public ItemDao(SQLiteDatabase db) {
        super(db);
    }

    public Item findById(long id) {
        // Reuses query, so the item comes back with its count like every other read.
        List<Item> items = query(SELECT + " where i.id=?", new String[]{String.valueOf(id)});
        // null when no row has the id.
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * The item with its stock; with the recipe inventory (type 2) also its own recipe, whose
     * ingredients are what limits it.
     */
    public Item find(long id, int inventoryType) {
        Item item = findById(id);
        // Recipes are loaded only for inventory type 2; for any other type the item comes back
        // without them, and a missing item stays null.
        if (item != null && inventoryType == 2) {
            item.setRecipes(new InventoryDishRecipeDao(db).findRecipes(id, 0));
        }
        return item;
    }

    public List<Item> findAll() {
        // Grouped by category, then by the stored sequence, with id breaking ties.
        return query(SELECT + " order by i.categoryid, i.sequence, i.id", null);
    }

    public List<Item> getItemsByCategory(long categoryId) {
        return query(SELECT + " where i.categoryid=? order by i.sequence, i.id", new String[]{String.valueOf(categoryId)});
    }

    /**
     * Works only with a select that yields a qty column, as SELECT does; readItem reads just the
     * item columns, and the joined count is set on top of it.
     */
    List<Item> query(String sql, String[] args) {
        List<Item> list = new ArrayList<>();
        Cursor c = db.rawQuery(sql, args);
        while (c.moveToNext()) {
            Item item = readItem(c);
            item.setQty(getDouble(c, "qty"));
            list.add(item);
        }
        c.close();
        return list;
    }

    /**
     * Adds an item and its stock row; the new id is set on the item.
     */
    public void insert(Item item) {
        // values() has no id, so SQLite assigns one, and insert returns -1 on failure.
        long id = db.insert("rest_item", null, values(item));
        item.setId(id);
        // The count row takes the item's new id, the key SELECT joins on, so the new item is read
        // back with the quantity it was saved with.
        db.execSQL("insert or replace into rest_item_qty(id, qty) values (?, ?)", new Object[]{id, item.getQty()});
    }

    /**
     * Stores the storage location chosen for each item.
     */
    public void updateCategories(List<Item> items) {
        for (Item item : items) {
            ContentValues v = new ContentValues();
            // Only locationId is written; every other column stays as stored.
            v.put("locationId", item.getLocationId());
            db.update("rest_item", v, "id=?", new String[]{String.valueOf(item.getId())});
        }
    }

    public void deleteByCategoryId(long categoryId) {
        String[] args = {String.valueOf(categoryId)};
        // Count rows go first because the subquery finds them through rest_item; deleting the
        // items first would leave their counts behind with nothing left to match.
        db.delete("rest_item_qty", "id in (select id from rest_item where categoryid=?)", args);
        db.delete("rest_item", "categoryid=?", args);
    }

    public void deleteAll() {
        db.delete("rest_item_qty", null, null);
        db.delete("rest_item", null, null);
    }

    public boolean isEnabled(int id) {
        // True only when the stored enable value is exactly 1.
        return queryDouble("select enable from rest_item where id=?", new String[]{String.valueOf(id)}) == 1;
    }
    /**
     * Rewrites the item and its stock row.
     */
    public void update(Item item) {
        db.update("rest_item", values(item), "id=?", new String[]{String.valueOf(item.getId())});
        // With no count row for this id yet, insert or replace inserts one, so after update the
        // item has a count row either way.
        db.execSQL("insert or replace into rest_item_qty(id, qty) values (?, ?)", new Object[]{item.getId(), item.getQty()});
    }

    public void delete(long id) {
        String[] args = {String.valueOf(id)};
        // Count row first, then the item row, the same order as the category delete.
        db.delete("rest_item_qty", "id=?", args);
        db.delete("rest_item", "id=?", args);
    }

    /**
     * Sets the given columns on one item (byCategory false) or on every item of a category.
     */
    public void updateColumns(long id, boolean byCategory, ContentValues columns) {
        // The flag picks the where clause: with byCategory true and id 5, every item with
        // categoryid 5 gets the columns; with false, only item 5 does.
        db.update("rest_item", columns, byCategory ? "categoryid=?" : "id=?", new String[]{String.valueOf(id)});
    }

    /**
     * Sequence by item id (the map's key).
     */
    public void updateSequences(Map<String, Integer> sequences) {
        for (Map.Entry<String, Integer> entry : sequences.entrySet()) {
            ContentValues v = new ContentValues();
            v.put("sequence", entry.getValue());
            // The key is passed as the id argument as it stands; a key that matches no item
            // updates nothing.
            db.update("rest_item", v, "id=?", new String[]{entry.getKey()});
        }
    }

    /**
     * True while the item is on an open order.
     */
    public boolean isOnOpenOrder(long id) {
        // An order counts as open when its status is 0, and any line of the item on such an order
        // makes this true.
        return queryDouble("select count(*) from rest_order_item oi join rest_order o on o.id=oi.orderId"
                + " where oi.itemId=? and o.status=0", new String[]{String.valueOf(id)}) > 0;
    }

    /**
     * Column names differ from the bean's in places: barCode fills barCode1, printerId fills
     * printerIds and isWarn fills the stop-sale flag. Keep this in step with values(), which
     * writes the same columns.
     */
    static Item readItem(Cursor c) {
        Item item = new Item();
        item.setId(getLong(c, "id"));
        item.setDepartmentId(getInt(c, "departmentid"));
        item.setCategoryId(getLong(c, "categoryid"));
        item.setName(getString(c, "name"));
        item.setKitchenItemName(getString(c, "kitchenItemName"));
        item.setPrice(getDouble(c, "price"));
        item.setCost(getDouble(c, "cost"));
        item.setTakeOutPrice(getDouble(c, "takeOutPrice"));
        item.setDeliveryPrice(getDouble(c, "deliveryPrice"));
        item.setBarCode1(getString(c, "barCode"));
        item.setBarCode2(getString(c, "barCode2"));
        item.setBarCode3(getString(c, "barCode3"));
        item.setEnable(getBoolean(c, "enable"));
        item.setBackground(getString(c, "background"));
        item.setFontColor(getString(c, "fontColor"));
        item.setDescription(getString(c, "description"));
        item.setLocalPrinter(getBoolean(c, "localPrinter"));
        item.setPrinterIds(getString(c, "printerId"));
        item.setKitchenDisplayIds(getString(c, "kitchenDisplayIds"));
        item.setSequence(getInt(c, "sequence"));
        item.setTax1Id(getInt(c, "tax1Id"));
        item.setTax2Id(getInt(c, "tax2Id"));
        item.setTax3Id(getInt(c, "tax3Id"));
        item.setTakeoutTax1Id(getInt(c, "takeoutTax1Id"));
        item.setTakeoutTax2Id(getInt(c, "takeoutTax2Id"));
        item.setTakeoutTax3Id(getInt(c, "takeoutTax3Id"));
        item.setModifierGroupIds(getString(c, "modifierGroupId"));
        item.setModifierGroupMinQtys(getString(c, "modifierGroupMinQty"));
        item.setModifierGroupMaxQtys(getString(c, "modifierGroupMaxQty"));
        item.setKitchenNoteGroupIds(getString(c, "kitchenNoteGroupId"));
        item.setStopSale(getBoolean(c, "isWarn"));
        item.setWarnQty(getDouble(c, "warnQty"));
        item.setAskPrice(getBoolean(c, "askPrice"));
        item.setAskQuantity(getBoolean(c, "askQuantity"));
        item.setKitchenNoteMust(getBoolean(c, "kitchenNoteMust"));
        item.setModifierPopup(getBoolean(c, "modifierPopup"));
        item.setStopSaleZeroQty(getBoolean(c, "stopSaleZeroQty"));
        item.setImage(getBlob(c, "image"));
        item.setScale(getBoolean(c, "scale"));
        item.setMemberPrice1(getDouble(c, "memberPrice1"));
        item.setMemberPrice2(getDouble(c, "memberPrice2"));
        item.setMemberPrice3(getDouble(c, "memberPrice3"));
        item.setDiscountable(getBoolean(c, "discountable"));
        item.setLocationId(getInt(c, "locationId"));
        item.setCustomerApp(getBoolean(c, "isCustomerApp"));
        item.setHideInfo(getBoolean(c, "isHideInfo"));
        item.setUnit(getString(c, "unit"));
        item.setPriceEmbed(getBoolean(c, "priceEmbed"));
        item.setCourseId(getInt(c, "courseId"));
        item.setDisplayPicture(getBoolean(c, "displayPicture"));
        item.setDisplayItemNumber(getBoolean(c, "displayItemNumber"));
        return item;
    }

    /**
     * The mirror of readItem; booleans go in as 0 or 1 through toInt, and neither id nor the stock
     * count is included, the count living in rest_item_qty.
     */
    static ContentValues values(Item item) {
        ContentValues v = new ContentValues();
        v.put("departmentid", item.getDepartmentId());
        v.put("categoryid", item.getCategoryId());
        v.put("name", item.getName());
        v.put("kitchenItemName", item.getKitchenItemName());
        v.put("price", item.getPrice());
        v.put("cost", item.getCost());
        v.put("takeOutPrice", item.getTakeOutPrice());
        v.put("deliveryPrice", item.getDeliveryPrice());
        v.put("barCode", item.getBarCode1());
        v.put("barCode2", item.getBarCode2());
        v.put("barCode3", item.getBarCode3());
        v.put("enable", toInt(item.isEnable()));
        v.put("background", item.getBackground());
        v.put("fontColor", item.getFontColor());
        v.put("description", item.getDescription());
        v.put("localPrinter", toInt(item.isLocalPrinter()));
        v.put("printerId", item.getPrinterIds());
        v.put("kitchenDisplayIds", item.getKitchenDisplayIds());
        v.put("sequence", item.getSequence());
        v.put("tax1Id", item.getTax1Id());
        v.put("tax2Id", item.getTax2Id());
        v.put("tax3Id", item.getTax3Id());
        v.put("takeoutTax1Id", item.getTakeoutTax1Id());
        v.put("takeoutTax2Id", item.getTakeoutTax2Id());
        v.put("takeoutTax3Id", item.getTakeoutTax3Id());
        v.put("modifierGroupId", item.getModifierGroupIds());
        v.put("modifierGroupMinQty", item.getModifierGroupMinQtys());
        v.put("modifierGroupMaxQty", item.getModifierGroupMaxQtys());
        v.put("kitchenNoteGroupId", item.getKitchenNoteGroupIds());
        // Stored under isWarn, which readItem maps back to the stop-sale flag.
        v.put("isWarn", toInt(item.getStopSale()));
        v.put("warnQty", item.getWarnQty());
        v.put("askPrice", toInt(item.isAskPrice()));
        v.put("askQuantity", toInt(item.isAskQuantity()));
        v.put("kitchenNoteMust", toInt(item.isKitchenNoteMust()));
        v.put("modifierPopup", toInt(item.isModifierPopup()));
        v.put("stopSaleZeroQty", toInt(item.isStopSaleZeroQty()));
        v.put("image", item.getImage());
        v.put("scale", toInt(item.isScale()));
        v.put("memberPrice1", item.getMemberPrice1());
        v.put("memberPrice2", item.getMemberPrice2());
        v.put("memberPrice3", item.getMemberPrice3());
        v.put("discountable", toInt(item.isDiscountable()));
        v.put("locationId", item.getLocationId());
        v.put("isCustomerApp", toInt(item.isCustomerApp()));
        v.put("isHideInfo", toInt(item.isHideInfo()));
        v.put("unit", item.getUnit());
        v.put("priceEmbed", toInt(item.isPriceEmbed()));
        v.put("courseId", item.getCourseId());
        v.put("displayPicture", toInt(item.isDisplayPicture()));
        v.put("displayItemNumber", toInt(item.isDisplayItemNumber()));
        return v;
    }
}
