/*
 * Runs the service fee requests in the background and hands each result map to the screen.
 * loadFees fills the list through setFees, while saves, updates and deletes share FeesTask, so all
 * their results reach updateFees. Every request is a ProgressTask started on AsyncTask's thread
 * pool, so two requests may run at once.
 */
package app.presenter;

import android.os.AsyncTask;

import com.dormevo.pos.bean.ServiceFee;
import com.dormevo.restpos.ServiceFeeActivity;

import java.util.Map;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.ServiceFeeService;

/**
 * Presenter of the service fee list: every call hands the fees the service returns back to the
 * screen.
 */
public class ServiceFeePresenter extends BasePresenter<ServiceFeeActivity> {

    private final ServiceFeeActivity activity;
    /**
     * Built once from the activity and shared by every request this presenter starts.
     */
    private final ServiceFeeService service;

    public ServiceFeePresenter(ServiceFeeActivity activity) {
        super(activity);
        this.activity = activity;
        service = new ServiceFeeService(activity);
    }

    public void loadFees() {
        // The loaded fees go to setFees rather than updateFees, so this handler is written out
        // instead of using FeesTask.
        new ProgressTask<>(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return service.getServiceFeeSummary();
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                activity.setFees(result);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void saveFee(final ServiceFee fee) {
        run(new FeesTask() {
            @Override
            public Map<String, Object> request() {
                return service.saveServiceFee(fee);
            }
        });
    }

    public void updateFee(final ServiceFee fee) {
        run(new FeesTask() {
            @Override
            public Map<String, Object> request() {
                return service.updateServiceFee(fee);
            }
        });
    }

    public void deleteFee(final ServiceFee fee) {
        run(new FeesTask() {
            @Override
            public Map<String, Object> request() {
                // Only the id is sent, so the fee must not be null; its other fields are not read
                // here.
                return service.deleteServiceFee(fee.getId());
            }
        });
    }

    private void run(ResponseHandler handler) {
        new ProgressTask<>(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private abstract class FeesTask extends ResponseHandler {

        FeesTask() {
            super(activity);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            activity.updateFees(result);
        }
    }
}
