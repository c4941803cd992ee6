/*
 * Presenter for the expense screen that runs each expense action off the UI thread and passes the
 * reply back to ExpenseActivity. Each public method wraps one inner ResponseHandler in a
 * ProgressTask and starts it on AsyncTask's thread pool. The handler's request() calls one of the
 * services built in the constructor. Its onSuccess then casts the "serviceData" entry of the
 * returned map and hands it to one activity method. The pool runs tasks in parallel, so two calls
 * started close together may complete in either order.
 */
package app.presenter;

import android.os.AsyncTask;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.CashCloseOutDao;
import app.controller.ExpenseCategoryController;
import app.controller.ExpenseItemController;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.Expense;
import com.dormevo.pos.bean.ExpenseCategory;
import com.dormevo.pos.bean.ExpenseItem;
import com.dormevo.restpos.ExpenseActivity;

import java.util.List;
import java.util.Map;

/**
 * The service class app.controller.ExpenseController has the same simple name as this class, so
 * the recordService field and its construction spell out the full package name; importing it would
 * clash with this class's own name.
 */
public class ExpenseController extends BasePresenter<ExpenseActivity> {

    private final ExpenseActivity activity;
    /**
     * expenseService holds a CashCloseOutDao and is used only by LoadCashCloseOutTask.
     */
    private final CashCloseOutDao expenseService;
    /**
     * recordService serves adding, updating, deleting, clearing and range-loading expenses, so
     * five of the tasks share this one instance.
     */
    private final app.controller.ExpenseController recordService;
    /**
     * itemService holds the ExpenseCategoryController; LoadExpenseCategoriesTask reads categories
     * through it.
     */
    private final ExpenseCategoryController itemService;
    /**
     * categoryService holds the ExpenseItemController; LoadExpenseItemsTask reads the item list
     * through it.
     */
    private final ExpenseItemController categoryService;

    /**
     * All services are created once from the activity here, and every task started later reuses
     * these same instances.
     */
    public ExpenseController(ExpenseActivity activity) {
        super(activity);
        this.activity = activity;
        this.expenseService = new CashCloseOutDao(activity);
        this.recordService = new app.controller.ExpenseController(activity);
        this.itemService = new ExpenseCategoryController(activity);
        this.categoryService = new ExpenseItemController(activity);
    }

