/*
 * Sends each category operation to the POS server as one named action. The arguments are packed by
 * params as name and value pairs, and each method returns the map that call produces. Every action
 * except the sort passes CATEGORY_LIST as the reply type.
 */
package app.server;

import android.content.Context;

import com.dormevo.pos.bean.Category;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Server-mode twin of app.service.CategoryService2: the same operations, run by the POS server at
 * serverUrl + "categoryService/<op>.action".
 */
public class LocalCategory extends BaseService {

    /**
     * The anonymous TypeToken subclass keeps the element type of List<Category>, which erasure
     * would otherwise lose. It is built once and shared by every call.
     */
    private static final Type CATEGORY_LIST = new TypeToken<List<Category>>() {
    }.getType();

    public LocalCategory(Context context) {
        super(context);
    }

    public Map<String, Object> saveCategory(Category category) {
        return call("categoryService/save.action", params("category", category), CATEGORY_LIST);
    }

    public Map<String, Object> deleteCategory(long categoryId) {
        // The id goes out as a long under the name categoryId.
        return call("categoryService/delete.action", params("categoryId", categoryId), CATEGORY_LIST);
    }

    public Map<String, Object> clearCategories() {
        // No arguments, so null is passed for the parameter map.
        return call("categoryService/clear.action", null, CATEGORY_LIST);
    }

    public Map<String, Object> getCategories() {
        return call("categoryService/fetch.action", null, CATEGORY_LIST);
    }

    public Map<String, Object> saveCategories(List<Category> categories) {
        return call("categoryService/saveAll.action", params("categories", categories), CATEGORY_LIST);
    }

    public Map<String, Object> saveCategoryOrder(Map<String, Integer> positions) {
        // Each string key is mapped to an integer position. Null is passed as the reply type
        // instead of CATEGORY_LIST.
        return call("categoryService/sort.action", params("positions", positions), null);
    }
}
