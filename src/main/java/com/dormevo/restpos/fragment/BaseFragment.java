package com.dormevo.restpos.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.dormevo.pos.bean.Company;
import com.dormevo.restpos.POSApp;

import base.CoreFragment;
import format.CurrencyFormatter;
import helper.PosSettings;
import app.locale.StringFormatter;
import app.log.Logger;
import app.ui.FragmentAttachListener;

/**
 * Shared base that loads company, currency and setting values once, in onCreate.
 */
public abstract class BaseFragment extends CoreFragment implements OnClickListener {

    protected Resources resources;
    protected POSApp app;
    protected Company company;
    protected PosSettings posDataHelper;

    protected CurrencyFormatter currencyFormatter;
    protected int decimalPlace;

    Context context;
    String settingValue;
    String formattedValue;
    String defaultValue;

    private FragmentAttachListener fragmentListener;


    /**
     * @param fragmentListener listener to coordinating fragment
     */
    public void setFragmentListener(final FragmentAttachListener fragmentListener) {
        this.fragmentListener = fragmentListener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A listener set after this point is not notified.
        if (fragmentListener != null) {
            fragmentListener.onAttachFragment(this);
        }
    }


    /**
     * Called when fragment is first attached to its context.
     *
     * @param activity activity
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Kept for onCreate, which runs after onAttach and reads resources and settings from it.
        this.context = activity;
    }

    @Override
    public void onClick(View v) {
        // The clicked view needs a resource id, because getResourceEntryName throws for an id it
        // cannot find.
        Logger.debug("onClick", resources.getResourceEntryName(v.getId()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = context.getResources();
        app = POSApp.getInstance();
        company = app.getCompany();
        // Company values are read once here. Later changes to the company are not seen until the
        // fragment is created again.
        decimalPlace = company.getDecimalPlace();
        currencyFormatter = new CurrencyFormatter(company.getCurrencySign(),
                company.getCurrencyPosition(), company.getDecimalPlace());
        posDataHelper = new PosSettings(context);
        settingValue = posDataHelper.getSettingValue();
        formattedValue = StringFormatter.format(resources, settingValue);
        defaultValue = posDataHelper.getDefaultValue();
    }
}
