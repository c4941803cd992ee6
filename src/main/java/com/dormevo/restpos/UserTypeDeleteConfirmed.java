/*
 * On confirmation, asks the owning activity's presenter to delete the user type held by the delete
 * action.
 */
package com.dormevo.restpos;

import dialog.ConfirmDialog;

class UserTypeDeleteConfirmed implements ConfirmDialog.ConfirmListener {
    final UserTypeDeleteAction deleteAction;

    UserTypeDeleteConfirmed(UserTypeDeleteAction action) {
        deleteAction = action;
    }

    @Override
    public void onConfirm() {
        deleteAction.activity.presenter.deleteUserType(deleteAction.userType);
    }
}
