/*
 * Inserts, updates, deletes and lists dish recipes through the InventoryDishRecipeDao from
 * asyncRunner. In each write method the task makes the change first and only then reads the table,
 * so "serviceData" already reflects that change. "serviceStatus" "1" is put last, after both DAO
 * calls have returned.
 */
package app.service;

import app.dao.AsyncRunner;
import app.dao.InventoryDishRecipeDao;

import com.dormevo.pos.bean.InventoryDishRecipe;

import java.util.HashMap;
import java.util.Map;

/**
 * Service over InventoryDishRecipeDao. All four methods go through run(), not runInTransaction().
 * Each replies with the full recipe list from findAll().
 */
public class InventoryDishRecipeService extends BaseService{

    /**
     * Taken from asyncRunner once at construction and used by every task here.
     */
    private final InventoryDishRecipeDao inventoryDishRecipeManager;

    public InventoryDishRecipeService() {
        this.inventoryDishRecipeManager = asyncRunner.getInventoryDishRecipeDao();
    }


    /**
     * Add the inventoryDishRecipe.
     *
     * @param inventoryDishRecipe the InventoryDishRecipe
     * @return Map
     */
    public Map<String, Object> addInventoryDishRecipe(
            final InventoryDishRecipe inventoryDishRecipe) {
        // The result map is final so the anonymous task can fill it; if insert() or findAll()
        // throws, neither key is put.
        final Map<String, Object> result = new HashMap<>();
        asyncRunner.run(new AsyncRunner.Task() {
            @Override
            public void execute() {
                inventoryDishRecipeManager.insert(inventoryDishRecipe);
                result.put("serviceData", inventoryDishRecipeManager.findAll());
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }


    /**
     * Update the inventoryDishRecipe.
     *
     * @param inventoryDishRecipe the inventoryDishRecipe
     * @return Map
     */
    public Map<String, Object> updateInventoryDishRecipe(
            final InventoryDishRecipe inventoryDishRecipe) {
        final Map<String, Object> result = new HashMap<>();
        asyncRunner.run(new AsyncRunner.Task() {
            @Override
            public void execute() {
                // Same shape as the insert: apply the change, reread the whole list, then mark
                // status "1".
                inventoryDishRecipeManager.update(inventoryDishRecipe);
                result.put("serviceData", inventoryDishRecipeManager.findAll());
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }


    /**
     * Load all InventoryDishRecipe.
     *
     * @return Map
     */
    public Map<String, Object> listInventoryDishRecipes() {
        final Map<String, Object> result = new HashMap<>();
        asyncRunner.run(new AsyncRunner.Task() {
            @Override
            public void execute() {
                // A read only, so nothing is written before findAll() and the reply is the table
                // as it stands.
                result.put("serviceData", inventoryDishRecipeManager.findAll());
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }


    /**
     * Delete the inventoryDishRecipe.
     *
     * @param inventoryDishRecipe the inventoryDishRecipe
     * @return Map
     */
    public Map<String, Object> deleteInventoryDishRecipe(
            final InventoryDishRecipe inventoryDishRecipe) {
        final Map<String, Object> result = new HashMap<>();
        asyncRunner.run(new AsyncRunner.Task() {
            @Override
            public void execute() {
                // The recipe is removed by passing the whole object, not an id; the list put in
                // the reply is read after delete() returns.
                inventoryDishRecipeManager.delete(inventoryDishRecipe);
                result.put("serviceData", inventoryDishRecipeManager.findAll());
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

}
