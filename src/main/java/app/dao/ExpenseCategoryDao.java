/*
 * Manages expense categories in rest_expense_category and, on delete, the rest_expense_item rows
 * filed under them. findAll lists categories in id order. insert stores the generated id on the
 * bean, and update and delete use it as their key.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.ExpenseCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Expense categories (rest_expense_category).
 */
public class ExpenseCategoryDao extends BaseDao {

    public ExpenseCategoryDao(SQLiteDatabase db) {
        super(db);
    }

    public List<ExpenseCategory> findAll() {
        List<ExpenseCategory> list = new ArrayList<>();
        Cursor c = db.rawQuery("select * from rest_expense_category order by id", null);
        while (c.moveToNext()) {
            list.add(readExpenseCategory(c));
        }
        c.close();
        return list;
    }

    public void insert(ExpenseCategory category) {
        long id = db.insert("rest_expense_category", null, values(category));
        // db.insert returns the new row id, or -1 when the insert fails, and the bean takes that
        // value.
        category.setId(id);
    }

    public void update(ExpenseCategory category) {
        db.update("rest_expense_category", values(category), "id=?", new String[]{String.valueOf(category.getId())});
    }

    /**
     * The category's expense items go with it.
     */
    public void delete(int id) {
        // Items are removed by categoryId before the category itself, so once both deletes
        // succeed, no item points at the deleted category.
        db.delete("rest_expense_item", "categoryId=?", new String[]{String.valueOf(id)});
        db.delete("rest_expense_category", "id=?", new String[]{String.valueOf(id)});
    }
    static ExpenseCategory readExpenseCategory(Cursor c) {
        ExpenseCategory expenseCategory = new ExpenseCategory();
        expenseCategory.setId(getLong(c, "id"));
        // Only categoryName is mapped besides id, and values writes that same single column.
        expenseCategory.setCategoryName(getString(c, "categoryName"));
        return expenseCategory;
    }

    static ContentValues values(ExpenseCategory expenseCategory) {
        ContentValues v = new ContentValues();
        v.put("categoryName", expenseCategory.getCategoryName());
        return v;
    }
}
