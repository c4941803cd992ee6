/*
 * Delete callback for a payment-method dialog: it opens a confirmation whose listener,
 * ConfirmDeleteMethod, performs the deletion through the activity's presenter.
 */
package com.dormevo.restpos;

import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.restpos.st.R;

import ui.ChoiceDialog;
import dialog.ConfirmDialog;

class DeleteMethodAction implements ChoiceDialog.ActionCallback {

    final PaymentMethodActivity activity;
    final PaymentMethod method;

    DeleteMethodAction(PaymentMethodActivity activity, PaymentMethod method) {
        this.activity = activity;
        this.method = method;
    }

    @Override
    public void showDeleteConfirm() {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        // The method name fills the format placeholder of the confirm-delete string resource.
        String msg = String.format(activity.getString(R.string.dlgTitleConfirmDelete), method.getName());
        dialog.setMessage(msg);

        dialog.setConfirmListener(new ConfirmDeleteMethod(this));
        dialog.show();
    }
}
