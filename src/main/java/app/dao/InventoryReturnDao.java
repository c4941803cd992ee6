/*
 * Stores vendor-return headers in inventory_return and reads them back filtered by date range and
 * vendor. insert generates the "IR" number first and stores it with the row; the lines are saved
 * under that number, so the header must exist before its lines. delete removes each return's lines
 * (operationType 1, matched on the header's row id) before the header itself.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dormevo.pos.bean.InventoryReturn;

import java.util.ArrayList;
import java.util.List;

import app.util.NumberGenerator;

/**
 * Returns to vendors (inventory_return); their lines are inventory_operation_item rows of
 * operation type 1.
 */
public class InventoryReturnDao extends BaseDao {

    public InventoryReturnDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * Returns the generated document number ("IR" prefix), which the lines are saved under.
     */
    public String insert(InventoryReturn inventoryReturn) {
        // Set on the bean before values() is built, so the row is written with its number.
        String number = NumberGenerator.generate("IR", "inventory_return", db);
        inventoryReturn.setNumber(number);
        // -1 on failure, and that value then becomes the return's id.
        long id = db.insert("inventory_return", null, values(inventoryReturn));
        inventoryReturn.setId(id);
        return number;
    }

    public void delete(List<InventoryReturn> returns) {
        for (InventoryReturn inventoryReturn : returns) {
            String id = String.valueOf(inventoryReturn.getId());
            // Matches operationId against the return's row id, the value that line inserts resolve
            // from the document number.
            db.delete("inventory_operation_item", "operationId=? and operationType=1", new String[]{id});
            db.delete("inventory_return", "id=?", new String[]{id});
        }
    }

    /**
     * Returns between the two dates (inclusive, compared as text) to the given vendor; empty
     * arguments do not filter.
     */
    public List<InventoryReturn> query(String startDate, String endDate, String vendorName) {
        List<String> args = new ArrayList<>();
        // "1=1" lets each filter append "and" freely; args are added in placeholder order.
        String sql = "select * from inventory_return where 1=1";
        // Both dates are needed; with either one empty no date range applies.
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            sql += " and returnDate>=? and returnDate<=?";
            args.add(startDate);
            args.add(endDate);
        }
        if (!TextUtils.isEmpty(vendorName)) {
            // An exact match, unlike the purchase keyword search: a partial vendor name returns
            // nothing, and SQLite's default = compares case by case.
            sql += " and vendorName=?";
            args.add(vendorName);
        }
        List<InventoryReturn> list = new ArrayList<>();
        // Highest id first.
        Cursor c = db.rawQuery(sql + " order by id desc", args.toArray(new String[0]));
        while (c.moveToNext()) {
            list.add(readInventoryReturn(c));
        }
        c.close();
        return list;
    }
    /**
     * Reads by column name, so the cursor needs every listed column, as select * provides.
     */
    static InventoryReturn readInventoryReturn(Cursor c) {
        InventoryReturn inventoryReturn = new InventoryReturn();
        inventoryReturn.setId(getLong(c, "id"));
        inventoryReturn.setNumber(getString(c, "number"));
        inventoryReturn.setVendorName(getString(c, "vendorName"));
        inventoryReturn.setReturnDate(getString(c, "returnDate"));
        inventoryReturn.setCreator(getString(c, "creator"));
        inventoryReturn.setRemark(getString(c, "remark"));
        return inventoryReturn;
    }

    static ContentValues values(InventoryReturn inventoryReturn) {
        ContentValues v = new ContentValues();
        v.put("number", inventoryReturn.getNumber());
        v.put("vendorName", inventoryReturn.getVendorName());
        v.put("returnDate", inventoryReturn.getReturnDate());
        v.put("creator", inventoryReturn.getCreator());
        v.put("remark", inventoryReturn.getRemark());
        return v;
    }
}
