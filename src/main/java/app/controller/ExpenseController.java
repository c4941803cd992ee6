/*
 * Routes expense writes, deletes and listings to LocalExpense in server mode and to ExpenseService
 * otherwise, checking AppConfig.isServerMode() on every call. Every method also carries the same
 * three strings, paymentTime, referenceNo and outletId, to the backend alongside its main
 * argument. Callers therefore pass the same trio for the add, update, delete and list calls that
 * act on one set of expenses.
 */
package app.controller;

import android.content.Context;

import app.config.AppConfig;

import app.server.LocalExpense;
import app.service.ExpenseService;

import com.dormevo.pos.bean.Expense;

import java.util.Map;

/**
 * The ExpenseController.
 */
public class ExpenseController extends BaseController {
    private final LocalExpense localExpense;
    private final ExpenseService remoteExpense;

    public ExpenseController(Context context) {
        super(context);
        localExpense = new LocalExpense(context);
        remoteExpense = new ExpenseService();
    }

    /**
     * expenseId travels separately from the Expense object. Both backends receive the same five
     * arguments in the same order, so the parameter order has to stay aligned with both addExpense
     * signatures.
     */
    public Map<String, Object> saveExpense(Expense expense, long expenseId,
                                           String paymentTime, String referenceNo,
                                           String outletId) {
        if (AppConfig.isServerMode()) {
            return localExpense.addExpense(expense, expenseId, paymentTime, referenceNo, outletId);
        } else {
            return remoteExpense.addExpense(expense, expenseId, paymentTime, referenceNo, outletId);
        }
    }

    /**
     * Unlike the id-only deletes in the other controllers, this passes the three strings along
     * with the id.
     */
    public Map<String, Object> deleteExpense(int id, String paymentTime, String referenceNo,
                                              String outletId) {
        if (AppConfig.isServerMode()) {
            return localExpense.deleteExpense(id, paymentTime, referenceNo, outletId);
        } else {
            return remoteExpense.deleteExpense(id, paymentTime, referenceNo, outletId);
        }
    }

    /**
     * Takes no id: only the three strings reach deleteExpensesByDate on the chosen backend.
     */
    public Map<String, Object> deleteExpenses(String paymentTime, String referenceNo, String outletId) {
        if (AppConfig.isServerMode()) {
            return localExpense.deleteExpensesByDate(paymentTime, referenceNo, outletId);
        } else {
            return remoteExpense.deleteExpensesByDate(paymentTime, referenceNo, outletId);
        }
    }

    /**
     * Calls listExpenses.
     */
    public Map<String, Object> getExpenseReport(String paymentTime, String referenceNo, String outletId) {
        if (AppConfig.isServerMode()) {
            return localExpense.listExpenses(paymentTime, referenceNo, outletId);
        } else {
            return remoteExpense.listExpenses(paymentTime, referenceNo, outletId);
        }
    }

    /**
     * The expense goes with the same three strings that listing and deleting use.
     */
    public Map<String, Object> updateExpense(Expense expense, String paymentTime, String referenceNo,
                                             String outletId) {
        if (AppConfig.isServerMode()) {
            return localExpense.updateExpense(expense, paymentTime, referenceNo, outletId);
        } else {
            return remoteExpense.updateExpense(expense, paymentTime, referenceNo, outletId);
        }
    }
}
