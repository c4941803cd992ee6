/*
 * Saves and loads price promotions in rest_promotion_discount. Every read goes through query,
 * which builds each promotion with readPromotionDiscount and then fills in its two item id lists
 * from their comma separated columns. Every insert and update goes through toValues, which adds
 * the joined id lists and the item names looked up in rest_item when the promotion is saved. List
 * order follows the sequence column that sortPromotions writes, with id breaking ties.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.PromotionDiscount;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Price promotions (rest_promotion_discount), in their sequence order. The item id lists are kept
 * as comma separated text, with the item names beside them.
 */
public class PromotionDiscountDao extends BaseDao {

    public PromotionDiscountDao(SQLiteDatabase db) {
        super(db);
    }

    public List<PromotionDiscount> findAll() {
        // Ties in sequence fall back to id, so promotions that share a sequence, such as new rows
        // not yet sorted, still come back in a stable order.
        return query("select * from rest_promotion_discount order by sequence, id");
    }

    /**
     * The enabled promotions, the ones the order screens apply.
     */
    public List<PromotionDiscount> loadPromotions() {
        // Only rows whose stored enable value is 1 match, which is the value values writes through
        // toInt for an enabled promotion.
        return query("select * from rest_promotion_discount where enable=1 order by sequence, id");
    }

    private List<PromotionDiscount> query(String sql) {
        List<PromotionDiscount> list = new ArrayList<>();
        Cursor c = db.rawQuery(sql, null);
        while (c.moveToNext()) {
            PromotionDiscount promotion = readPromotionDiscount(c);
            // readPromotionDiscount does not read the id columns, so this is the only place the
            // lists are set; the stored itemNames and itemDiscountNames columns are never read
            // back.
            promotion.setItemIds(parseIds(getString(c, "itemIds")));
            promotion.setItemDiscountIds(parseIds(getString(c, "itemDiscountIds")));
            list.add(promotion);
        }
        c.close();
        return list;
    }

    public void addPromotion(PromotionDiscount promotion) {
        // The row id from SQLite becomes the promotion's id; if the insert fails, insert returns
        // -1 and that is what gets stored.
        long id = db.insert("rest_promotion_discount", null, toValues(promotion));
        promotion.setId(id);
    }

    public void updatePromotion(PromotionDiscount promotion) {
        // The id only selects the row; values never puts id, so the key itself is not rewritten.
        db.update("rest_promotion_discount", toValues(promotion), "id=?", new String[]{String.valueOf(promotion.getId())});
    }

    private ContentValues toValues(PromotionDiscount promotion) {
        ContentValues v = values(promotion);
        v.put("itemIds", joinIds(promotion.getItemIds()));
        // The names are copied when the promotion is saved, so renaming an item later does not
        // change them until the promotion is saved again.
        v.put("itemNames", itemNames(promotion.getItemIds()));
        v.put("itemDiscountIds", joinIds(promotion.getItemDiscountIds()));
        v.put("itemDiscountNames", itemNames(promotion.getItemDiscountIds()));
        return v;
    }

    /**
     * Runs one rest_item lookup per id and skips ids with no matching row. For example, ids [3, 7]
     * where only item 3 exists give only item 3's name, so the name list can be shorter than the
     * id list. A null list gives an empty string.
     */
    private String itemNames(List<Long> ids) {
        StringBuilder names = new StringBuilder();
        if (ids != null) {
            for (Long id : ids) {
                Cursor c = db.rawQuery("select name from rest_item where id=?", new String[]{String.valueOf(id)});
                if (c.moveToFirst()) {
                    // The comma goes in only once a name is already there, so the result has no
                    // leading or trailing comma.
                    if (names.length() > 0) {
                        names.append(",");
                    }
                    names.append(c.getString(0));
                }
                c.close();
            }
        }
        return names.toString();
    }

    public void deletePromotion(long id) {
        db.delete("rest_promotion_discount", "id=?", new String[]{String.valueOf(id)});
    }

    /**
     * Promotion id (as text) to its new position.
     */
    public void sortPromotions(Map<String, Integer> sequences) {
        // Each entry is its own update, keyed by the id text. A key that matches no row changes
        // nothing, and promotions missing from the map keep their old sequence.
        for (Map.Entry<String, Integer> entry : sequences.entrySet()) {
            ContentValues v = new ContentValues();
            v.put("sequence", entry.getValue());
            db.update("rest_promotion_discount", v, "id=?", new String[]{entry.getKey()});
        }
    }
    static PromotionDiscount readPromotionDiscount(Cursor c) {
        PromotionDiscount promotionDiscount = new PromotionDiscount();
        promotionDiscount.setId(getLong(c, "id"));
        promotionDiscount.setName(getString(c, "name"));
        promotionDiscount.setStartDate(getString(c, "startDate"));
        promotionDiscount.setEndDate(getString(c, "endDate"));
        promotionDiscount.setStartTime(getString(c, "startTime"));
        promotionDiscount.setEndTime(getString(c, "endTime"));
        promotionDiscount.setEnable(getBoolean(c, "enable"));
        promotionDiscount.setAmtRate(getDouble(c, "amtRate"));
        promotionDiscount.setRequireQuantity(getDouble(c, "requireQuantity"));
        promotionDiscount.setSun(getBoolean(c, "sun"));
        promotionDiscount.setMon(getBoolean(c, "mon"));
        promotionDiscount.setTue(getBoolean(c, "tue"));
        promotionDiscount.setWed(getBoolean(c, "wed"));
        promotionDiscount.setThu(getBoolean(c, "thu"));
        promotionDiscount.setFri(getBoolean(c, "fri"));
        promotionDiscount.setSat(getBoolean(c, "sat"));
        promotionDiscount.setDiscountType(getInt(c, "discountType"));
        promotionDiscount.setPromotionType(getInt(c, "promotionType"));
        promotionDiscount.setDiscountItemType(getInt(c, "discountItemType"));
        promotionDiscount.setCustomerApp(getBoolean(c, "isCustomerApp"));
        return promotionDiscount;
    }

    /**
     * Holds the scalar columns only; toValues adds the id list and name columns, and id is left to
     * SQLite on insert.
     */
    static ContentValues values(PromotionDiscount promotionDiscount) {
        ContentValues v = new ContentValues();
        v.put("name", promotionDiscount.getName());
        v.put("startDate", promotionDiscount.getStartDate());
        v.put("endDate", promotionDiscount.getEndDate());
        v.put("startTime", promotionDiscount.getStartTime());
        v.put("endTime", promotionDiscount.getEndTime());
        v.put("enable", toInt(promotionDiscount.isEnable()));
        v.put("amtRate", promotionDiscount.getAmtRate());
        v.put("requireQuantity", promotionDiscount.getRequireQuantity());
        v.put("sun", toInt(promotionDiscount.isSun()));
        v.put("mon", toInt(promotionDiscount.isMon()));
        v.put("tue", toInt(promotionDiscount.isTue()));
        v.put("wed", toInt(promotionDiscount.isWed()));
        v.put("thu", toInt(promotionDiscount.isThu()));
        v.put("fri", toInt(promotionDiscount.isFri()));
        v.put("sat", toInt(promotionDiscount.isSat()));
        v.put("discountType", promotionDiscount.getDiscountType());
        v.put("promotionType", promotionDiscount.getPromotionType());
        v.put("discountItemType", promotionDiscount.getDiscountItemType());
        v.put("isCustomerApp", toInt(promotionDiscount.isCustomerApp()));
        return v;
    }
}
