/*
 * Holds the shop settings as a row of rest_company: taxes and their names, switches for applying
 * service, delivery and discount after tax, a service fee choice for each order type, currency,
 * time-in and time-out values, and gratuity presets. find reads the lowest-id row and derives two
 * values the table does not store, the currency sign and the gratuity switch. insert can write a
 * chosen id and replaces a clashing row. update rewrites every stored column, while updateSetting
 * writes only the two service fee columns of one order type and leaves the rest as stored.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.format.NumberParser;

import com.dormevo.pos.bean.Company;

/**
 * The shop's settings row (rest_company, id 1 after seeding).
 */
public class CompanyDao extends BaseDao {

    public CompanyDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * The first company row, or null when there is none. The schema has no gratuity switch, so it
     * reads as on when any of the three gratuity presets is set.
     */
    public Company find() {
        Company company = null;
        // order by id limit 1 picks the lowest id when more than one row exists.
        Cursor c = db.rawQuery("select * from rest_company order by id limit 1", null);
        if (c.moveToFirst()) {
            company = readCompany(c);
            // For example, presets 0, 10 and 0 read as enabled, and 0, 0 and 0 as disabled. The
            // switch is never written back, because values has no column for it, so only the
            // presets can change it.
            company.setGratuityEnable(company.getGratuityPercentage1() > 0 || company.getGratuityPercentage2() > 0
                    || company.getGratuityPercentage3() > 0);
        }
        c.close();
        return company;
    }

