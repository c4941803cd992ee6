/*
 * Finds and deletes members' gift redemption records for the gift record screen. search and
 * deleteAll take the same start, end and keyword values. Each wraps one MemberLogController call
 * in a ResponseHandler that run starts as a ProgressTask on the thread pool. Found records go to
 * showGiftRecords; after a delete, the screen's loadGiftRecords runs instead of the reply being
 * shown.
 */
package presenter;

import android.os.AsyncTask;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.MemberLogController;
import app.presenter.BasePresenter;

import com.dormevo.pos.bean.MemberGiftLog;
import com.dormevo.restpos.MgrMemberGiftRecordActivity;

import java.util.List;
import java.util.Map;

/**
 * The gift records screen: finds the gifts members redeemed between two times, for one customer
 * name or phone when one is given, and deletes those records.
 */
public class MemberGiftLogService extends BasePresenter<MgrMemberGiftRecordActivity> {

    private final MgrMemberGiftRecordActivity activity;
    private final MemberLogController logController;

    public MemberGiftLogService(MgrMemberGiftRecordActivity activity) {
        super(activity);
        this.activity = activity;
        logController = new MemberLogController(activity);
    }

    public void search(final String startDate, final String endDate, final String keyword) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // Runs off the main thread; the three values reach the controller unchanged, so
                // how an empty keyword is treated is decided there.
                return logController.getGiftLogs(startDate, endDate, keyword);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Map<String, Object> map) {
                activity.showGiftRecords((List<MemberGiftLog>) map.get("serviceData"));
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
                return logController.deleteGiftLogs(startDate, endDate, keyword);
            }

            @Override
            public void onSuccess(Map<String, Object> map) {
                // The delete reply itself is not read; the screen reloads to show what remains.
                activity.loadGiftRecords();
            }
        });
    }

    private void run(ResponseHandler handler) {
        new ProgressTask(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }
}
