/*
 * Reads and writes menu categories in rest_category, with the list reads ordered by sequence and
 * then id so that equal sequences keep a stable order. The list reads go through the private query
 * helper, which maps each row with readCategory and closes the cursor. findAllWithItems then fills
 * each enabled category with its enabled items through one ItemDao query per category. hasItems
 * counts order lines on orders with status 0 so a caller can refuse a delete, while saveAll,
 * updateOrder and deleteAll serve imports and reordering.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Field;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Menu categories (rest_category), in their sequence order.
 */
public class CategoryDao extends BaseDao {

    public CategoryDao(SQLiteDatabase db) {
        super(db);
    }

    public List<Category> findAll() {
        return query("select * from rest_category order by sequence, id", null);
    }

    /**
     * The enabled categories, each with its enabled items, for the order screen.
     */
    public List<Category> findAllWithItems() {
        List<Category> categories = query("select * from rest_category where enable=1 order by sequence, id", null);
        // The ItemDao is built on this same connection, so its queries see the same data and any
        // transaction the caller has open.
        ItemDao itemDao = new ItemDao(db);
        for (Category category : categories) {
            // One item query runs per category, so N enabled categories cost N+1 queries in all.
            category.setItemList(itemDao.query(ItemDao.SELECT + " where i.categoryid=? and i.enable=1 order by i.sequence, i.id",
                    new String[]{String.valueOf(category.getId())}));
        }
        return categories;
    }

    /**
     * The categories as id/name pairs, for the inventory screens.
     */
    public List<Field> findCategories() {
        List<Field> list = new ArrayList<>();
        Cursor c = db.rawQuery("select id, name from rest_category order by sequence, id", null);
        while (c.moveToNext()) {
            // Columns are read by position to match the select list: 0 is id and 1 is name.
            list.add(new Field(c.getLong(0), c.getString(1)));
        }
        c.close();
        return list;
    }

    public List<Category> findByIds(List<Long> ids) {
        // With no ids there is nothing to match, so no query runs and an empty list comes back.
        if (ids.isEmpty()) {
            return new ArrayList<>();
        }
        // Each id becomes one text bind argument; for example ids [4, 9] give args {"4", "9"}, and
        // two values are bound into the in-list.
        String[] args = new String[ids.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(ids.get(i));
        }
        return query("select * from rest_category where id in (" + placeholders(args.length) + ") order by sequence, id", args);
    }

    public Category getCategory(long id) {
        List<Category> list = query("select * from rest_category where id=?", new String[]{String.valueOf(id)});
        // An unknown id gives null; otherwise the first matching row is returned.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Whether items of the category (of any category for 0) are on an open order, which keeps the
     * category from being deleted.
     */
    public boolean hasItems(long categoryId) {
        String sql = "select count(*) from rest_order_item oi join rest_order o on o.id=oi.orderId"
                + " join rest_item i on i.id=oi.itemId where o.status=0";
        // Any id of 0 or less, not only 0, drops the category filter and counts open order lines
        // across all categories.
        if (categoryId > 0) {
            // count(*) is read through queryDouble, so the answer is simply whether that count is
            // above zero.
            return queryDouble(sql + " and i.categoryid=?", new String[]{String.valueOf(categoryId)}) > 0;
        }
        return queryDouble(sql, null) > 0;
    }

    private List<Category> query(String sql, String[] args) {
        List<Category> list = new ArrayList<>();
        Cursor c = db.rawQuery(sql, args);
        while (c.moveToNext()) {
            list.add(readCategory(c));
        }
        c.close();
        return list;
    }

    public void insert(Category category) {
        long id = db.insert("rest_category", null, values(category));
        category.setId(id);
    }

    public void update(Category category) {
        db.update("rest_category", values(category), "id=?", new String[]{String.valueOf(category.getId())});
    }

    /**
     * Saves imported categories: one with a stored id is written over, any other added.
     */
    public void saveAll(List<Category> categories) {
        for (Category category : categories) {
            // An id with no stored row, such as one carried over from another database, is
            // inserted. For example, an imported category with id 12 when there is no row 12 gets
            // a new id from the database, and insert writes that id back onto the bean.
            if (category.getId() > 0 && getCategory(category.getId()) != null) {
                update(category);
            } else {
                insert(category);
            }
        }
    }

    /**
     * Category id (as text) to its new position.
     */
    public void updateOrder(Map<String, Integer> sequences) {
        // Each entry is its own update, and a key with no matching row changes nothing. Keys are
        // bound as they are, so they must be the id in decimal text; for example "7" -> 2 sets
        // sequence 2 on category 7.
        for (Map.Entry<String, Integer> entry : sequences.entrySet()) {
            ContentValues v = new ContentValues();
            v.put("sequence", entry.getValue());
            db.update("rest_category", v, "id=?", new String[]{entry.getKey()});
        }
    }

    public void delete(long id) {
        db.delete("rest_category", "id=?", new String[]{String.valueOf(id)});
    }

    /**
     * Removes every category row with no filter; rows in other tables are not touched here.
     */
    public void deleteAll() {
        db.delete("rest_category", null, null);
    }
    static Category readCategory(Cursor c) {
        Category category = new Category();
        category.setId(getLong(c, "id"));
        category.setName(getString(c, "name"));
        category.setSequence(getInt(c, "sequence"));
        // enable is stored as an integer and read back as a boolean; findAllWithItems selects only
        // rows where it is 1.
        category.setEnable(getBoolean(c, "enable"));
        category.setBackgroundColor(getString(c, "backgroundColor"));
        category.setFontColor(getString(c, "fontColor"));
        category.setImage(getBlob(c, "image"));
        return category;
    }

    static ContentValues values(Category category) {
        ContentValues v = new ContentValues();
        v.put("name", category.getName());
        v.put("sequence", category.getSequence());
        v.put("enable", toInt(category.isEnable()));
        v.put("backgroundColor", category.getBackgroundColor());
        v.put("fontColor", category.getFontColor());
        // The image is stored as a blob column alongside the colours.
        v.put("image", category.getImage());
        return v;
    }
}
