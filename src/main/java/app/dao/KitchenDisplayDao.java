/*
 * Maps rest_kitchen_display rows to KitchenDisplay beans and back: findAll reads every row through
 * readKitchenDisplay, and update writes the fields built by values onto the row with the bean's
 * id. The address goes through the ip column in both directions, and enable is stored through
 * toInt and read back through getBoolean.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.KitchenDisplay;

import java.util.ArrayList;
import java.util.List;

/**
 * Kitchen display screens (rest_kitchen_display); the bean's address is the ip column. The rows
 * are seeded with the database and only edited afterwards.
 */
public class KitchenDisplayDao extends BaseDao {

    public KitchenDisplayDao(SQLiteDatabase db) {
        super(db);
    }

    public List<KitchenDisplay> findAll() {
        List<KitchenDisplay> list = new ArrayList<>();
        Cursor c = db.rawQuery("select * from rest_kitchen_display order by id", null);
        while (c.moveToNext()) {
            list.add(readKitchenDisplay(c));
        }
        c.close();
        return list;
    }

    public void update(KitchenDisplay display) {
        // values holds no id column, so the row key never changes; a bean whose id matches no row
        // updates nothing.
        db.update("rest_kitchen_display", values(display), "id=?", new String[]{String.valueOf(display.getId())});
    }
    static KitchenDisplay readKitchenDisplay(Cursor c) {
        KitchenDisplay kitchenDisplay = new KitchenDisplay();
        kitchenDisplay.setId(getInt(c, "id"));
        kitchenDisplay.setName(getString(c, "name"));
        kitchenDisplay.setAddress(getString(c, "ip"));
        kitchenDisplay.setEnable(getBoolean(c, "enable"));
        return kitchenDisplay;
    }

    static ContentValues values(KitchenDisplay kitchenDisplay) {
        ContentValues v = new ContentValues();
        v.put("name", kitchenDisplay.getName());
        v.put("ip", kitchenDisplay.getAddress());
        v.put("enable", toInt(kitchenDisplay.isEnable()));
        return v;
    }
}
