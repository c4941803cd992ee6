/*
 * Keeps the host activity passed to onAttach in a package-visible field, so subclasses can reach
 * it once the fragment is attached.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.os.Bundle;

public abstract class ActivityFragment extends BaseFragment {

    Activity activity;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }


}
