package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.RefundOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and searches orders (rest_order) and deletes them; the writes of a running order are in
 * OrderDao2 and OrderStateDao. Order status: 0 open, 1 paid, 2 void, 3 items transferred, 4 refunded,
 * 5 submitted unpaid, 7 combined into another order, 10 waiting (customer app). Time bounds are
 * inclusive and compared with the stored orderTime text.
 */
public class OrderDao extends BaseDao {

    private List<Order> results = new ArrayList<>();

    public OrderDao(SQLiteDatabase db) {
        super(db);
    }

    public Order findById(long id) {
        List<Order> orders = query("select * from rest_order where id=?", new String[]{String.valueOf(id)});
        return orders.isEmpty() ? null : orders.get(0);
    }

    /**
     * The latest order with this invoice or order number.
     */
    public Order findByOrderNo(String orderNo) {
        List<Order> orders = query("select * from rest_order where invoiceNum=? or orderNum=? order by id desc limit 1",
                new String[]{orderNo, orderNo});
        return orders.isEmpty() ? null : orders.get(0);
    }

    public List<Order> findAll() {
        return query("select * from rest_order order by id desc", null);
    }

    public List<Order> findByCustomerId(long customerId) {
        return query("select * from rest_order where customerId=? order by id desc", new String[]{String.valueOf(customerId)});
    }

    /**
     * The open orders at a table.
     */
    public List<Order> findByTableId(long tableId) {
        return query("select * from rest_order where tableId=? and status=0 order by id", new String[]{String.valueOf(tableId)});
    }

    /**
     * Delivery orders (type 2) at one delivery status (0 new, 1 on the way, 2 delivered), leaving
     * out voided and combined ones.
     */
    public List<Order> listByStatus(int deliveryStatus) {
        return query("select * from rest_order where orderType=2 and deliveryStatus=? and status not in (2,7) order by id desc",
                new String[]{String.valueOf(deliveryStatus)});
    }

    /**
     * Orders of every type at one order status (0 open, 5 to be paid later); -1 gives all unpaid
     * ones (0 and 5).
     */
    public List<Order> listByOrderStatus(int status) {
        if (status == -1) {
            return query("select * from rest_order where status in (?,?) order by id desc", new String[]{"0", "5"});
        }
        return query("select * from rest_order where status=? order by id desc", new String[]{String.valueOf(status)});
    }

    /**
     * Orders between the two times; a non-empty keyword matches invoice or order number,
     * customer name or phone and table name.
     */
    public List<Order> listByDate(String startTime, String endTime, String keyword) {
        List<String> args = new ArrayList<>();
        String where = range(startTime, endTime, args) + keyword(keyword, args);
        return query("select * from rest_order where " + where + " order by orderTime desc, id desc", args.toArray(new String[0]));
    }

    /**
     * Orders between the two times matching the keyword, newest or oldest first, or by amount.
     */
    public List<Order> queryOrders(String startTime, String endTime, String keyword, boolean newest, boolean priceLowToHigh) {
        return searchOrders(startTime, endTime, keyword, newest, priceLowToHigh, -1);
    }

    /**
     * As queryOrders; refundType 1 keeps only orders with a refund, 0 only orders without, other
     * values keep all.
     */
    public List<Order> searchOrders(String startTime, String endTime, String keyword, boolean newest,
                                    boolean priceLowToHigh, int refundType) {
        List<String> args = new ArrayList<>();
        String where = range(startTime, endTime, args) + keyword(keyword, args);
        if (refundType == 1) {
            where += " and hasRefund=1";
        } else if (refundType == 0) {
            where += " and ifnull(hasRefund,0)=0";
        }
        String order = priceLowToHigh ? "amount asc" : (newest ? "orderTime desc" : "orderTime asc");
        return query("select * from rest_order where " + where + " order by " + order + ", id desc", args.toArray(new String[0]));
    }

