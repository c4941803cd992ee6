/*
 * On confirmation, asks the void reason activity's presenter to delete the note held by the delete
 * action.
 */
package com.dormevo.restpos;

import dialog.ConfirmDialog;

class VoidReasonDeleteConfirmed implements ConfirmDialog.ConfirmListener {
    final VoidReasonDeleteAction deleteAction;

    VoidReasonDeleteConfirmed(VoidReasonDeleteAction action) {
        deleteAction = action;
    }

    @Override
    public void onConfirm() {
        deleteAction.activity.presenter.deleteNote(deleteAction.note);
    }
}
