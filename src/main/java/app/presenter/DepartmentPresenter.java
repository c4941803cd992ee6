/*
 * Runs department management for the department screen by submitting one ResponseHandler task per
 * request to AsyncTask.THREAD_POOL_EXECUTOR inside a ProgressTask, with every task sharing one
 * DepartmentService. Save, update and load report success through onDepartmentsUpdated or
 * onDepartmentsLoaded. The single delete and delete-all tasks override handleResult and pick their
 * own reaction for each serviceStatus value, showing a dialog for "25", logging out for "10" or
 * "11", and showing toasts for the rest.
 */
package app.presenter;

import android.os.AsyncTask;
import android.widget.Toast;

import com.dormevo.pos.bean.Department;
import com.dormevo.restpos.MgrDepartmentActivity;
import com.dormevo.restpos.st.R;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.DepartmentService;
import dialog.MessageDialog;
import app.pos.helper.LoginHelper;

import java.util.Map;

public class DepartmentPresenter extends BasePresenter<MgrDepartmentActivity> {

    private final MgrDepartmentActivity activity;
    /**
     * Created once from the activity in the constructor and shared by every inner task, including
     * tasks running at the same time.
     */
    private final DepartmentService departmentService;

    public DepartmentPresenter(MgrDepartmentActivity activity) {
        super(activity);
        this.activity = activity;
        departmentService = new DepartmentService(activity);
    }

    public void save(Department department) {
        new ProgressTask<>(new SaveDepartmentTask(department), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void deleteAll() {
        // Submitted straight away with no confirmation in this class, so any confirmation step
        // must happen before this is called.
        new ProgressTask<>(new DeleteAllDepartmentsTask(), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void delete(Department department) {
        // Only the department id goes to the task, so later edits to the Department object do not
        // change which record is deleted.
        new ProgressTask<>(new DeleteDepartmentTask(department.getId()), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void load() {
        new ProgressTask<>(new LoadDepartmentsTask(), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void update(Department department) {
        new ProgressTask<>(new UpdateDepartmentTask(department), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class UpdateDepartmentTask extends ResponseHandler {

        private final Department department;

        public UpdateDepartmentTask(Department department) {
            super(activity);
            this.department = department;
        }

        @Override
        public Map<String, Object> request() {
            return departmentService.updateDepartment(department);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            activity.onDepartmentsUpdated(result);
        }
    }

    /**
     * Overrides handleResult instead of onSuccess so every status, including "25", is handled
     * here.
     */
    private class DeleteDepartmentTask extends ResponseHandler {

        private final int departmentId;

        public DeleteDepartmentTask(int departmentId) {
            super(activity);
            this.departmentId = departmentId;
        }

        @Override
        public Map<String, Object> request() {
            return departmentService.deleteDepartment(departmentId);
        }

        @Override
        public void handleResult(Map<String, Object> result) {
            String status = (String) result.get("serviceStatus");
            // Status "1" passes the response to onDepartmentsUpdated, "25" shows the
            // dlgTitleTableDeleteFail dialog, "10" or "11" logs out and asks for a new login, "9"
            // shows the server-exception toast, and anything else, including a missing status,
            // shows the generic server-error toast.
            if ("1".equals(status)) {
                activity.onDepartmentsUpdated(result);
            } else if ("25".equals(status)) {
                MessageDialog messageDialog = new MessageDialog(activity);
                messageDialog.setMessageRes(R.string.dlgTitleTableDeleteFail);
                messageDialog.show();
            } else if ("10".equals(status) || "11".equals(status)) {
                LoginHelper.logout(activity);
                Toast.makeText(activity, R.string.msgLoginAgain, Toast.LENGTH_LONG).show();
            } else if ("9".equals(status)) {
                Toast.makeText(activity, R.string.errorServerException, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, R.string.errorServer, Toast.LENGTH_LONG).show();
            }
        }
    }

    private class DeleteAllDepartmentsTask extends ResponseHandler {

        public DeleteAllDepartmentsTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            return departmentService.deleteAllDepartments();
        }

        @Override
        public void handleResult(Map<String, Object> result) {
            String status = (String) result.get("serviceStatus");
            // On success the activity's list is cleared through clearDepartments rather than
            // refreshed from the response, so response data is not used here.
            if ("1".equals(status)) {
                activity.clearDepartments();
            } else if ("25".equals(status)) {
                MessageDialog messageDialog = new MessageDialog(activity);
                messageDialog.setMessageRes(R.string.dlgTitleTableDeleteFail);
                messageDialog.show();
            } else if ("10".equals(status) || "11".equals(status)) {
                LoginHelper.logout(activity);
                Toast.makeText(activity, R.string.msgLoginAgain, Toast.LENGTH_LONG).show();
            } else if ("9".equals(status)) {
                Toast.makeText(activity, R.string.errorServerException, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, R.string.errorServer, Toast.LENGTH_LONG).show();
            }
        }
    }

    private class SaveDepartmentTask extends ResponseHandler {

        private final Department department;

        public SaveDepartmentTask(Department department) {
            super(activity);
            this.department = department;
        }

        @Override
        public Map<String, Object> request() {
            return departmentService.saveDepartment(department);
        }

        /**
         * Success passes the whole response map to the activity, which must pull the department
         * data out of it itself.
         */
        @Override
        public void onSuccess(Map<String, Object> result) {
            activity.onDepartmentsUpdated(result);
        }
    }

    private class LoadDepartmentsTask extends ResponseHandler {

        public LoadDepartmentsTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            return departmentService.getDepartments();
        }

        /**
         * Loading uses its own activity callback, onDepartmentsLoaded, separate from the update
         * path used after save, update and delete.
         */
        @Override
        public void onSuccess(Map<String, Object> result) {
            activity.onDepartmentsLoaded(result);
        }
    }
}
