/*
 * Loads roles, loads one role's permissions and saves a role's permission list for
 * RolePermissionActivity, each as a ProgressTask on AsyncTask's thread pool. Roles come from
 * UserTypeController and permissions from RolePermissionService, each created once per presenter.
 * The inner ResponseHandler tasks call them in request() and pass the reply map to the matching
 * activity method in onSuccess().
 */
package app.presenter;

import android.os.AsyncTask;
import android.widget.Toast;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.RolePermissionService;
import app.controller.UserTypeController;

import com.dormevo.pos.bean.RolePermission;
import com.dormevo.restpos.RolePermissionActivity;
import com.dormevo.restpos.st.R;

import java.util.List;
import java.util.Map;

public class RolePermissionPresenter extends BasePresenter<RolePermissionActivity> {

    private final RolePermissionActivity activity;
    /**
     * The source of the role list; only RolePermissionListTask uses it.
     */
    private final UserTypeController roleManager;
    /**
     * Serves both the permission read and the save.
     */
    private final RolePermissionService permissionManager;

    public RolePermissionPresenter(RolePermissionActivity activity) {
        super(activity);
        this.activity = activity;
        this.roleManager = new UserTypeController(activity);
        this.permissionManager = new RolePermissionService(activity);
    }

    public void loadRoles() {
        new ProgressTask(new RolePermissionListTask(),activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadRolePermissions(int roleId) {
        new ProgressTask(new RolePermissionLoadTask(roleId),activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * permissions is kept by reference in the task and read on the background thread when
     * request() runs, so changing the list before then changes what is sent.
     */
    public void saveRolePermissions(int roleId, List<RolePermission> permissions) {
        new ProgressTask(new RolePermissionSaveTask(roleId, permissions),activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class RolePermissionListTask extends ResponseHandler {
        public RolePermissionListTask() {
            super(activityOf(RolePermissionPresenter.this));
        }

        @Override
        public Map<String, Object> request() {
            // The false argument is passed straight to getUserTypes, and what it selects is
            // decided there.
            return roleManagerOf(RolePermissionPresenter.this).getUserTypes(false);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            activityOf(RolePermissionPresenter.this).setUserTypes(result);
        }
    }

    private class RolePermissionLoadTask extends ResponseHandler {
        /**
         * roleId is fixed when the task is built, so each call loads the role it asked for even if
         * another load starts in the meantime.
         */
        private final int roleId;

        public RolePermissionLoadTask(int roleId) {
            super(activityOf(RolePermissionPresenter.this));
            this.roleId = roleId;
        }

        @Override
        public Map<String, Object> request() {
            return permissionManagerOf(RolePermissionPresenter.this).getRolePermissions(roleId);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            activityOf(RolePermissionPresenter.this).showRolePermissions(result);
        }
    }

    private class RolePermissionSaveTask extends ResponseHandler {
        private final int roleId;
        private final List<RolePermission> permissions;

        public RolePermissionSaveTask(int roleId, List<RolePermission> permissions) {
            super(activityOf(RolePermissionPresenter.this));
            this.roleId = roleId;
            this.permissions = permissions;
        }

        @Override
        public Map<String, Object> request() {
            return permissionManagerOf(RolePermissionPresenter.this).saveRolePermissions(roleId, permissions);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            // The success toast comes before showSavedPermissions receives the server's reply map.
            Toast.makeText(activityOf(RolePermissionPresenter.this), R.string.msgSavedSuccess, Toast.LENGTH_LONG)
                    .show();
            activityOf(RolePermissionPresenter.this).showSavedPermissions(result);
        }
    }

    /**
     * These static accessors let the inner tasks read the presenter's private fields.
     */
    static RolePermissionActivity activityOf(RolePermissionPresenter RolePermissionPresenter) {
        return RolePermissionPresenter.activity;
    }

    static UserTypeController roleManagerOf(RolePermissionPresenter RolePermissionPresenter) {
        return RolePermissionPresenter.roleManager;
    }

    static RolePermissionService permissionManagerOf(RolePermissionPresenter RolePermissionPresenter) {
        return RolePermissionPresenter.permissionManager;
    }
}
