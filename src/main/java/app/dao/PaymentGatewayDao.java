/*
 * Stores payment gateway settings in rest_payment_gateway and maps its rows to PaymentGateway
 * beans. COLUMNS fixes the select order, and findById and findWhere both read the cursor by
 * position against it, so the array and those getters must change together. Lists come ordered by
 * type, then by name. enable is written through ContentValues as a boolean and read back as true
 * only when the column holds 1.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.PaymentGateway;

import java.util.ArrayList;
import java.util.List;

public class PaymentGatewayDao extends BaseDao {
    /**
     * Positions matter: 0 is id, 1 name, 2 type, 3 url, 4 authenticationKey, 5 registerId, 6
     * enable.
     */
    private static final String[] COLUMNS = new String[]{"id","name",
            "type","url","authenticationKey","registerId","enable"};

    public PaymentGatewayDao(SQLiteDatabase db) {
        super(db);
    }

    public void insert(PaymentGateway ci) {
        ContentValues values = new ContentValues();
        // An id of 0 means the bean has none yet, so the column is left out and the table supplies
        // it; any other id, such as 5, is written as given.
        if(ci.getId() !=0){
            values.put("id", ci.getId());
        }
        values.put("name", ci.getName());
        values.put("type", ci.getType());
        values.put("url", ci.getUrl());
        values.put("authenticationKey", ci.getAuthenticationKey());
        values.put("registerId", ci.getRegisterId());
        values.put("enable", ci.isEnable());
        db.insert("rest_payment_gateway", null, values);
    }

    public void delete(long id) {
        // The id is joined into the where text, so id 7 deletes the row matching "id=7".
        db.delete("rest_payment_gateway", "id=" + id, null);
    }

    public PaymentGateway findById(int id) {
        // When no row has the id, this empty bean comes back instead of null, with id 0 and null
        // strings.
        PaymentGateway pg = new PaymentGateway();
        Cursor cursor = db.query(false, "rest_payment_gateway", COLUMNS,
                "id=" + id, null, null, null, "type asc,name asc", null);
        if (cursor.moveToFirst()) {
            pg.setId(cursor.getInt(0));
            pg.setName(cursor.getString(1));
            pg.setType(cursor.getInt(2));
            pg.setUrl(cursor.getString(3));
            pg.setAuthenticationKey(cursor.getString(4));
            pg.setRegisterId(cursor.getString(5));
            pg.setEnable(cursor.getInt(6) == 1);
        }
        cursor.close();
        return pg;
    }

    public List<PaymentGateway> findAll() {
        return findWhere(null);
    }

    /**
     * where is a raw SQL condition used as given, and null selects every row. An empty result
     * gives an empty list, because the do-while only starts after moveToFirst succeeds.
     */
    public List<PaymentGateway> findWhere(String where) {
        List<PaymentGateway> pgList = new ArrayList<>();
        Cursor cursor = db.query(false, "rest_payment_gateway", COLUMNS,
                where, null, null, null, "type asc,name asc", null);

        if (cursor.moveToFirst()) {
            do {
                PaymentGateway pg = new PaymentGateway();
                pg.setId(cursor.getInt(0));
                pg.setName(cursor.getString(1));
                pg.setType(cursor.getInt(2));
                pg.setUrl(cursor.getString(3));
                pg.setAuthenticationKey(cursor.getString(4));
                pg.setRegisterId(cursor.getString(5));
                pg.setEnable(cursor.getInt(6) == 1);
                pgList.add(pg);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return pgList;
    }

    public void update(PaymentGateway ci) {
        ContentValues values = new ContentValues();
        values.put("name", ci.getName());
        values.put("type", ci.getType());
        values.put("url", ci.getUrl());
        values.put("authenticationKey", ci.getAuthenticationKey());
        values.put("registerId", ci.getRegisterId());
        values.put("enable", ci.isEnable());
        // The row is chosen by the bean's id and the id column itself is never changed; if no row
        // has that id, nothing is updated.
        db.update("rest_payment_gateway", values, "id=" + ci.getId(), null);
    }
}
