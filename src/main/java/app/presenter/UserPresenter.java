/*
 * Runs user account and user type requests for the user screen. Each public method starts one
 * ResponseHandler on the thread pool through a ProgressTask, and its request() calls
 * UserController or, for the type list, UserTypeController. No handler unpacks serviceData: the
 * activity receives the raw reply map and reads it itself.
 */
package app.presenter;

import android.os.AsyncTask;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.UserController;
import app.controller.UserTypeController;
import com.dormevo.pos.bean.User;
import com.dormevo.restpos.UserActivity;

import java.util.Map;

public class UserPresenter extends BasePresenter<UserActivity> {

    private final UserController userService;
    /**
     * Used here only to list user types, through UserRoleListTask.
     */
    private final UserTypeController roleService;
    private final UserActivity activity;

    public UserPresenter(UserActivity activity) {
        super(activity);
        this.activity = activity;
        userService = new UserController(activity);
        roleService = new UserTypeController(activity);
    }

    /**
     * Creates a user through saveUser; updateUser is the path for an existing user.
     */
    public void addUser(User u) {
        new ProgressTask(new UserSaveTask(u), this.activity).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public void loadRoles() {
        new ProgressTask(new UserRoleListTask(), this.activity).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Only the id of u goes to the delete, so fields edited on u are not sent. u must be non-null
     * here.
     */
    public void deleteUser(User u) {
        new ProgressTask(new UserDeleteTask(u.getId()), this.activity).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public void loadUsers() {
        new ProgressTask(new UserListTask(), this.activity).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Sends the whole User object, so every field set on it goes to updateUser.
     */
    public void updateUser(User u) {
        new ProgressTask(new UserEditTask(u), this.activity).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR,
                (Void[]) null);
    }

    private class UserEditTask extends ResponseHandler {

        /**
         * Held as given, so the request sends the object's state at the time the task runs.
         */
        private final User user;

        public UserEditTask(User user) {
            super(activity);
            this.user = user;
        }

        @Override
        public Map<String, Object> request() {
            return userService.updateUser(user);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            activity.updateUserDetail(result);
        }
    }

    private class UserSaveTask extends ResponseHandler {

        private final User user;

        public UserSaveTask(User user) {
            super(activity);
            this.user = user;
        }

        @Override
        public Map<String, Object> request() {
            return userService.saveUser(user);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            activity.updateUserDetail(result);
        }
    }

    private class UserListTask extends ResponseHandler {

        public UserListTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            return userService.getUsers();
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            // Only the list result goes to handleUserResult. Save, edit and delete results all go
            // to updateUserDetail.
            activity.handleUserResult(result);
        }
    }

    private class UserDeleteTask extends ResponseHandler {

        /**
         * An int, as returned by User.getId() in deleteUser.
         */
        private final int userId;

        public UserDeleteTask(int userId) {
            super(activity);
            this.userId = userId;
        }

        @Override
        public Map<String, Object> request() {
            return userService.deleteUser(userId);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            activity.updateUserDetail(result);
        }

    }

    private class UserRoleListTask extends ResponseHandler {

        public UserRoleListTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            // Passes true, while UserTypePresenter's own list passes false; what the flag selects
            // is decided inside UserTypeController.
            return roleService.getUserTypes(true);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            activity.onUserTypesLoaded(result);
        }
    }

}
