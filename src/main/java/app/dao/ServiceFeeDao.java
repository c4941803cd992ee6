/*
 * Stores service fees in rest_service_fee. findAll maps every row with readServiceFee in id order;
 * insert, update and delete each write one row keyed by id, and the two writes share the column
 * map from values.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.ServiceFee;

import java.util.ArrayList;
import java.util.List;

/**
 * Service fees (rest_service_fee). Discount reasons are in DiscountDao.
 */
public class ServiceFeeDao extends BaseDao {

    public ServiceFeeDao(SQLiteDatabase db) {
        super(db);
    }

    public List<ServiceFee> findAll() {
        List<ServiceFee> list = new ArrayList<>();
        Cursor c = db.rawQuery("select * from rest_service_fee order by id", null);
        while (c.moveToNext()) {
            list.add(readServiceFee(c));
        }
        c.close();
        return list;
    }

    public void insert(ServiceFee serviceFee) {
        long id = db.insert("rest_service_fee", null, values(serviceFee));
        // A failed insert returns -1, which then becomes the fee's id.
        serviceFee.setId((int) id);
    }

    public void update(ServiceFee serviceFee) {
        db.update("rest_service_fee", values(serviceFee), "id=?", new String[]{String.valueOf(serviceFee.getId())});
    }

    public void delete(int id) {
        db.delete("rest_service_fee", "id=?", new String[]{String.valueOf(id)});
    }
    static ServiceFee readServiceFee(Cursor c) {
        ServiceFee serviceFee = new ServiceFee();
        serviceFee.setId(getInt(c, "id"));
        serviceFee.setName(getString(c, "name"));
        serviceFee.setPercentage(getBoolean(c, "isPercentage"));
        // amount is one number for both kinds of fee; isPercentage decides whether it is a rate or
        // a flat sum.
        serviceFee.setAmount(getDouble(c, "amount"));
        return serviceFee;
    }

    static ContentValues values(ServiceFee serviceFee) {
        ContentValues v = new ContentValues();
        v.put("name", serviceFee.getName());
        // The flag is stored as an integer through toInt and read back with getBoolean, so the two
        // conversions must stay paired.
        v.put("isPercentage", toInt(serviceFee.isPercentage()));
        v.put("amount", serviceFee.getAmount());
        return v;
    }
}