    /**
     * Starts AddExpenseTask. The user id and the start and end times go to
     * recordService.saveExpense alongside the expense. The list it returns reaches onExpenseSaved
     * together with the expense object given here.
     */
    public void saveExpense(Expense expense, long shiftOrderId, String useId, String startTime, String endTime) {
        new ProgressTask(new AddExpenseTask(expense, shiftOrderId, useId, startTime, endTime), activity)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Starts ClearExpensesTask, which asks recordService.deleteExpenses to act on the given user
     * and time range. On success only the activity's clearExpenses runs.
     */
    public void clearExpenses(String useId, String startTime, String endTime) {
        new ProgressTask(new ClearExpensesTask(useId, startTime, endTime), activity)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Starts DeleteExpenseTask for one id, carrying the same user and range arguments the other
     * list calls use.
     */
    public void deleteExpense(int expenseId, String userId, String startTime, String endTime) {
        new ProgressTask(new DeleteExpenseTask(expenseId, userId, startTime, endTime), activity)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Starts LoadExpensesByRangeTask, which reads recordService.getExpenseReport and shows the
     * result through showSearchResults.
     */
    public void loadExpensesByRange(String userId, String startTime, String endTime) {
        new ProgressTask(new LoadExpensesByRangeTask(userId, startTime, endTime), activity)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Starts LoadCashCloseOutTask; its reply is a single CashCloseOut rather than a list.
     */
    public void loadCashCloseOut(int shiftOrderId) {
        new ProgressTask(new LoadCashCloseOutTask(shiftOrderId), activity)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Reads categories through itemService, the field that holds the category controller, and
     * passes them to setCategories.
     */
    public void loadExpenseCategories() {
        new ProgressTask(new LoadExpenseCategoriesTask(), activity)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Reads items through categoryService, the field that holds the item controller, and passes
     * them to setExpenseItems.
     */
    public void loadExpenseItems() {
        new ProgressTask(new LoadExpenseItemsTask(), activity)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Runs SaveExpenseWithDetailsTask, whose request calls recordService.updateExpense.
     */
    public void updateExpense(Expense expense, String useId, String startTime, String endTime) {
        // The activity's showExpenses receives both the returned list and the expense object given
        // to this call.
        new ProgressTask(new SaveExpenseWithDetailsTask(expense, useId, startTime, endTime), activity)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class LoadCashCloseOutTask extends ResponseHandler {
        private final int shiftOrderId;

        public LoadCashCloseOutTask(int shiftOrderId) {
            super(activity);
            this.shiftOrderId = shiftOrderId;
        }

        @Override
        public Map<String, Object> request() {
            // The second argument is passed as 0 on every call from this presenter.
            return expenseService.getCashCloseOut(shiftOrderId, 0);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            // The cast expects "serviceData" to hold a CashCloseOut, and any other type throws
            // ClassCastException here. A missing key passes null on to setCashCloseOut.
            CashCloseOut cashCloseOut = (CashCloseOut) result.get("serviceData");
            activity.setCashCloseOut(cashCloseOut);
        }
    }

    private class SaveExpenseWithDetailsTask extends ResponseHandler {
        private final Expense expense;
        private final String useId;
        private final String startTime;
        private final String endTime;

        public SaveExpenseWithDetailsTask(Expense expense, String useId, String startTime, String endTime) {
            super(activity);
            this.expense = expense;
            this.useId = useId;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        @Override
        public Map<String, Object> request() {
            return recordService.updateExpense(expense, useId, startTime, endTime);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            // This is an unchecked cast, so the element type is not checked here. A list of some
            // other type would fail only where the activity reads an element.
            List<Expense> expenses = (List<Expense>) result.get("serviceData");
            activity.showExpenses(expenses, expense);
        }
    }

    private class AddExpenseTask extends ResponseHandler {
        private final Expense expense;
        private final long shiftOrderId;
        private final String useId;
        private final String startTime;
        private final String endTime;

        public AddExpenseTask(Expense expense, long shiftOrderId, String useId, String startTime, String endTime) {
            super(activity);
            this.expense = expense;
            this.shiftOrderId = shiftOrderId;
            this.useId = useId;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        @Override
        public Map<String, Object> request() {
            return recordService.saveExpense(expense, shiftOrderId, useId, startTime, endTime);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            List<Expense> expenses = (List<Expense>) result.get("serviceData");
            // onExpenseSaved gets the same Expense instance the caller passed to saveExpense,
            // because the task stores the reference rather than a copy.
            activity.onExpenseSaved(expenses, expense);
        }
    }

    private class DeleteExpenseTask extends ResponseHandler {
        private final int expenseId;
        private final String userId;
        private final String startTime;
        private final String endTime;

        public DeleteExpenseTask(int expenseId, String userId, String startTime, String endTime) {
            super(activity);
            this.expenseId = expenseId;
            this.userId = userId;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        @Override
        public Map<String, Object> request() {
            // Deletes by expense id; the list that comes back goes to showExpenseList, while
            // range searches go to showSearchResults.
            return recordService.deleteExpense(expenseId, userId, startTime, endTime);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            List<Expense> expenses = (List<Expense>) result.get("serviceData");
            activity.showExpenseList(expenses);
        }
    }

    private class LoadExpenseCategoriesTask extends ResponseHandler {
        public LoadExpenseCategoriesTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            return itemService.getExpenseCategories();
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            List<ExpenseCategory> categories = (List<ExpenseCategory>) result.get("serviceData");
            activity.setCategories(categories);
        }
    }

    private class LoadExpenseItemsTask extends ResponseHandler {
        public LoadExpenseItemsTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            return categoryService.getExpenseItemList();
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            List<ExpenseItem> items = (List<ExpenseItem>) result.get("serviceData");
            activity.setExpenseItems(items);
        }
    }

    private class ClearExpensesTask extends ResponseHandler {
        private final String userId;
        private final String startTime;
        private final String endTime;

        public ClearExpensesTask(String userId, String startTime, String endTime) {
            super(activity);
            this.userId = userId;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        @Override
        public Map<String, Object> request() {
            return recordService.deleteExpenses(userId, startTime, endTime);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            // The reply map is not read at all; clearing the screen depends only on the task
            // reaching onSuccess.
            activity.clearExpenses();
        }
    }

    private class LoadExpensesByRangeTask extends ResponseHandler {
        private final String userId;
        private final String startTime;
        private final String endTime;

        public LoadExpensesByRangeTask(String userId, String startTime, String endTime) {
            super(activity);
            this.userId = userId;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        @Override
        public Map<String, Object> request() {
            return recordService.getExpenseReport(userId, startTime, endTime);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            List<Expense> expenses = (List<Expense>) result.get("serviceData");
            // A range search goes to showSearchResults and not to showExpenseList, so the activity
            // can tell a search result from a list refreshed after a delete.
            activity.showSearchResults(expenses);
        }
    }
}
