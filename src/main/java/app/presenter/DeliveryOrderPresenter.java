/*
 * Fetches delivery settings for the delivery order screen and hands them to it. loadDeliveryOrder
 * wraps a new LoadDeliveryOrderTask in a ProgressTask on AsyncTask's shared thread pool. The
 * task's request calls OrderStatisticsService.loadDeliveryInfo, and onSuccess takes the
 * serviceData entry of the result map and gives it to the activity.
 */
package app.presenter;

import android.os.AsyncTask;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.OrderStatisticsService;

import com.dormevo.pos.bean.TakeOrderDeliveryDto;
import com.dormevo.restpos.DeliveryOrderActivity;

import java.util.Map;

public class DeliveryOrderPresenter extends BasePresenter<DeliveryOrderActivity> {

    private final DeliveryOrderActivity activity;
    private final OrderStatisticsService service;

    public DeliveryOrderPresenter(DeliveryOrderActivity activity) {
        super(activity);
        this.activity = activity;
        this.service = new OrderStatisticsService(activity);
    }

    public void loadDeliveryOrder() {
        new ProgressTask(new LoadDeliveryOrderTask(), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class LoadDeliveryOrderTask extends ResponseHandler {

        public LoadDeliveryOrderTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            return service.loadDeliveryInfo();
        }

        @Override
        public void onSuccess(Map<String, Object> resultMap) {
            // The cast expects a TakeOrderDeliveryDto under serviceData; any other type there
            // throws ClassCastException, and an absent key passes null on to the activity.
            TakeOrderDeliveryDto deliveryDto = (TakeOrderDeliveryDto) resultMap.get("serviceData");
            activity.loadDeliveryData(deliveryDto);
        }
    }
}
