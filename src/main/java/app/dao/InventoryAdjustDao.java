/*
 * Stores stock adjustment headers in inventory_adjust and lists them by date range and text
 * search. Their lines live in inventory_operation_item under operationType 2, with operationId set
 * to the adjustment id. delete removes those lines together with each header. insert numbers a new
 * adjustment before saving it.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dormevo.pos.bean.InventoryAdjust;

import java.util.ArrayList;
import java.util.List;

import app.util.NumberGenerator;

/**
 * Stock adjustments (inventory_adjust); their lines are inventory_operation_item rows of
 * operation type 2.
 */
public class InventoryAdjustDao extends BaseDao {

    public InventoryAdjustDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * Returns the generated document number ("IA" prefix), which the lines are saved under.
     */
    public String insert(InventoryAdjust adjust) {
        // The number is set on the adjustment before values runs, so the saved row carries it and
        // the caller gets the same value back.
        String number = NumberGenerator.generate("IA", "inventory_adjust", db);
        adjust.setNumber(number);
        long id = db.insert("inventory_adjust", null, values(adjust));
        // The new row id is kept on the adjustment; delete later finds its lines by this id.
        adjust.setId(id);
        return number;
    }

    public void delete(List<InventoryAdjust> adjusts) {
        for (InventoryAdjust adjust : adjusts) {
            String id = String.valueOf(adjust.getId());
            // Lines go first, matched by this adjustment's id and type 2, so rows of other
            // operation types in the line table stay untouched.
            db.delete("inventory_operation_item", "operationId=? and operationType=2", new String[]{id});
            // Only these two tables are touched; nothing here changes stock in inventory_analysis.
            db.delete("inventory_adjust", "id=?", new String[]{id});
        }
    }

    /**
     * Adjustments between the two dates (inclusive, compared as text); a non-empty search matches
     * number, location, creator or remark.
     */
    public List<InventoryAdjust> findAnalyses(String startDate, String endDate, String search) {
        List<String> args = new ArrayList<>();
        String sql = "select * from inventory_adjust where 1=1";
        // The date range applies only when both bounds are given; one bound alone is ignored.
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            sql += " and adjustDate>=? and adjustDate<=?";
            args.add(startDate);
            args.add(endDate);
        }
        if (!TextUtils.isEmpty(search)) {
            sql += " and (number like ? or location like ? or creator like ? or remark like ?)";
            // One copy of the pattern per like placeholder; search "oil" adds "%oil%" four times.
            for (int i = 0; i < 4; i++) {
                args.add("%" + search + "%");
            }
        }
        List<InventoryAdjust> list = new ArrayList<>();
        Cursor c = db.rawQuery(sql + " order by id desc", args.toArray(new String[0]));
        while (c.moveToNext()) {
            list.add(readInventoryAdjust(c));
        }
        c.close();
        return list;
    }
    static InventoryAdjust readInventoryAdjust(Cursor c) {
        InventoryAdjust inventoryAdjust = new InventoryAdjust();
        inventoryAdjust.setId(getLong(c, "id"));
        inventoryAdjust.setNumber(getString(c, "number"));
        inventoryAdjust.setAdjustDate(getString(c, "adjustDate"));
        inventoryAdjust.setAmount(getDouble(c, "amount"));
        inventoryAdjust.setLocation(getString(c, "location"));
        inventoryAdjust.setCreator(getString(c, "creator"));
        inventoryAdjust.setRemark(getString(c, "remark"));
        return inventoryAdjust;
    }

    static ContentValues values(InventoryAdjust inventoryAdjust) {
        ContentValues v = new ContentValues();
        v.put("number", inventoryAdjust.getNumber());
        v.put("adjustDate", inventoryAdjust.getAdjustDate());
        v.put("amount", inventoryAdjust.getAmount());
        v.put("location", inventoryAdjust.getLocation());
        v.put("creator", inventoryAdjust.getCreator());
        v.put("remark", inventoryAdjust.getRemark());
        return v;
    }
}
