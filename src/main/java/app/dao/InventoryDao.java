/*
 * Keeps a simple stock ledger on the menu items: locations, vendors and stock operations with
 * their lines. submitOperation is the write path that moves stock. It saves the operation header
 * and each line, then hands each line that carries a menu item to apply, which changes
 * rest_item_qty or rest_item.cost by the operation type. Vendor reads and writes go through
 * InventoryVendorDao on the same database handle, while removeVendors deletes from
 * inventory_vendor directly. queryOperations and findOperation read the records back;
 * deleteOperations removes records only.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.pos.bean.Item;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.util.NumberGenerator;

/**
 * The simple inventory, kept on the menu items themselves: stock in rest_item_qty, unit cost in
 * rest_item.cost, storage places in inventory_si_location and the stock operations with their
 * lines in inventory_si_operation(_item). Operation types that move stock: 3 purchase (adds the
 * quantity and takes the line's new average cost), 4 and 5 return / take out (subtract), 6 count
 * (sets the counted quantity), 8 cost adjustment (sets the cost).
 */
public class InventoryDao extends BaseDao {

    public InventoryDao(SQLiteDatabase db) {
        super(db);
    }

    public List<Field> findLocations() {
        List<Field> list = new ArrayList<>();
        Cursor c = db.rawQuery("select id, name from inventory_si_location order by id", null);
        while (c.moveToNext()) {
            // Each location becomes a Field of id and name, read by column positions 0 and 1 of
            // the select.
            list.add(new Field(c.getLong(0), c.getString(1)));
        }
        c.close();
        return list;
    }

    public void addLocation(String name) {
        ContentValues v = new ContentValues();
        v.put("name", name);
        db.insert("inventory_si_location", null, v);
    }

    public void updateLocation(Field location) {
        ContentValues v = new ContentValues();
        v.put("name", location.getName());
        db.update("inventory_si_location", v, "id=?", new String[]{String.valueOf(location.getId())});
    }

    /**
     * Deletes a location no menu item is stored at; returns false, deleting nothing, while one is.
     */
    public boolean deleteById(long locationId) {
        String[] args = {String.valueOf(locationId)};
        // count(*) comes back through queryDouble, so any item stored at the location, even one,
        // blocks the delete.
        if (queryDouble("select count(*) from rest_item where locationId=?", args) > 0) {
            return false;
        }
        db.delete("inventory_si_location", "id=?", args);
        return true;
    }

    public List<InventoryVendor> findVendors() {
        // A fresh InventoryVendorDao is made on each call, on the same database.
        return new InventoryVendorDao(db).getVendors();
    }

    /**
     * Vendors with an id are updated, the others added.
     */
    public void updateVendors(List<InventoryVendor> vendors) {
        InventoryVendorDao vendorDao = new InventoryVendorDao(db);
        for (InventoryVendor vendor : vendors) {
            // An id of 0 or below marks a vendor not yet saved.
            if (vendor.getId() > 0) {
                vendorDao.updateVendor(vendor);
            } else {
                vendorDao.addVendor(vendor);
            }
        }
    }

    public void removeVendors(Set<Integer> vendorIds) {
        for (Integer id : vendorIds) {
            db.delete("inventory_vendor", "id=?", new String[]{String.valueOf(id)});
        }
    }

    /**
     * The lines of one operation.
     */
    public List<InventorySIOperationItem> findOperation(long operationId) {
        List<InventorySIOperationItem> list = new ArrayList<>();
        Cursor c = db.rawQuery("select * from inventory_si_operation_item where operationId=? order by id",
                new String[]{String.valueOf(operationId)});
        while (c.moveToNext()) {
            list.add(readInventorySIOperationItem(c));
        }
        c.close();
        return list;
    }

