/*
 * Maps expense item operations to the POS server's expenseItemService actions and returns the map
 * from call. Each entity is sent under the name expenseItem. Every action except clear passes
 * EXPENSE_ITEM_LIST as the reply type.
 */
package app.server;

import android.content.Context;

import com.dormevo.pos.bean.ExpenseItem;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Server-mode twin of app.service.ExpenseService2: the same operations, run by the POS server at
 * serverUrl + "expenseItemService/<op>.action".
 */
public class LocalExpenseItem extends BaseService {

    /**
     * The TypeToken subclass keeps List<ExpenseItem> past erasure for Gson. It is shared by every
     * call.
     */
    private static final Type EXPENSE_ITEM_LIST = new TypeToken<List<ExpenseItem>>() {
    }.getType();

    public LocalExpenseItem(Context context) {
        super(context);
    }

    public Map<String, Object> addExpense(ExpenseItem expenseItem) {
        return call("expenseItemService/add.action", params("expenseItem", expenseItem), EXPENSE_ITEM_LIST);
    }

    public Map<String, Object> clearExpenses() {
        // Both the parameter map and the reply type are null for this action.
        return call("expenseItemService/clear.action", null, null);
    }

    public Map<String, Object> deleteExpense(int id) {
        // The id is an int sent under the name id.
        return call("expenseItemService/delete.action", params("id", id), EXPENSE_ITEM_LIST);
    }

    public Map<String, Object> getExpenses() {
        // No arguments, so the parameter map is null.
        return call("expenseItemService/fetch.action", null, EXPENSE_ITEM_LIST);
    }

    public Map<String, Object> updateExpense(ExpenseItem expenseItem) {
        return call("expenseItemService/update.action", params("expenseItem", expenseItem), EXPENSE_ITEM_LIST);
    }
}