    /**
     * The order list of the receipts screens: paid orders between the two times and, as asked,
     * voided (2) and refunded (4) ones; with showVoidItem only those with a voided item (item
     * status 1). Limited to the invoice or order number, one customer (customerId above 0), one
     * staff account (waiterName) and the keyword, when given.
     */
    public List<Order> findOrders(String startTime, String endTime, String orderNumber, boolean showVoid,
                                  boolean showVoidItem, boolean showRefund, long customerId, String staffAccount, String keyword) {
        List<String> args = new ArrayList<>();
        String where = range(startTime, endTime, args) + keyword(keyword, args);
        if (!TextUtils.isEmpty(orderNumber)) {
            where += " and (invoiceNum=? or orderNum=?)";
            args.add(orderNumber);
            args.add(orderNumber);
        }
        String statuses = "1";
        if (showVoid) {
            statuses += ",2";
        }
        if (showRefund) {
            statuses += ",4";
        }
        where += " and (status in (" + statuses + ")" + (showRefund ? " or hasRefund=1" : "") + ")";
        if (showVoidItem) {
            where += " and id in (select orderId from rest_order_item where status=1)";
        }
        if (customerId > 0) {
            where += " and customerId=?";
            args.add(String.valueOf(customerId));
        }
        if (!TextUtils.isEmpty(staffAccount)) {
            where += " and waiterName=?";
            args.add(staffAccount);
        }
        return query("select * from rest_order where " + where + " order by orderTime desc, id desc", args.toArray(new String[0]));
    }

    /**
     * Delivery orders at one delivery status whose phone and name match, kept for listResults.
     * A non-empty list limits the search to those orders.
     */
    public void search(List<Order> orders, int deliveryStatus, String phone, String keyword) {
        List<String> args = new ArrayList<>();
        String where = "orderType=2 and deliveryStatus=? and status not in (2,7)";
        args.add(String.valueOf(deliveryStatus));
        if (!TextUtils.isEmpty(phone)) {
            where += " and customerPhone like ?";
            args.add("%" + phone + "%");
        }
        where += keyword(keyword, args);
        if (orders != null && !orders.isEmpty()) {
            where += " and id in (" + placeholders(orders.size()) + ")";
            for (Order order : orders) {
                args.add(String.valueOf(order.getId()));
            }
        }
        results = query("select * from rest_order where " + where + " order by id desc", args.toArray(new String[0]));
    }

    /**
     * The paid orders of members (orders with a member type) between the two times matching the
     * keyword: the members' consumption.
     */
    public List<Order> findMemberOrders(String startTime, String endTime, String keyword) {
        List<String> args = new ArrayList<>();
        String where = range(startTime, endTime, args) + keyword(keyword, args) + " and orderMemberType>0 and status=1";
        return query("select * from rest_order where " + where + " order by orderTime desc, id desc", args.toArray(new String[0]));
    }

    /**
     * Takes the orders findMemberOrders finds out of the members' consumption; the orders stay.
     */
    public void clearMemberOrders(String startTime, String endTime, String keyword) {
        List<String> args = new ArrayList<>();
        String where = range(startTime, endTime, args) + keyword(keyword, args) + " and orderMemberType>0 and status=1";
        ContentValues v = new ContentValues();
        v.put("orderMemberType", 0);
        db.update("rest_order", v, where, args.toArray(new String[0]));
    }

    /**
     * The orders the last search found.
     */
    public List<Order> listResults() {
        return results;
    }

    /**
     * Whether the customer (any customer for 0) has an open order; such customers are not
     * deleted.
     */
    public boolean hasCustomerOrders(long customerId) {
        return customerId > 0
                ? queryDouble("select count(*) from rest_order where status=0 and customerId=?", new String[]{String.valueOf(customerId)}) > 0
                : queryDouble("select count(*) from rest_order where status=0 and customerId>0", null) > 0;
    }

    /**
     * Whether the customer (any customer for 0) has an order on hold.
     */
    public boolean hasCustomerKitchenOrders(long customerId) {
        return customerId > 0
                ? queryDouble("select count(*) from rest_hold_order where customerId=?", new String[]{String.valueOf(customerId)}) > 0
                : queryDouble("select count(*) from rest_hold_order where customerId>0", null) > 0;
    }

