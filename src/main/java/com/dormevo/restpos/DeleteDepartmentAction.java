/*
 * Delete handler for a department edit dialog that shows a confirmation dialog instead of deleting
 * at once. Its message is a fixed resource with no department name filled in, and only
 * ConfirmDeleteDepartmentAction, reading this object's fields, calls the presenter.
 */
package com.dormevo.restpos;

import com.dormevo.pos.bean.Department;
import com.dormevo.restpos.st.R;

import dialog.ConfirmDialog;
import app.dialog.CallbackDialog;

class DeleteDepartmentAction implements CallbackDialog.ActionListener {
    final MgrDepartmentActivity activity;
    final Department department;
    DeleteDepartmentAction(MgrDepartmentActivity activity, Department department) {
        this.activity = activity;
        this.department=department;
    }

    @Override
    public void onAction() {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setMessageRes(R.string.msgConfirmDelete);
        confirmDialog.setConfirmListener(new ConfirmDeleteDepartmentAction(this));
        confirmDialog.show();
    }
}
