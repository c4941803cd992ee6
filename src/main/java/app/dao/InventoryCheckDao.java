/*
 * Stores and reads stock-take records on the database handle passed to the constructor.
 * queryChecks lists saved checks, optionally filtered by date range, location and category.
 * queryInventoryItems builds the starting lines for a new count from current stock rows joined to
 * their location and category names. insertCheck stores a check header under a generated number.
 * deleteChecks removes the chosen checks together with their line items of operation type 3.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dormevo.pos.bean.InventoryCheck;
import com.dormevo.pos.bean.InventoryOperationItem;

import java.util.ArrayList;
import java.util.List;

import app.util.NumberGenerator;

public class InventoryCheckDao extends BaseDao {

    public InventoryCheckDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * Builds one shared id list and reuses it in two statements, so the check headers and their
     * operation items are removed by the same ids. An empty list leaves no comma, lastIndexOf
     * returns -1, and substring throws StringIndexOutOfBoundsException before either delete runs.
     */
    public void deleteChecks(List<InventoryCheck> inventoryCheckList) {
        StringBuilder checkIds = new StringBuilder();
        for (InventoryCheck inventoryCheck : inventoryCheckList) {
            checkIds.append(inventoryCheck.getId());
            checkIds.append(" , ");
        }
        String query = checkIds.toString();
        // For ids 4 and 9 the builder holds "4 , 9 , "; cutting at the last comma and adding ")"
        // gives "4 , 9 )", which closes the "in(" opened in each statement.
        query = query.substring(0, query.lastIndexOf(",")) + ")";
        db.execSQL("delete from inventory_check where id in(" + query);
        // The closing parenthesis is already part of query, so the operationType condition falls
        // outside the id list and limits the delete to items with operation type 3.
        db.execSQL("delete from inventory_operation_item where operationId in(" + query + " and operationType=3");
    }

    /**
     * The filters are bound as "?" arguments in the same order they are appended to whereStr. The
     * seed " where 1=1" lets every filter start with " and" whether or not an earlier one was
     * added. Results are newest first by id.
     */
    public List<InventoryCheck> queryChecks(String start, String end, String categories, String locations) {
        List<InventoryCheck> validInventoryCheckList = new ArrayList<InventoryCheck>();
        List<String> args = new ArrayList<String>();
        String whereStr = " where 1=1";
        // The date filter applies only when both bounds are given, and both bounds are inclusive;
        // with only one bound the dates are not filtered at all. Dates are compared as stored
        // text, so they must share one sortable format.
        if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
            whereStr += " and checkDate>=?" + " and checkDate<=?";
            args.add(start);
            args.add(end);
        }
        if (!TextUtils.isEmpty(locations)) {
            whereStr += " and location" + "=?";
            args.add(locations);
        }
        if (!TextUtils.isEmpty(categories)) {
            whereStr += " and category=?";
            args.add(categories);
        }
        whereStr += " order by id desc";
        // The column order here fixes the cursor indexes 0 to 7 read below; adding or reordering
        // columns means updating those indexes too.
        String query = "select number,checkDate, location, amount, creator, remark, category,id from inventory_check" + whereStr;
        Cursor c2 = db.rawQuery(query, args.toArray(new String[0]));
        while (c2.moveToNext()) {
            InventoryCheck inventoryCheck = new InventoryCheck();
            inventoryCheck.setNumber(c2.getString(0));
            inventoryCheck.setCheckDate(c2.getString(1));
            inventoryCheck.setLocation(c2.getString(2));
            inventoryCheck.setAmount(c2.getDouble(3));
            inventoryCheck.setCreator(c2.getString(4));
            inventoryCheck.setRemark(c2.getString(5));
            inventoryCheck.setCategory(c2.getString(6));
            inventoryCheck.setId(c2.getLong(7));
            validInventoryCheckList.add(inventoryCheck);
        }
        c2.close();
        return validInventoryCheckList;
    }


    /**
     * Zero for either id means no filter on it. Only stock rows with a positive cost are returned,
     * sorted by item name without regard to case. Each row carries the location and category
     * names, not their ids.
     */
    public List<InventoryOperationItem> queryInventoryItems(long categoryId, long locationId) {
        List<InventoryOperationItem> analysisList = new ArrayList<InventoryOperationItem>();
        String whereStr = "";
        if (categoryId != 0) {
            whereStr += " and a.categoryId=" + categoryId;
        }
        if (locationId != 0) {
            whereStr += " and a.locationId=" + locationId;
        }
        String query = "select itemName,unit,cost,qty," +
                "amount,l.name location,c.name category,a.id,itemId " +
                "from inventory_analysis a,inventory_location l,inventory_category c " +
                "where a.locationId = l.id " +
                "and a.categoryId = c.id " +
                "and cost>0 " + whereStr + " order by itemName collate nocase";
        Cursor c2 = db.rawQuery(query, null);
        while (c2.moveToNext()) {
            InventoryOperationItem inventoryItem = new InventoryOperationItem();
            inventoryItem.setItemName(c2.getString(0));
            inventoryItem.setUnit(c2.getString(1));

            inventoryItem.setUnitPrice(c2.getFloat(2));
            inventoryItem.setQuantity(c2.getFloat(3));
            // The counted quantity starts out equal to the recorded quantity, so a line the user
            // leaves untouched shows no difference between the two.
            inventoryItem.setCheckNum(c2.getFloat(3));
            inventoryItem.setAmount(c2.getFloat(4));

            inventoryItem.setLocation(c2.getString(5));
            inventoryItem.setCategory(c2.getString(6));
            inventoryItem.setId(c2.getLong(7));
            inventoryItem.setItemId(c2.getLong(8));
            analysisList.add(inventoryItem);
        }
        c2.close();
        return analysisList;
    }

    /**
     * The number comes from NumberGenerator with the "IC" prefix and the inventory_check table, so
     * it is derived from rows already stored there. The id passed in the bean is not written; the
     * database assigns it, and the new row id is not copied back onto inventoryCheck. Callers
     * receive the generated number instead.
     */
    public String insertCheck(InventoryCheck inventoryCheck) {
        String number = NumberGenerator.generate("IC",
                "inventory_check", db);
        ContentValues initialValues = new ContentValues();
        initialValues.put("number", number);
        initialValues.put("checkDate", inventoryCheck.getCheckDate());
        initialValues.put("location", inventoryCheck.getLocation());
        initialValues.put("amount", inventoryCheck.getAmount());
        initialValues.put("creator", inventoryCheck.getCreator());
        initialValues.put("remark", inventoryCheck.getRemark());
        initialValues.put("category", inventoryCheck.getCategory());
        db.insert("inventory_check", null, initialValues);
        return number;
    }
}
