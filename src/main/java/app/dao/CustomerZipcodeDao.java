/*
 * Keeps the delivery zip code table, in which each code carries a city, a street and a delivery
 * fee. Rows are listed by zip code, saved one at a time or in bulk, and their distinct cities,
 * streets or codes feed input suggestions. insert uses insert-or-replace, so insertAll can load a
 * list over existing data without failing on duplicate codes, and each bean takes the id that was
 * actually written.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.CustomerZipcode;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivery zip codes with their city, street and delivery fee (rest_customer_zipcode). zipcode is
 * unique, so saving a code that exists replaces that row.
 */
public class CustomerZipcodeDao extends BaseDao {

    public CustomerZipcodeDao(SQLiteDatabase db) {
        super(db);
    }

    public List<CustomerZipcode> findAll() {
        List<CustomerZipcode> list = new ArrayList<>();
        Cursor c = db.rawQuery("select * from rest_customer_zipcode order by zipcode", null);
        while (c.moveToNext()) {
            list.add(readCustomerZipcode(c));
        }
        c.close();
        return list;
    }

    public void insert(CustomerZipcode zipcode) {
        // id is not among the values, so when a zip code clashes, the old row is removed and this
        // one is added under a fresh id, and the old id no longer exists. For example, saving an
        // existing code again changes its row's id.
        long id = db.insertWithOnConflict("rest_customer_zipcode", null, values(zipcode), SQLiteDatabase.CONFLICT_REPLACE);
        zipcode.setId((int) id);
    }

    public void insertAll(List<CustomerZipcode> zipcodes) {
        for (CustomerZipcode zipcode : zipcodes) {
            // Each row is its own insert, and no transaction is opened here; the rows run in
            // whatever transaction the caller holds, if any.
            insert(zipcode);
        }
    }

    public void update(CustomerZipcode zipcode) {
        // A plain update has no conflict rule, so giving a row a zip code that another row already
        // has fails on the unique constraint instead of replacing that row.
        db.update("rest_customer_zipcode", values(zipcode), "id=?", new String[]{String.valueOf(zipcode.getId())});
    }

    public void delete(int id) {
        db.delete("rest_customer_zipcode", "id=?", new String[]{String.valueOf(id)});
    }

    public void deleteAll() {
        db.delete("rest_customer_zipcode", null, null);
    }

    /**
     * Distinct non-empty values of one column (cityName, streetName or zipCode) for the delivery
     * input suggestions. Any other column name gives an empty list.
     */
    public List<String> listByColumn(String column) {
        // column is spliced into the SQL, so only these three names get through. The test ignores
        // case, so both "zipCode" and "zipcode" match.
        if (!"cityName".equalsIgnoreCase(column) && !"streetName".equalsIgnoreCase(column)
                && !"zipcode".equalsIgnoreCase(column)) {
            return new ArrayList<>();
        }
        // For example, "cityName" returns each city once, sorted, leaving out null and empty
        // values.
        return queryStrings("select distinct " + column + " from rest_customer_zipcode where " + column
                + " is not null and " + column + "<>'' order by " + column, null);
    }
    static CustomerZipcode readCustomerZipcode(Cursor c) {
        CustomerZipcode customerZipcode = new CustomerZipcode();
        customerZipcode.setId(getInt(c, "id"));
        customerZipcode.setZipCode(getString(c, "zipcode"));
        customerZipcode.setCityName(getString(c, "cityName"));
        customerZipcode.setStreetName(getString(c, "streetName"));
        customerZipcode.setDeliveryFee(getDouble(c, "deliveryFee"));
        return customerZipcode;
    }

    static ContentValues values(CustomerZipcode customerZipcode) {
        ContentValues v = new ContentValues();
        v.put("zipcode", customerZipcode.getZipCode());
        v.put("cityName", customerZipcode.getCityName());
        v.put("streetName", customerZipcode.getStreetName());
        v.put("deliveryFee", customerZipcode.getDeliveryFee());
        return v;
    }
}
