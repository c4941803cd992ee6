/*
 * Presenter for the expense settings screen, which manages expense categories and expense items
 * through two service controllers. Each public method starts one inner ResponseHandler inside a
 * ProgressTask on AsyncTask's thread pool, and the result goes back to ExpenseSettingActivity. The
 * load, save and update tasks use onSuccess and pass the "serviceData" list straight on. The two
 * deletes and the clear override handleResult and branch on the "serviceStatus" string themselves.
 * Every category reply ends in showCategories, while item replies go to a different activity
 * method for each action.
 */
package app.presenter;

import android.os.AsyncTask;
import android.widget.Toast;

import app.controller.ExpenseCategoryController;
import app.controller.ExpenseItemController;
import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.pos.helper.LoginHelper;
import dialog.MessageDialog;

import com.dormevo.pos.bean.ExpenseCategory;
import com.dormevo.pos.bean.ExpenseItem;
import com.dormevo.restpos.ExpenseSettingActivity;
import com.dormevo.restpos.st.R;

import java.util.List;
import java.util.Map;

public class ExpenseSettingController extends BasePresenter<ExpenseSettingActivity> {

    private final ExpenseSettingActivity activity;
    /**
     * itemController serves all five item tasks: load, save, update, delete and clear.
     */
    private final ExpenseItemController itemController;
    /**
     * categoryController serves all four category tasks: load, save, update and delete.
     */
    private final ExpenseCategoryController categoryController;

    /**
     * Both controllers are built once here and shared by every task this presenter starts.
     */
    public ExpenseSettingController(ExpenseSettingActivity activity) {
        super(activity);
        this.activity = activity;
        this.itemController = new ExpenseItemController(activity);
        this.categoryController = new ExpenseCategoryController(activity);
    }

