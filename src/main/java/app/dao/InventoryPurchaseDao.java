/*
 * Stores purchase headers in inventory_purchase and reads them back for a date and keyword search.
 * insert generates the document number before writing the row, and the lines are saved under that
 * number, so the header must be inserted before its lines. delete removes each purchase's lines
 * (operationType 0, matched on operationId) and then its header, using the same row id for both.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.util.NumberGenerator;

import com.dormevo.pos.bean.InventoryPurchase;

import java.util.ArrayList;
import java.util.List;

/**
 * Purchases from vendors (inventory_purchase); their lines are inventory_operation_item rows of
 * operation type 0.
 */
public class InventoryPurchaseDao extends BaseDao {

    public InventoryPurchaseDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * Returns the generated document number ("IP" prefix), which the lines are saved under.
     */
    public String insert(InventoryPurchase purchase) {
        // The number is set on the bean before values() is built, so the stored row carries it.
        String number = NumberGenerator.generate("IP", "inventory_purchase", db);
        purchase.setNumber(number);
        // The row id from insert, or -1 on failure, becomes the purchase's id.
        purchase.setId(db.insert("inventory_purchase", null, values(purchase)));
        return number;
    }

    public void delete(List<InventoryPurchase> purchases) {
        for (InventoryPurchase purchase : purchases) {
            String id = String.valueOf(purchase.getId());
            // Both deletes key on the header's row id, which is the value a line's operationId
            // holds.
            db.delete("inventory_operation_item", "operationId=? and operationType=0", new String[]{id});
            db.delete("inventory_purchase", "id=?", new String[]{id});
        }
    }

    /**
     * Purchases between the two dates (inclusive, compared as text) whose number or vendor
     * contains the keyword; empty arguments do not filter.
     */
    public List<InventoryPurchase> query(String startDate, String endDate, String keyword) {
        List<String> args = new ArrayList<>();
        // "1=1" lets each optional filter be appended with "and" whatever came before; args are
        // added in the same order as the placeholders they fill.
        String sql = "select * from inventory_purchase where 1=1";
        // Dates filter only when both are given; with either one empty no date range applies at
        // all.
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            sql += " and purchaseDate>=? and purchaseDate<=?";
            args.add(startDate);
            args.add(endDate);
        }
        if (!TextUtils.isEmpty(keyword)) {
            sql += " and (number like ? or vendorName like ?)";
            // The keyword is wrapped in % on both sides, so "12" matches any number or vendor name
            // containing 12; a % or _ typed into it acts as a wildcard too.
            args.add("%" + keyword + "%");
            args.add("%" + keyword + "%");
        }
        List<InventoryPurchase> list = new ArrayList<>();
        // Highest id first.
        Cursor c = db.rawQuery(sql + " order by id desc", args.toArray(new String[0]));
        while (c.moveToNext()) {
            list.add(readInventoryPurchase(c));
        }
        c.close();
        return list;
    }

    /**
     * Reads by column name, so the cursor must hold every one of these columns, as select * gives.
     */
    static InventoryPurchase readInventoryPurchase(Cursor c) {
        InventoryPurchase purchase = new InventoryPurchase();
        purchase.setId(getLong(c, "id"));
        purchase.setNumber(getString(c, "number"));
        purchase.setVendorName(getString(c, "vendorName"));
        purchase.setPurchaseDate(getString(c, "purchaseDate"));
        purchase.setCreator(getString(c, "creator"));
        purchase.setRemark(getString(c, "remark"));
        return purchase;
    }

    static ContentValues values(InventoryPurchase purchase) {
        ContentValues v = new ContentValues();
        v.put("number", purchase.getNumber());
        v.put("vendorName", purchase.getVendorName());
        v.put("purchaseDate", purchase.getPurchaseDate());
        v.put("creator", purchase.getCreator());
        v.put("remark", purchase.getRemark());
        return v;
    }
}
