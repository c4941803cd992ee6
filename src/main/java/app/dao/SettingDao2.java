package app.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * Held by AppServices only; preferences are read through SettingDao.
 */
public class SettingDao2 extends BaseDao {

    public SettingDao2(SQLiteDatabase db) {
        super(db);
    }
}
