/*
 * Forwards expense operations to the POS server's expenseService actions. Every action except add
 * and delete by id carries only the startDate, endDate and name triple; those two send it
 * alongside their own arguments. This lets the server rebuild the same filtered list the screen is
 * showing. Each method returns the map from call, with EXPENSE_LIST as the reply type except for
 * deleteByDate.
 */
package app.server;

import android.content.Context;

import com.dormevo.pos.bean.Expense;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Server-mode twin of app.service.ExpenseService: the same operations, run by the POS server at
 * serverUrl + "expenseService/<op>.action".
 * The date range and name select the list the server sends back.
 */
public class LocalExpense extends BaseService {

    /**
     * The TypeToken keeps List<Expense> past erasure so Gson can read the list the server sends
     * back.
     */
    private static final Type EXPENSE_LIST = new TypeToken<List<Expense>>() {
    }.getType();

    public LocalExpense(Context context) {
        super(context);
    }

    public Map<String, Object> addExpense(Expense expense, long shiftId, String startDate, String endDate, String name) {
        // shiftId is sent only with add, next to the expense and the current filter.
        return call("expenseService/add.action", params("expense", expense, "shiftId", shiftId, "startDate", startDate, "endDate", endDate, "name", name), EXPENSE_LIST);
    }

    public Map<String, Object> deleteExpense(int expenseId, String startDate, String endDate, String name) {
        return call("expenseService/delete.action", params("expenseId", expenseId, "startDate", startDate, "endDate", endDate, "name", name), EXPENSE_LIST);
    }

    public Map<String, Object> deleteExpensesByDate(String startDate, String endDate, String name) {
        // No single expense is named: the filter alone selects what is deleted. Null is passed as
        // the reply type.
        return call("expenseService/deleteByDate.action", params("startDate", startDate, "endDate", endDate, "name", name), null);
    }

    public Map<String, Object> listExpenses(String startDate, String endDate, String name) {
        return call("expenseService/fetch.action", params("startDate", startDate, "endDate", endDate, "name", name), EXPENSE_LIST);
    }

    public Map<String, Object> updateExpense(Expense expense, String startDate, String endDate, String name) {
        // The filter is sent along with the changed expense so the reply reflects the same range
        // and name.
        return call("expenseService/update.action", params("expense", expense, "startDate", startDate, "endDate", endDate, "name", name), EXPENSE_LIST);
    }
}
