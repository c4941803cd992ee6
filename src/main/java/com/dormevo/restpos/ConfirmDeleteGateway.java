/*
 * Deletes a payment gateway once the user confirms, picking the presenter call by the type of
 * activity held in the DeleteGatewayAction.
 */
package com.dormevo.restpos;

import dialog.ConfirmDialog;

class ConfirmDeleteGateway implements ConfirmDialog.ConfirmListener {

    final DeleteGatewayAction action;

    ConfirmDeleteGateway(DeleteGatewayAction action) {
        this.action = action;
    }

    @Override
    public void onConfirm() {
        // action.activity must be one of these two types; anything else makes the cast in the else
        // branch throw ClassCastException.
        if (action.activity instanceof MgrPaymentGatewayActivity) {
            ((MgrPaymentGatewayActivity) action.activity).presenter.delete(action.gateway);
        } else {
            ((PaymentGatewayActivity) action.activity).presenter.deleteGateway(action.gateway);
        }
    }
}
