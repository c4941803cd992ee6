package app.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * Held by AppServices only; items are read through ItemDao.
 */
public class ProductDao extends BaseDao {

    public ProductDao(SQLiteDatabase db) {
        super(db);
    }
}
