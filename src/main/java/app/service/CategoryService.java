/*
 * Loads every category along with its items and returns them in a result map with serviceStatus 1.
 * The query runs as a task on the inherited runner. The list is also kept in the categories field,
 * and each call overwrites it.
 */
package app.service;

import app.dao.AsyncRunner;
import app.dao.CategoryDao;
import app.dao.ItemDao;

import com.dormevo.pos.bean.Category;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryService extends BaseService {
    private final CategoryDao categoryDao;
    private final ItemDao itemDao;
    private List<Category> categories;

    public CategoryService() {
        categoryDao = runner.getCategoryDao();
        itemDao = runner.getItemDao();
    }

    /**
     * After findAll there is one item query per category, so serviceData is the list of
     * categories, each with its item list attached. An empty category table gives an empty list
     * and still status 1.
     */
    public Map<String, Object> getCategories() {
        final Map<String, Object> result = new HashMap<>();
        runner.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                categories = categoryDao.findAll();
                for (Category c : categories) {
                    c.setItemList(itemDao.getItemsByCategory(c.getId()));
                }
                result.put("serviceStatus", "1");
                result.put("serviceData", categories);
            }
        });
        return result;
    }
}
