/*
 * Handles a dialog's delete action for one service fee by asking the user to confirm with a
 * message naming that fee.
 */
package com.dormevo.restpos;

import com.dormevo.pos.bean.ServiceFee;
import com.dormevo.restpos.st.R;

import ui.ChoiceDialog;
import dialog.ConfirmDialog;

class DeleteListener implements ChoiceDialog.ActionCallback {
	final ServiceFeeActivity activity;
	final ServiceFee fee;

	DeleteListener(ServiceFeeActivity serviceFeeActivity, ServiceFee fee) {
		this.activity = serviceFeeActivity;
		this.fee = fee;
	}

	@Override
	public void onAction() {
		ConfirmDialog cd = new ConfirmDialog(activity);
		cd.setMessage(String.format(activity.getString(R.string.dlgTitleConfirmDelete), fee.getName()));
		// Passes this listener so the confirm step can reach both the activity and the fee.
		cd.setConfirmListener(new ConfirmDeleteListener(this));
		cd.show();
	}
}
