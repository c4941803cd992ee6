/*
 * Asks the user to confirm deletion of one payment method from MgrPaymentMethodActivity. The
 * dialog message names the method, and this object is handed to ConfirmDeletePaymentMethodAction
 * for the confirm step.
 */
package com.dormevo.restpos;

import app.dialog.DialogListeners;

import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.restpos.st.R;

import dialog.ConfirmDialog;

class DeletePaymentMethodAction implements DialogListeners.ActionListener {
    final MgrPaymentMethodActivity activity;
    final PaymentMethod method;

    DeletePaymentMethodAction(MgrPaymentMethodActivity activity, PaymentMethod method) {
        this.activity = activity;
        this.method = method;

    }
    @Override
    public void onAction() {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        // The name is quoted before it is inserted, so a method named Card reads "Card" in the
        // message.
        dialog.setMessage(String.format(activity.getString(R.string.dlgTitleConfirmDelete), "\"" + method.getName() + "\""));
        dialog.setConfirmListener(new ConfirmDeletePaymentMethodAction(this));
        dialog.show();
    }

}
