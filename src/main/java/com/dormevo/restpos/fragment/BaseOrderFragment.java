package com.dormevo.restpos.fragment;

import android.content.Context;

import com.dormevo.restpos.DeliveryManageActivity;

/**
 * Base of the fragments that list orders (delivery lists, the order summary): a BaseFragment whose
 * subclasses read their orders from the arguments in onActivityCreated.
 */
public abstract class BaseOrderFragment extends BaseFragment {

    /**
     * The host that the fragment reports to (the payment screen sets itself).
     */
    protected Object callback;

    public void setCallback(Object callback) {
        this.callback = callback;
    }

    /**
     * The delivery management screen, when it hosts the fragment (the delivery lists); null under
     * any other host.
     */
    protected DeliveryManageActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DeliveryManageActivity) {
            activity = (DeliveryManageActivity) context;
        }
    }
}
