package app.presenter;

import android.os.AsyncTask;

import com.dormevo.pos.bean.User;
import com.dormevo.restpos.MgrUserActivity;

import java.util.Map;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.UserController;
import app.controller.UserTypeController;

/**
 * Presenter of the user manager, which its list and editor also reach through getUserService: the
 * user types (load), the users, and adding, changing and deleting a user. A refused save (the
 * account or the password already used) goes back to the editor with its status.
 */
public class UserService extends BasePresenter<MgrUserActivity> {

    private final MgrUserActivity activity;
    private final UserController userController;
    private final UserTypeController userTypeController;

    public UserService(MgrUserActivity activity) {
        super(activity);
        this.activity = activity;
        userController = new UserController(activity);
        userTypeController = new UserTypeController(activity);
    }

    /**
     * The user types come back through onDataLoaded.
     */
    public void load() {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return userTypeController.getUserTypes(true);
            }

            @Override
            public void onSuccess(Map<String, Object> map) {
                activity.onDataLoaded(map);
            }
        });
    }

    public void loadUsers() {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return userController.getUsers();
            }

            @Override
            public void onSuccess(Map<String, Object> map) {
                activity.refreshList(map);
            }
        });
    }

    public void addUser(final User user) {
        run(new SaveTask() {
            @Override
            public Map<String, Object> request() {
                return userController.saveUser(user);
            }
        });
    }

    public void updateUser(final User user) {
        run(new SaveTask() {
            @Override
            public Map<String, Object> request() {
                return userController.updateUser(user);
            }
        });
    }

    public void deleteUser(final User user) {
        run(new SaveTask() {
            @Override
            public Map<String, Object> request() {
                return userController.deleteUser(user.getId());
            }
        });
    }

    private void run(ResponseHandler handler) {
        new ProgressTask<>(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Every status goes to onSaveResult, which reports the refusals in the editor.
     */
    private abstract class SaveTask extends ResponseHandler {

        SaveTask() {
            super(activity);
        }

        @Override
        public void handleResult(Map<String, Object> map) {
            activity.onSaveResult(map);
        }
    }
}
