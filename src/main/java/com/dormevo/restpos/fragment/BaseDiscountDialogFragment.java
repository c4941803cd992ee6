package com.dormevo.restpos.fragment;

import android.app.Dialog;
import android.os.Bundle;

import com.dormevo.pos.bean.OrderItem;
import com.dormevo.restpos.BaseOrderActivity;

import app.base.AppDialogFragment;
import app.dialog.DiscountDialog2;

/**
 * The discount of an ordering line on the order screens, read from the "bundleOrderItem"
 * argument: one of the discounts set up, or an amount or percentage with a reason. The discount
 * is written to the line, and an OnChangeListener is told.
 */
public abstract class BaseDiscountDialogFragment extends AppDialogFragment {

    private OnChangeListener changeListener;

    public void setOnChangeListener(OnChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BaseOrderActivity activity = (BaseOrderActivity) getActivity();
        OrderItem orderItem = getArguments().getParcelable("bundleOrderItem");
        DiscountDialog2 dialog = new DiscountDialog2(activity,
                activity.getOrderPresenter().getDiscounts(), orderItem);
        dialog.setListener(new DiscountDialog2.DiscountListener() {
            @Override
            public void onDiscountApplied() {
                if (changeListener != null) {
                    changeListener.onChange();
                }
            }
        });
        return dialog;
    }

    public interface OnChangeListener {
        void onChange();
    }
}