    /**
     * Starts SaveCategoryTask. The list in its reply goes to showCategories, the same method that
     * load and update use.
     */
    public void saveCategory(ExpenseCategory category) {
        new ProgressTask(new SaveCategoryTask(category), activity)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Starts AddItemTask. Its reply list goes to showExpenseItems, while the full load uses
     * setExpenseItems instead.
     */
    public void saveItem(ExpenseItem item) {
        new ProgressTask(new AddItemTask(item), activity)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Starts ClearItemsTask. Its request takes no arguments, and on status "1" the activity
     * empties its item list.
     */
    public void clearItems() {
        new ProgressTask(new ClearItemsTask(), activity)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Starts DeleteCategoryTask. Its outcome depends on the reply's status string, not only on
     * success or failure.
     */
    public void deleteCategory(int categoryId) {
        new ProgressTask(new DeleteCategoryTask(categoryId), activity)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Starts DeleteItemTask. It uses the same status handling as the category delete, and on
     * success the returned list goes to refreshExpenseItems.
     */
    public void deleteItem(int id) {
        new ProgressTask(new DeleteItemTask(id), activity)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Loads every category into showCategories.
     */
    public void loadAllCategories() {
        new ProgressTask(new LoadCategoriesTask(), activity)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Loads every item into setExpenseItems.
     */
    public void loadAllItems() {
        new ProgressTask(new LoadAllItemsTask(), activity)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Starts UpdateCategoryTask. Its reply list also ends in showCategories, so the screen shows
     * whatever list the service returns.
     */
    public void updateCategory(ExpenseCategory category) {
        new ProgressTask(new UpdateCategoryTask(category), activity)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Runs UpdateItemTask, whose request calls updateExpenseItem; the list that comes back goes to
     * activity.updateExpenseItems.
     */
    public void updateItem(ExpenseItem item) {
        new ProgressTask(new UpdateItemTask(item), activity)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class LoadCategoriesTask extends ResponseHandler {
        public LoadCategoriesTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            return categoryController.getExpenseCategories();
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            List<ExpenseCategory> categories = (List<ExpenseCategory>) result.get("serviceData");
            // Load, save and update all pass the reply to this same activity method, so the
            // category list is replaced after each of them.
            activity.showCategories(categories);
        }
    }

    private class SaveCategoryTask extends ResponseHandler {
        private final ExpenseCategory category;

        public SaveCategoryTask(ExpenseCategory category) {
            super(activity);
            this.category = category;
        }

        @Override
        public Map<String, Object> request() {
            return categoryController.saveExpenseCategory(category);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            List<ExpenseCategory> categories = (List<ExpenseCategory>) result.get("serviceData");
            activity.showCategories(categories);
        }
    }

    private class UpdateCategoryTask extends ResponseHandler {
        private final ExpenseCategory category;

        public UpdateCategoryTask(ExpenseCategory category) {
            super(activity);
            this.category = category;
        }

        @Override
        public Map<String, Object> request() {
            return categoryController.updateExpenseCategory(category);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            List<ExpenseCategory> categories = (List<ExpenseCategory>) result.get("serviceData");
            activity.showCategories(categories);
        }
    }

    private class DeleteCategoryTask extends ResponseHandler {
        private final int categoryId;

        public DeleteCategoryTask(int categoryId) {
            super(activity);
            this.categoryId = categoryId;
        }

        @Override
        public Map<String, Object> request() {
            // Deletes by category id and hands the reply to showCategories, the same view the
            // full category list uses.
            return categoryController.deleteExpenseCategory(categoryId);
        }

        /**
         * Overriding handleResult routes every status through this method. The branches are
         * checked in order and the first match wins. For example, "25" opens a MessageDialog with
         * the delete-fail title and leaves the shown list unchanged.
         */
        @Override
        public void handleResult(Map<String, Object> result) {
            // A missing or null status matches none of the constants and falls through to the
            // errorServer toast, because "1".equals(null) is false.
            String status = (String) result.get("serviceStatus");
            if ("1".equals(status)) {
                List<ExpenseCategory> categories = (List<ExpenseCategory>) result.get("serviceData");
                activity.showCategories(categories);
            } else if ("25".equals(status)) {
                MessageDialog messageDialog = new MessageDialog(activity);
                messageDialog.setTitle(R.string.dlgTitleTableDeleteFail);
                messageDialog.show();
            } else if ("10".equals(status) || "11".equals(status)) {
                LoginHelper.logout(activity);
                Toast.makeText(activity, R.string.msgLoginAgain, Toast.LENGTH_LONG).show();
            } else if ("9".equals(status)) {
                // "9" gets its own server-exception message; every value not matched above gets
                // the generic errorServer toast.
                Toast.makeText(activity, R.string.errorServerException, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, R.string.errorServer, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Requests clearExpenseItems and, on success, empties the activity's item list.
     */
    private class ClearItemsTask extends ResponseHandler {
        public ClearItemsTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            return itemController.clearExpenseItems();
        }

        /**
         * On "1" the activity empties its list without reading "serviceData". The other statuses
         * are handled exactly as in DeleteCategoryTask, so a change to one mapping must be
         * repeated in all three handlers.
         */
        @Override
        public void handleResult(Map<String, Object> result) {
            String status = (String) result.get("serviceStatus");
            if ("1".equals(status)) {
                activity.clearExpenseItems();
            } else if ("25".equals(status)) {
                MessageDialog messageDialog = new MessageDialog(activity);
                messageDialog.setTitle(R.string.dlgTitleTableDeleteFail);
                messageDialog.show();
            } else if ("10".equals(status) || "11".equals(status)) {
                LoginHelper.logout(activity);
                Toast.makeText(activity, R.string.msgLoginAgain, Toast.LENGTH_LONG).show();
            } else if ("9".equals(status)) {
                Toast.makeText(activity, R.string.errorServerException, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, R.string.errorServer, Toast.LENGTH_LONG).show();
            }
        }
    }

    private class DeleteItemTask extends ResponseHandler {
        private final int id;

        public DeleteItemTask(int id) {
            super(activity);
            this.id = id;
        }

        @Override
        public Map<String, Object> request() {
            return itemController.deleteExpenseItem(id);
        }

        @Override
        public void handleResult(Map<String, Object> result) {
            String status = (String) result.get("serviceStatus");
            // Same status mapping as DeleteCategoryTask; on "1" the returned items go to
            // refreshExpenseItems.
            if ("1".equals(status)) {
                List<ExpenseItem> expenseItems = (List<ExpenseItem>) result.get("serviceData");
                // The returned list replaces the shown items through refreshExpenseItems, a
                // different activity method from the ones used by add, update and load.
                activity.refreshExpenseItems(expenseItems);
            } else if ("25".equals(status)) {
                MessageDialog messageDialog = new MessageDialog(activity);
                messageDialog.setTitle(R.string.dlgTitleTableDeleteFail);
                messageDialog.show();
            } else if ("10".equals(status) || "11".equals(status)) {
                LoginHelper.logout(activity);
                Toast.makeText(activity, R.string.msgLoginAgain, Toast.LENGTH_LONG).show();
            } else if ("9".equals(status)) {
                Toast.makeText(activity, R.string.errorServerException, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, R.string.errorServer, Toast.LENGTH_LONG).show();
            }
        }
    }

    private class LoadAllItemsTask extends ResponseHandler {
        public LoadAllItemsTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            return itemController.getExpenseItemList();
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            List<ExpenseItem> expenseItems = (List<ExpenseItem>) result.get("serviceData");
            // The full item load is the only item path that uses setExpenseItems.
            activity.setExpenseItems(expenseItems);
        }
    }

    private class UpdateItemTask extends ResponseHandler {
        private final ExpenseItem item;

        public UpdateItemTask(ExpenseItem item) {
            super(activity);
            this.item = item;
        }

        @Override
        public Map<String, Object> request() {
            return itemController.updateExpenseItem(item);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            List<ExpenseItem> expenseItems = (List<ExpenseItem>) result.get("serviceData");
            // An update passes its reply to updateExpenseItems.
            activity.updateExpenseItems(expenseItems);
        }
    }

    private class AddItemTask extends ResponseHandler {
        private final ExpenseItem item;

        public AddItemTask(ExpenseItem item) {
            super(activity);
            this.item = item;
        }

        @Override
        public Map<String, Object> request() {
            return itemController.saveExpenseItem(item);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            List<ExpenseItem> expenseItems = (List<ExpenseItem>) result.get("serviceData");
            // An add passes its reply to showExpenseItems.
            activity.showExpenseItems(expenseItems);
        }
    }
}
