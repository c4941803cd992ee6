/*
 * Carries out the payment method screen's server calls: listing all methods, loading one, saving,
 * updating and deleting. Every call wraps a ResponseHandler in a ProgressTask on AsyncTask's
 * thread pool. It hands the full result map, not just serviceData, to the activity. The full list
 * goes to onMethodsLoaded, while a single load, save or delete goes to onMethodsReloaded, so that
 * one callback handles three different service replies.
 */
package app.presenter;

import android.os.AsyncTask;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.PaymentMethodService;

import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.restpos.PaymentMethodActivity;

import java.util.Map;

public class PaymentMethodPresenter extends BasePresenter<PaymentMethodActivity> {

    private final PaymentMethodActivity activity;
    private final PaymentMethodService service;

    public PaymentMethodPresenter(PaymentMethodActivity activity) {
        super(activity);
        this.activity = activity;
        this.service = new PaymentMethodService(activity);
    }

    public void savePaymentMethod(PaymentMethod paymentMethod) {
        new ProgressTask(new SavePaymentMethodTask(paymentMethod), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadPaymentMethod(PaymentMethod paymentMethod) {
        // Only the id is kept; a null method throws here, before the task is created.
        new ProgressTask(new LoadPaymentMethodTask(paymentMethod.getId()), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The service's save updates a method that has an id.
     */
    public void updatePaymentMethod(PaymentMethod paymentMethod) {
        // No separate update request exists; an update is the same save call, followed by the same
        // onMethodsReloaded path.
        savePaymentMethod(paymentMethod);
    }

    public void loadPaymentMethods() {
        new ProgressTask(new LoadPaymentMethodsTask(), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void deletePaymentMethod(PaymentMethod paymentMethod) {
        // Unlike loadPaymentMethod, this hands the whole object to the service for deletion.
        new ProgressTask(new DeletePaymentMethodTask(paymentMethod), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class LoadPaymentMethodsTask extends ResponseHandler {
        public LoadPaymentMethodsTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            return service.getPaymentMethods();
        }

        @Override
        public void onSuccess(Map<String, Object> resultMap) {
            // Passes the whole map, so the activity, not this presenter, picks out the entries it
            // needs.
            activity.onMethodsLoaded(resultMap);
        }
    }

    private class LoadPaymentMethodTask extends ResponseHandler {

        /**
         * The id read from the method when loadPaymentMethod was called.
         */
        private final int paymentMethodId;

        public LoadPaymentMethodTask(int paymentMethodId) {
            super(activity);
            this.paymentMethodId = paymentMethodId;
        }

        @Override
        public Map<String, Object> request() {
            return service.getPaymentMethod(paymentMethodId);
        }

        @Override
        public void onSuccess(Map<String, Object> resultMap) {
            // The reply to a one-method load shares this callback with save and delete.
            activity.onMethodsReloaded(resultMap);
        }
    }

    private class SavePaymentMethodTask extends ResponseHandler {

        private final PaymentMethod paymentMethod;

        public SavePaymentMethodTask(PaymentMethod paymentMethod) {
            super(activity);
            this.paymentMethod = paymentMethod;
        }

        @Override
        public Map<String, Object> request() {
            return service.savePaymentMethod(paymentMethod);
        }

        @Override
        public void onSuccess(Map<String, Object> resultMap) {
            activity.onMethodsReloaded(resultMap);
        }
    }

    private class DeletePaymentMethodTask extends ResponseHandler {

        private final PaymentMethod paymentMethod;

        public DeletePaymentMethodTask(PaymentMethod paymentMethod) {
            super(activity);
            this.paymentMethod = paymentMethod;
        }

        @Override
        public Map<String, Object> request() {
            return service.deletePaymentMethod(paymentMethod);
        }

        @Override
        public void onSuccess(Map<String, Object> resultMap) {
            // The delete reply, like the save reply, reaches onMethodsReloaded unchanged.
            activity.onMethodsReloaded(resultMap);
        }
    }
}
