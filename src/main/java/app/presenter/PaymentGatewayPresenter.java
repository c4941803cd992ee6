/*
 * Manages payment gateway records for the gateway screen. Each public method starts a ProgressTask
 * on AsyncTask's thread pool, whose handler calls one PaymentGatewayService method and passes the
 * raw result map back to the activity. The initial load reports through onGatewaysLoaded, while
 * save, delete and check all report through onGatewaysReloaded, so the activity sees those three
 * results the same way.
 */
package app.presenter;

import android.os.AsyncTask;

import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.restpos.PaymentGatewayActivity;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.PaymentGatewayService;

import java.util.Map;

public class PaymentGatewayPresenter extends BasePresenter<PaymentGatewayActivity> {

    private final PaymentGatewayActivity activity;
    private final PaymentGatewayService gatewayService;

    public PaymentGatewayPresenter(PaymentGatewayActivity activity) {
        super(activity);
        this.activity = activity;
        gatewayService = new PaymentGatewayService(activity);
    }

    public void saveGateway(PaymentGateway gateway){
        ProgressTask task = new ProgressTask(new SaveGatewayTask(gateway), activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Only the gateway's id travels to the service, and it is read here on the calling thread, so
     * the gateway must not be null.
     */
    public void deleteGateway(PaymentGateway gateway){
        ProgressTask task = new ProgressTask(new DeleteGatewayTask(gateway.getId()), activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public void loadGateways() {
        ProgressTask task = new ProgressTask(new LoadGatewaysTask(), activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public void checkGateway(PaymentGateway gateway) {
        ProgressTask task = new ProgressTask(new CheckGatewayTask(gateway), activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    private class LoadGatewaysTask extends ResponseHandler {
        public LoadGatewaysTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            return gatewayService.getGateways();
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            // The whole result map goes to the activity, which must pull out whatever entries it
            // needs.
            activity.onGatewaysLoaded(result);
        }
    }

    private class DeleteGatewayTask extends ResponseHandler {
        private final int gatewayId;

        public DeleteGatewayTask(int gatewayId) {
            super(activity);
            this.gatewayId = gatewayId;
        }

        @Override
        public Map<String, Object> request() {
            // Deletion is by id alone; the rest of the gateway object is not sent.
            return gatewayService.deleteGateway(gatewayId);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            activity.onGatewaysReloaded(result);
        }
    }

    private class SaveGatewayTask extends ResponseHandler {
        private final PaymentGateway gateway;

        public SaveGatewayTask(PaymentGateway gateway) {
            super(activity);
            this.gateway = gateway;
        }

        @Override
        public Map<String, Object> request() {
            return gatewayService.saveGateway(gateway);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            activity.onGatewaysReloaded(result);
        }
    }

    private class CheckGatewayTask extends ResponseHandler {
        private final PaymentGateway gateway;

        public CheckGatewayTask(PaymentGateway gateway) {
            super(activity);
            this.gateway = gateway;
        }

        @Override
        public Map<String, Object> request() {
            return gatewayService.checkGateway(gateway);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            // A check result arrives through the same callback as save and delete, so the activity
            // cannot tell from the callback which call produced it.
            activity.onGatewaysReloaded(result);
        }
    }
}
