/*
 * Called by the user type edit dialog when delete is requested; it shows a confirmation and leaves
 * the actual deletion to UserTypeDeleteConfirmed, which runs only on confirm.
 */
package com.dormevo.restpos;

import com.dormevo.pos.bean.UserType;
import com.dormevo.restpos.st.R;

import ui.ChoiceDialog;
import dialog.ConfirmDialog;

class UserTypeDeleteAction implements ChoiceDialog.ActionCallback {
    final UserTypeActivity activity;
    final UserType userType;

    UserTypeDeleteAction(UserTypeActivity activity, UserType userType) {
        this.activity = activity;
        this.userType = userType;
    }

    @Override
    public void showDeleteConfirm() {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        // A fixed message that does not name the item.
        confirmDialog.setMessage(R.string.msgConfirmDelete);
        confirmDialog.setConfirmListener(new UserTypeDeleteConfirmed(this));
        confirmDialog.show();
    }

}
