/*
 * Shows a member's orders in one MemberTransactionRecordFragment, with MemberTransactionService as
 * presenter. onCreate sets the title and layout and places the fragment in contentFragment. Order
 * lists are then passed to the fragment's showOrders, which needs that fragment to exist. Back and
 * the toolbar Up arrow share onBackPressed.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.fragment.MemberTransactionRecordFragment;
import com.dormevo.restpos.st.R;

import presenter.MemberTransactionService;

import java.util.ArrayList;
import java.util.List;

public class MgrMemberTransactionActivity extends PosBaseActivity<MgrMemberTransactionActivity, MemberTransactionService> {
    private FragmentManager fragmentManager;
    /**
     * Created in onCreate; every list method forwards to it.
     */
    private MemberTransactionRecordFragment recordFragment;

    @Override
    protected MemberTransactionService createPresenter() {
        return new MemberTransactionService(this);
    }

    public void loadTransactions() {
        List<Order> list = new ArrayList<>();
        recordFragment.showOrders(list);
    }

    public void showTransactions(List<Order> list) {
        recordFragment.showOrders(list);
    }

    /**
     * Gives other classes access to the presenter created in createPresenter.
     */
    public MemberTransactionService getMemberTransactionService() {
        return presenter;
    }

    @Override
    public void onBackPressed() {
        // With nothing on the fragment back stack the activity finishes; otherwise the top entry
        // is popped, and default Back handling runs afterwards.
        if (fragmentManager.getBackStackEntryCount() == 0) {
            finish();
        } else {
            fragmentManager.popBackStack();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.consumptionStatistic));
        setContentView(R.layout.activity_fragment);
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        recordFragment = new MemberTransactionRecordFragment();
        // replace leaves only this fragment in contentFragment.
        ft.replace(R.id.contentFragment, recordFragment);
        ft.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow reuses onBackPressed and consumes the event.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
