/*
 * Manages the promotion screen's discounts: saving, updating, deleting, sorting and listing them,
 * and loading a summary map. Each action builds a ResponseHandler around PromotionService and runs
 * it through ProgressTask on AsyncTask's thread pool executor. On success, every task except the
 * sort passes the map's "serviceData" entry to the activity. Save, update and delete all end in
 * onSaveSuccess with a list, so the screen receives each change the same way. The list load goes
 * to showDiscountList and the summary goes to setIdNameMap. Several public names are aliases that
 * forward to the same task.
 */
package app.presenter;

import android.os.AsyncTask;

import com.dormevo.pos.bean.PromotionDiscount;
import com.dormevo.restpos.PromotionActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.PromotionService;

public class PromotionPresenter extends BasePresenter<PromotionActivity> {

    private final PromotionActivity activity;
    private final PromotionService promotionService;

    public PromotionPresenter(PromotionActivity context) {
        super(context);
        this.activity = context;
        this.promotionService = new PromotionService(activity);
    }

    public void savePromotion(PromotionDiscount promotionDiscount) {
        SavePromotionTask task = new SavePromotionTask(promotionDiscount);
        new ProgressTask(task, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void removePromotion(PromotionDiscount promotionDiscount) {
        DeletePromotionTask task = new DeletePromotionTask(promotionDiscount);
        new ProgressTask(task, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadPromotionList() {
        LoadPromotionListTask task = new LoadPromotionListTask();
        new ProgressTask(task, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadDiscountSettings() {
        LoadDiscountSettingsTask task = new LoadDiscountSettingsTask();
        new ProgressTask(task, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void updatePromotion(PromotionDiscount promotionDiscount) {
        UpdatePromotionTask task = new UpdatePromotionTask(promotionDiscount);
        new ProgressTask(task, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /*
     * The names the promotion editors use.
     */

    public void addDiscount(PromotionDiscount promotionDiscount) {
        // addDiscount and addPromotion both go to savePromotion; nothing here tells a discount
        // from a promotion.
        savePromotion(promotionDiscount);
    }

    public void addPromotion(PromotionDiscount promotionDiscount) {
        savePromotion(promotionDiscount);
    }

    public void updateDiscount(PromotionDiscount promotionDiscount) {
        // Discount updates and deletes share the promotion tasks in the same way.
        updatePromotion(promotionDiscount);
    }

    public void deleteDiscount(PromotionDiscount promotionDiscount) {
        removePromotion(promotionDiscount);
    }

    public void deletePromotion(PromotionDiscount promotionDiscount) {
        removePromotion(promotionDiscount);
    }

    public void sortPromotions(Map<String, Integer> sequences) {
        SortPromotionsTask task = new SortPromotionsTask(sequences);
        new ProgressTask(task, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * This is the only task here without its own onSuccess, so a finished sort sends nothing to
     * the activity from this class.
     */
    private class SortPromotionsTask extends ResponseHandler {
        private final Map<String, Integer> sequences;

        public SortPromotionsTask(Map<String, Integer> sequences) {
            super(activity);
            this.sequences = sequences;
        }

        @Override
        public Map<String, Object> request() {
            // Each map key goes with its position. The map is passed through as given.
            return promotionService.sortPromotions(sequences);
        }
    }

    private class DeletePromotionTask extends ResponseHandler {
        private final PromotionDiscount discount;

        public DeletePromotionTask(PromotionDiscount discount) {
            super(activity);
            this.discount = discount;
        }

        @Override
        public Map<String, Object> request() {
            // Only the promotion's id is sent; the rest of the object is not read here.
            return promotionService.deletePromotion(discount.getId());
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // The raw List cast is unchecked, and a missing "serviceData" key passes null to
            // onSaveSuccess.
            List companyList = (List) map.get("serviceData");
            activity.onSaveSuccess(companyList);
        }
    }

    private class UpdatePromotionTask extends ResponseHandler {
        private final PromotionDiscount discount;

        public UpdatePromotionTask(PromotionDiscount discount) {
            super(activity);
            this.discount = discount;
        }

        @Override
        public Map<String, Object> request() {
            return promotionService.updatePromotion(discount);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // The result is handled exactly as after a save or a delete.
            List companyList = (List) map.get("serviceData");
            activity.onSaveSuccess(companyList);
        }
    }

    private class LoadDiscountSettingsTask extends ResponseHandler {
        public LoadDiscountSettingsTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            return promotionService.getPromotionSummary();
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // The summary arrives as a HashMap, and the activity takes it as its id-to-name map.
            HashMap companyList = (HashMap) map.get("serviceData");
            activity.setIdNameMap(companyList);
        }
    }

    private class LoadPromotionListTask extends ResponseHandler {
        public LoadPromotionListTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            return promotionService.getPromotions();
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            List companyList = (List) map.get("serviceData");
            // Unlike save, update and delete, the list load reports through showDiscountList
            // instead of onSaveSuccess.
            activity.showDiscountList(companyList);
        }
    }

    private class SavePromotionTask extends ResponseHandler {
        private final PromotionDiscount discount;

        public SavePromotionTask(PromotionDiscount discount) {
            super(activity);
            this.discount = discount;
        }

        @Override
        public Map<String, Object> request() {
            return promotionService.savePromotion(discount);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            List companyList = (List) map.get("serviceData");
            activity.onSaveSuccess(companyList);
        }
    }
}
