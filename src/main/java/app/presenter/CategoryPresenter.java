/*
 * Runs category management for the category screen, where every public method wraps one service
 * call in a task object and submits it to AsyncTask.THREAD_POOL_EXECUTOR, so several requests can
 * be in flight at once and may finish in any order. Most operations use ResponseHandler subclasses
 * wrapped in ProgressTask, and each reports back to the activity through onCategoriesUpdated or
 * onCategoriesLoaded. CSV import follows its own path: a SearchCallback reads and validates the
 * file, builds Category objects, syncs them in one call, and then picks a dialog or toast in
 * onPostExecute from a status field it set itself. All tasks share the single CategoryController
 * held by the presenter.
 */
package app.presenter;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.dormevo.pos.bean.Category;
import com.dormevo.restpos.MgrCategoryActivity;
import com.dormevo.restpos.st.R;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.CategoryController;
import dialog.MessageDialog;
import app.log.ErrorLogger;
import app.pos.helper.ImportError;
import app.pos.helper.LoginHelper;
import app.task.CallbackTask;
import app.task.SearchCallback;
import app.format.CsvWriter;
import app.format.NumberParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CategoryPresenter extends BasePresenter<MgrCategoryActivity> {

    private final MgrCategoryActivity activity;
    /**
     * Created once in the constructor and used by every inner task, including tasks that run at
     * the same time on the thread pool.
     */
    private final CategoryController categoryService;

    public CategoryPresenter(MgrCategoryActivity activity) {
        super(activity);
        this.activity = activity;
        categoryService = new CategoryController(activity);
    }

    /**
     * The argument is cast straight to Category, so passing any other type throws
     * ClassCastException before a task is created.
     */
    public void save(Object o) {
        new ProgressTask<>(new AddCategoryTask(((Category) o)), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

    }

    public void deleteAll() {
        new ProgressTask<>(new ClearCategoriesTask(), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Only the id goes to the task, so later edits to the Category object do not change which
     * record is deleted.
     */
    public void delete(Category category) {
        new ProgressTask<>(new DeleteCategoryTask(category.getId()), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Import uses CallbackTask with a SearchCallback instead of ProgressTask, so its outcome is
     * decided by the callback's own errorCode and onPostExecute rather than by a ResponseHandler.
     */
    public void importFile(Uri uri) {
        new CallbackTask(new ImportCategoriesTask(uri), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void load() {
        new ProgressTask<>(new ListCategoriesTask(), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void update(Category category) {
        new ProgressTask<>(new UpdateCategoryTask(category), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The map is handed to the task as is, with no copy, so the caller should not change it while
     * the request may still be running.
     */
    public void sort(Map<String, Integer> sortOrder) {
        new ProgressTask<>(new SortCategoriesTask(sortOrder), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }


    /**
     * Holds state for one import: doInBackground fills header, errors, errorCode and result, and
     * onPostExecute reads them, so a new instance is needed for each file.
     */
    private class ImportCategoriesTask implements SearchCallback {

        private final Uri uri;
        final List<ImportError> errors = new ArrayList<>();
        private String[] header;
        private Map<String, Object> result;
        /**
         * Stays 0 when the file was read and validated, is set to 1 when reading fails with
         * IOException, and is set to 2 when errors holds format problems; onPostExecute branches
         * on exactly these values.
         */
        private int errorCode;

        public ImportCategoriesTask(Uri uri) {
            this.uri = uri;
        }

        /**
         * Checks every data row and does not stop at the first bad one, so the dialog can list all
         * problems; it returns true only when the shared errors list is still empty afterward.
         */
        private boolean validateRows(List<String[]> retList) {
            boolean valid = false;
            for (int i = 0; i < retList.size(); i++) {
                String[] row = retList.get(i);
                // A row with the wrong column count gets only the length error and skips the
                // per-column checks; for example, the third data row with 4 cells (i = 2) produces
                // a message built from 3, 4 and 5.
                if (row.length != 5) {
                    //length of columns is not correct
                    String err = String.format(activity.getString(R.string.msgErrorImportColumnLength), i + 1, row.length, 5);
                    errors.add(new ImportError(i, err));
                    continue;
                }
                // Column positions in the expected five-column layout: 0 must be non-empty, 1 is
                // the integer sequence, 2 and 3 are colors, and 4 is the enable flag, matching how
                // doInBackground maps the cells.
                Integer[] notNullColumns = {0};
                Integer[] colorColumns = {2, 3};
                Integer[] requiredIntegerColumns = {1};
                Integer[] booleanColumns = {4};
                // Each check passes the same 1-based row number and the header, with a different
                // column group and selector argument, and any non-null result is collected, so one
                // row can add up to four errors.
                ImportError error = ImportError.checkColumnErrors(activity, i + 1, notNullColumns, header, row, 17);
                if (error != null) {
                    errors.add(error);
                }
                error = ImportError.checkColumnErrors(activity, i + 1, requiredIntegerColumns, header, row, 12);
                if (error != null) {
                    errors.add(error);
                }
                error = ImportError.checkColumnErrors(activity, i + 1, booleanColumns, header, row, 13);
                if (error != null) {
                    errors.add(error);
                }
                error = ImportError.checkColumnErrors(activity, i + 1, colorColumns, header, row, 15);
                if (error != null) {
                    errors.add(error);
                }
            }

            if (errors.size() <= 0) {
                valid = true;
            }
            return valid;
        }

        @Override
        public void onPostExecute() {
            // A read failure shows the file path from the Uri in a dialog; result is never read on
            // this branch.
            if (errorCode == 1) {
                MessageDialog messageDialog = new MessageDialog(activity);
                messageDialog.setMessageText(String.format(activity.getString(R.string.msgIOError), uri.getPath()));
                messageDialog.show();
            } else if (errorCode == 2) {
                MessageDialog messageDialog = new MessageDialog(activity);
                // Starting with a newline puts the first error on its own line under the
                // format-error heading, and each message after it ends with a newline.
                StringBuilder sb = new StringBuilder("\n");
                for (ImportError error : errors) {
                    sb.append(error.message).append("\n");
                }
                messageDialog.setMessageText(activity.getString(R.string.msgFormatError) + sb);
                messageDialog.show();
            } else {
                // Reached only when errorCode is still 0, which in doInBackground happens only
                // after syncCategories assigned result.
                String status = (String) result.get("serviceStatus");
                if ("1".equals(status)) {
                    activity.onCategoriesUpdated(result);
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

        @Override
        public void doInBackground() {
            // Default colors are read once before parsing and used for any row whose color cell is
            // empty.
            String backgroundColor = activity.getString(R.color.white);
            String fontColor = activity.getString(R.color.black);
            try {
                List<String[]> retList = CsvWriter.readCsv(activity, uri);
                if (retList.isEmpty()) {
                    // An empty file is reported as row 1 with 0 columns against the expected 5,
                    // and the task stops before header is set.
                    String err = String.format(activity.getString(R.string.msgErrorImportColumnLength), 1, 0, 5);
                    errors.add(new ImportError(0, err));
                    errorCode = 2;
                    return;
                }
                // The first CSV line is taken as the header and removed, so retList then holds
                // only data rows and validateRows counts them from 1.
                header = retList.get(0);
                retList.remove(0);
                // The header must also have exactly 5 columns; otherwise the data rows are not
                // checked at all.
                if (header.length != 5) {
                    String err = String.format(activity.getString(R.string.msgErrorImportColumnLength), 1, header.length, 5);
                    errors.add(new ImportError(0, err));
                    errorCode = 2;
                    return;
                }
                //validate csv rows
                if (!validateRows(retList)) {
                    errorCode = 2;
                    return;
                }
                // Rows are turned into Category objects only after every row passed validation, so
                // the sync call never sees a partial list.
                List<Category> categoryList = new ArrayList<>();
                for (String[] row : retList) {
                    Category category = new Category();
                    category.setName((row[0]));
                    // Validation has already checked column 1 as an integer, so NumberParser.toInt
                    // here works on checked text.
                    category.setSequence(NumberParser.toInt(row[1]));
                    category.setBackgroundColor(row[2]);
                    category.setFontColor(row[3]);
                    if (TextUtils.isEmpty(category.getBackgroundColor())) {
                        category.setBackgroundColor(backgroundColor);
                    }
                    if (TextUtils.isEmpty(category.getFontColor())) {
                        category.setFontColor(fontColor);
                    }
                    category.setEnable(NumberParser.toBoolean(row[4]));
                    categoryList.add(category);
                }
                // All parsed categories go to the controller in a single call, and its response
                // map is what onPostExecute later reads for serviceStatus.
                result = categoryService.syncCategories(categoryList);
            } catch (IOException e) {
                errorCode = 1;
                ErrorLogger.log(e);

            }
        }
    }

    /**
     * Overrides handleResult instead of onSuccess so it decides the reaction to every status
     * itself, including a "25" status that shows the category delete-fail dialog.
     */
    private class DeleteCategoryTask extends ResponseHandler {

        private final long categoryId;

        public DeleteCategoryTask(long categoryId) {
            super(activity);
            this.categoryId = categoryId;
        }

        @Override
        public Map<String, Object> request() {
            return categoryService.deleteCategory(categoryId);
        }

        @Override
        public void handleResult(Map<String, Object> result) {
            String status = (String) result.get("serviceStatus");
            // Status "1" refreshes the list, "10" or "11" logs the user out and asks them to log
            // in again, "9" shows the server-exception toast, and any other value or a missing
            // status shows the generic server-error toast.
            if ("1".equals(status)) {
                activity.onCategoriesUpdated(result);
            } else if ("25".equals(status)) {
                MessageDialog messageDialog = new MessageDialog(activity);
                messageDialog.setMessageRes(R.string.dlgTitleCategoryDeleteFail);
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

    private class UpdateCategoryTask extends ResponseHandler {

        private final Category category;

        public UpdateCategoryTask(Category category) {
            super(activity);
            this.category = category;
        }

        @Override
        public Map<String, Object> request() {
            return categoryService.updateCategory(category);
        }

        /**
         * Only the success callback is overridden; other statuses are left to ResponseHandler.
         */
        @Override
        public void onSuccess(Map<String, Object> result) {
            activity.onCategoriesUpdated(result);
        }
    }

    private class AddCategoryTask extends ResponseHandler {

        private final Category category;

        public AddCategoryTask(Category category) {
            super(activity);
            this.category = category;
        }

        @Override
        public Map<String, Object> request() {
            return categoryService.saveCategory(category);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            activity.onCategoriesUpdated(result);
        }
    }

    /**
     * Unlike the other category tasks, this one delivers its result to onCategoriesLoaded rather
     * than onCategoriesUpdated.
     */
    private class ListCategoriesTask extends ResponseHandler {

        public ListCategoriesTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            return categoryService.getCategoryList();
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            activity.onCategoriesLoaded(result);
        }
    }

    private class ClearCategoriesTask extends ResponseHandler {

        public ClearCategoriesTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            return categoryService.clearCategories();
        }

        /**
         * Uses the same status branches as DeleteCategoryTask, so a "25" from the clear-all
         * request also shows the category delete-fail dialog.
         */
        @Override
        public void handleResult(Map<String, Object> result) {
            String status = (String) result.get("serviceStatus");
            if ("1".equals(status)) {
                activity.onCategoriesUpdated(result);
            } else if ("25".equals(status)) {
                MessageDialog messageDialog = new MessageDialog(activity);
                messageDialog.setMessageRes(R.string.dlgTitleCategoryDeleteFail);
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

    /**
     * Overrides neither onSuccess nor handleResult, so this class does not notify the activity
     * when the order update finishes.
     */
    private class SortCategoriesTask extends ResponseHandler {

        private final Map<String, Integer> sortOrder;

        public SortCategoriesTask(Map<String, Integer> sortOrder) {
            super(activity);
            this.sortOrder = sortOrder;
        }

        @Override
        public Map<String, Object> request() {
            return categoryService.updateCategoryOrder(sortOrder);
        }
    }
}
