package com.dormevo.restpos;

import dialog.ConfirmDialog;

/**
 * Deletes the discount once its deletion is confirmed.
 */
class DeleteConfirmAction implements ConfirmDialog.ConfirmListener {

    final DeleteConfirm deleteConfirm;

    DeleteConfirmAction(DeleteConfirm deleteConfirm) {
        this.deleteConfirm = deleteConfirm;
    }

    @Override
    public void onConfirm() {
        deleteConfirm.activity.presenter.delete(deleteConfirm.discount);
    }
}
