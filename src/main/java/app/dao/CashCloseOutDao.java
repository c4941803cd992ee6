package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.CashInOut;

import java.util.ArrayList;
import java.util.List;

/**
 * Cash drawer sessions (rest_cash_close_out): a session is open while its end date is empty. The
 * cash paid in and out during a session (rest_cash_in_out) points to it by closeOutId, and the
 * orders it closed (rest_order.cashCloseOutId) once it is closed.
 */
public class CashCloseOutDao extends BaseDao {

    public CashCloseOutDao(SQLiteDatabase db) {
        super(db);
    }

    public void insert(CashCloseOut closeOut) {
        closeOut.setId(db.insert("rest_cash_close_out", null, values(closeOut)));
    }

    public void update(CashCloseOut closeOut) {
        db.update("rest_cash_close_out", values(closeOut), "id=?", new String[]{String.valueOf(closeOut.getId())});
    }

    public CashCloseOut findById(long id) {
        List<CashCloseOut> list = query("select * from rest_cash_close_out where id=?", new String[]{String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Deletes the session and the cash paid in and out in it.
     */
    public void delete(long id) {
        String[] args = new String[]{String.valueOf(id)};
        db.delete("rest_cash_in_out", "closeOutId=?", args);
        db.delete("rest_cash_close_out", "id=?", args);
    }

    /**
     * The open session of the drawer, or null.
     */
    public CashCloseOut findOpen(int drawerId) {
        List<CashCloseOut> list = query("select * from rest_cash_close_out where drawerId=?"
                + " and ifnull(endDate,'')='' order by id desc limit 1", new String[]{String.valueOf(drawerId)});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The latest closed session of the drawer, or null.
     */
    public CashCloseOut findLastClosed(int drawerId) {
        List<CashCloseOut> list = query("select * from rest_cash_close_out where drawerId=?"
                + " and ifnull(endDate,'')<>'' order by id desc limit 1", new String[]{String.valueOf(drawerId)});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The sessions started within the range ("yyyy-MM-dd HH:mm"); an empty bound is open.
     */
    public List<CashCloseOut> findByRange(String start, String end) {
        List<String> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("select * from rest_cash_close_out where 1=1");
        if (!TextUtils.isEmpty(start)) {
            sql.append(" and startDate || ' ' || startTime>=?");
            args.add(start);
        }
        if (!TextUtils.isEmpty(end)) {
            sql.append(" and startDate || ' ' || startTime<=?");
            args.add(end);
        }
        sql.append(" order by startDate desc, startTime desc, id desc");
        return query(sql.toString(), args.toArray(new String[0]));
    }

    /**
     * The cash paid in and out in the session; a type above 0 keeps only that cashInOutType.
     */
    public List<CashInOut> findCashInOuts(long closeOutId, int type) {
        List<CashInOut> list = new ArrayList<>();
        String sql = "select * from rest_cash_in_out where closeOutId=?";
        String[] args = new String[]{String.valueOf(closeOutId)};
        if (type > 0) {
            sql += " and cashInOutType=?";
            args = new String[]{String.valueOf(closeOutId), String.valueOf(type)};
        }
        Cursor c = db.rawQuery(sql + " order by date, time, id", args);
        while (c.moveToNext()) {
            list.add(CashInOutDao.readCashInOut(c));
        }
        c.close();
        return list;
    }

    /**
     * Total of the session's cash in (tranxType 1) or out (tranxType 2).
     */
    public double sumCashInOut(long closeOutId, int tranxType) {
        Cursor c = db.rawQuery("select ifnull(sum(amount),0) from rest_cash_in_out where closeOutId=? and tranxType=?",
                new String[]{String.valueOf(closeOutId), String.valueOf(tranxType)});
        double sum = c.moveToFirst() ? c.getDouble(0) : 0;
        c.close();
        return sum;
    }

    /**
     * Cash payments (method type 0) of the orders paid (end time, "yyyy-MM-dd HH:mm") within the
     * range that no session has closed yet. The payment's own time is not comparable: the payment
     * screen stores only its "HH:mm".
     */
    public double sumCashSales(String start, String end) {
        Cursor c = db.rawQuery("select ifnull(sum(p.amount),0) from rest_order_payment p join rest_order o on o.id=p.orderId"
                + " where p.paymentMethodType=0 and o.endTime>=? and o.endTime<=? and ifnull(o.cashCloseOutId,0)=0",
                new String[]{start == null ? "" : start, end == null ? "" : end});
        double sum = c.moveToFirst() ? c.getDouble(0) : 0;
        c.close();
        return sum;
    }

    /**
     * Ids, comma separated, of the orders paid in cash within the range that no session has
     * closed yet.
     */
    public String findCashOrderIds(String start, String end) {
        List<String> ids = queryStrings("select distinct o.id from rest_order_payment p join rest_order o on o.id=p.orderId"
                + " where p.paymentMethodType=0 and o.endTime>=? and o.endTime<=? and ifnull(o.cashCloseOutId,0)=0"
                + " order by o.id", new String[]{start == null ? "" : start, end == null ? "" : end});
        return TextUtils.join(",", ids);
    }

    /**
     * Marks the orders (comma-separated ids) as closed by the session.
     */
    public void closeOrders(long closeOutId, String orderIds) {
        if (TextUtils.isEmpty(orderIds)) {
            return;
        }
        ContentValues v = new ContentValues();
        v.put("cashCloseOutId", closeOutId);
        for (String id : orderIds.split(",")) {
            if (!TextUtils.isEmpty(id.trim())) {
                db.update("rest_order", v, "id=?", new String[]{id.trim()});
            }
        }
    }

    private List<CashCloseOut> query(String sql, String[] args) {
        List<CashCloseOut> list = new ArrayList<>();
        Cursor c = db.rawQuery(sql, args);
        while (c.moveToNext()) {
            list.add(readCashCloseOut(c));
        }
        c.close();
        return list;
    }

    static CashCloseOut readCashCloseOut(Cursor c) {
        CashCloseOut closeOut = new CashCloseOut();
        closeOut.setId(getLong(c, "id"));
        closeOut.setStartDate(getString(c, "startDate"));
        closeOut.setStartTime(getString(c, "startTime"));
        closeOut.setInAmount(getDouble(c, "inAmount"));
        closeOut.setOutAmount(getDouble(c, "outAmount"));
        closeOut.setCashSaleAmount(getDouble(c, "cashSaleAmount"));
        closeOut.setEndDate(getString(c, "endDate"));
        closeOut.setEndTime(getString(c, "endTime"));
        closeOut.setStartAmount(getDouble(c, "startAmount"));
        closeOut.setCashExpected(getDouble(c, "cashExpected"));
        closeOut.setEndCashTotal(getDouble(c, "endCashTotal"));
        closeOut.setEndAmount(getDouble(c, "endAmount"));
        closeOut.setOverShortAmount(getDouble(c, "overShortAmount"));
        closeOut.setNote(getString(c, "note"));
        closeOut.setWaiterName(getString(c, "waiterName"));
        closeOut.setDrawerName(getString(c, "drawerName"));
        closeOut.setDrawerId(getInt(c, "drawerId"));
        return closeOut;
    }

    static ContentValues values(CashCloseOut closeOut) {
        ContentValues v = new ContentValues();
        v.put("startDate", closeOut.getStartDate());
        v.put("startTime", closeOut.getStartTime());
        v.put("inAmount", closeOut.getInAmount());
        v.put("outAmount", closeOut.getOutAmount());
        v.put("cashSaleAmount", closeOut.getCashSaleAmount());
        v.put("endDate", closeOut.getEndDate());
        v.put("endTime", closeOut.getEndTime());
        v.put("startAmount", closeOut.getStartAmount());
        v.put("cashExpected", closeOut.getCashExpected());
        v.put("endCashTotal", closeOut.getEndCashTotal());
        v.put("endAmount", closeOut.getEndAmount());
        v.put("overShortAmount", closeOut.getOverShortAmount());
        v.put("note", closeOut.getNote());
        v.put("waiterName", closeOut.getWaiterName());
        v.put("drawerName", closeOut.getDrawerName());
        v.put("drawerId", closeOut.getDrawerId());
        return v;
    }
}
