/*
 * Loads a sales report and the user list for ReportListActivity. The report runs as a
 * ResponseHandler inside a ProgressTask. The user list runs as a SearchCallback inside a
 * CallbackTask, where runInBackground fills a field that onComplete then hands to setUsers. Both
 * go onto AsyncTask's thread pool, and the report carries its filters and chosen user through to
 * showReport.
 */
package app.presenter;

import android.os.AsyncTask;

import app.controller.SalesReportService;
import app.controller.UserController;
import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.task.CallbackTask;
import app.task.SearchCallback;

import com.dormevo.pos.bean.User;
import com.dormevo.restpos.ReportListActivity;

import java.util.List;
import java.util.Map;

public class ReportListPresenter extends BasePresenter<ReportListActivity> {

    private final SalesReportService reportService;
    private final UserController userService;
    private final ReportListActivity activity;

    public ReportListPresenter(ReportListActivity activity) {
        super(activity);
        this.activity = activity;
        this.reportService = new SalesReportService(activity);
        this.userService = new UserController(activity);
    }

    public void loadReport(boolean[] openTables, Map<Integer,String[]> modeMap,
            String startDate, String endDate, User user) {
        // All five arguments are stored unchanged in the task and are read only when its request
        // runs.
        new ProgressTask(new ReportTask(openTables,modeMap,startDate,endDate,user), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null);
    }

    public void loadUsers() {
        new CallbackTask(new LoadUsersTask(), activity).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR,null);
    }

    private class LoadUsersTask implements SearchCallback {

        /**
         * Written by runInBackground and read by onComplete, so the callback depends on that
         * order; it is null until runInBackground has run.
         */
        private List<User> users;

        @Override
        public void onComplete() {
            activity.setUsers(users);
        }
        @Override
        public void runInBackground() {
            // userService is the presenter's single UserController.
            users = userService.getUserList();

        }
    }

    private class ReportTask extends ResponseHandler {

        private final boolean[] openTables;
        private final Map<Integer,String[]> modeMap;
        private final String startDate;
        private final String endDate;
        private final User user;

        public ReportTask(boolean[] openTables, Map<Integer,String[]> modeMap, String startDate, String endDate, User user) {
            super(activity);
            this.openTables = openTables;
            this.modeMap = modeMap;
            this.startDate = startDate;
            this.endDate = endDate;
            this.user = user;
        }

        @Override
        public Map<String, Object> request() {
            // The report setting is read from prefs when the request runs, not when loadReport was
            // called; the sixth argument is always false here.
            return reportService.getSalesReport(openTables,modeMap,startDate,endDate,prefs.getReportSetting(),false,user);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            List reports = (List) map.get("serviceData");
            // The user that filtered the query is passed back with the rows.
            activity.showReport(reports,user);
        }

    }

}
