package presenter;

import android.os.AsyncTask;

import com.dormevo.pos.bean.TakeOrderDeliveryDto;
import com.dormevo.restpos.OpOrderDeliveryCustomerActivity;

import java.util.Map;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.OrderStatisticsService;
import app.presenter.BasePresenter;

/**
 * Presenter of the delivery customer screen (OpOrderDeliveryCustomerActivity): loads the phone,
 * name, zip code, city and street suggestions and the customer list the form looks customers up
 * in. Twin of DeliveryOrderPresenter.
 */
public class DeliveryCustomerPresenter extends BasePresenter<OpOrderDeliveryCustomerActivity> {

    private final OpOrderDeliveryCustomerActivity activity;
    private final OrderStatisticsService service;

    public DeliveryCustomerPresenter(OpOrderDeliveryCustomerActivity activity) {
        super(activity);
        this.activity = activity;
        this.service = new OrderStatisticsService(activity);
    }

    /**
     * Loads the delivery data; the activity's populate gets it.
     */
    public void check() {
        new ProgressTask(new LoadDeliveryTask(), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class LoadDeliveryTask extends ResponseHandler {

        public LoadDeliveryTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            return service.loadDeliveryInfo();
        }

        @Override
        public void onSuccess(Map<String, Object> resultMap) {
            TakeOrderDeliveryDto deliveryDto = (TakeOrderDeliveryDto) resultMap.get("serviceData");
            activity.populate(deliveryDto);
        }
    }
}
