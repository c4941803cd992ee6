/*
 * Logs users in and checks server readiness through a client chosen by AppSettings.isCloudMode().
 */
package app.controller;

import android.content.Context;

import app.settings.AppSettings;

import app.service.LoginService;

import com.dormevo.pos.bean.User;

import java.util.HashMap;
import java.util.Map;

public class UserService extends BaseController {

    private final app.server.LoginService localUserService;
    private final LoginService remoteUserService;

    public UserService(Context context) {
        super(context);
        localUserService = new app.server.LoginService(context);
        remoteUserService = new LoginService();
    }

    /**
     * Both branches call login with the same User.
     */
    public Map<String, Object> saveUser(User user) {
        if (AppSettings.isCloudMode()) {
            return localUserService.login(user);
        }
        return remoteUserService.login(user);
    }

    public Map<String, Object> getUser(String value) {
        // Outside cloud mode this new empty map is the result, so callers get no entries rather
        // than null, and value is then not used.
        Map<String, Object> userMap = new HashMap<>();
        if (AppSettings.isCloudMode()) {
            return localUserService.checkServerReady(value);
        }
        return userMap;
    }
}
