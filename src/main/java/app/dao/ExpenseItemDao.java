/*
 * Stores expense items, each a name under a category id, in rest_expense_item; findAll lists them
 * grouped by category, and the other methods change single rows or, in clear, the whole table.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.ExpenseItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Expense items (rest_expense_item), each in an expense category.
 */
public class ExpenseItemDao extends BaseDao {

    public ExpenseItemDao(SQLiteDatabase db) {
        super(db);
    }

    public List<ExpenseItem> findAll() {
        List<ExpenseItem> list = new ArrayList<>();
        // Items come grouped by categoryId, and within a category in name order ignoring letter
        // case.
        Cursor c = db.rawQuery("select * from rest_expense_item order by categoryId, itemName collate nocase", null);
        while (c.moveToNext()) {
            list.add(readExpenseItem(c));
        }
        c.close();
        return list;
    }

    public void insert(ExpenseItem item) {
        long id = db.insert("rest_expense_item", null, values(item));
        // The row id SQLite assigns is stored on the item for a later update or delete.
        item.setId(id);
    }

    public void update(ExpenseItem item) {
        db.update("rest_expense_item", values(item), "id=?", new String[]{String.valueOf(item.getId())});
    }

    public void delete(int id) {
        db.delete("rest_expense_item", "id=?", new String[]{String.valueOf(id)});
    }

    public void clear() {
        // A null where clause deletes every row in the table.
        db.delete("rest_expense_item", null, null);
    }
    static ExpenseItem readExpenseItem(Cursor c) {
        ExpenseItem expenseItem = new ExpenseItem();
        expenseItem.setId(getLong(c, "id"));
        expenseItem.setItemName(getString(c, "itemName"));
        expenseItem.setCategoryId(getLong(c, "categoryId"));
        return expenseItem;
    }

    /**
     * No id column is put, so an update keeps the row's id.
     */
    static ContentValues values(ExpenseItem expenseItem) {
        ContentValues v = new ContentValues();
        v.put("itemName", expenseItem.getItemName());
        v.put("categoryId", expenseItem.getCategoryId());
        return v;
    }
}
