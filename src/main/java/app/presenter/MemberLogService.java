/*
 * Loads and deletes four kinds of member logs for a time range and an optional keyword, and feeds
 * the result to MemberAnalyzeActivity's list. Each public method wraps one controller call in an
 * anonymous LoadTask or DeleteTask. The task's request() makes the query, and its onSuccess()
 * replaces the screen's rows. run() starts each task as a ProgressTask on AsyncTask's shared
 * thread pool. Prepaid movements come from PrepaidLogController; orders, reward changes and gifts
 * come from MemberLogController.
 */
package app.presenter;

import android.os.AsyncTask;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.MemberLogController;
import app.controller.PrepaidLogController;

import com.dormevo.restpos.MemberAnalyzeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The member statistics screen: the members' orders (consumption), their prepaid movements
 * (transactions), reward point changes and redeemed gifts between two times, for one customer when
 * a name or phone is given; and their removal. The rows go to the screen's list.
 */
public class MemberLogService extends BasePresenter<MemberAnalyzeActivity> {

    /**
     * Typed reference that the inner task classes use both as the handler's context and to call
     * setItems.
     */
    private final MemberAnalyzeActivity activity;
    private final MemberLogController logController;
    private final PrepaidLogController prepaidLogController;

    public MemberLogService(MemberAnalyzeActivity activity) {
        super(activity);
        this.activity = activity;
        logController = new MemberLogController(activity);
        prepaidLogController = new PrepaidLogController(activity);
    }

    /**
     * The three filter arguments are captured as finals and passed to the controller unchanged;
     * any rules on range or keyword belong to the controller.
     */
    public void loadConsumptionLogs(final String startDate, final String endDate, final String keyword) {
        run(new LoadTask() {
            @Override
            public Map<String, Object> request() {
                return logController.getMemberOrders(startDate, endDate, keyword);
            }
        });
    }

    public void loadTransactionLogs(final String startDate, final String endDate, final String keyword) {
        run(new LoadTask() {
            @Override
            public Map<String, Object> request() {
                return prepaidLogController.getPrepaidLogs(startDate, endDate, keyword);
            }
        });
    }

    public void loadRewardLogs(final String startDate, final String endDate, final String keyword) {
        run(new LoadTask() {
            @Override
            public Map<String, Object> request() {
                return logController.getRewardLogs(startDate, endDate, keyword);
            }
        });
    }

    public void loadGiftLogs(final String startDate, final String endDate, final String keyword) {
        run(new LoadTask() {
            @Override
            public Map<String, Object> request() {
                return logController.getGiftLogs(startDate, endDate, keyword);
            }
        });
    }

    /**
     * Deletes take the same filter as the matching load. On success the list is emptied rather
     * than reloaded, so it shows no rows even if the filter matched nothing.
     */
    public void deleteConsumptionLogs(final String startDate, final String endDate, final String keyword) {
        run(new DeleteTask() {
            @Override
            public Map<String, Object> request() {
                return logController.clearMemberOrders(startDate, endDate, keyword);
            }
        });
    }

    public void deleteTransactionLogs(final String startDate, final String endDate, final String keyword) {
        run(new DeleteTask() {
            @Override
            public Map<String, Object> request() {
                return prepaidLogController.deletePrepaidLogs(startDate, endDate, keyword);
            }
        });
    }

    public void deleteRewardLogs(final String startDate, final String endDate, final String keyword) {
        run(new DeleteTask() {
            @Override
            public Map<String, Object> request() {
                return logController.deleteRewardLogs(startDate, endDate, keyword);
            }
        });
    }

    public void deleteGiftLogs(final String startDate, final String endDate, final String keyword) {
        run(new DeleteTask() {
            @Override
            public Map<String, Object> request() {
                return logController.deleteGiftLogs(startDate, endDate, keyword);
            }
        });
    }

    /**
     * Shared base for the four loads: each subclass supplies only request(), and the constructor
     * gives the handler the activity.
     */
    private abstract class LoadTask extends ResponseHandler {

        LoadTask() {
            super(activity);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onSuccess(Map<String, Object> map) {
            // serviceData is cast to a List without a check and copied into a new ArrayList, so
            // the screen gets a list of its own rather than the instance held in the result map.
            activity.setItems(new ArrayList<Object>((List<Object>) map.get("serviceData")));
        }
    }

    /**
     * The list is emptied once the rows are removed.
     */
    private abstract class DeleteTask extends ResponseHandler {

        DeleteTask() {
            super(activity);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // The result map is not read here; a new empty list replaces the rows.
            activity.setItems(new ArrayList<Object>());
        }
    }

    private void run(ResponseHandler handler) {
        // Runs on AsyncTask's shared thread pool rather than the serial default executor, so tasks
        // started close together run at the same time and may finish in any order. The null array
        // passes no parameters to the task.
        new ProgressTask(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }
}
