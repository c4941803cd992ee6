package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import com.dormevo.pos.bean.InventoryOperationItem;

/**
 * Lines of the inventory documents (inventory_operation_item). operationType tells the document
 * kind (1 return, 2 adjustment, 3 check) and operationId its row id.
 */
public class InventoryOperationItemDao extends BaseDao {

    public InventoryOperationItemDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * Adds a line to the document with the given number in the given document table
     * (inventory_adjust or inventory_return); a document that is not found links the line to 0.
     */
    public void insert(InventoryOperationItem item, String number, double amount, int operationType, String table) {
        long operationId = 0;
        if ("inventory_adjust".equals(table) || "inventory_return".equals(table) || "inventory_check".equals(table)
                || "inventory_purchase".equals(table)) {
            Cursor c = db.rawQuery("select id from " + table + " where number=?", new String[]{number});
            if (c.moveToFirst()) {
                operationId = c.getLong(0);
            }
            c.close();
        }
        ContentValues v = new ContentValues();
        v.put("itemId", item.getItemId());
        v.put("itemName", item.getItemName());
        v.put("unit", item.getUnit());
        v.put("quantity", item.getQuantity());
        v.put("unitPrice", item.getUnitPrice());
        v.put("amount", amount);
        v.put("checkNum", item.getCheckNum());
        v.put("operationId", operationId);
        v.put("operationType", operationType);
        long id = db.insert("inventory_operation_item", null, v);
        item.setId(id);
    }

    /**
     * The lines of one document: its row id and its operation type.
     */
    public List<InventoryOperationItem> findByOperation(long operationId, int operationType) {
        List<InventoryOperationItem> list = new ArrayList<>();
        Cursor c = db.rawQuery("select * from inventory_operation_item where operationId=? and operationType=? order by id",
                new String[]{String.valueOf(operationId), String.valueOf(operationType)});
        while (c.moveToNext()) {
            InventoryOperationItem item = new InventoryOperationItem();
            item.setId(getLong(c, "id"));
            item.setItemId(getLong(c, "itemId"));
            item.setItemName(getString(c, "itemName"));
            item.setUnit(getString(c, "unit"));
            item.setQuantity(getFloat(c, "quantity"));
            item.setUnitPrice(getFloat(c, "unitPrice"));
            item.setAmount(getFloat(c, "amount"));
            item.setCheckNum(getDouble(c, "checkNum"));
            item.setOperationType(getInt(c, "operationType"));
            list.add(item);
        }
        c.close();
        return list;
    }
}
