/*
 * Hosts the company settings fragment and works out from the layout whether a detail pane is
 * shown. It passes results for two request codes on to whichever fragment is in the content pane.
 * The home button pops the fragment back stack in single-pane mode.
 */
package com.dormevo.restpos;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.presenter.CompanyPresenter;

import com.dormevo.restpos.fragment.CompanyFragment;
import com.dormevo.restpos.st.R;

/**
 * company setting activity.
 */
public class CompanyActivity extends AppBaseActivity<CompanyActivity, CompanyPresenter> {

    private CompanyFragment companyFragment;
    private boolean twoPane;
    private FragmentManager fragmentManager;

    @Override
    protected CompanyPresenter createPresenter() {
        return new CompanyPresenter(this);
    }

    /**
     * Lets hosted fragments reach the activity's presenter.
     */
    public CompanyPresenter getCompanyPresenter() {
        return presenter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 10 and 2 are passed on; any other result stops at the superclass.
        if (requestCode == 10 || requestCode == 2) {
            // Looks up whatever fragment is in the content pane now, so a fragment that replaced
            // the first one still gets the result.
            Fragment fragment = fragmentManager.findFragmentById(R.id.contentFragment);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        twoPane = false;
        View detailView = findViewById(R.id.detailFragment);
        // Two-pane only when the layout has a detail pane and it is visible.
        if (detailView != null && detailView.getVisibility() == View.VISIBLE) {
            twoPane = true;
        }

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        companyFragment = new CompanyFragment();
        // The first fragment is not added to the back stack, so the back stack count starts at
        // zero.
        ft.replace(R.id.contentFragment, companyFragment);
        ft.commit();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // In two-pane mode, or when getBackStackEntryCount() is zero, the home press falls through to the
            // superclass.
            if (!twoPane && fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

}
