/*
 * On confirmation, passes the category held by the wrapped DeleteCategoryAction to its activity's
 * presenter delete call.
 */
package com.dormevo.restpos;

import dialog.ConfirmDialog;

class ConfirmDeleteCategoryAction implements ConfirmDialog.ConfirmListener {
    final DeleteCategoryAction deleteAction;

    ConfirmDeleteCategoryAction(DeleteCategoryAction action) {
        this.deleteAction = action;
    }

    @Override
    public void onConfirm() {
        deleteAction.activity.presenter.delete(deleteAction.category);
    }
}
