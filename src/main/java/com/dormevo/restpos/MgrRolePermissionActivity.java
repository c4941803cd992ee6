package com.dormevo.restpos;

/**
 * The role permission screen the system settings open: the roles (user types) in a list, the
 * permissions of the chosen role beside it or over it.
 */
public class MgrRolePermissionActivity extends RolePermissionActivity {

    /**
     * Opens the permissions of the role the list picked.
     */
    public void selectRole(int roleId) {
        showPermissionDetail(roleId);
    }
}
