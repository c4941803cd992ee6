/*
 * Runs user type requests for two screens, UserTypeActivity and MgrUserTypeActivity. Each
 * constructor wraps its activity in an anonymous UserTypeView, so every task can report through
 * view.onDataLoaded without knowing which screen it serves. The activity itself is kept only as a
 * BaseActivity for progress tasks, dialogs and toasts. Several public methods are aliases: add and
 * addUserType save with permissions, update runs updateUserType, delete runs deleteUserType, and
 * removeUserType starts the same delete task. Save, permission save and list replies all land on
 * onDataLoaded, while the delete task checks serviceStatus itself.
 */
package app.presenter;

import android.os.AsyncTask;
import android.widget.Toast;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.UserTypeController;
import dialog.MessageDialog;
import app.pos.helper.LoginHelper;
import com.dormevo.pos.bean.UserType;
import com.dormevo.restpos.BaseActivity;
import com.dormevo.restpos.MgrUserTypeActivity;
import com.dormevo.restpos.UserTypeActivity;
import com.dormevo.restpos.st.R;

import java.util.Map;

public class UserTypePresenter extends BasePresenter<UserTypeActivity> {

    /**
     * Typed as BaseActivity so both constructors can store their screen here; calls specific to a
     * screen go through view.
     */
    private final BaseActivity activity;
    /**
     * The screen the user types go to: UserTypeActivity or MgrUserTypeActivity.
     */
    private final UserTypeView view;
    private final UserTypeController service;

    /**
     * The parameter is final so the anonymous view can call back into it.
     */
    public UserTypePresenter(final UserTypeActivity activity) {
        super(activity);
        this.activity = activity;
        this.view = new UserTypeView() {
            @Override
            public void onDataLoaded(Map<String, Object> map) {
                activity.onDataLoaded(map);
            }
        };
        service = new UserTypeController(activity);
    }

    /**
     * Same wiring as the other constructor, for the manager screen.
     */
    public UserTypePresenter(final MgrUserTypeActivity activity) {
        super(activity);
        this.activity = activity;
        this.view = new UserTypeView() {
            @Override
            public void onDataLoaded(Map<String, Object> map) {
                activity.onDataLoaded(map);
            }
        };
        service = new UserTypeController(activity);
    }

    /*
     * The names the user type screens use. UserTypeSaveTask stores the changes of a type and
     * UserTypeDeleteTask deletes one.
     */

    public void addUserType(UserType type, int[] ids) {
        saveUserTypePermissions(type, ids);
    }

    public void updateUserType(UserType type) {
        new ProgressTask(new UserTypeSaveTask(type),
                this.activity).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Alias of loadUserTypes.
     */
    public void loadData() {
        loadUserTypes();
    }

    public void add(UserType type, int[] ids) {
        saveUserTypePermissions(type, ids);
    }

    public void update(UserType type) {
        updateUserType(type);
    }

    public void delete(UserType type) {
        deleteUserType(type);
    }

    /**
     * Sends the type and its int ids together through saveUserType in one request; add and
     * addUserType both end here.
     */
    public void saveUserTypePermissions(UserType type, int[] ids) {
        new ProgressTask(new UserTypePermissionTask(type, ids),
                this.activity).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Same as deleteUserType; both send only the type's id.
     */
    public void removeUserType(UserType userType) {
        new ProgressTask(new UserTypeDeleteTask(userType.getId()),
                this.activity).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public void loadUserTypes() {
        new ProgressTask(new UserTypeListTask(), this.activity).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Runs UserTypeDeleteTask; a type still given to a user is refused ("25").
     */
    public void deleteUserType(UserType type) {
        new ProgressTask(new UserTypeDeleteTask(type.getId()),
                this.activity).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    private class UserTypeSaveTask extends ResponseHandler {

        private final UserType userType;

        public UserTypeSaveTask(UserType userType) {
            super(activity);
            this.userType = userType;
        }

        @Override
        public Map<String, Object> request() {
            // updateUserType takes no ids, so an update through this path sends the type without
            // permission ids.
            return service.updateUserType(userType);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            view.onDataLoaded(result);
        }
    }

    private class UserTypePermissionTask extends ResponseHandler {

        private final UserType userType;
        private final int[] ids;

        public UserTypePermissionTask(UserType userType, int[] ids) {
            super(activity);
            this.userType = userType;
            this.ids = ids;
        }

        @Override
        public Map<String, Object> request() {
            return service.saveUserType(userType, ids);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            view.onDataLoaded(result);
        }
    }

    private class UserTypeListTask extends ResponseHandler {

        public UserTypeListTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            // Passes false, while UserPresenter's type list passes true.
            return service.getUserTypes(false);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            view.onDataLoaded(result);
        }
    }

    private class UserTypeDeleteTask extends ResponseHandler {

        private final int id;

        public UserTypeDeleteTask(int userType) {
            super(activity);
            this.id = userType;
        }

        @Override
        public Map<String, Object> request() {
            return service.deleteUserType(id);
        }

        /**
         * Overrides handleResult instead of onSuccess, so every serviceStatus reaches this method.
         * A reply with no serviceStatus matches none of the codes and falls to the last branch.
         */
        @Override
        public void handleResult(Map<String, Object> result) {
            String serviceStatus = (String) result.get("serviceStatus");
            if ("1".equals(serviceStatus)) {
                view.onDataLoaded(result);
            } else if ("25".equals(serviceStatus)) {
                // The dialog gets only a title, no message text.
                MessageDialog messageDialog = new MessageDialog(activity);
                messageDialog.setTitle(R.string.dlgTitleStaffDeleteFail);
                messageDialog.show();
            } else if ("10".equals(serviceStatus) || "11".equals(serviceStatus)) {
                // "10" and "11" both send the user back to login, with the same toast as the gift
                // card import.
                LoginHelper.requireLogin(activity);
                Toast.makeText(activity, R.string.msgLoginAgain, Toast.LENGTH_LONG).show();
            } else if ("9".equals(serviceStatus)) {
                Toast.makeText(activity, R.string.errorServerException, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, R.string.errorServer, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Receives the user types.
     */
    private interface UserTypeView {
        /**
         * Every success path in this presenter calls this with the whole reply map, whatever
         * request produced it.
         */
        void onDataLoaded(Map<String, Object> map);
    }
}
