/*
 * Sends expense category operations to the POS server's expenseCategoryService actions. Each
 * method packs its argument with params under a fixed name. Every method returns the map from
 * call, always with EXPENSE_CATEGORY_LIST as the reply type.
 */
package app.server;

import android.content.Context;

import com.dormevo.pos.bean.ExpenseCategory;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Server-mode twin of app.service.ExpenseCategoryService: the same operations, run by the POS server at
 * serverUrl + "expenseCategoryService/<op>.action".
 */
public class LocalExpenseCategory extends BaseService {

    /**
     * The TypeToken subclass keeps List<ExpenseCategory> past erasure for Gson. It is built once
     * for all four calls.
     */
    private static final Type EXPENSE_CATEGORY_LIST = new TypeToken<List<ExpenseCategory>>() {
    }.getType();

    public LocalExpenseCategory(Context context) {
        super(context);
    }

    public Map<String, Object> addExpenseCategory(ExpenseCategory expenseCategory) {
        return call("expenseCategoryService/add.action", params("expenseCategory", expenseCategory), EXPENSE_CATEGORY_LIST);
    }

    public Map<String, Object> deleteExpenseCategory(int id) {
        // The id goes out as an int under the name id.
        return call("expenseCategoryService/delete.action", params("id", id), EXPENSE_CATEGORY_LIST);
    }

    public Map<String, Object> listExpenseCategories() {
        // No arguments, so the parameter map is null.
        return call("expenseCategoryService/fetch.action", null, EXPENSE_CATEGORY_LIST);
    }

    public Map<String, Object> updateExpenseCategory(ExpenseCategory expenseCategory) {
        return call("expenseCategoryService/update.action", params("expenseCategory", expenseCategory), EXPENSE_CATEGORY_LIST);
    }
}
