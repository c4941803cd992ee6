/*
 * Sends expense category add, delete, list and update requests to LocalExpenseCategory when
 * AppConfig.isServerMode() is true, and to ExpenseCategoryService otherwise. The choice is made on
 * every call rather than once at construction, so a controller kept across a mode change follows
 * the new mode. Arguments and result maps pass through untouched.
 */
package app.controller;

import android.content.Context;

import app.config.AppConfig;

import app.server.LocalExpenseCategory;
import app.service.ExpenseCategoryService;

import com.dormevo.pos.bean.ExpenseCategory;

import java.util.Map;

/**
 * The ExpenseCategoryController.
 */
public class ExpenseCategoryController extends BaseController {
    /**
     * Needs the Context, unlike the remote service, which is built with no arguments.
     */
    private final LocalExpenseCategory localExpenseCategory;
    private final ExpenseCategoryService remoteExpenseCategory;

    public ExpenseCategoryController(Context context) {
        super(context);
        localExpenseCategory = new LocalExpenseCategory(context);
        remoteExpenseCategory = new ExpenseCategoryService();
    }

    public Map<String, Object> saveExpenseCategory(ExpenseCategory expenseCategory) {
        // The local and remote method names match one for one, so the two branches accept the same
        // input.
        if (AppConfig.isServerMode()) {
            return localExpenseCategory.addExpenseCategory(expenseCategory);
        } else {
            return remoteExpenseCategory.addExpenseCategory(expenseCategory);
        }
    }

    /**
     * The int id goes unchanged to whichever backend the current mode selects.
     */
    public Map<String, Object> deleteExpenseCategory(int id) {
        if (AppConfig.isServerMode()) {
            return localExpenseCategory.deleteExpenseCategory(id);
        } else {
            return remoteExpenseCategory.deleteExpenseCategory(id);
        }
    }

    public Map<String, Object> getExpenseCategories() {
        if (AppConfig.isServerMode()) {
            return localExpenseCategory.listExpenseCategories();
        } else {
            return remoteExpenseCategory.listExpenseCategories();
        }
    }

    /**
     * Takes the whole ExpenseCategory, not an id, so the record's own id decides which row the
     * backend changes.
     */
    public Map<String, Object> updateExpenseCategory(ExpenseCategory expenseCategory) {
        if (AppConfig.isServerMode()) {
            return localExpenseCategory.updateExpenseCategory(expenseCategory);
        } else {
            return remoteExpenseCategory.updateExpenseCategory(expenseCategory);
        }
    }
}
