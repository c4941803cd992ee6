/*
 * Lists, adds, edits and removes vendor rows in inventory_vendor; readInventoryVendor and values
 * map the five contact columns in each direction, and the id comes only from the table.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.InventoryVendor;

import java.util.ArrayList;

/**
 * Vendors of the recipe inventory (inventory_vendor).
 */
public class InventoryVendorDao extends BaseDao {

    public InventoryVendorDao(SQLiteDatabase db) {
        super(db);
    }

    public ArrayList<InventoryVendor> getVendors() {
        ArrayList<InventoryVendor> list = new ArrayList<>();
        // collate nocase sorts ASCII letters ignoring case, so "beta" sorts between "Alpha" and
        // "Gamma".
        Cursor c = db.rawQuery("select * from inventory_vendor order by companyName collate nocase", null);
        while (c.moveToNext()) {
            list.add(readInventoryVendor(c));
        }
        c.close();
        return list;
    }

    public void addVendor(InventoryVendor vendor) {
        long id = db.insert("inventory_vendor", null, values(vendor));
        // The row id from insert, -1 on failure, is narrowed to int for the bean.
        vendor.setId((int) id);
    }

    public void updateVendor(InventoryVendor vendor) {
        // Rewrites all five columns from the bean, so a field left null on it is stored as null.
        db.update("inventory_vendor", values(vendor), "id=?", new String[]{String.valueOf(vendor.getId())});
    }

    public void deleteVendor(long id) {
        db.delete("inventory_vendor", "id=?", new String[]{String.valueOf(id)});
    }
    /**
     * Reads by column name, so the cursor must include these columns, as select * does.
     */
    static InventoryVendor readInventoryVendor(Cursor c) {
        InventoryVendor inventoryVendor = new InventoryVendor();
        inventoryVendor.setId(getInt(c, "id"));
        inventoryVendor.setContactPerson(getString(c, "contactPerson"));
        inventoryVendor.setCompanyName(getString(c, "companyName"));
        inventoryVendor.setPhone(getString(c, "phone"));
        inventoryVendor.setEmail(getString(c, "email"));
        inventoryVendor.setAddress(getString(c, "address"));
        return inventoryVendor;
    }

    /**
     * The id is not included, so insert lets SQLite assign it and update leaves it unchanged.
     */
    static ContentValues values(InventoryVendor inventoryVendor) {
        ContentValues v = new ContentValues();
        v.put("contactPerson", inventoryVendor.getContactPerson());
        v.put("companyName", inventoryVendor.getCompanyName());
        v.put("phone", inventoryVendor.getPhone());
        v.put("email", inventoryVendor.getEmail());
        v.put("address", inventoryVendor.getAddress());
        return v;
    }
}
