/*
 * Shows member reward point logs in one MemberRewardLogFragment, with MemberRewardLogService as
 * presenter. onCreate installs the fragment into contentFragment. The list methods then pass logs
 * straight to it, so they depend on onCreate having run. Back and the Up arrow both go through
 * onBackPressed.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.MemberRewardLog;
import com.dormevo.restpos.fragment.MemberRewardLogFragment;
import com.dormevo.restpos.st.R;

import presenter.MemberRewardLogService;

import java.util.ArrayList;
import java.util.List;

public class MgrMemberRewardRecordActivity extends PosBaseActivity<MgrMemberRewardRecordActivity, MemberRewardLogService> {
    /**
     * Kept from onCreate so onBackPressed can inspect the back stack.
     */
    private FragmentManager fragmentManager;
    private MemberRewardLogFragment recordFragment;

    @Override
    protected MemberRewardLogService createPresenter() {
        return new MemberRewardLogService(this);
    }

    public void loadRewardRecords() {
        List<MemberRewardLog> list = new ArrayList<>();
        recordFragment.setLogs(list);
    }

    /**
     * Hands the given logs to the fragment unchanged; the fragment is created only in onCreate.
     */
    public void showRewardRecords(List<MemberRewardLog> list) {
        recordFragment.setLogs(list);
    }

    @Override
    public void onBackPressed() {
        // An empty back stack finishes the activity; a non-empty one is popped by one entry, then
        // the default Back handling follows.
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

        setTitle(getString(R.string.rewardPointRecord));
        setContentView(R.layout.activity_fragment);
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        recordFragment = new MemberRewardLogFragment();
        ft.replace(R.id.contentFragment, recordFragment);
        ft.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is treated as Back, so both leave or pop the same way.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