    /**
     * Whether the order may still be paid or changed: a new order may; a stored one may unless it
     * was voided or combined into another order meanwhile, or no longer exists.
     */
    public boolean validate(Order order) {
        if (order.getId() == 0) {
            return true;
        }
        Cursor c = db.rawQuery("select status from rest_order where id=?", new String[]{String.valueOf(order.getId())});
        boolean valid = c.moveToFirst() && c.getInt(0) != 2 && c.getInt(0) != 7;
        c.close();
        return valid;
    }

    /**
     * Removes the stored copy of a customer app order (its pre-order) with its items and
     * modifiers, before the order is taken over and saved anew.
     */
    public void save(Order order) {
        if (order.getId() > 0) {
            deleteOrder(order.getId());
        }
    }

    /**
     * Records a refund: the order takes the refund's status, reason and time and gets the refund
     * payments (negative amounts) added.
     */
    public void refundOrder(RefundOrder refundOrder) {
        Order order = refundOrder.getOrder();
        ContentValues v = new ContentValues();
        v.put("status", order.getStatus());
        v.put("refundReason", order.getRefundReason());
        v.put("refundTime", refundOrder.getOperationTime());
        v.put("hasRefund", 1);
        v.put("customerOrderStatus", order.getCustomerOrderStatus());
        db.update("rest_order", v, "id=?", new String[]{String.valueOf(order.getId())});
        List<OrderPayment> payments = refundOrder.getPayments();
        if (payments != null) {
            OrderPaymentDao paymentDao = new OrderPaymentDao(db);
            for (OrderPayment payment : payments) {
                payment.setOrderId(order.getId());
                paymentDao.insert(payment);
            }
        }
    }

    /**
     * Deletes the orders taken between the two times, each with its items, modifiers, payments and
     * split bills: the customer-app history's delete-all outside server mode.
     */
    public void updateOrderNote(String startTime, String endTime) {
        for (Order order : listByDate(startTime, endTime, null)) {
            deleteOrder(order.getId());
        }
    }

    /**
     * Deletes the order with its items, modifiers, payments and split bills.
     */
    public void deleteOrder(long id) {
        String[] args = {String.valueOf(id)};
        db.delete("rest_order_modifier", "orderId=?", args);
        db.delete("rest_order_item", "orderId=?", args);
        db.delete("rest_order_payment", "orderId=?", args);
        db.delete("rest_split_bill", "orderId=?", args);
        db.delete("rest_order", "id=?", args);
    }

    public void deleteOrders(List<Long> ids) {
        for (Long id : ids) {
            deleteOrder(id);
        }
    }

    /**
     * Report settings by view and action, in the same type/key store as ServiceSettingDao.
     */
    public void update(String view, String action, String data) {
        new ServiceSettingDao(db).update(view, action, data);
    }

    public String find(String view, String action, String defaultData) {
        return new ServiceSettingDao(db).find(view, action, defaultData);
    }

    private static String range(String startTime, String endTime, List<String> args) {
        String where = "1=1";
        if (!TextUtils.isEmpty(startTime)) {
            where += " and orderTime>=?";
            args.add(startTime);
        }
        if (!TextUtils.isEmpty(endTime)) {
            where += " and orderTime<=?";
            args.add(endTime);
        }
        return where;
    }

    private static String keyword(String keyword, List<String> args) {
        if (TextUtils.isEmpty(keyword)) {
            return "";
        }
        for (int i = 0; i < 5; i++) {
            args.add("%" + keyword + "%");
        }
        return " and (invoiceNum like ? or orderNum like ? or customerName like ? or customerPhone like ? or tableName like ?)";
    }

