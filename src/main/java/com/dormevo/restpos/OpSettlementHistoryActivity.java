/*
 * Shows the payment settlement history in one fragment: the base onCreate creates the
 * SettlementService presenter, then this onCreate puts a new SettlementHistoryFragment in the
 * content container, and settlements passed to showSettlements go straight to it.
 */
package com.dormevo.restpos;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.PaymentSettlement;
import com.dormevo.restpos.fragment.SettlementHistoryFragment;
import com.dormevo.restpos.st.R;

import app.presenter.SettlementService;

import java.util.List;

/**
 * Hosts the settlement history fragment in R.id.contentFragment.
 */
public class OpSettlementHistoryActivity extends PosBaseActivity<OpSettlementHistoryActivity, SettlementService> {

    private SettlementHistoryFragment historyFragment;

    @Override
    protected SettlementService createPresenter() {
        return new SettlementService(this);
    }

    public SettlementService getSettlementService() {
        // The object from createPresenter; null until super.onCreate has run.
        return presenter;
    }

    /**
     * Valid only after onCreate, since historyFragment is set there.
     */
    public void showSettlements(List<PaymentSettlement> settlements) {
        historyFragment.setSettlements(settlements);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        setTitle(R.string.pmDevice_PaymentSettlement);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        historyFragment = new SettlementHistoryFragment();
        ft.replace(R.id.contentFragment, historyFragment);
        ft.commit();
    }
}
