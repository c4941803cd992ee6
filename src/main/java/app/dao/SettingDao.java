package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * The preference copy kept in the database (rest_preference, keyName to keyValue), filled from the
 * app preferences when the database is created.
 */
public class SettingDao extends BaseDao {

    public SettingDao(SQLiteDatabase db) {
        super(db);
    }

    public Map<String, String> getAll() {
        Map<String, String> map = new HashMap<>();
        Cursor c = db.rawQuery("select keyName, keyValue from rest_preference order by id", null);
        while (c.moveToNext()) {
            map.put(c.getString(0), c.getString(1));
        }
        c.close();
        return map;
    }

    public boolean exists(String key) {
        Cursor c = db.rawQuery("select 1 from rest_preference where keyName=? limit 1", new String[]{key});
        boolean found = c.moveToFirst();
        c.close();
        return found;
    }

    public void save(String key, String value) {
        ContentValues v = new ContentValues();
        v.put("keyValue", value);
        db.update("rest_preference", v, "keyName=?", new String[]{key});
    }

    /**
     * Empties every stored value; the keys stay, so later saves still find them.
     */
    public void reset() {
        ContentValues v = new ContentValues();
        v.put("keyValue", "");
        db.update("rest_preference", v, null, null);
    }
}
