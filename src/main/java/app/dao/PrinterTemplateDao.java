package app.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * Held by PrinterSettingService only; printer templates are rest_printer rows read through PrinterDao.
 */
public class PrinterTemplateDao extends BaseDao {

    public PrinterTemplateDao(SQLiteDatabase db) {
        super(db);
    }
}
