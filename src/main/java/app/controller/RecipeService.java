package app.controller;

import android.content.Context;

import app.service.InventoryDishRecipeService;
import app.service.InventoryItemService;

import com.dormevo.pos.bean.InventoryDishRecipe;

import java.util.Map;

/**
 * Recipes (stock used per dish or modifier) and their ingredients, kept in the local database.
 * Each change replies with the recipe list.
 */
public class RecipeService extends BaseController {

    private final InventoryDishRecipeService remoteRecipeService;
    private final InventoryItemService remoteItemService;

    public RecipeService(Context context) {
        super(context);
        remoteRecipeService = new InventoryDishRecipeService();
        remoteItemService = new InventoryItemService();
    }

    public Map<String, Object> getRecipes() {
        return remoteRecipeService.listInventoryDishRecipes();
    }

    /**
     * The stock items a recipe can use.
     */
    public Map<String, Object> getIngredients() {
        return remoteItemService.listInventoryItems();
    }

    public Map<String, Object> insertRecipe(InventoryDishRecipe recipe) {
        return remoteRecipeService.addInventoryDishRecipe(recipe);
    }

    public Map<String, Object> updateRecipe(InventoryDishRecipe recipe) {
        return remoteRecipeService.updateInventoryDishRecipe(recipe);
    }

    public Map<String, Object> deleteRecipe(InventoryDishRecipe recipe) {
        return remoteRecipeService.deleteInventoryDishRecipe(recipe);
    }
}
