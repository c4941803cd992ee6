/*
 * Saves, deletes, lists and updates user types, using LocalUserType in server mode and
 * UserTypeService otherwise, with the mode checked on each call. Saving carries an int array along
 * with the user type, while updating sends the user type alone.
 */
package app.controller;

import android.content.Context;

import app.config.AppConfig;

import app.server.LocalUserType;
import app.service.UserTypeService;

import com.dormevo.pos.bean.UserType;

import java.util.Map;

public class UserTypeController extends BaseController {
    private final LocalUserType localUserType;
    private final UserTypeService remoteUserType;

    public UserTypeController(Context context) {
        super(context);
        localUserType = new LocalUserType(context);
        remoteUserType = new UserTypeService();
    }

    /**
     * The int array goes to the backend as it is.
     */
    public Map<String, Object> saveUserType(UserType userType, int[] requestParams) {
        if (AppConfig.isServerMode()) {
            return localUserType.saveUserType(userType, requestParams);
        } else {
            return remoteUserType.saveUserType(userType, requestParams);
        }
    }

    public Map<String, Object> deleteUserType(int id) {
        if (AppConfig.isServerMode()) {
            return localUserType.deleteUserType(id);
        } else {
            return remoteUserType.deleteUserType(id);
        }
    }

    /**
     * The payments flag goes to both sides unchanged; the backend decides what it filters.
     */
    public Map<String, Object> getUserTypes(boolean payments) {
        if (AppConfig.isServerMode()) {
            return localUserType.getUserTypes(payments);
        } else {
            return remoteUserType.getUserTypes(payments);
        }
    }

    /**
     * Unlike saveUserType, no int array is sent here.
     */
    public Map<String, Object> updateUserType(UserType userType) {
        if (AppConfig.isServerMode()) {
            return localUserType.updateUserType(userType);
        } else {
            return remoteUserType.updateUserType(userType);
        }
    }
}
