/*
 * Drives the inventory category screen: listing entries and adding, updating or deleting one, each
 * through a ResponseHandler run by a ProgressTask on the thread pool. Every call goes to the
 * single LocationDataManager held in categoryService. The resulting map goes to showCategoryList
 * for a listing and to showCategoryResult for a change.
 */
package app.presenter;

import android.os.AsyncTask;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.LocationDataManager;
import com.dormevo.pos.bean.Field;
import com.dormevo.restpos.InventoryCategoryActivity;

import java.util.Map;

public class InventoryCategoryPresenter extends BasePresenter<InventoryCategoryActivity> {
    private final InventoryCategoryActivity activity;
    private final LocationDataManager categoryService;

    public InventoryCategoryPresenter(InventoryCategoryActivity activity) {
        super(activity);
        this.activity = activity;
        this.categoryService = new LocationDataManager(activity);
    }

    public void loadFields() {
        // Starts exactly the same listing load as loadCategories.
        loadCategories();
    }

    public void loadCategories() {
        new ProgressTask(new CategoryListTask(), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * type selects the operation in CategoryFieldTask: 1 adds, 2 updates and 3 deletes the field.
     */
    public void loadField(int type, Field field) {
        new ProgressTask(new CategoryFieldTask(type, field), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class CategoryFieldTask extends ResponseHandler {
        final int type;
        final Field field;
        public CategoryFieldTask(int type, Field field) {
            super(activity);
            this.type = type;
            this.field = field;
        }


        @Override
        public Map<String, Object> request() {
            Map<String, Object> result;
            switch (type) {
                case 1:
                    result = categoryService.add(field);
                    break;
                case 2:
                    result = categoryService.update(field);
                    break;
                case 3:
                    result = categoryService.delete(field);
                    break;
                // Any other type makes no service call and returns null, so the handler is left
                // with a null map.
                default:
                    result = null;
                    break;
            }
            return result;
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            activity.showCategoryResult(map);
        }
    }

    private class CategoryListTask extends ResponseHandler {
        public CategoryListTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            return categoryService.fetchAll();
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            activity.showCategoryList(map);
        }

    }
}
