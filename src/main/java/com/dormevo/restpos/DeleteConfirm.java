/*
 * Handles a delete request for one discount by asking first. onConfirm shows a confirmation dialog
 * whose message pattern is filled with the discount's reason. It passes itself to
 * DeleteConfirmAction as the confirm listener, so the stored activity and discount stay reachable
 * through the package-visible fields.
 */
package com.dormevo.restpos;

import com.dormevo.pos.bean.Discount;
import com.dormevo.restpos.st.R;

import app.widget.Chooser;

import dialog.ConfirmDialog;

class DeleteConfirm implements Chooser.OnDeleteListener {

    final Discount discount;
    final DiscountActivity activity;

    DeleteConfirm(DiscountActivity activity, Discount discount) {
        this.activity = activity;
        this.discount = discount;
    }

    @Override
    public void onConfirm() {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        String msgPattern = activity.getString(R.string.dlgTitleConfirmDelete);
        dialog.setMessage(String.format(msgPattern, discount.getReason()));
        dialog.setOnConfirmListener(new DeleteConfirmAction(this));
        dialog.show();
    }

}