    List<Order> query(String sql, String[] args) {
        List<Order> list = new ArrayList<>();
        Cursor c = db.rawQuery(sql, args);
        while (c.moveToNext()) {
            list.add(readOrder(c));
        }
        c.close();
        return list;
    }
    static Order readOrder(Cursor c) {
        Order order = new Order();
        order.setId(getLong(c, "id"));
        order.setOrderTime(getString(c, "orderTime"));
        order.setEndTime(getString(c, "endTime"));
        order.setCustomerId(getLong(c, "customerId"));
        order.setCustomerName(getString(c, "customerName"));
        order.setOrderNum(getString(c, "orderNum"));
        order.setInvoiceNum(getString(c, "invoiceNum"));
        order.setTableId(getLong(c, "tableId"));
        order.setTableName(getString(c, "tableName"));
        order.setPersonNum(getInt(c, "personNum"));
        order.setStatus(getInt(c, "status"));
        order.setOpenOrderStatus(getInt(c, "openOrderStatus"));
        order.setPrintReceipt(getBoolean(c, "printReceipt"));
        order.setRemark(getString(c, "remark"));
        order.setWaiterName(getString(c, "waiterName"));
        order.setCashierName(getString(c, "cashierName"));
        order.setCancelReason(getString(c, "cancelReason"));
        order.setCancelPerson(getString(c, "cancelPerson"));
        order.setMinimumCharge(getDouble(c, "minimumCharge"));
        order.setSubTotal(getDouble(c, "subTotal"));
        order.setDiscountAmt(getDouble(c, "discountAmt"));
        order.setServiceAmt(getDouble(c, "serviceAmt"));
        order.setRounding(getDouble(c, "rounding"));
        order.setTax1Amt(getDouble(c, "tax1Amt"));
        order.setTax1TotalAmt(getDouble(c, "tax1TotalAmt"));
        order.setTax1Name(getString(c, "tax1Name"));
        order.setTax2Amt(getDouble(c, "tax2Amt"));
        order.setTax2TotalAmt(getDouble(c, "tax2TotalAmt"));
        order.setTax2Name(getString(c, "tax2Name"));
        order.setTax3Amt(getDouble(c, "tax3Amt"));
        order.setTax3TotalAmt(getDouble(c, "tax3TotalAmt"));
        order.setTax3Name(getString(c, "tax3Name"));
        order.setDeliveryFee(getDouble(c, "deliveryFee"));
        order.setServiceFeeName(getString(c, "serviceFeeName"));
        order.setServicePercentage(getDouble(c, "servicePercentage"));
        order.setDiscountReason(getString(c, "discountReason"));
        order.setDiscountPercentage(getDouble(c, "discountPercentage"));
        order.setAmount(getDouble(c, "amount"));
        order.setMinimumChargeType(getInt(c, "minimumChargeType"));
        order.setMinimumChargeSet(getDouble(c, "minimumChargeSet"));
        order.setProcessFee(getDouble(c, "processFee"));
        order.setCashDiscount(getDouble(c, "cashDiscount"));
        order.setReceiptNote(getString(c, "receiptNote"));
        order.setOrderCount(getInt(c, "orderCount"));
        order.setReceiptPrinterId(getInt(c, "receiptPrinterId"));
        order.setDeliveryStatus(getInt(c, "deliveryStatus"));
        order.setDeliveryTime(getString(c, "deliveryTime"));
        order.setDeliveredTime(getString(c, "deliveriedTime"));
        order.setDeliveryMan(getString(c, "deliveryman"));
        order.setDeliveryArriveDate(getString(c, "deliveryArriveDate"));
        order.setDeliveryArriveTime(getString(c, "deliveryArriveTime"));
        order.setCustomerPhone(getString(c, "customerPhone"));
        order.setOrderType(getInt(c, "orderType"));
        order.setOrderMemberType(getInt(c, "orderMemberType"));
        order.setRefundReason(getString(c, "refundReason"));
        order.setTaxStatus(getInt(c, "taxStatus"));
        order.setCustomerOrderStatus(getInt(c, "customerOrderStatus"));
        order.setRefundTime(getString(c, "refundTime"));
        order.setKitchenBarcode(getString(c, "kitchenBarcode"));
        order.setHasRefund(getBoolean(c, "hasRefund"));
        order.setHasHoldItem(getBoolean(c, "hasHoldItem"));
        order.setUpdateTimeStamp(getString(c, "updateTimeStamp"));
        order.setKdsOrderTime(getString(c, "kdsOrderTime"));
        order.setTransactionTime(getString(c, "transactionTime"));
        return order;
    }

