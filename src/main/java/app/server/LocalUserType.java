/*
 * Manages user types on the POS server through four actions that all decode their reply as a list
 * of UserType. The fetch is filtered by allFlag, add sends the new type with its permission ids as
 * an int array, and update sends the type alone.
 */
package app.server;

import android.content.Context;

import com.dormevo.pos.bean.UserType;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Server-mode twin of app.service.UserTypeService: the same operations, run by the POS server at
 * serverUrl + "userTypeService/<op>.action".
 */
public class LocalUserType extends BaseService {

    private static final Type USER_TYPE_LIST = new TypeToken<List<UserType>>() {
    }.getType();

    public LocalUserType(Context context) {
        super(context);
    }

    public Map<String, Object> deleteUserType(int id) {
        return call("userTypeService/delete.action", params("id", id), USER_TYPE_LIST);
    }

    public Map<String, Object> getUserTypes(boolean allFlag) {
        return call("userTypeService/fetch.action", params("allFlag", allFlag), USER_TYPE_LIST);
    }

    /**
     * saveUserType goes to the add action and is the only call here that carries permissionIds.
     */
    public Map<String, Object> saveUserType(UserType userType, int[] permissionIds) {
        return call("userTypeService/add.action", params("userType", userType, "permissionIds", permissionIds), USER_TYPE_LIST);
    }

    public Map<String, Object> updateUserType(UserType userType) {
        return call("userTypeService/update.action", params("userType", userType), USER_TYPE_LIST);
    }
}
