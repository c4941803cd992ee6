/*
 * Maps payment rows of rest_order_payment to OrderPayment beans and back: readOrderPayment turns a
 * cursor row into a bean, and values turns a bean into column values. Reads go through
 * getPaymentsByOrder, which findByOrderId calls with id order. insert and update both use values,
 * so a column added there is written by both paths. update matches the row by the bean's id and
 * rewrites every mapped column, so the bean should hold the full row as read, not only the changed
 * fields.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.OrderPayment;

import java.util.ArrayList;
import java.util.List;

/**
 * Payments of orders (rest_order_payment).
 */
public class OrderPaymentDao extends BaseDao {

    public OrderPaymentDao(SQLiteDatabase db) {
        super(db);
    }

    public List<OrderPayment> findByOrderId(long orderId) {
        return getPaymentsByOrder(orderId, "id");
    }

    /**
     * The order's payments sorted by one of their columns (id when the column is unknown).
     */
    public List<OrderPayment> getPaymentsByOrder(long orderId, String orderBy) {
        // The column name is put straight into the SQL text, not bound as an argument, so only the
        // three listed names are accepted. Anything else falls back to id: "amount" sorts by
        // amount, while "amount desc" or null gives id order.
        String column = "id";
        if ("paymentMethodName".equals(orderBy) || "paymentTime".equals(orderBy) || "amount".equals(orderBy)) {
            column = orderBy;
        }
        List<OrderPayment> list = new ArrayList<>();
        // The trailing id breaks ties, so payments with the same method name, time or amount stay
        // in the order they were added.
        Cursor c = db.rawQuery("select * from rest_order_payment where orderId=? order by " + column + ", id",
                new String[]{String.valueOf(orderId)});
        while (c.moveToNext()) {
            list.add(readOrderPayment(c));
        }
        c.close();
        return list;
    }

    public void insert(OrderPayment payment) {
        db.insert("rest_order_payment", null, values(payment));
    }

    /** Writes the payment's fields over its stored row (a tip adjusted afterwards). */
    public void update(OrderPayment payment) {
        db.update("rest_order_payment", values(payment), "id=?",
                new String[]{String.valueOf(payment.getId())});
    }
    /**
     * Columns are looked up by name rather than position, so a select * works whatever the table's
     * column order is. The bean gets every mapped field, id included.
     */
    static OrderPayment readOrderPayment(Cursor c) {
        OrderPayment orderPayment = new OrderPayment();
        orderPayment.setId(getLong(c, "id"));
        orderPayment.setOrderId(getLong(c, "orderId"));
        orderPayment.setAmount(getDouble(c, "amount"));
        orderPayment.setPaidAmt(getDouble(c, "paidAmt"));
        orderPayment.setChangeAmt(getDouble(c, "changeAmt"));
        orderPayment.setPaymentTime(getString(c, "paymentTime"));
        orderPayment.setPaymentMethodName(getString(c, "paymentMethodName"));
        orderPayment.setPaymentMethodType(getInt(c, "paymentMethodType"));
        orderPayment.setCashierName(getString(c, "cashierName"));
        orderPayment.setGiftCardId(getInt(c, "giftCardId"));
        orderPayment.setGratuityName(getString(c, "gratuityName"));
        orderPayment.setGratuityPercentage(getDouble(c, "gratuityPercentage"));
        orderPayment.setGratuityAmount(getDouble(c, "gratuityAmount"));
        orderPayment.setGratuityNote(getString(c, "gratuityNote"));
        orderPayment.setTransactionRequestId(getString(c, "transactionRequestId"));
        orderPayment.setAcntLast4(getString(c, "acntLast4"));
        orderPayment.setAuthorisedAmount(getDouble(c, "authorisedAmount"));
        orderPayment.setAuthCode(getString(c, "authCode"));
        orderPayment.setCardType(getString(c, "cardType"));
        orderPayment.setCardHolder(getString(c, "cardHolder"));
        orderPayment.setPaymentGatewayId(getInt(c, "paymentGatewayId"));
        return orderPayment;
    }

    /**
     * id is left out, so insert lets the database assign the row id, and update keeps the key it
     * matches on. orderId is included, so an update also rewrites which order the payment belongs
     * to, using whatever the bean holds.
     */
    static ContentValues values(OrderPayment orderPayment) {
        ContentValues v = new ContentValues();
        v.put("orderId", orderPayment.getOrderId());
        v.put("amount", orderPayment.getAmount());
        v.put("paidAmt", orderPayment.getPaidAmt());
        v.put("changeAmt", orderPayment.getChangeAmt());
        v.put("paymentTime", orderPayment.getPaymentTime());
        v.put("paymentMethodName", orderPayment.getPaymentMethodName());
        v.put("paymentMethodType", orderPayment.getPaymentMethodType());
        v.put("cashierName", orderPayment.getCashierName());
        v.put("giftCardId", orderPayment.getGiftCardId());
        v.put("gratuityName", orderPayment.getGratuityName());
        v.put("gratuityPercentage", orderPayment.getGratuityPercentage());
        v.put("gratuityAmount", orderPayment.getGratuityAmount());
        v.put("gratuityNote", orderPayment.getGratuityNote());
        v.put("transactionRequestId", orderPayment.getTransactionRequestId());
        v.put("acntLast4", orderPayment.getAcntLast4());
        v.put("authorisedAmount", orderPayment.getAuthorisedAmount());
        v.put("authCode", orderPayment.getAuthCode());
        v.put("cardType", orderPayment.getCardType());
        v.put("cardHolder", orderPayment.getCardHolder());
        v.put("paymentGatewayId", orderPayment.getPaymentGatewayId());
        return v;
    }
}
