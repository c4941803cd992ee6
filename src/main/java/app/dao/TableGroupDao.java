/*
 * Reads and writes table areas in the rest_table_group table, mapping each row to a TableGroup
 * bean through readTableGroup and back through values. Only the name is written, so the id always
 * comes from SQLite. hasOrders checks a group for open orders, and delete then removes the group
 * together with its tables.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.TableGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Table areas (rest_table_group).
 */
public class TableGroupDao extends BaseDao {

    public TableGroupDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * Groups come back in ascending id order; the cursor is closed once every row has been read.
     */
    public List<TableGroup> findAll() {
        List<TableGroup> list = new ArrayList<>();
        Cursor c = db.rawQuery("select * from rest_table_group order by tableGroupId", null);
        while (c.moveToNext()) {
            list.add(readTableGroup(c));
        }
        c.close();
        return list;
    }
    /**
     * Adds a table group; the new id is set on it.
     */
    public void insert(TableGroup tableGroup) {
        // SQLiteDatabase.insert returns the new row id, or -1 on failure, and that value is stored
        // on the bean as an int.
        tableGroup.setTableGroupId((int) db.insert("rest_table_group", null, values(tableGroup)));
    }

    /**
     * Only the name is changed; the row is matched by the id already on the bean.
     */
    public void update(TableGroup tableGroup) {
        db.update("rest_table_group", values(tableGroup), "tableGroupId=?",
                new String[]{String.valueOf(tableGroup.getTableGroupId())});
    }

    /**
     * Whether a table of the group has an open order.
     */
    public boolean hasOrders(long tableGroupId) {
        Cursor c = db.rawQuery("select count(*) from rest_order o, rest_table t where o.tableId=t.id"
                + " and o.status=0 and t.tableGroupId=?", new String[]{String.valueOf(tableGroupId)});
        // count(*) yields exactly one row, so moveToFirst guards only against an empty cursor; two
        // open orders on tables of the group give a count of 2 and the result true.
        boolean has = c.moveToFirst() && c.getInt(0) > 0;
        c.close();
        return has;
    }

    /**
     * Removes the group and its tables.
     */
    public void delete(long tableGroupId) {
        String[] args = new String[]{String.valueOf(tableGroupId)};
        // Tables are matched by their tableGroupId column and removed first, then the group row;
        // one argument array serves both statements.
        db.delete("rest_table", "tableGroupId=?", args);
        db.delete("rest_table_group", "tableGroupId=?", args);
    }

    /**
     * Builds a bean from the cursor's current row by column name; it does not move the cursor.
     */
    static TableGroup readTableGroup(Cursor c) {
        TableGroup tableGroup = new TableGroup();
        tableGroup.setTableGroupId(getInt(c, "tableGroupId"));
        tableGroup.setName(getString(c, "name"));
        return tableGroup;
    }

    /**
     * The id is left out, so inserts get a generated id and updates never change it.
     */
    static ContentValues values(TableGroup tableGroup) {
        ContentValues v = new ContentValues();
        v.put("name", tableGroup.getName());
        return v;
    }
}
