/*
 * Keeps the attached OpDeliveryManageActivity in a field for later use.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;

import com.dormevo.restpos.OpDeliveryManageActivity;

/**
 * Fragment that keeps a reference to its OpDeliveryManageActivity.
 */
public class DeliveryManageFragment extends BaseFragment {

    OpDeliveryManageActivity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Because of the cast, attaching to any other activity type throws ClassCastException.
        this.activity = (OpDeliveryManageActivity) activity;
    }

}
