/*
 * Asks the user to confirm deletion of one payment gateway. The gateway's name is shown in the
 * message, and this object is handed to ConfirmDeleteGateway, which the dialog calls when the user
 * confirms.
 */
package com.dormevo.restpos;

import androidx.appcompat.app.AppCompatActivity;

import app.dialog.DialogListeners;

import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.restpos.st.R;

import dialog.ConfirmDialog;

class DeleteGatewayAction implements DialogListeners.ActionListener {
    final AppCompatActivity activity;
    final PaymentGateway gateway;

    DeleteGatewayAction(AppCompatActivity activity, PaymentGateway gateway) {
        this.activity = activity;
        this.gateway = gateway;

    }
    @Override
    public void onAction() {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        // The name is wrapped in double quotes and fills the placeholder, so a gateway named Cash
        // appears as "Cash".
        dialog.setMessage(String.format(activity.getString(R.string.dlgTitleConfirmDelete), "\"" + gateway.getName() + "\""));
        dialog.setConfirmListener(new ConfirmDeleteGateway(this));
        dialog.show();
    }

}
