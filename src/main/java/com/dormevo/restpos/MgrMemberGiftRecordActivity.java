/*
 * Shows member gift logs in a single MemberGiftRecordFragment, with MemberGiftLogService as
 * presenter. onCreate sets the title and layout and places the fragment in contentFragment. Both
 * list methods forward to that fragment, so neither may run before onCreate has created it. The
 * Back key and the toolbar Up arrow share one path through onBackPressed.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.MemberGiftLog;
import com.dormevo.restpos.fragment.MemberGiftRecordFragment;
import com.dormevo.restpos.st.R;

import presenter.MemberGiftLogService;

import java.util.ArrayList;
import java.util.List;

/**
 * A class that shows memberGift in a list.
 *
 */
public class MgrMemberGiftRecordActivity extends PosBaseActivity<MgrMemberGiftRecordActivity, MemberGiftLogService> {
    /**
     * Set in onCreate and used by onBackPressed to check and pop the back stack.
     */
    private FragmentManager fragmentManager;
    private MemberGiftRecordFragment recordFragment;

    @Override
    protected MemberGiftLogService createPresenter() {
        return new MemberGiftLogService(this);
    }

    public void loadGiftRecords() {
        List<MemberGiftLog> list = new ArrayList<>();
        recordFragment.setLogs(list);
    }

    public void showGiftRecords(List<MemberGiftLog> list) {
        recordFragment.setLogs(list);
    }

    /**
     * Returns the presenter built by createPresenter.
     */
    public MemberGiftLogService getLogService() {
        return presenter;
    }

    @Override
    public void onBackPressed() {
        // With an empty fragment back stack the activity finishes; otherwise only the top entry is
        // popped before the default Back handling runs.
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

        setTitle(getString(R.string.giftRecords));
        setContentView(R.layout.activity_fragment);
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        recordFragment = new MemberGiftRecordFragment();
        // replace clears whatever was in contentFragment, so the record fragment is the only one
        // there.
        ft.replace(R.id.contentFragment, recordFragment);
        ft.commit();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow (android.R.id.home) is routed to onBackPressed so it acts like the Back
        // key, and the event is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
