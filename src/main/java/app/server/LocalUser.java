/*
 * Adds, deletes, updates and fetches users on the POS server. Each of the four actions decodes its
 * reply as a list of User, so every change hands back the user list in the same form as the plain
 * fetch.
 */
package app.server;

import android.content.Context;

import com.dormevo.pos.bean.User;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Server-mode twin of app.service.UserService: the same operations, run by the POS server at
 * serverUrl + "userService/<op>.action".
 */
public class LocalUser extends BaseService {

    private static final Type USER_LIST = new TypeToken<List<User>>() {
    }.getType();

    public LocalUser(Context context) {
        super(context);
    }

    public Map<String, Object> addUser(User user) {
        return call("userService/add.action", params("user", user), USER_LIST);
    }

    public Map<String, Object> deleteUser(int id) {
        return call("userService/delete.action", params("id", id), USER_LIST);
    }

    public Map<String, Object> getUsers() {
        return call("userService/fetch.action", null, USER_LIST);
    }

    public Map<String, Object> updateUser(User user) {
        return call("userService/update.action", params("user", user), USER_LIST);
    }
}
