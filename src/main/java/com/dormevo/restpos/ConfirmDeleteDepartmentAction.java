/*
 * On confirmation, passes the department held by the wrapped DeleteDepartmentAction to its
 * activity's presenter delete call.
 */
package com.dormevo.restpos;

import dialog.ConfirmDialog;

class ConfirmDeleteDepartmentAction implements ConfirmDialog.ConfirmListener {
    final DeleteDepartmentAction deleteAction;

    ConfirmDeleteDepartmentAction(DeleteDepartmentAction action) {
        this.deleteAction = action;
    }
    @Override
    public void onConfirm() {
        deleteAction.activity.presenter.delete(deleteAction.department);
    }
}
