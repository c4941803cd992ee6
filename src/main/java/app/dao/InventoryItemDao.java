/*
 * Keeps inventory_item rows and their inventory_analysis stock rows in step: insert, update and
 * delete each touch both tables, keyed by id in inventory_item and by itemId in
 * inventory_analysis. values builds the full set of item columns, and analysisValues builds the
 * subset that the stock row copies. findAllItems reads items through a join with their location
 * and category, fetching each field by its column alias.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.InventoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Access to inventory_item; the list is joined with its location and category names.
 */
public class InventoryItemDao extends BaseDao {

  public InventoryItemDao(SQLiteDatabase db) {
    super(db);
  }

  public List<InventoryItem> findAllItems() {
    List<InventoryItem> items = new ArrayList<>();
    // The inner join leaves out any item whose locationId or categoryId matches no row. The
    // aliases _Id and cId keep the three id columns apart for getColumnIndex.
    Cursor cursor = db
            .rawQuery(
                    "select itemName,purchaseUnit,stockUnit, purchaseStockRate, warmQty,c.name category,  location.name location, location.id locationId ,item.id _Id, c.id cId from inventory_item item,inventory_location location, inventory_category c where item.locationId = location.id and item.categoryId= c.id order by itemName collate nocase",
                    null);
    while (cursor.moveToNext()) {
      InventoryItem item = new InventoryItem();
      item.setPurchaseUnit(cursor.getString(cursor.getColumnIndex("purchaseUnit")));
      item.setCategory(cursor.getString(cursor.getColumnIndex("category")));
      item.setItemName(cursor.getString(cursor.getColumnIndex("itemName")));
      item.setStockUnit(cursor.getString(cursor.getColumnIndex("stockUnit")));
      item.setWarmQty(cursor.getDouble(cursor.getColumnIndex("warmQty")));
      item.setPurchaseStockRate(cursor.getDouble(cursor.getColumnIndex("purchaseStockRate")));
      item.setLocation(cursor.getString(cursor.getColumnIndex("location")));
      item.setId(cursor.getLong(cursor.getColumnIndex("_Id")));
      item.setLocationId(cursor.getLong(cursor.getColumnIndex("locationId")));
      item.setCategoryId(cursor.getLong(cursor.getColumnIndex("cId")));
      items.add(item);
    }
    cursor.close();
    return items;
  }

  /**
   * Adds the stock item with its stock row (inventory_analysis): no stock yet, at cost 0.
   */
  public void insert(InventoryItem item) {
    // The new row id is written back into the bean so the caller sees it, and it links the stock
    // row through itemId.
    long id = db.insert("inventory_item", null, values(item));
    item.setId(id);
    ContentValues stock = analysisValues(item);
    stock.put("itemId", id);
    stock.put("cost", 0);
    stock.put("qty", 0);
    stock.put("amount", 0);
    db.insert("inventory_analysis", null, stock);
  }

  public void insertAll(List<InventoryItem> items) {
    // Each item costs two inserts, one per table, done one item after another.
    for (InventoryItem item : items) {
      insert(item);
    }
  }

  /**
   * The stock row follows the item's name, stock unit, location and category; its stock stays.
   */
  public void update(InventoryItem item) {
    // The same id argument keys both tables: id in inventory_item and itemId in
    // inventory_analysis.
    String[] args = new String[]{String.valueOf(item.getId())};
    db.update("inventory_item", values(item), "id=?", args);
    db.update("inventory_analysis", analysisValues(item), "itemId=?", args);
  }

  public void delete(long id) {
    String[] args = new String[]{String.valueOf(id)};
    db.delete("inventory_item", "id=?", args);
    // The stock row goes with the item, so no stock row is left pointing at a removed item id.
    db.delete("inventory_analysis", "itemId=?", args);
  }

  /**
   * Columns the stock row copies from the item; unit takes the stock unit, not the purchase unit.
   * Used both to create the stock row and to refresh it.
   */
  private static ContentValues analysisValues(InventoryItem item) {
    ContentValues v = new ContentValues();
    v.put("itemName", item.getItemName());
    v.put("unit", item.getStockUnit());
    v.put("locationId", item.getLocationId());
    v.put("categoryId", item.getCategoryId());
    return v;
  }

  /**
   * All editable item columns, shared by insert and update; id is not among them, so an update
   * never changes it.
   */
  private static ContentValues values(InventoryItem item) {
    ContentValues v = new ContentValues();
    v.put("itemName", item.getItemName());
    v.put("purchaseUnit", item.getPurchaseUnit());
    v.put("stockUnit", item.getStockUnit());
    v.put("purchaseStockRate", item.getPurchaseStockRate());
    v.put("warmQty", item.getWarmQty());
    v.put("categoryId", item.getCategoryId());
    v.put("locationId", item.getLocationId());
    return v;
  }
}