    public void insert(Company company) {
        ContentValues v = values(company);
        // Without a positive id the column is left out and SQLite assigns one. With a positive id,
        // CONFLICT_REPLACE makes a clash on that id replace the stored row instead of failing, so
        // inserting id 1 again overwrites the settings.
        if (company.getId() > 0) {
            v.put("id", company.getId());
        }
        long id = db.insertWithOnConflict("rest_company", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        // insertWithOnConflict returns the row id written, or -1 on error, and the bean takes that
        // value.
        company.setId(id);
    }

    /**
     * Writes every column of the row with the company's id.
     */
    public void update(Company company) {
        // currencySign and the gratuity switch are not among the values, so they are not saved;
        // the next find derives them again from currency and the presets.
        db.update("rest_company", values(company), "id=?", new String[]{String.valueOf(company.getId())});
    }

    /**
     * Writes the service fee choice of one order type: 0 dine-in, 1 take-out, 2 delivery, 3 bar
     * tab. Other types write nothing.
     */
    public void updateSetting(Company company, int type) {
        ContentValues v = new ContentValues();
        // Each case writes a matching pair: the chosen fee id and whether that fee is included.
        // For example, type 2 sets serviceFeeIdDelivery and includeServiceFeeDelivery and leaves
        // the dine-in, take-out and bar tab columns as stored.
        switch (type) {
            case 0:
                v.put("serviceFeeIdDineIn", company.getServiceFeeIdDineIn());
                v.put("includeServiceFeeDineIn", toInt(company.isIncludeServiceFeeDineIn()));
                break;
            case 1:
                v.put("serviceFeeIdTakeOut", company.getServiceFeeIdTakeOut());
                v.put("includeServiceFeeTakeOut", toInt(company.isIncludeServiceFeeTakeOut()));
                break;
            case 2:
                v.put("serviceFeeIdDelivery", company.getServiceFeeIdDelivery());
                v.put("includeServiceFeeDelivery", toInt(company.isIncludeServiceFeeDelivery()));
                break;
            case 3:
                v.put("serviceFeeIdBarTab", company.getServiceFeeIdBarTab());
                v.put("includeServiceFeeBarTab", toInt(company.isIncludeServiceFeeBarTab()));
                break;
            default:
                // Leaving before db.update matters, because SQLiteDatabase.update rejects an empty
                // set of values with an exception.
                return;
        }
        db.update("rest_company", v, "id=?", new String[]{String.valueOf(company.getId())});
    }

    public void delete(long id) {
        db.delete("rest_company", "id=?", new String[]{String.valueOf(id)});
    }
    /**
     * Every field comes straight from its column, except currencySign, which has no column and is
     * derived from the currency just read.
     */
    static Company readCompany(Cursor c) {
        Company company = new Company();
        company.setId(getLong(c, "id"));
        company.setName(getString(c, "name"));
        company.setAddress1(getString(c, "address1"));
        company.setAddress2(getString(c, "address2"));
        company.setTel(getString(c, "tel"));
        company.setEmail(getString(c, "email"));
        company.setTax1(getDouble(c, "tax1"));
        company.setTax1Name(getString(c, "tax1Name"));
        company.setTax2(getDouble(c, "tax2"));
        company.setTax2Name(getString(c, "tax2Name"));
        company.setTax3(getDouble(c, "tax3"));
        company.setTax3Name(getString(c, "tax3Name"));
        company.setItemPriceIncludeTax(getBoolean(c, "itemPriceIncludeTax"));
        company.setServiceAfterTax(getBoolean(c, "serviceAfterTax"));
        company.setDeliveryAfterTax(getBoolean(c, "deliveryAfterTax"));
        company.setDiscountAfterTax(getBoolean(c, "discountAfterTax"));
        company.setTaxNumber(getString(c, "taxNumber"));
        company.setServiceFeeIdDineIn(getInt(c, "serviceFeeIdDineIn"));
        company.setIncludeServiceFeeDineIn(getBoolean(c, "includeServiceFeeDineIn"));
        company.setServiceFeeIdTakeOut(getInt(c, "serviceFeeIdTakeOut"));
        company.setIncludeServiceFeeTakeOut(getBoolean(c, "includeServiceFeeTakeOut"));
        company.setServiceFeeIdDelivery(getInt(c, "serviceFeeIdDelivery"));
        company.setIncludeServiceFeeDelivery(getBoolean(c, "includeServiceFeeDelivery"));
        company.setServiceFeeIdBarTab(getInt(c, "serviceFeeIdBarTab"));
        company.setIncludeServiceFeeBarTab(getBoolean(c, "includeServiceFeeBarTab"));
        company.setCurrency(getString(c, "currency"));
        // This relies on setCurrency above having run first; moving the line up would derive the
        // sign from an unset currency.
        company.setCurrencySign(NumberParser.getCurrencySign(company.getCurrency()));
        company.setCurrencyPosition(getInt(c, "currencyPosition"));
        company.setDecimalPlace(getInt(c, "decimalPlace"));
        // The columns are named timein and timeout, the same names that values writes.
        company.setTimeIn(getString(c, "timein"));
        company.setTimeOut(getString(c, "timeout"));
        company.setTaxEnable(getBoolean(c, "taxEnable"));
        company.setGratuityPercentage1(getDouble(c, "gratuityPercentage1"));
        company.setGratuityPercentage2(getDouble(c, "gratuityPercentage2"));
        company.setGratuityPercentage3(getDouble(c, "gratuityPercentage3"));
        return company;
    }

    static ContentValues values(Company company) {
        ContentValues v = new ContentValues();
        // id is left out, so update never changes the key; insert adds it itself when it is
        // positive.
        v.put("name", company.getName());
        v.put("address1", company.getAddress1());
        v.put("address2", company.getAddress2());
        v.put("tel", company.getTel());
        v.put("email", company.getEmail());
        v.put("tax1", company.getTax1());
        v.put("tax1Name", company.getTax1Name());
        v.put("tax2", company.getTax2());
        v.put("tax2Name", company.getTax2Name());
        v.put("tax3", company.getTax3());
        v.put("tax3Name", company.getTax3Name());
        // Booleans are stored as integers through toInt and read back with getBoolean.
        v.put("itemPriceIncludeTax", toInt(company.isItemPriceIncludeTax()));
        v.put("serviceAfterTax", toInt(company.isServiceAfterTax()));
        v.put("deliveryAfterTax", toInt(company.isDeliveryAfterTax()));
        v.put("discountAfterTax", toInt(company.isDiscountAfterTax()));
        v.put("taxNumber", company.getTaxNumber());
        v.put("serviceFeeIdDineIn", company.getServiceFeeIdDineIn());
        v.put("includeServiceFeeDineIn", toInt(company.isIncludeServiceFeeDineIn()));
        v.put("serviceFeeIdTakeOut", company.getServiceFeeIdTakeOut());
        v.put("includeServiceFeeTakeOut", toInt(company.isIncludeServiceFeeTakeOut()));
        v.put("serviceFeeIdDelivery", company.getServiceFeeIdDelivery());
        v.put("includeServiceFeeDelivery", toInt(company.isIncludeServiceFeeDelivery()));
        v.put("serviceFeeIdBarTab", company.getServiceFeeIdBarTab());
        v.put("includeServiceFeeBarTab", toInt(company.isIncludeServiceFeeBarTab()));
        v.put("currency", company.getCurrency());
        v.put("currencyPosition", company.getCurrencyPosition());
        v.put("decimalPlace", company.getDecimalPlace());
        v.put("timein", company.getTimeIn());
        v.put("timeout", company.getTimeOut());
        v.put("taxEnable", toInt(company.isTaxEnable()));
        v.put("gratuityPercentage1", company.getGratuityPercentage1());
        v.put("gratuityPercentage2", company.getGratuityPercentage2());
        v.put("gratuityPercentage3", company.getGratuityPercentage3());
        return v;
    }
}
