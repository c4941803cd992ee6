/*
 * Sends each gateway request through run, which wraps a GatewayRequest in a ProgressTask on the
 * thread pool and passes the result map to the activity's loadGateways, so the list is redrawn
 * from whatever each call returns. Load, add, update and delete differ only in the
 * PaymentGatewayService call they make.
 */
package app.presenter;

import android.os.AsyncTask;

import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.restpos.MgrPaymentGatewayActivity;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.PaymentGatewayService;

import java.util.Map;

/**
 * Presenter of the payment gateway manager (MgrPaymentGatewayActivity): every write hands the
 * gateways it returns back to the list.
 */
public class PaymentGatewayController extends BasePresenter<MgrPaymentGatewayActivity> {

    private final MgrPaymentGatewayActivity activity;
    private final PaymentGatewayService gatewayService;

    public PaymentGatewayController(MgrPaymentGatewayActivity activity) {
        super(activity);
        this.activity = activity;
        gatewayService = new PaymentGatewayService(activity);
    }

    /**
     * Shared by all four calls: request runs the given GatewayRequest, and on success the whole
     * result map, not just its data, goes to loadGateways.
     */
    private void run(final GatewayRequest request) {
        new ProgressTask(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return request.send();
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                activity.loadGateways(result);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * One service call, returning the result map that run hands to the list.
     */
    private interface GatewayRequest {
        Map<String, Object> send();
    }

    public void loadData() {
        run(new GatewayRequest() {
            @Override
            public Map<String, Object> send() {
                return gatewayService.getGateways();
            }
        });
    }

    public void add(final PaymentGateway gateway) {
        run(new GatewayRequest() {
            @Override
            public Map<String, Object> send() {
                return gatewayService.saveGateway(gateway);
            }
        });
    }

    public void update(final PaymentGateway gateway) {
        run(new GatewayRequest() {
            @Override
            public Map<String, Object> send() {
                return gatewayService.checkGateway(gateway);
            }
        });
    }

    public void delete(final PaymentGateway gateway) {
        // The id is read when delete is called, so the task sends only that number, not the
        // gateway object.
        final int gatewayId = gateway.getId();
        run(new GatewayRequest() {
            @Override
            public Map<String, Object> send() {
                return gatewayService.deleteGateway(gatewayId);
            }
        });
    }
}
