package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Table;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Tables (rest_table), read together with a summary of their open orders (status 0): total,
 * guests, first order time, waiter, customer, the open order statuses, hold and cooked flags, and
 * whether a reservation from today on is booked on the table.
 */
public class TableDao extends BaseDao {

    private static final String OPEN = " from rest_order o where o.tableId=t.id and o.status=0";

    private static final String SELECT = "select t.*,"
            + " (select sum(o.amount)" + OPEN + ") amount,"
            + " (select sum(o.personNum)" + OPEN + ") personNum,"
            + " (select min(o.orderTime)" + OPEN + ") orderTime,"
            + " (select o.waiterName" + OPEN + " order by o.id limit 1) waiterName,"
            + " (select o.customerName" + OPEN + " order by o.id limit 1) customerName,"
            + " (select group_concat(o.openOrderStatus)" + OPEN + ") openOrderStatus,"
            + " (select max(o.hasHoldItem)" + OPEN + ") hasHoldItem,"
            + " (select max(o.hasCookedItem)" + OPEN + ") hasCookedItem,"
            + " (select count(*) from rest_reservation r where r.tableId=t.id and ifnull(r.status,0)=0"
            + " and r.reservedDate>=date('now','localtime')) reserved"
            + " from rest_table t";

    public TableDao(SQLiteDatabase db) {
        super(db);
    }

    public List<Table> findAll() {
        return query(SELECT + " order by t.tableGroupId, t.sequence, t.id", null);
    }

    /**
     * Tables of the area (table group) with this name; every table for no name (the reservation
     * screens ask with none).
     */
    public List<Table> findByArea(String areaName) {
        if (areaName == null) {
            return findAll();
        }
        return query(SELECT + " where t.tableGroupId in (select g.tableGroupId from rest_table_group g where g.name=?)"
                + " order by t.sequence, t.id", new String[]{areaName == null ? "" : areaName});
    }

    /**
     * Tables of one table group, or of all groups for an id of 0 or less. The service type does
     * not change which tables exist, so it does not filter.
     */
    public List<Table> findTables(long tableGroupId, int serviceType) {
        if (tableGroupId <= 0) {
            return findAll();
        }
        return query(SELECT + " where t.tableGroupId=? order by t.sequence, t.id", new String[]{String.valueOf(tableGroupId)});
    }

    /**
     * Tables an order can move to: those of the area (all areas for 0) except the order's own
     * table; unless showAll is set, only tables without an open order.
     */
    public List<Table> listTables(int areaId, boolean showAll, int tableId) {
        List<String> args = new ArrayList<>();
        String sql = SELECT + " where t.id<>?";
        args.add(String.valueOf(tableId));
        if (areaId > 0) {
            sql += " and t.tableGroupId=?";
            args.add(String.valueOf(areaId));
        }
        if (!showAll) {
            sql += " and ifnull(t.isOpen,0)=0";
        }
        return query(sql + " order by t.sequence, t.id", args.toArray(new String[0]));
    }

    private List<Table> query(String sql, String[] args) {
        List<Table> list = new ArrayList<>();
        Cursor c = db.rawQuery(sql, args);
        while (c.moveToNext()) {
            Table table = readTable(c);
            table.setAmount(getDouble(c, "amount"));
            table.setPersonNum(getInt(c, "personNum"));
            table.setOrderTime(getString(c, "orderTime"));
            table.setWaiterName(getString(c, "waiterName"));
            table.setCustomerName(getString(c, "customerName"));
            table.setOpenOrderStatus(getString(c, "openOrderStatus"));
            table.setHasHoldItem(getBoolean(c, "hasHoldItem"));
            table.setHasCookedItem(getBoolean(c, "hasCookedItem"));
            table.setReserved(getInt(c, "reserved") > 0);
            list.add(table);
        }
        c.close();
        return list;
    }
    /**
     * Adds a table; the new id is set on it.
     */
    public void insert(Table table) {
        long id = db.insert("rest_table", null, values(table));
        table.setId((int) id);
    }

    public void update(Table table) {
        db.update("rest_table", values(table), "id=?", new String[]{String.valueOf(table.getId())});
    }

    /**
     * Whether an open order is at the table.
     */
    public boolean hasOrders(long tableId) {
        return queryDouble("select count(*) from rest_order where tableId=? and status=0", new String[]{String.valueOf(tableId)}) > 0;
    }

    public void delete(long tableId) {
        db.delete("rest_table", "id=?", new String[]{String.valueOf(tableId)});
    }

    /**
     * Table id (as text) to its new position.
     */
    public void updateSequences(Map<String, Integer> sequences) {
        for (Map.Entry<String, Integer> entry : sequences.entrySet()) {
            ContentValues v = new ContentValues();
            v.put("sequence", entry.getValue());
            db.update("rest_table", v, "id=?", new String[]{entry.getKey()});
        }
    }

    static Table readTable(Cursor c) {
        Table tableBean = new Table();
        tableBean.setId(getInt(c, "id"));
        tableBean.setName(getString(c, "name"));
        tableBean.setTableGroupId(getInt(c, "tableGroupId"));
        tableBean.setOpen(getBoolean(c, "isOpen"));
        tableBean.setSequence(getInt(c, "sequence"));
        return tableBean;
    }

    static ContentValues values(Table tableBean) {
        ContentValues v = new ContentValues();
        v.put("name", tableBean.getName());
        v.put("tableGroupId", tableBean.getTableGroupId());
        v.put("isOpen", toInt(tableBean.isOpen()));
        v.put("sequence", tableBean.getSequence());
        return v;
    }
}
