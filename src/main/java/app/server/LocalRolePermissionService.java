/*
 * Reads and replaces the permissions of one role on the POS server. Both actions are keyed by
 * roleId and decode the reply as a list of RolePermission, so a save hands back the list in the
 * same form the fetch does.
 */
package app.server;

import android.content.Context;

import com.dormevo.pos.bean.RolePermission;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Server-mode twin of app.service.RolePermissionService: the same operations, run by the POS server at
 * serverUrl + "rolePermissionService/<op>.action".
 */
public class LocalRolePermissionService extends BaseService {

    private static final Type ROLE_PERMISSION_LIST = new TypeToken<List<RolePermission>>() {
    }.getType();

    public LocalRolePermissionService(Context context) {
        super(context);
    }

    public Map<String, Object> getRolePermissions(int roleId) {
        return call("rolePermissionService/fetch.action", params("roleId", roleId), ROLE_PERMISSION_LIST);
    }

    public Map<String, Object> saveRolePermissions(int roleId, List<RolePermission> rolePermissions) {
        return call("rolePermissionService/save.action", params("roleId", roleId, "rolePermissions", rolePermissions), ROLE_PERMISSION_LIST);
    }
}
