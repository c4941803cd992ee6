/*
 * Reads, writes and deletes expense rows in rest_expense through the database handle held by
 * BaseDao. list and deleteByDate both build their filter with where, which appends the bound
 * values to the caller's argument list in placeholder order. The same filter therefore serves for
 * reading and for deleting the same rows. readExpense and values map between a row and an Expense.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dormevo.pos.bean.Expense;

import java.util.ArrayList;
import java.util.List;

/**
 * Expenses (rest_expense). Date bounds are inclusive and compared with the stored time text, so
 * they must use the same format.
 */
public class ExpenseDao extends BaseDao {

    public ExpenseDao(SQLiteDatabase db) {
        super(db);
    }

    public List<Expense> list(String startDate, String endDate, String name) {
        List<String> args = new ArrayList<>();
        List<Expense> list = new ArrayList<>();
        // Newest time text first; rows with equal time come out in falling id order, so the list
        // order is stable.
        Cursor c = db.rawQuery("select * from rest_expense where " + where(startDate, endDate, name, args) + " order by time desc, id desc",
                args.toArray(new String[0]));
        while (c.moveToNext()) {
            list.add(readExpense(c));
        }
        c.close();
        return list;
    }

    /**
     * rest_expense has no shift column, so the shift the expense was paid in is not stored.
     */
    public void insert(Expense expense, long shiftId) {
        // values carries no id, so SQLite assigns one; it is written back so the caller can later
        // update or delete this expense.
        long id = db.insert("rest_expense", null, values(expense));
        expense.setId((int) id);
    }

    public void update(Expense expense) {
        db.update("rest_expense", values(expense), "id=?", new String[]{String.valueOf(expense.getId())});
    }

    public void delete(int id) {
        db.delete("rest_expense", "id=?", new String[]{String.valueOf(id)});
    }

    public void deleteByDate(String startDate, String endDate, String name) {
        List<String> args = new ArrayList<>();
        // With all three filters empty, where returns only "1=1" and every expense row is deleted.
        db.delete("rest_expense", where(startDate, endDate, name, args), args.toArray(new String[0]));
    }

    /**
     * Empty bounds and an empty name do not filter; the name matches item or category name.
     */
    private static String where(String startDate, String endDate, String name, List<String> args) {
        // "1=1" lets each filter start with " and" whether or not another filter came before it.
        String where = "1=1";
        if (!TextUtils.isEmpty(startDate)) {
            where += " and time>=?";
            args.add(startDate);
        }
        if (!TextUtils.isEmpty(endDate)) {
            where += " and time<=?";
            args.add(endDate);
        }
        if (!TextUtils.isEmpty(name)) {
            where += " and (itemName like ? or categoryName like ?)";
            // The name is wrapped in % so it matches anywhere in the text; a name "tea" adds
            // "%tea%" twice, once per placeholder. A % or _ inside the name also acts as a
            // wildcard.
            args.add("%" + name + "%");
            args.add("%" + name + "%");
        }
        return where;
    }
    static Expense readExpense(Cursor c) {
        Expense expense = new Expense();
        expense.setId(getInt(c, "id"));
        expense.setItemName(getString(c, "itemName"));
        expense.setCategoryName(getString(c, "categoryName"));
        expense.setTime(getString(c, "time"));
        expense.setAmount(getDouble(c, "amount"));
        expense.setRemark(getString(c, "remark"));
        expense.setStaffName(getString(c, "staffName"));
        return expense;
    }

    /**
     * Leaves out id, so the same values serve insert and the update keyed by id.
     */
    static ContentValues values(Expense expense) {
        ContentValues v = new ContentValues();
        v.put("itemName", expense.getItemName());
        v.put("categoryName", expense.getCategoryName());
        v.put("time", expense.getTime());
        v.put("amount", expense.getAmount());
        v.put("remark", expense.getRemark());
        v.put("staffName", expense.getStaffName());
        return v;
    }
}
