/*
 * Adds, deletes, lists and updates users through LocalUser when AppConfig.isServerMode() is true
 * and UserService otherwise, and returns the backend's result map. getUserList and getUserReport
 * skip the mode check and always use UserService.
 */
package app.controller;

import android.content.Context;

import app.config.AppConfig;

import app.server.LocalUser;
import app.service.UserService;

import com.dormevo.pos.bean.User;

import java.util.List;
import java.util.Map;

/**
 * The UserController.
 */
public class UserController extends BaseController {
    private final LocalUser localUser;
    private final UserService remoteUser;

    public UserController(Context context) {
        super(context);
        localUser = new LocalUser(context);
        remoteUser = new UserService();
    }

    public Map<String, Object> saveUser(User user) {
        if (AppConfig.isServerMode()) {
            return localUser.addUser(user);
        } else {
            return remoteUser.addUser(user);
        }
    }

    public Map<String, Object> deleteUser(int id) {
        if (AppConfig.isServerMode()) {
            return localUser.deleteUser(id);
        } else {
            return remoteUser.deleteUser(id);
        }
    }

    public Map<String, Object> getUsers() {
        if (AppConfig.isServerMode()) {
            return localUser.getUsers();
        } else {
            return remoteUser.getUsers();
        }
    }

    /**
     * Always remote, returning User objects rather than a result map.
     */
    public List<User> getUserList() {
        return remoteUser.loadUsers();
    }

    /**
     * Always remote: both ids go to getUsersPage, whatever the current mode.
     */
    public Map<String, Object> getUserReport(int userTypeId, int userId) {
        return remoteUser.getUsersPage(userTypeId, userId);
    }

    /**
     * The whole User is sent, so its own id picks the record to change.
     */
    public Map<String, Object> updateUser(User user) {
        if (AppConfig.isServerMode()) {
            return localUser.updateUser(user);
        } else {
            return remoteUser.updateUser(user);
        }
    }
}
