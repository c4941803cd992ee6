/*
 * Handles expense items through backends whose methods are named for expenses: LocalExpenseItem in
 * server mode and ExpenseService2 otherwise. AppConfig.isServerMode() is consulted on each call.
 * Each public method maps to the backend call of the same action, for example saveExpenseItem to
 * addExpense and getExpenseItemList to getExpenses.
 */
package app.controller;

import android.content.Context;

import app.config.AppConfig;

import app.server.LocalExpenseItem;
import app.service.ExpenseService2;

import com.dormevo.pos.bean.ExpenseItem;

import java.util.Map;

/**
 * The ExpenseItemController.
 */
public class ExpenseItemController extends BaseController {
    private final LocalExpenseItem localExpenseItem;
    /**
     * ExpenseService2 serves as the remote side for items here, separately from the ExpenseService
     * that ExpenseController uses.
     */
    private final ExpenseService2 remoteExpenseItem;

    public ExpenseItemController(Context context) {
        super(context);
        localExpenseItem = new LocalExpenseItem(context);
        remoteExpenseItem = new ExpenseService2();
    }

    public Map<String, Object> saveExpenseItem(ExpenseItem expenseItem) {
        // The item goes to addExpense, not to a method named for items; both backends share that
        // name.
        if (AppConfig.isServerMode()) {
            return localExpenseItem.addExpense(expenseItem);
        } else {
            return remoteExpenseItem.addExpense(expenseItem);
        }
    }

    /**
     * Removes one item by its int id through deleteExpense on the chosen side.
     */
    public Map<String, Object> deleteExpenseItem(int id) {
        if (AppConfig.isServerMode()) {
            return localExpenseItem.deleteExpense(id);
        } else {
            return remoteExpenseItem.deleteExpense(id);
        }
    }

    /**
     * Calls clearExpenses.
     */
    public Map<String, Object> clearExpenseItems() {
        if (AppConfig.isServerMode()) {
            return localExpenseItem.clearExpenses();
        } else {
            return remoteExpenseItem.clearExpenses();
        }
    }

    /**
     * Calls getExpenses.
     */
    public Map<String, Object> getExpenseItemList() {
        if (AppConfig.isServerMode()) {
            return localExpenseItem.getExpenses();
        } else {
            return remoteExpenseItem.getExpenses();
        }
    }

    /**
     * The whole ExpenseItem is sent, so its own id identifies the record to change.
     */
    public Map<String, Object> updateExpenseItem(ExpenseItem expenseItem) {
        if (AppConfig.isServerMode()) {
            return localExpenseItem.updateExpense(expenseItem);
        } else {
            return remoteExpenseItem.updateExpense(expenseItem);
        }
    }
}
