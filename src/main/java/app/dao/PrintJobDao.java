package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.PrintJob;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Print jobs that failed and wait to be printed again (rest_print_job). A job names its order and
 * the order lines (orderItemIds) still to print; status 0 waits, 1 printed, 2 failed. The bean's
 * invoiceNumber is the orderNumber column.
 */
public class PrintJobDao extends BaseDao {

    public PrintJobDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * Jobs matching a where clause (null for all), newest first.
     */
    public List<PrintJob> findAll(String where) {
        List<PrintJob> list = new ArrayList<>();
        Cursor c = db.query("rest_print_job", null, where, null, null, null, "printJobId desc");
        while (c.moveToNext()) {
            list.add(readPrintJob(c));
        }
        c.close();
        return list;
    }

    /**
     * The jobs with the map's ids, each with its order and the order lines it is to print (all
     * lines when the job lists none).
     */
    public List<PrintJob> findByIds(Map<Long, PrintJob> jobs) {
        List<PrintJob> list = new ArrayList<>();
        OrderDao orderDao = new OrderDao(db);
        OrderItemDao orderItemDao = new OrderItemDao(db);
        for (Long id : jobs.keySet()) {
            Cursor c = db.rawQuery("select * from rest_print_job where printJobId=?", new String[]{String.valueOf(id)});
            if (c.moveToFirst()) {
                PrintJob job = readPrintJob(c);
                if (job.getOrderId() != null) {
                    Order order = orderDao.findById(job.getOrderId());
                    if (order != null) {
                        List<Long> itemIds = parseIds(job.getOrderItemIds());
                        List<OrderItem> items = new ArrayList<>();
                        for (OrderItem item : orderItemDao.findByOrderId(order.getId())) {
                            if (itemIds.isEmpty() || itemIds.contains((long) item.getId())) {
                                items.add(item);
                            }
                        }
                        order.setOrderItems(items);
                        job.setOrder(order);
                    }
                }
                list.add(job);
            }
            c.close();
        }
        return list;
    }

    public void add(PrintJob job) {
        ContentValues v = values(job);
        v.put("printJobId", job.getPrintJobId());
        db.insertWithOnConflict("rest_print_job", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Stores the jobs of the map as they are now, adding those not stored yet.
     */
    public void sync(Map<Long, PrintJob> jobs) {
        for (PrintJob job : jobs.values()) {
            add(job);
        }
    }

    /**
     * Marks the job printed for the given order lines.
     */
    public void updateStatus(long printJobId, String orderItemIds) {
        ContentValues v = new ContentValues();
        v.put("status", 1);
        v.put("orderItemIds", orderItemIds);
        db.update("rest_print_job", v, "printJobId=?", new String[]{String.valueOf(printJobId)});
    }
    static PrintJob readPrintJob(Cursor c) {
        PrintJob printJob = new PrintJob();
        printJob.setPrintJobId(getLong(c, "printJobId"));
        printJob.setOrderId(getLong(c, "orderId"));
        printJob.setOrderItemIds(getString(c, "orderItemIds"));
        printJob.setTableName(getString(c, "tableName"));
        printJob.setInvoiceNumber(getString(c, "orderNumber"));
        printJob.setTime(getString(c, "time"));
        printJob.setType(getInt(c, "type"));
        printJob.setStatus(getInt(c, "status"));
        printJob.setRemark(getString(c, "remark"));
        return printJob;
    }

    static ContentValues values(PrintJob printJob) {
        ContentValues v = new ContentValues();
        v.put("orderId", printJob.getOrderId());
        v.put("orderItemIds", printJob.getOrderItemIds());
        v.put("tableName", printJob.getTableName());
        v.put("orderNumber", printJob.getInvoiceNumber());
        v.put("time", printJob.getTime());
        v.put("type", printJob.getType());
        v.put("status", printJob.getStatus());
        v.put("remark", printJob.getRemark());
        return v;
    }
}
