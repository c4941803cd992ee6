/*
 * Lists, adds, removes and updates dish recipes through InventoryDishRecipeDao. Each write is
 * followed by loadItems, so the map's "serviceData" holds the full recipe list as it stands after
 * the change, with "serviceStatus" "1". All four methods use dbHelper.run, with no transaction
 * around the write and the reread.
 */
package app.service;

import app.dao.AsyncRunner;
import app.dao.InventoryDishRecipeDao;
import com.dormevo.pos.bean.InventoryDishRecipe;

import java.util.HashMap;
import java.util.Map;

public class DishRecipeService extends BaseService {

    private final InventoryDishRecipeDao dishRecipeDao;

    public DishRecipeService() {
        dishRecipeDao = dbHelper.getInventoryDishRecipeDao();
    }

    public Map<String, Object> getDishRecipes() {
        Map<String, Object> map = new HashMap<>();
        dbHelper.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                map.put("serviceData", dishRecipeDao.loadItems());
                map.put("serviceStatus", "1");
            }
        });
        return map;
    }

    /**
     * Declared as Map<? extends String, ?> although it builds a HashMap<String, Object>. Callers
     * can read the entries through this type but cannot put new ones.
     */
    public Map<? extends String, ?> addDishRecipe(final InventoryDishRecipe dishRecipe) {
        final Map<String, Object> map = new HashMap<>();
        dbHelper.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                dishRecipeDao.insert(dishRecipe);
                map.put("serviceData", dishRecipeDao.loadItems());
                map.put("serviceStatus", "1");
            }
        });
        return map;
    }

    public Map<? extends String, ?> deleteDishRecipe(final InventoryDishRecipe dishRecipe) {
        final Map<String, Object> map = new HashMap<>();
        dbHelper.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                // The whole recipe object is handed to delete rather than an id, then the
                // remaining recipes are reloaded.
                dishRecipeDao.delete(dishRecipe);
                map.put("serviceData", dishRecipeDao.loadItems());
                map.put("serviceStatus", "1");
            }
        });
        return map;
    }

    public Map<? extends String, ?> updateDishRecipe(final InventoryDishRecipe dishRecipe) {
        final Map<String, Object> map = new HashMap<>();
        dbHelper.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                dishRecipeDao.update(dishRecipe);
                map.put("serviceData", dishRecipeDao.loadItems());
                map.put("serviceStatus", "1");
            }
        });
        return map;
    }

}
