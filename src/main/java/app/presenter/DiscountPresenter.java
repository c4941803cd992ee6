/*
 * Sends discount create, update, delete and list requests for the discount screen and shows the
 * outcome. Each action wraps its own ResponseHandler in a ProgressTask on AsyncTask's thread pool.
 * The handler's request calls DiscountController, and every onSuccess replaces the screen's list
 * with the serviceData entry. As a result, whatever list save, update or delete returns becomes
 * the whole list shown. load, save, update and delete simply forward to the longer-named methods.
 */
package app.presenter;

import android.os.AsyncTask;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.DiscountController;

import com.dormevo.pos.bean.Discount;
import com.dormevo.restpos.DiscountActivity;

import java.util.List;
import java.util.Map;

public class DiscountPresenter extends BasePresenter<DiscountActivity> {

    private final DiscountActivity activity;
    private final DiscountController service;

    public DiscountPresenter(DiscountActivity activity) {
        super(activity);
        this.activity = activity;
        this.service = new DiscountController(activity);
    }

    public void saveDiscount(Discount discount) {
        new ProgressTask(new SaveDiscountTask(discount), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void deleteDiscount(Discount discount) {
        // Only the id goes to the server; getId is called here on the calling thread, so a null
        // discount throws before any task starts.
        new ProgressTask(new DeleteDiscountTask(discount.getId()), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadDiscounts() {
        new ProgressTask(new LoadDiscountsTask(), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /*
     * The names the discount screen uses.
     */

    public void load() {
        loadDiscounts();
    }

    public void save(Discount discount) {
        saveDiscount(discount);
    }

    public void update(Discount discount) {
        updateDiscount(discount);
    }

    public void delete(Discount discount) {
        deleteDiscount(discount);
    }

    /**
     * Runs its own UpdateDiscountTask, which calls DiscountController.updateDiscount rather than
     * saveDiscount.
     */
    public void updateDiscount(Discount discount) {
        new ProgressTask(new UpdateDiscountTask(discount), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class DeleteDiscountTask extends ResponseHandler {

        /**
         * Holds just the discount's id, read once when the delete was requested.
         */
        private final int id;

        public DeleteDiscountTask(int id) {
            super(activity);
            this.id = id;
        }

        @Override
        public Map<String, Object> request() {
            return service.deleteDiscount(id);
        }

        @Override
        public void onSuccess(Map<String, Object> resultMap) {
            // The unchecked cast checks no elements; the list returned after deletion replaces
            // whatever the activity showed.
            activity.setDiscounts((List<Discount>) resultMap.get("serviceData"));
        }
    }

    private class SaveDiscountTask extends ResponseHandler {

        private final Discount discount;

        public SaveDiscountTask(Discount discount) {
            super(activity);
            this.discount = discount;
        }

        @Override
        public Map<String, Object> request() {
            return service.saveDiscount(discount);
        }

        @Override
        public void onSuccess(Map<String, Object> resultMap) {
            // Same list-replacing success path as delete, this time with the controller's reply to
            // the save.
            activity.setDiscounts((List<Discount>) resultMap.get("serviceData"));
        }
    }

    private class LoadDiscountsTask extends ResponseHandler {

        public LoadDiscountsTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            return service.getDiscounts();
        }

        @Override
        public void onSuccess(Map<String, Object> resultMap) {
            // A null serviceData passes null to setDiscounts; the cast does not reject it.
            activity.setDiscounts((List<Discount>) resultMap.get("serviceData"));
        }
    }

    private class UpdateDiscountTask extends ResponseHandler {

        private final Discount discount;

        public UpdateDiscountTask(Discount discount) {
            super(activity);
            this.discount = discount;
        }

        @Override
        public Map<String, Object> request() {
            return service.updateDiscount(discount);
        }

        @Override
        public void onSuccess(Map<String, Object> resultMap) {
            activity.setDiscounts((List<Discount>) resultMap.get("serviceData"));
        }
    }

}
