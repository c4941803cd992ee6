/*
 * Serves the dish recipe screen from two services: InventoryDishRecipeService for the recipes and
 * InventoryItemService for the stock items a recipe may point to. No mode check is made. Each
 * method passes its argument on and returns the reply map as is.
 */
package app.controller;

import android.content.Context;

import app.service.InventoryDishRecipeService;
import app.service.InventoryItemService;

import com.dormevo.pos.bean.InventoryDishRecipe;

import java.util.Map;

/**
 * The dish recipes screen: recipes and the stock items they use, kept in the local database.
 */
public class InventoryRecipeDao extends BaseController {

    private final InventoryDishRecipeService remoteRecipeService;
    private final InventoryItemService remoteItemService;

    public InventoryRecipeDao(Context context) {
        super(context);
        remoteRecipeService = new InventoryDishRecipeService();
        remoteItemService = new InventoryItemService();
    }

    /**
     * Lists all dish recipes, with no filter.
     */
    public Map<String, Object> loadRecipeItems() {
        return remoteRecipeService.listInventoryDishRecipes();
    }

    /**
     * The stock items a recipe can use.
     */
    public Map<String, Object> loadOptions() {
        return remoteItemService.listInventoryItems();
    }

    /**
     * insert, update and delete each take the whole recipe object and forward it to the matching
     * recipe service call.
     */
    public Map<String, Object> insert(InventoryDishRecipe recipe) {
        return remoteRecipeService.addInventoryDishRecipe(recipe);
    }

    public Map<String, Object> update(InventoryDishRecipe recipe) {
        return remoteRecipeService.updateInventoryDishRecipe(recipe);
    }

    /**
     * Takes the whole recipe rather than an id and forwards it to deleteInventoryDishRecipe.
     */
    public Map<String, Object> delete(InventoryDishRecipe recipe) {
        return remoteRecipeService.deleteInventoryDishRecipe(recipe);
    }
}
