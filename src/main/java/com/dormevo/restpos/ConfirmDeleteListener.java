/*
 * On confirmation, hands the fee held by the DeleteListener to its activity's presenter for
 * deletion.
 */
package com.dormevo.restpos;

import dialog.ConfirmDialog;

class ConfirmDeleteListener implements ConfirmDialog.ConfirmListener {
	final DeleteListener deleteListener;

	ConfirmDeleteListener(DeleteListener deleteListener) {
		this.deleteListener = deleteListener;
	}

	@Override
	public void onConfirm() {
		deleteListener.activity.presenter.deleteFee(deleteListener.fee);
	}
}
