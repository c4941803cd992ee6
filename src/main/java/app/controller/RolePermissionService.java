/*
 * Reads and saves the permissions of a role, choosing a client by AppSettings.isCloudMode() on
 * each call. getRolePermissionMap is the exception and has no mode check.
 */
package app.controller;

import android.content.Context;

import app.settings.AppSettings;

import app.server.LocalRolePermissionService;

import com.dormevo.pos.bean.RolePermission;

import java.util.List;
import java.util.Map;

public class RolePermissionService extends BaseController {

    private final LocalRolePermissionService localRolePermissionService;
    private final app.service.RolePermissionService remoteRolePermissionService;

    public RolePermissionService(Context context) {
        super(context);
        localRolePermissionService = new LocalRolePermissionService(context);
        remoteRolePermissionService = new app.service.RolePermissionService();
    }

    public Map<String, Object> getRolePermissions(int roleId) {
        if (AppSettings.isCloudMode()) {
            return localRolePermissionService.getRolePermissions(roleId);
        }
        return remoteRolePermissionService.getRolePermissions(roleId);
    }

    /**
     * Always reads from the app.service client and returns the Integer-keyed map itself, not a
     * result map.
     */
    public Map<Integer, Integer> getRolePermissionMap(int roleId) {
        return remoteRolePermissionService.loadRolePermissionMap(roleId);
    }

    /**
     * roleId and the whole list go to either client in one call.
     */
    public Map<String, Object> saveRolePermissions(int roleId, List<RolePermission> rolePermissions) {
        if (AppSettings.isCloudMode()) {
            return localRolePermissionService.saveRolePermissions(roleId, rolePermissions);
        }
        return remoteRolePermissionService.saveRolePermissions(roleId, rolePermissions);
    }
}
