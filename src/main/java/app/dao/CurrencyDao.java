/*
 * Lists, adds, edits and deletes currencies in rest_currency, with the bean's code, sign and desc
 * mapped to the currencyCode, currencySymbol and currencyDesc columns. findAll orders the rows by
 * currency code. add stores the new row id on the bean, so that update and delete, which key on
 * id, can find the row.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Currency;

import java.util.ArrayList;
import java.util.List;

/**
 * Currencies (rest_currency). isDefault has no bean member and is left as stored.
 */
public class CurrencyDao extends BaseDao {

    public CurrencyDao(SQLiteDatabase db) {
        super(db);
    }

    public List<Currency> findAll() {
        List<Currency> list = new ArrayList<>();
        Cursor c = db.rawQuery("select * from rest_currency order by currencyCode", null);
        while (c.moveToNext()) {
            list.add(readCurrency(c));
        }
        c.close();
        return list;
    }

    public void add(Currency currency) {
        long id = db.insert("rest_currency", null, values(currency));
        // db.insert returns a long row id, which is cast to the bean's int id.
        currency.setId((int) id);
    }

    public void update(Currency currency) {
        db.update("rest_currency", values(currency), "id=?", new String[]{String.valueOf(currency.getId())});
    }

    public void delete(int id) {
        db.delete("rest_currency", "id=?", new String[]{String.valueOf(id)});
    }
    static Currency readCurrency(Cursor c) {
        Currency currency = new Currency();
        currency.setId(getInt(c, "id"));
        currency.setCode(getString(c, "currencyCode"));
        currency.setSign(getString(c, "currencySymbol"));
        currency.setDesc(getString(c, "currencyDesc"));
        return currency;
    }

    static ContentValues values(Currency currency) {
        // Because isDefault is not among these values, update keeps whatever the row holds, and
        // add leaves it to the table's default for that column.
        ContentValues v = new ContentValues();
        v.put("currencyCode", currency.getCode());
        v.put("currencySymbol", currency.getSign());
        v.put("currencyDesc", currency.getDesc());
        return v;
    }
}
