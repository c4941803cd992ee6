/*
 * Reads and writes rows of rest_payment_method, turning each into a PaymentMethod through
 * readPaymentMethod and back through values, which map the same six columns besides id. Queries
 * return rows sorted by id; updates and deletes go by id.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.PaymentMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * Payment methods (rest_payment_method).
 */
public class PaymentMethodDao extends BaseDao {

    public PaymentMethodDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * The enabled methods, offered at payment.
     */
    public List<PaymentMethod> findAll() {
        return find("enable=1");
    }

    /**
     * Methods matching a where clause, or all of them for null (the settings list).
     */
    public List<PaymentMethod> find(String where) {
        List<PaymentMethod> list = new ArrayList<>();
        // The where text goes into the SQL as is, with no bound arguments; null selects every row.
        Cursor c = db.query("rest_payment_method", null, where, null, null, null, "id");
        while (c.moveToNext()) {
            list.add(readPaymentMethod(c));
        }
        c.close();
        return list;
    }

    public void add(PaymentMethod method) {
        ContentValues v = values(method);
        // A positive id is kept, so 5 stores the row as id 5; 0 or less lets SQLite assign the
        // next rowid.
        if (method.getId() > 0) {
            v.put("id", method.getId());
        }
        long id = db.insert("rest_payment_method", null, v);
        // The returned rowid, cast to int, is written back so the caller can later update or
        // delete this method.
        method.setId((int) id);
    }

    public void update(PaymentMethod method) {
        db.update("rest_payment_method", values(method), "id=?", new String[]{String.valueOf(method.getId())});
    }

    public void delete(int id) {
        db.delete("rest_payment_method", "id=?", new String[]{String.valueOf(id)});
    }
    static PaymentMethod readPaymentMethod(Cursor c) {
        PaymentMethod paymentMethod = new PaymentMethod();
        paymentMethod.setId(getInt(c, "id"));
        paymentMethod.setName(getString(c, "name"));
        paymentMethod.setType(getInt(c, "type"));
        paymentMethod.setRounding(getDouble(c, "rounding"));
        paymentMethod.setOpenDrawer(getBoolean(c, "openDrawer"));
        paymentMethod.setBeDefault(getBoolean(c, "beDefault"));
        paymentMethod.setEnable(getBoolean(c, "enable"));
        return paymentMethod;
    }

    /**
     * Id is left out, so update never rewrites the key; booleans go in as the ints toInt gives.
     */
    static ContentValues values(PaymentMethod paymentMethod) {
        ContentValues v = new ContentValues();
        v.put("name", paymentMethod.getName());
        v.put("type", paymentMethod.getType());
        v.put("rounding", paymentMethod.getRounding());
        v.put("openDrawer", toInt(paymentMethod.isOpenDrawer()));
        v.put("beDefault", toInt(paymentMethod.isBeDefault()));
        v.put("enable", toInt(paymentMethod.isEnable()));
        return v;
    }
}
