/*
 * Delete handler for the category edit dialog that does not delete at once. It opens a second
 * confirmation dialog whose message puts the category name into msgDeleteCategory, and only its
 * confirm listener, ConfirmDeleteCategoryAction, reaches the presenter.
 */
package com.dormevo.restpos;

import com.dormevo.pos.bean.Category;
import com.dormevo.restpos.st.R;

import ui.ChoiceDialog;
import dialog.ConfirmDialog;

class DeleteCategoryAction implements ChoiceDialog.ActionCallback {
    final MgrCategoryActivity activity;
    final Category category;

    DeleteCategoryAction(MgrCategoryActivity activity, Category category) {
        this.activity = activity;
        this.category = category;
    }

    @Override
    public void onAction() {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setMessage(String.format(
                activity.getString(R.string.msgDeleteCategory), category.getName()));
        confirmDialog.setConfirmListener(new ConfirmDeleteCategoryAction(this));
        confirmDialog.show();
    }
}
