/*
 * Runs recipe modifier work for the inventory recipe screen by submitting one ResponseHandler task
 * per request to AsyncTask.THREAD_POOL_EXECUTOR inside a ProgressTask. Three load tasks fetch
 * recipes, ingredients and recipe defaults, and one task inserts, updates or deletes a recipe
 * depending on an integer type. Each task sends its result to its own activity callback, so the
 * activity must match each callback to the data that actually arrives there.
 */
package app.presenter;

import android.os.AsyncTask;

import com.dormevo.pos.bean.InventoryDishRecipe;
import com.dormevo.restpos.InventoryRecipeModifierActivity;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.InventoryDataManager;
import app.controller.RecipeService;

import java.util.Map;

public class RecipeModifierPresenter extends BasePresenter<InventoryRecipeModifierActivity> {

    private final InventoryRecipeModifierActivity activity;
    private final RecipeService recipeService;

    public RecipeModifierPresenter(InventoryRecipeModifierActivity activity) {
        super(activity);
        this.activity = activity;
        // One RecipeService is shared by all tasks except the defaults load, which makes a new
        // InventoryDataManager for each request.
        this.recipeService = new RecipeService(activity);
    }

    public void loadRecipes() {
        new ProgressTask<>(new LoadRecipesTask(), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadIngredients() {
        new ProgressTask<>(new LoadIngredientsTask(), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadRecipeTypes() {
        new ProgressTask<>(new LoadRecipeDefaultsTask(), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * type chooses the operation in UpdateRecipeTask: 1 inserts, 2 updates, 3 deletes.
     */
    public void updateRecipe(int type, InventoryDishRecipe data) {
        new ProgressTask<>(new UpdateRecipeTask(type, data), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class UpdateRecipeTask extends ResponseHandler {

        private final int recipeType;
        private final InventoryDishRecipe recipe;

        public UpdateRecipeTask(int recipeType, InventoryDishRecipe recipe) {
            super(activity);
            this.recipeType = recipeType;
            this.recipe = recipe;
        }

        @Override
        public Map<String, Object> request() {
            // Any type other than 1, 2 or 3 makes no service call and returns null as the request
            // result.
            switch (recipeType) {
                case 1:
                    return recipeService.insertRecipe(recipe);
                case 2:
                    return recipeService.updateRecipe(recipe);
                case 3:
                    return recipeService.deleteRecipe(recipe);
                default:
                    return null;
            }
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            activity.onUpdateData(result);
        }
    }

    private class LoadRecipeDefaultsTask extends ResponseHandler {

        public LoadRecipeDefaultsTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            return new InventoryDataManager(activity).getRecipeDefaults();
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            // Recipe defaults are delivered through onDeleteData, so the activity's handler for
            // that name receives the defaults response.
            activity.onDeleteData(result);
        }
    }

    private class LoadIngredientsTask extends ResponseHandler {

        public LoadIngredientsTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            return recipeService.getIngredients();
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            // The ingredients response is delivered through onSaveData, not through a callback
            // named for loading.
            activity.onSaveData(result);
        }
    }

    private class LoadRecipesTask extends ResponseHandler {

        public LoadRecipesTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            return recipeService.getRecipes();
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            // Recipes use onLoadData, while the results of all three write operations share
            // onUpdateData.
            activity.onLoadData(result);
        }
    }
}
