/*
 * Manages user types and their permission links, combining the user type, role permission and user
 * DAOs inside asyncRunner tasks. Creating a type inserts it and then saves the permission ids
 * under its id. Deleting refuses while any user still has the type, and otherwise removes the type
 * and its permissions. After each change the list from findAll(false) is returned with status "1",
 * while getUserTypes passes the caller's flag instead.
 */
package app.service;

import app.dao.AsyncRunner;
import app.dao.RolePermissionDao;
import app.dao.UserDao;
import app.dao.UserTypeDao;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.bean.UserType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserTypeService extends BaseService {
    private final UserTypeDao userTypeManager;
    private final RolePermissionDao userPermissionManager;
    private final UserDao userManager;

    public UserTypeService() {
        userTypeManager = asyncRunner.getUserTypeDao();
        userPermissionManager = asyncRunner.getRolePermissionDao();
        userManager = asyncRunner.getUserDao();
    }

    /**
     * add user type.
     * @param userType user type object
     * @param permissionIds user permission id list
     * @return instruction, user type list
     */
    public Map<String, Object> saveUserType(final UserType userType, final int[] permissionIds) {
        final Map<String, Object> result = new HashMap<>();
        asyncRunner.runWrite(new AsyncRunner.Task() {
            @Override
            public void run() {
                userTypeManager.insert(userType);
                // Runs after insert and reads the id from the same userType object, so this order
                // must be kept for the permissions to be saved under the id present after insert.
                userPermissionManager.savePermissions(permissionIds, userType.getId());
                List<UserType> userTypes = userTypeManager.findAll(false);
                result.put("serviceStatus", "1");
                result.put("serviceData", userTypes);
            }
        });
        return result;
    }

    /**
     * delete a userType.
     * @param id userType id
     * @return instruction, userType list
     */
    public Map<String, Object> deleteUserType(final int id) {
        final Map<String, Object> result = new HashMap<>();
        asyncRunner.runWrite(new AsyncRunner.Task() {
            @Override
            public void run() {
                // Any user with this type blocks the delete: status "25" is returned, and neither
                // the type nor its permissions are touched. For example, two matching users give
                // size 2 and take the else branch.
                List<User> userList = userManager.findByUserTypeId(id);
                if (userList.size() == 0) {
                    userTypeManager.delete(id);
                    // Permissions for the id are removed right after the type, inside the same
                    // write task.
                    userPermissionManager.deletePermissions(id);
                    List<UserType> userTypes = userTypeManager.findAll(false);
                    result.put("serviceStatus", "1");
                    result.put("serviceData", userTypes);
                } else {
                    result.put("serviceStatus", "25");
                }
            }
        });
        return result;
    }

    /**
     * get {@link UserType} list.
     * @param allFlag is need all user types
     * @return instruction, {@link UserType} list
     */
    public Map<String, Object> getUserTypes(final boolean allFlag) {
        final Map<String, Object> result = new HashMap<>();
        asyncRunner.runRead(new AsyncRunner.Task() {
            @Override
            public void run() {
                List<UserType> userTypes = userTypeManager.findAll(allFlag);
                result.put("serviceStatus", "1");
                result.put("serviceData", userTypes);
            }
        });
        return result;
    }

    /**
     * update {@link UserType}.
     * @param userType {@link UserType} object
     * @return instruction, {@link UserType} list
     */
    public Map<String, Object> updateUserType(final UserType userType) {
        final Map<String, Object> result = new HashMap<>();
        asyncRunner.runWrite(new AsyncRunner.Task() {
            @Override
            public void run() {
                // Only the type row is updated; the permissions linked to it are left as they are.
                userTypeManager.update(userType);
                List<UserType> userTypes = userTypeManager.findAll(false);
                result.put("serviceStatus", "1");
                result.put("serviceData", userTypes);
            }
        });
        return result;
    }
}
