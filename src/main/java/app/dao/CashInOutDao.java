/*
 * Maps cash drawer movements between the rest_cash_in_out table and CashInOut beans. values turns
 * a bean into column values for insert and update, and readCashInOut turns the cursor's current
 * row back into a bean. insert stores the generated row id on the bean, and update and delete key
 * on that id, so a bean must come from insert or from a read before it can be updated.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.CashInOut;

/**
 * Cash paid into or taken out of the drawer (rest_cash_in_out).
 */
public class CashInOutDao extends BaseDao {

    public CashInOutDao(SQLiteDatabase db) {
        super(db);
    }

    public void insert(CashInOut cashInOut) {
        long id = db.insert("rest_cash_in_out", null, values(cashInOut));
        // db.insert returns the new row id, or -1 when the insert fails, and that value is what
        // lands on the bean.
        cashInOut.setId(id);
    }

    public void update(CashInOut cashInOut) {
        db.update("rest_cash_in_out", values(cashInOut), "id=?", new String[]{String.valueOf(cashInOut.getId())});
    }

    public void delete(long id) {
        db.delete("rest_cash_in_out", "id=?", new String[]{String.valueOf(id)});
    }
    /**
     * Reads only the row the cursor is on; the caller positions the cursor and closes it
     * afterwards.
     */
    static CashInOut readCashInOut(Cursor c) {
        CashInOut cashInOut = new CashInOut();
        cashInOut.setId(getLong(c, "id"));
        cashInOut.setCloseOutId(getLong(c, "closeOutId"));
        cashInOut.setAmount(getDouble(c, "amount"));
        cashInOut.setTranxType(getInt(c, "tranxType"));
        cashInOut.setDate(getString(c, "date"));
        cashInOut.setTime(getString(c, "time"));
        cashInOut.setNote(getString(c, "note"));
        cashInOut.setCashInOutType(getInt(c, "cashInOutType"));
        cashInOut.setStaffName(getString(c, "staffName"));
        return cashInOut;
    }

    static ContentValues values(CashInOut cashInOut) {
        ContentValues v = new ContentValues();
        // id is left out, so insert lets SQLite assign it and update never changes the key of the
        // row it rewrites.
        v.put("closeOutId", cashInOut.getCloseOutId());
        v.put("amount", cashInOut.getAmount());
        v.put("tranxType", cashInOut.getTranxType());
        v.put("date", cashInOut.getDate());
        v.put("time", cashInOut.getTime());
        v.put("note", cashInOut.getNote());
        v.put("cashInOutType", cashInOut.getCashInOutType());
        v.put("staffName", cashInOut.getStaffName());
        return v;
    }
}