    static ContentValues values(Order order) {
        ContentValues v = new ContentValues();
        v.put("orderTime", order.getOrderTime());
        v.put("endTime", order.getEndTime());
        v.put("customerId", order.getCustomerId());
        v.put("customerName", order.getCustomerName());
        v.put("orderNum", order.getOrderNum());
        v.put("invoiceNum", order.getInvoiceNum());
        v.put("tableId", order.getTableId());
        v.put("tableName", order.getTableName());
        v.put("personNum", order.getPersonNum());
        v.put("status", order.getStatus());
        v.put("openOrderStatus", order.getOpenOrderStatus());
        v.put("printReceipt", toInt(order.isPrintReceipt()));
        v.put("remark", order.getRemark());
        v.put("waiterName", order.getWaiterName());
        v.put("cashierName", order.getCashierName());
        v.put("cancelReason", order.getCancelReason());
        v.put("cancelPerson", order.getCancelPerson());
        v.put("minimumCharge", order.getMinimumCharge());
        v.put("subTotal", order.getSubTotal());
        v.put("discountAmt", order.getDiscountAmt());
        v.put("serviceAmt", order.getServiceAmt());
        v.put("rounding", order.getRounding());
        v.put("tax1Amt", order.getTax1Amt());
        v.put("tax1TotalAmt", order.getTax1TotalAmt());
        v.put("tax1Name", order.getTax1Name());
        v.put("tax2Amt", order.getTax2Amt());
        v.put("tax2TotalAmt", order.getTax2TotalAmt());
        v.put("tax2Name", order.getTax2Name());
        v.put("tax3Amt", order.getTax3Amt());
        v.put("tax3TotalAmt", order.getTax3TotalAmt());
        v.put("tax3Name", order.getTax3Name());
        v.put("deliveryFee", order.getDeliveryFee());
        v.put("serviceFeeName", order.getServiceFeeName());
        v.put("servicePercentage", order.getServicePercentage());
        v.put("discountReason", order.getDiscountReason());
        v.put("discountPercentage", order.getDiscountPercentage());
        v.put("amount", order.getAmount());
        v.put("minimumChargeType", order.getMinimumChargeType());
        v.put("minimumChargeSet", order.getMinimumChargeSet());
        v.put("processFee", order.getProcessFee());
        v.put("cashDiscount", order.getCashDiscount());
        v.put("receiptNote", order.getReceiptNote());
        v.put("orderCount", order.getOrderCount());
        v.put("receiptPrinterId", order.getReceiptPrinterId());
        v.put("deliveryStatus", order.getDeliveryStatus());
        v.put("deliveryTime", order.getDeliveryTime());
        v.put("deliveriedTime", order.getDeliveredTime());
        v.put("deliveryman", order.getDeliveryMan());
        v.put("deliveryArriveDate", order.getDeliveryArriveDate());
        v.put("deliveryArriveTime", order.getDeliveryArriveTime());
        v.put("customerPhone", order.getCustomerPhone());
        v.put("orderType", order.getOrderType());
        v.put("orderMemberType", order.getOrderMemberType());
        v.put("refundReason", order.getRefundReason());
        v.put("taxStatus", order.getTaxStatus());
        v.put("customerOrderStatus", order.getCustomerOrderStatus());
        v.put("refundTime", order.getRefundTime());
        v.put("kitchenBarcode", order.getKitchenBarcode());
        v.put("hasRefund", toInt(order.isHasRefund()));
        v.put("hasHoldItem", toInt(order.isHasHoldItem()));
        v.put("updateTimeStamp", order.getUpdateTimeStamp());
        v.put("kdsOrderTime", order.getKdsOrderTime());
        v.put("transactionTime", order.getTransactionTime());
        return v;
    }
}