    /**
     * Operations between the two dates (inclusive, compared as text), of one operation type when
     * operationType is above 0; a non-empty keyword matches number, operator, vendor or remark.
     */
    public List<InventorySIOP> queryOperations(String startDate, String endDate, int operationType, String keyword) {
        List<String> args = new ArrayList<>();
        String sql = "select * from inventory_si_operation where 1=1";
        // The range filter needs both dates; if either one is empty, the range is dropped.
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            sql += " and operationDate>=? and operationDate<=?";
            args.add(startDate);
            args.add(endDate);
        }
        // An operationType of 0 or below means all types.
        if (operationType > 0) {
            sql += " and operationType=?";
            args.add(String.valueOf(operationType));
        }
        if (!TextUtils.isEmpty(keyword)) {
            sql += " and (operationNum like ? or operator like ? or vendor like ? or remark like ?)";
            // One pattern per like placeholder, four in all.
            for (int i = 0; i < 4; i++) {
                args.add("%" + keyword + "%");
            }
        }
        List<InventorySIOP> list = new ArrayList<>();
        Cursor c = db.rawQuery(sql + " order by id desc", args.toArray(new String[0]));
        while (c.moveToNext()) {
            list.add(readInventorySIOP(c));
        }
        c.close();
        return list;
    }

    /**
     * Records the operation and its lines (number "SI" + date, dated now, amount the sum of the
     * lines) and applies the lines to the items' stock and cost.
     */
    public void submitOperation(InventorySIOP operation, List<InventorySIOperationItem> items) {
        // The header amount is the sum of the line amounts: lines of 10.5 and 4.5 give 15.
        double amount = 0;
        for (InventorySIOperationItem item : items) {
            amount += item.getAmount();
        }
        operation.setAmount(amount);
        // The number is generated against the operationNum column of inventory_si_operation.
        operation.setOperationNum(NumberGenerator.generate("SI", "inventory_si_operation", "operationNum", db));
        ContentValues v = values(operation);
        // Any date set on the operation is dropped; the next statement dates the row by SQLite's
        // clock in local time, right after the insert.
        v.remove("operationDate");
        long operationId = db.insert("inventory_si_operation", null, v);
        db.execSQL("update inventory_si_operation set operationDate=datetime('now','localtime') where id=?",
                new Object[]{operationId});
        operation.setId(operationId);
        for (InventorySIOperationItem item : items) {
            ContentValues line = values(item);
            line.put("operationId", operationId);
            // Each line is saved under the new operation id, and its row id is written back to the
            // line.
            item.setId(db.insert("inventory_si_operation_item", null, line));
            Item menuItem = item.getItem();
            // A line without a menu item is recorded but moves no stock and no cost.
            if (menuItem != null) {
                apply(operation.getOperationType(), menuItem, item);
            }
        }
    }

    private void apply(int operationType, Item menuItem, InventorySIOperationItem line) {
        String id = String.valueOf(menuItem.getId());
        // Any type not listed here is recorded by submitOperation with no effect on stock or cost.
        switch (operationType) {
            case 3:
                addQty(id, line.getQty());
                ContentValues cost = new ContentValues();
                // The new unit cost is read from the line's menu item, not from the line, so that
                // item must already hold the cost to store.
                cost.put("cost", menuItem.getCost());
                db.update("rest_item", cost, "id=?", new String[]{id});
                break;
            case 4:
            case 5:
                // Return and take-out lower stock by the line quantity, which may go below zero: 3
                // in stock less a return of 5 leaves -2.
                addQty(id, -line.getQty());
                break;
            case 6:
                // A count sets the stock to the counted quantity, not the difference: an item at 7
                // counted at 5 ends at 5. insert or replace also creates the row when the item has
                // none.
                db.execSQL("insert or replace into rest_item_qty(id, qty) values (?, ?)", new Object[]{menuItem.getId(), line.getCheckQty()});
                break;
            case 8:
                ContentValues v = new ContentValues();
                // A cost adjustment writes the line's own cost to the menu item.
                v.put("cost", line.getCost());
                db.update("rest_item", v, "id=?", new String[]{id});
                break;
            default:
                break;
        }
    }

    private void addQty(String itemId, double qty) {
        // Makes sure a row exists at 0 first, so the update below has something to change. insert
        // or ignore leaves an existing row as it is, which relies on id being unique in
        // rest_item_qty. An item with no row and a purchase of 5 goes to 0, then to 5.
        db.execSQL("insert or ignore into rest_item_qty(id, qty) values (?, 0)", new Object[]{itemId});
        db.execSQL("update rest_item_qty set qty=ifnull(qty,0)+? where id=?", new Object[]{qty, itemId});
    }

    /**
     * Deletes the operations and their lines; stock already moved stays as it is.
     */
    public void deleteOperations(List<InventorySIOP> operations) {
        for (InventorySIOP operation : operations) {
            String id = String.valueOf(operation.getId());
            // Lines are removed before their header, both keyed by the operation id.
            db.delete("inventory_si_operation_item", "operationId=?", new String[]{id});
            db.delete("inventory_si_operation", "id=?", new String[]{id});
        }
    }
    static InventorySIOP readInventorySIOP(Cursor c) {
        InventorySIOP inventorySIOP = new InventorySIOP();
        inventorySIOP.setId(getLong(c, "id"));
        inventorySIOP.setOperationNum(getString(c, "operationNum"));
        inventorySIOP.setOperationDate(getString(c, "operationDate"));
        inventorySIOP.setOperator(getString(c, "operator"));
        inventorySIOP.setVendor(getString(c, "vendor"));
        inventorySIOP.setOperationType(getInt(c, "operationType"));
        inventorySIOP.setAmount(getDouble(c, "amount"));
        inventorySIOP.setRemark(getString(c, "remark"));
        return inventorySIOP;
    }

    /**
     * operationDate is included here, which is why submitOperation removes it before inserting.
     */
    static ContentValues values(InventorySIOP inventorySIOP) {
        ContentValues v = new ContentValues();
        v.put("operationNum", inventorySIOP.getOperationNum());
        v.put("operationDate", inventorySIOP.getOperationDate());
        v.put("operator", inventorySIOP.getOperator());
        v.put("vendor", inventorySIOP.getVendor());
        v.put("operationType", inventorySIOP.getOperationType());
        v.put("amount", inventorySIOP.getAmount());
        v.put("remark", inventorySIOP.getRemark());
        return v;
    }
    static InventorySIOperationItem readInventorySIOperationItem(Cursor c) {
        InventorySIOperationItem inventorySIOperationItem = new InventorySIOperationItem();
        inventorySIOperationItem.setId(getLong(c, "id"));
        inventorySIOperationItem.setItemName(getString(c, "itemName"));
        inventorySIOperationItem.setQty(getDouble(c, "qty"));
        inventorySIOperationItem.setPrice(getDouble(c, "price"));
        inventorySIOperationItem.setCost(getDouble(c, "cost"));
        // checkQty is read as a float, while the other quantities are read as doubles.
        inventorySIOperationItem.setCheckQty(getFloat(c, "checkQty"));
        inventorySIOperationItem.setAmount(getDouble(c, "amount"));
        return inventorySIOperationItem;
    }

    /**
     * No operationId or item link is put; submitOperation adds operationId itself.
     */
    static ContentValues values(InventorySIOperationItem inventorySIOperationItem) {
        ContentValues v = new ContentValues();
        v.put("itemName", inventorySIOperationItem.getItemName());
        v.put("qty", inventorySIOperationItem.getQty());
        v.put("price", inventorySIOperationItem.getPrice());
        v.put("cost", inventorySIOperationItem.getCost());
        v.put("checkQty", inventorySIOperationItem.getCheckQty());
        v.put("amount", inventorySIOperationItem.getAmount());
        return v;
    }
}
