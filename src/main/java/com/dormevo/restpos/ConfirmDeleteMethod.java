/*
 * On confirmation, asks the payment-method screen's presenter to delete the method held by the
 * DeleteMethodAction that created this listener.
 */
package com.dormevo.restpos;

import dialog.ConfirmDialog;

class ConfirmDeleteMethod implements ConfirmDialog.ConfirmListener {

    final DeleteMethodAction action;

    ConfirmDeleteMethod(DeleteMethodAction action) {
        this.action = action;
    }

    @Override
    public void onConfirm() {
        action.activity.presenter.deletePaymentMethod(action.method);
    }
}
