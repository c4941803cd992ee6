/*
 * Reads and saves the permissions of one role through the session's RolePermissionDao. Results
 * come back either in a result map or, from loadRolePermissionMap, as a map cached in a field.
 */
package app.service;

import app.dao.AsyncRunner;
import app.dao.RolePermissionDao;
import com.dormevo.pos.bean.RolePermission;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RolePermissionService extends BaseService {

    /**
     * Role permissions go through RolePermissionDao.
     */
    private final RolePermissionDao rolePermissionDao = session.getRolePermissionDao();

    /**
     * Written by the task in loadRolePermissionMap and returned from it; each call replaces the
     * previous map.
     */
    private Map<Integer, Integer> rolePermissionMap;

    public Map<String, Object> getRolePermissions(final int roleId) {
        final Map<String, Object> map = new HashMap<String, Object>();
        session.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                List<RolePermission> rolePermissionList = rolePermissionDao.findByRole(roleId);
                map.put("serviceStatus", "1");
                map.put("serviceData", rolePermissionList);
            }
        });
        return map;
    }

    /**
     * The returned map is whatever the task stored, so it is null until a load has run.
     */
    public Map<Integer, Integer> loadRolePermissionMap(final int roleId) {
        session.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                rolePermissionMap = rolePermissionDao.findPermissionMap(roleId);
            }
        });
        return rolePermissionMap;
    }

    /**
     * roleId only selects which permissions are reread after updateAll, inside the same
     * transaction.
     */
    public Map<String, Object> saveRolePermissions(final int roleId,
                                                   final List<RolePermission> rolePermissions) {
        final Map<String, Object> map = new HashMap<String, Object>();
        session.executeInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                rolePermissionDao.updateAll(rolePermissions);
                List<RolePermission> rolePermissionList = rolePermissionDao.findByRole(roleId);
                map.put("serviceStatus", "1");
                map.put("serviceData", rolePermissionList);
            }
        });
        return map;
    }

}
