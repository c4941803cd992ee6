/*
 * Runs each payment method call as a MethodsTask inside a ProgressTask on the thread pool. On
 * success the task hands the result map to the activity's loadMethods; tasks made with changed
 * set, as add, update and delete make them, first call app.reloadPaymentMethods.
 */
package app.presenter;

import android.os.AsyncTask;

import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.restpos.MgrPaymentMethodActivity;

import java.util.Map;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.PaymentMethodService;

/**
 * Presenter of the payment method manager: every call hands the methods the service returns back
 * to the list. The terminal's payment methods are reloaded after a change.
 */
public class PaymentMethodController extends BasePresenter<MgrPaymentMethodActivity> {

    private final MgrPaymentMethodActivity activity;
    private final PaymentMethodService service;

    public PaymentMethodController(MgrPaymentMethodActivity activity) {
        super(activity);
        this.activity = activity;
        service = new PaymentMethodService(activity);
    }

    public void loadData() {
        run(new MethodsTask(false) {
            @Override
            public Map<String, Object> request() {
                return service.getPaymentMethods();
            }
        });
    }

    /**
     * PaymentMethodService.savePaymentMethod adds a method with id 0 and updates the others.
     */
    public void add(final PaymentMethod method) {
        run(new MethodsTask(true) {
            @Override
            public Map<String, Object> request() {
                return service.savePaymentMethod(method);
            }
        });
    }

    /**
     * Update shares add's path, since one save call covers both cases.
     */
    public void update(final PaymentMethod method) {
        add(method);
    }

    public void delete(final PaymentMethod method) {
        run(new MethodsTask(true) {
            @Override
            public Map<String, Object> request() {
                return service.deletePaymentMethod(method);
            }
        });
    }

    private void run(ResponseHandler handler) {
        new ProgressTask<>(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * An inner class, so each task reaches the presenter's activity and app; subclasses supply
     * only request.
     */
    private abstract class MethodsTask extends ResponseHandler {

        /**
         * True for writes; loadData passes false, so a plain load does not reload the app's
         * payment methods.
         */
        private final boolean changed;

        MethodsTask(boolean changed) {
            super(activity);
            this.changed = changed;
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // The reload runs before loadMethods, so the app's methods are refreshed before the
            // list is redrawn.
            if (changed) {
                app.reloadPaymentMethods();
            }
            activity.loadMethods(map);
        }
    }
}
