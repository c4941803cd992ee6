package com.dormevo.restpos;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import app.presenter.MemberLogService;

import com.dormevo.restpos.fragment.MemberLogFragment;
import com.dormevo.restpos.st.R;

import java.util.List;

/**
 * The member statistics of the member menu (MemberMainActivity): one kind of member record,
 * chosen by the "bundleCustomerAnalyzeType" extra (1 consumption, 3 reward points, 4 gifts), in
 * MemberLogFragment.
 */
public class MemberAnalyzeActivity extends AppBaseActivity<MemberAnalyzeActivity, MemberLogService> {

    private MemberLogFragment logFragment;

    @Override
    protected MemberLogService createPresenter() {
        return new MemberLogService(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        logFragment = new MemberLogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("bundleCustomerAnalyzeType", getIntent().getIntExtra("bundleCustomerAnalyzeType", 1));
        logFragment.setArguments(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.contentFragment, logFragment);
        ft.commit();
    }

    public void setItems(List<Object> items) {
        logFragment.setItems(items);
    }
}
