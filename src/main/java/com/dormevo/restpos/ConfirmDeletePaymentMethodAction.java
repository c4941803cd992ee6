package com.dormevo.restpos;

import dialog.ConfirmDialog;

/**
 * Deletes the payment method once its deletion is confirmed.
 */
class ConfirmDeletePaymentMethodAction implements ConfirmDialog.ConfirmListener {

    final DeletePaymentMethodAction action;

    ConfirmDeletePaymentMethodAction(DeletePaymentMethodAction action) {
        this.action = action;
    }

    @Override
    public void onConfirm() {
        action.activity.presenter.delete(action.method);
    }
}
