/*
 * Finds and deletes the records of members' reward point changes for the reward record screen.
 * search and deleteAll share the same start, end and keyword arguments. Each wraps one
 * MemberLogController call in a ResponseHandler that run starts as a ProgressTask on the thread
 * pool. Found records go to showRewardRecords, while a successful delete makes the screen call
 * loadRewardRecords rather than showing the reply.
 */
package presenter;

import android.os.AsyncTask;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.MemberLogController;
import app.presenter.BasePresenter;

import com.dormevo.pos.bean.MemberRewardLog;
import com.dormevo.restpos.MgrMemberRewardRecordActivity;

import java.util.List;
import java.util.Map;

/**
 * The reward point records screen: finds the changes of members' reward points between two
 * times, for one customer name or phone when one is given, and deletes those records.
 */
public class MemberRewardLogService extends BasePresenter<MgrMemberRewardRecordActivity> {

    private final MgrMemberRewardRecordActivity activity;
    private final MemberLogController logController;

    public MemberRewardLogService(MgrMemberRewardRecordActivity activity) {
        super(activity);
        this.activity = activity;
        logController = new MemberLogController(activity);
    }

    public void search(final String startDate, final String endDate, final String keyword) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // Executes off the main thread with the arguments passed through unchanged, so the
                // controller decides how an empty keyword is treated.
                return logController.getRewardLogs(startDate, endDate, keyword);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Map<String, Object> map) {
                activity.showRewardRecords((List<MemberRewardLog>) map.get("serviceData"));
            }
        });
    }

    /**
     * The list is emptied once the records are gone.
     */
    public void deleteAll(final String startDate, final String endDate, final String keyword) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return logController.deleteRewardLogs(startDate, endDate, keyword);
            }

            @Override
            public void onSuccess(Map<String, Object> map) {
                // The reply map is ignored; the screen reloads its list by itself.
                activity.loadRewardRecords();
            }
        });
    }

    private void run(ResponseHandler handler) {
        new ProgressTask(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }
}
