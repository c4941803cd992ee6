/*
 * Saves, searches and loads inventory purchases for InventoryPurchaseActivity. Each public method
 * wraps one handler in a ProgressTask on AsyncTask's thread pool. Saving and searching call the
 * InventoryCheckDao made in the constructor, while loading one purchase uses an
 * InventoryLookupService that each task builds for itself. Search and single-purchase results
 * reach the activity as raw response maps; a save only makes the activity reload its purchases.
 */
package app.presenter;

import android.os.AsyncTask;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.InventoryCheckDao;
import app.controller.InventoryLookupService;

import com.dormevo.pos.bean.InventoryPurchase;
import com.dormevo.restpos.InventoryPurchaseActivity;

import java.util.List;
import java.util.Map;

public class InventoryPurchasePresenter extends BasePresenter<InventoryPurchaseActivity> {

    private final InventoryCheckDao purchaseService;
    private final InventoryPurchaseActivity activity;

    public InventoryPurchasePresenter(InventoryPurchaseActivity activity) {
        super(activity);
        this.activity = activity;
        this.purchaseService = new InventoryCheckDao(activity);
    }

    public void savePurchases(List<InventoryPurchase> purchases) {
        new ProgressTask(new SavePurchasesTask(purchases), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void searchPurchases(String startDate, String endDate, String content) {
        // The search text travels as the task's keyword and reaches searchPurchases after the two
        // dates.
        new ProgressTask(new SearchPurchasesTask(startDate,endDate,content), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadPurchase(long id) {
        new ProgressTask(new LoadPurchaseTask(id), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class SearchPurchasesTask extends ResponseHandler {

        final String startDate;
        final String endDate;
        final String keyword;

        public SearchPurchasesTask(String startDate, String endDate, String keyword) {
            super(activity);
            this.startDate = startDate;
            this.endDate = endDate;
            this.keyword = keyword;
        }

        @Override
        public Map<String, Object> request() {
            return purchaseService.searchPurchases(startDate,endDate,keyword);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // handleServiceData gets the full response map and unpacks it itself.
            activity.handleServiceData(map);
        }

    }

    private class SavePurchasesTask extends ResponseHandler {

        private final List<InventoryPurchase> purchases;

        public SavePurchasesTask(List<InventoryPurchase> purchases) {
            super(activity);
            this.purchases = purchases;
        }

        @Override
        public Map<String, Object> request() {
            return purchaseService.savePurchases(purchases);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // The save response is not read; the activity refreshes the list instead of it being
            // patched here.
            activity.reloadPurchases();
        }

    }

    private class LoadPurchaseTask extends ResponseHandler {

        final long purchaseId;
        final InventoryLookupService detailService;

        public LoadPurchaseTask(long purchaseId) {
            super(activity);
            this.purchaseId = purchaseId;
            // Built in the constructor, so each single-purchase load gets its own service
            // instance.
            this.detailService = new InventoryLookupService(activity);
        }

        @Override
        public Map<String, Object> request() {
            // The second argument is always 0 here.
            return detailService.load(purchaseId, 0);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // The loaded purchase map is handed to handleSaveResult.
            activity.handleSaveResult(map);
        }

    }

}
