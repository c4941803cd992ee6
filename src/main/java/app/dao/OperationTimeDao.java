/*
 * Stores business day records in rest_operation_time: insert adds a day, update rewrites it by id,
 * and findLatest returns the row with the highest id. readOperationTime and values map the four
 * time and staff text columns; the id stays out of values so the table assigns it.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.OperationTime;

/**
 * Business day records (rest_operation_time): when the day was opened and closed, and by whom.
 */
public class OperationTimeDao extends BaseDao {

    public OperationTimeDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * The most recent day record, or null before the first day was opened.
     */
    public OperationTime findLatest() {
        OperationTime time = null;
        // The latest record is the one with the highest id, not the latest openTime text; limit 1
        // reads only that row.
        Cursor c = db.rawQuery("select * from rest_operation_time order by id desc limit 1", null);
        if (c.moveToFirst()) {
            time = readOperationTime(c);
        }
        c.close();
        return time;
    }

    static OperationTime readOperationTime(Cursor c) {
        OperationTime operationTime = new OperationTime();
        operationTime.setId(getLong(c, "id"));
        operationTime.setOpenTime(getString(c, "openTime"));
        operationTime.setOpenStaff(getString(c, "openStaff"));
        operationTime.setCloseTime(getString(c, "closeTime"));
        operationTime.setCloseStaff(getString(c, "closeStaff"));
        return operationTime;
    }

    static ContentValues values(OperationTime operationTime) {
        ContentValues v = new ContentValues();
        v.put("openTime", operationTime.getOpenTime());
        v.put("openStaff", operationTime.getOpenStaff());
        v.put("closeTime", operationTime.getCloseTime());
        v.put("closeStaff", operationTime.getCloseStaff());
        return v;
    }

    public void insert(OperationTime operationTime) {
        // The id stays a long here, with no cast, and is -1 if the insert failed.
        operationTime.setId(db.insert("rest_operation_time", null, values(operationTime)));
    }

    public void update(OperationTime operationTime) {
        // All four columns are written, so a bean passed in to close the day must still carry its
        // openTime and openStaff.
        db.update("rest_operation_time", values(operationTime), "id=?",
                new String[]{String.valueOf(operationTime.getId())});
    }
}
