/*
 * Keeps card batch settlement records. The constructor makes sure the table exists, and insert
 * writes one record from a PaymentSettlement. list and delete filter on the same inclusive
 * settlementTime range, so delete removes exactly what list would show for those bounds.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.PaymentSettlement;

import java.util.ArrayList;
import java.util.List;

/**
 * Card batch settlements (rest_payment_settlement), kept for the settlement history. The schema
 * has no such table, so it is made on first use. Date bounds are inclusive and compared with the
 * stored settlement time text.
 */
public class SettlementDao extends BaseDao {

    public SettlementDao(SQLiteDatabase db) {
        super(db);
        // This runs on every construction. IF NOT EXISTS makes repeat runs do nothing, and a table
        // already present keeps its existing columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS rest_payment_settlement (id integer primary key autoincrement, "
                + "batchNum text, numTrans integer, paymentGatewayId integer, registerId text, settlementTime text, "
                + "staffName text, tipAmt real, totalAmt real)");
    }

    public void insert(PaymentSettlement settlement) {
        ContentValues v = new ContentValues();
        v.put("batchNum", settlement.getBatchNum());
        v.put("numTrans", settlement.getNumTrans());
        v.put("paymentGatewayId", settlement.getPaymentGatewayId());
        v.put("registerId", settlement.getRegisterId());
        v.put("settlementTime", settlement.getSettlementTime());
        v.put("staffName", settlement.getStaffName());
        v.put("tipAmt", settlement.getTipAmt());
        v.put("totalAmt", settlement.getTotalAmt());
        // The returned row id is dropped, so the bean gets no id.
        db.insert("rest_payment_settlement", null, v);
    }

    public List<PaymentSettlement> list(String startDate, String endDate) {
        List<PaymentSettlement> list = new ArrayList<>();
        Cursor c = db.rawQuery("select * from rest_payment_settlement where settlementTime>=? and settlementTime<=?"
                + " order by settlementTime desc, id desc", new String[]{startDate, endDate});
        while (c.moveToNext()) {
            // id is not read, so the returned records carry no row id and cannot be matched back
            // to single rows.
            PaymentSettlement s = new PaymentSettlement();
            s.setBatchNum(getString(c, "batchNum"));
            s.setNumTrans(getInt(c, "numTrans"));
            s.setPaymentGatewayId(getInt(c, "paymentGatewayId"));
            s.setRegisterId(getString(c, "registerId"));
            s.setSettlementTime(getString(c, "settlementTime"));
            s.setStaffName(getString(c, "staffName"));
            s.setTipAmt(getDouble(c, "tipAmt"));
            s.setTotalAmt(getDouble(c, "totalAmt"));
            list.add(s);
        }
        c.close();
        return list;
    }

    public void delete(String startDate, String endDate) {
        db.delete("rest_payment_settlement", "settlementTime>=? and settlementTime<=?", new String[]{startDate, endDate});
    }
}
