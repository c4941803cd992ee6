/*
 * Loads the recipe list for InventoryPickItemRecipeActivity through
 * InventoryAdjustDao.loadRecipes, in a ProgressTask on AsyncTask's thread pool, and passes the
 * whole response map to the activity.
 */
package app.presenter;

import android.os.AsyncTask;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.InventoryAdjustDao;

import com.dormevo.restpos.InventoryPickItemRecipeActivity;

import java.util.Map;

public class InventoryPickItemRecipePresenter  extends BasePresenter<InventoryPickItemRecipeActivity> {

    private final InventoryAdjustDao recipeService;
    private final InventoryPickItemRecipeActivity activity;

    public InventoryPickItemRecipePresenter(InventoryPickItemRecipeActivity activity) {
        super(activity);
        this.activity = activity;
        // The DAO is built once and reused by every load.
        this.recipeService = new InventoryAdjustDao(activity);
    }

    public void loadData() {
        new ProgressTask(new LoadRecipesTask(), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null);
    }

    private class LoadRecipesTask extends ResponseHandler {

        public LoadRecipesTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            return recipeService.loadRecipes();
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // The map goes over unopened, so reading "serviceData" or any other key is left to
            // onServiceData.
            activity.onServiceData(map);
        }

    }

}
