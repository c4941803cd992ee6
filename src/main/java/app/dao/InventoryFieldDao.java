/*
 * Keeps one of two id/name lookup tables, picked once in the constructor, and reads, adds, renames
 * and removes its rows. The same choice picks the reference column that isUsed counts in
 * inventory_item and inventory_analysis, so a category dao checks categoryId and a location dao
 * checks locationId.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Field;

import java.util.ArrayList;
import java.util.List;

/**
 * The two id/name lists of the advanced inventory: item categories (inventory_category) and
 * storage locations (inventory_location). Stock items point to them by categoryId and locationId.
 */
public class InventoryFieldDao extends BaseDao {

    public static final String CATEGORY = "inventory_category";
    public static final String LOCATION = "inventory_location";

    private final String table;
    private final String column;

    /**
     * table is CATEGORY or LOCATION.
     */
    public InventoryFieldDao(SQLiteDatabase db, String table) {
        super(db);
        // Anything but LOCATION, null included, falls back to CATEGORY, so the table name put into
        // the SQL text is always one of the two constants.
        this.table = LOCATION.equals(table) ? LOCATION : CATEGORY;
        this.column = LOCATION.equals(table) ? "locationId" : "categoryId";
    }

    public List<Field> findAll() {
        List<Field> list = new ArrayList<>();
        Cursor c = db.rawQuery("select id, name from " + table + " order by id", null);
        while (c.moveToNext()) {
            list.add(new Field(c.getLong(0), c.getString(1)));
        }
        c.close();
        return list;
    }

    public void insert(Field field) {
        ContentValues v = new ContentValues();
        v.put("name", field.getName());
        // SQLiteDatabase.insert returns -1 on failure, and that value then becomes the field's id.
        field.setId(db.insert(table, null, v));
    }

    public void update(Field field) {
        ContentValues v = new ContentValues();
        v.put("name", field.getName());
        db.update(table, v, "id=?", new String[]{String.valueOf(field.getId())});
    }

    /**
     * True while a stock item still points to the entry.
     */
    public boolean isUsed(long id) {
        // Adds the two counts in one query, and an aggregate select always yields one row; for
        // example 2 items and 1 analysis row give 3, so the entry counts as used.
        Cursor c = db.rawQuery("select (select count(*) from inventory_item where " + column + "=?)"
                + " + (select count(*) from inventory_analysis where " + column + "=?)",
                new String[]{String.valueOf(id), String.valueOf(id)});
        boolean used = c.moveToFirst() && c.getInt(0) > 0;
        c.close();
        return used;
    }

    public void delete(long id) {
        db.delete(table, "id=?", new String[]{String.valueOf(id)});
    }
}
