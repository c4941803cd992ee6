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

    public List<TableGroup> findAll() {
        List<TableGroup> list = new ArrayList<>();
        Cursor c = db.rawQuery("select * from rest_table_group order by tableGroupId", null);
        while (c.moveToNext()) {
            list.add(readTableGroup(c));
        }
        c.close();
        return list;
    }
    static TableGroup readTableGroup(Cursor c) {
        TableGroup tableGroup = new TableGroup();
        tableGroup.setTableGroupId(getInt(c, "tableGroupId"));
        tableGroup.setName(getString(c, "name"));
        return tableGroup;
    }

    static ContentValues values(TableGroup tableGroup) {
        ContentValues v = new ContentValues();
        v.put("name", tableGroup.getName());
        return v;
    }
}
