/*
 * Stores discount reasons in rest_discount, each with an amount and a flag that says whether the
 * amount is a percentage. Rows are listed by id. insert writes the new row id onto the bean, and
 * update and delete use that id as their key.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Discount;

import java.util.ArrayList;
import java.util.List;

/**
 * Discount reasons (rest_discount).
 */
public class DiscountDao extends BaseDao {

    public DiscountDao(SQLiteDatabase db) {
        super(db);
    }

    public List<Discount> findAll() {
        List<Discount> list = new ArrayList<>();
        Cursor c = db.rawQuery("select * from rest_discount order by id", null);
        while (c.moveToNext()) {
            list.add(readDiscount(c));
        }
        c.close();
        return list;
    }

    public void insert(Discount discount) {
        long id = db.insert("rest_discount", null, values(discount));
        // The long row id is narrowed to the bean's int id.
        discount.setId((int) id);
    }

    public void update(Discount discount) {
        db.update("rest_discount", values(discount), "id=?", new String[]{String.valueOf(discount.getId())});
    }

    public void delete(int id) {
        db.delete("rest_discount", "id=?", new String[]{String.valueOf(id)});
    }
    static Discount readDiscount(Cursor c) {
        Discount discount = new Discount();
        discount.setId(getInt(c, "id"));
        discount.setReason(getString(c, "reason"));
        // The flag, not the amount, tells a percentage from a fixed value; it is an integer column
        // read back as a boolean.
        discount.setPercentage(getBoolean(c, "isPercentage"));
        discount.setAmount(getDouble(c, "amount"));
        return discount;
    }

    static ContentValues values(Discount discount) {
        ContentValues v = new ContentValues();
        v.put("reason", discount.getReason());
        // toInt stores the flag as a number, which getBoolean turns back into a boolean on read.
        v.put("isPercentage", toInt(discount.isPercentage()));
        v.put("amount", discount.getAmount());
        return v;
    }
}
