/*
 * Loads recipe items, dishes and options for InventoryRecipeItemActivity, and inserts, updates or
 * deletes one recipe. Each public method wraps one handler in a ProgressTask on AsyncTask's thread
 * pool. Recipe calls go through the InventoryRecipeDao made in the constructor, while dishes come
 * from an InventoryDataManager built inside each request. Every handler passes the raw response
 * map to one activity method: recipe items reach onLoadData, saves reach onUpdateData, dishes
 * reach onSaveData and options reach onDeleteData.
 */
package app.presenter;

import android.os.AsyncTask;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.InventoryDataManager;
import app.controller.InventoryRecipeDao;

import com.dormevo.pos.bean.InventoryDishRecipe;
import com.dormevo.restpos.InventoryRecipeItemActivity;

import java.util.Map;

public class InventoryRecipeItemPresenter extends BasePresenter<InventoryRecipeItemActivity> {

    private final InventoryRecipeDao recipeService;
    private final InventoryRecipeItemActivity activity;

    public InventoryRecipeItemPresenter(InventoryRecipeItemActivity activity) {
        super(activity);
        this.activity = activity;
        this.recipeService = new InventoryRecipeDao(activity);
    }

    public void loadRecipeItems() {
        new ProgressTask(new LoadRecipeItemsTask(), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null);
    }

    public void loadDishes() {
        new ProgressTask(new LoadDishesTask(), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null);
    }

    public void loadOptions() {
        new ProgressTask(new LoadOptionsTask(), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null);
    }

    /**
     * mode picks the DAO call: 1 insert, 2 update, 3 delete.
     */
    public void saveRecipeItem(int mode, InventoryDishRecipe recipe) {
        new ProgressTask(new SaveRecipeItemTask(mode,recipe), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null);
    }

    private class LoadRecipeItemsTask extends ResponseHandler {

        public LoadRecipeItemsTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            return recipeService.loadRecipeItems();
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            activity.onLoadData(map);
        }

    }

    private class SaveRecipeItemTask extends ResponseHandler {

        private final int mode;
        private final InventoryDishRecipe recipe;

        public SaveRecipeItemTask(int mode, InventoryDishRecipe recipe) {
            super(activity);
            this.mode = mode;
            this.recipe = recipe;
        }

        @Override
        public Map<String, Object> request() {
            // Stays null for any mode other than 1, 2 or 3; in that case no DAO call is made and
            // request() returns null.
            Map<String,Object> map = null;
            switch (mode) {
                case 1:
                    map = recipeService.insert(recipe);
                    break;
                case 2:
                    map = recipeService.update(recipe);
                    break;
                case 3:
                    map = recipeService.delete(recipe);
                    break;
            }
            return map;
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // All three modes report through the same onUpdateData.
            activity.onUpdateData(map);
        }

    }

    private class LoadDishesTask extends ResponseHandler {

        public LoadDishesTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            // Made inside request(), so a new manager is built for each load.
            InventoryDataManager dataManager = new InventoryDataManager(activity);
            return dataManager.loadDishes();
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // The dish list arrives through onSaveData.
            activity.onSaveData(map);
        }

    }

    private class LoadOptionsTask extends ResponseHandler {

        public LoadOptionsTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            return recipeService.loadOptions();
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // The options arrive through onDeleteData.
            activity.onDeleteData(map);
        }

    }

}
