package app.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * Payments of an order are written by OrderDao2 and read by OrderPaymentDao; this one is only held by AppServices.
 */
public class PaymentDao extends BaseDao {

    public PaymentDao(SQLiteDatabase db) {
        super(db);
    }
}
