/*
 * Routes category requests to one of two backends, chosen at the time of each call by
 * AppConfig.isServerMode(). When it is true, calls go to the LocalCategory store built on the
 * Context; otherwise they go to CategoryService2. Both backends are built once in the constructor
 * and kept for the controller's life. Arguments pass through unchanged, and the backend's result
 * map comes back as it is, so callers read the same map keys whichever side answered.
 */
package app.controller;

import android.content.Context;

import app.config.AppConfig;

import app.server.LocalCategory;
import app.service.CategoryService2;

import com.dormevo.pos.bean.Category;

import java.util.List;
import java.util.Map;

public class CategoryController extends BaseController {
    /**
     * Built on the Context, and used only when server mode is on at the time of the call.
     */
    private final LocalCategory localCategory;
    private final CategoryService2 remoteCategory;

    public CategoryController(Context context) {
        super(context);
        localCategory = new LocalCategory(context);
        remoteCategory = new CategoryService2();
    }

    public Map<String, Object> saveCategory(Category category) {
        // The mode is read anew on every call, so a change to it takes effect on the next request
        // without building a new controller.
        if (AppConfig.isServerMode()) {
            return localCategory.saveCategory(category);
        } else {
            return remoteCategory.addCategory(category);
        }
    }

    public Map<String, Object> deleteCategory(long id) {
        if (AppConfig.isServerMode()) {
            return localCategory.deleteCategory(id);
        } else {
            return remoteCategory.deleteCategory(id);
        }
    }

    public Map<String, Object> clearCategories() {
        if (AppConfig.isServerMode()) {
            return localCategory.clearCategories();
        } else {
            return remoteCategory.clearCategories();
        }
    }

    /**
     * Calls getCategories.
     */
    public Map<String, Object> getCategoryList() {
        if (AppConfig.isServerMode()) {
            return localCategory.getCategories();
        } else {
            return remoteCategory.getCategories();
        }
    }

    /**
     * The whole list goes to the backend in one call; saveCategories on the chosen side decides
     * how the records are written.
     */
    public Map<String, Object> syncCategories(List<Category> data) {
        if (AppConfig.isServerMode()) {
            return localCategory.saveCategories(data);
        } else {
            return remoteCategory.saveCategories(data);
        }
    }

    public Map<String, Object> updateCategory(Category category) {
        if (AppConfig.isServerMode()) {
            // In server mode an update takes the same saveCategory path as a new category. Remote
            // mode has a separate updateCategory call.
            return localCategory.saveCategory(category);
        } else {
            return remoteCategory.updateCategory(category);
        }
    }

    /**
     * The map is handed over unchanged; only the backend reads its keys and integer values.
     */
    public Map<String, Object> updateCategoryOrder(Map<String, Integer> parameters) {
        if (AppConfig.isServerMode()) {
            return localCategory.saveCategoryOrder(parameters);
        } else {
            return remoteCategory.saveCategoryOrder(parameters);
        }
    }
}
