package com.dormevo.restpos;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.presenter.CashInOutPresenter;
import app.ui.CashHistoryDetailFragment;
import app.ui.CashInOutFragment;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.CashInOut;
import com.dormevo.restpos.fragment.CashInOutHistoryFragment;
import com.dormevo.restpos.st.R;

import java.util.List;

/**
 * cash in out activity.
 */
public class CashInOutActivity
        extends AppBaseActivity<CashInOutActivity, CashInOutPresenter<CashInOutActivity>>
        implements CashInOutPresenter.CashView {

    /**
     * Assigned when the first fragment is shown in onCreate. Back and home handling read it.
     */
    private FragmentManager fragmentManager;
    /**
     * Each fragment field stays null until its show method runs and is replaced by a new instance
     * each time. The methods below that call into a fragment need that fragment's show method to
     * have run first.
     */
    private CashHistoryDetailFragment cashCloseOutFragment;
    private CashInOutFragment cashInOutFragment;
    private CashInOutHistoryFragment cashInOutListFragment;

    @Override
    protected CashInOutPresenter createPresenter() {
        return new CashInOutPresenter(this);
    }

    /**
     * create cash in out fragment.
     */
    private void showCashInOutFragment() {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        cashInOutFragment = new CashInOutFragment();

        ft.replace(R.id.contentFragment, cashInOutFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * add cash in out to cash in out fragment to display.
     */
    public void addCashInOut(CashInOut cashInOut) {
        cashInOutFragment.printCashInOut(cashInOut);
    }

    /**
     * send the current close out and last one to fragment to display.
     */
    public void showCashCloseOutPair(CashCloseOut currentCloseOut, CashCloseOut lastCloseOut) {
        cashInOutFragment.showCloseOutSummary(currentCloseOut, lastCloseOut);
    }

    /**
     * refresh the cash in out list.
     */
    public void refreshCashInOutList() {
        cashInOutListFragment.onDataEmpty();
    }

    /**
     * refresh cash close out detail fragment.
     */
    public void refreshCashCloseOutList() {
        cashCloseOutFragment.reloadData();

    }

    /**
     * refresh the cash in out total.
     */
    public void refreshCashInOutTotals() {
        cashInOutFragment.refresh();

    }

    /**
     * send the close out to the cash in out fragment.
     * @param closeOut close out data
     */
    public void showCashCloseOut(CashCloseOut closeOut) {
        cashInOutFragment.showCashCloseOut(closeOut);
    }

    /**
     * send back the list of close outs to the list fragment.
     * @param closeOuts the close outs to display
     */
    public void showCashCloseOutList(List<CashCloseOut> closeOuts) {
        cashInOutListFragment.showCloseOuts(closeOuts);
    }

    /**
     * choose the cash close out to show the detail fragment.
     * @param closeOut the cash bean which user clicked from close out list fragment
     */
    public void showCashCloseOutDetail(CashCloseOut closeOut) {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        cashCloseOutFragment = new CashHistoryDetailFragment();
        Bundle b = new Bundle();
        // The detail fragment receives the selected close-out under the key closeOut.
        b.putParcelable("closeOut", closeOut);
        cashCloseOutFragment.setArguments(b);

        ft.replace(R.id.contentFragment, cashCloseOutFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * display list of close out fragment.
     */
    public void showCashInOutListFragment() {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        cashInOutListFragment = new CashInOutHistoryFragment();

        ft.replace(R.id.contentFragment, cashInOutListFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * update the edited cash in out to current cash in out fragment.
     * @param cashInOut the bean which has edit.
     */
    public void updateCashInOut(CashInOut cashInOut) {
        cashInOutFragment.refreshAfterChange(cashInOut);

    }

    // ---- CashInOutPresenter.CashView

    @Override
    public void onRangeLoaded() {
        refreshCashInOutTotals();
    }

    @Override
    public void showList(List list) {
        showCashCloseOutList(list);
    }

    @Override
    public void onSubmitted() {
        refreshCashInOutList();
    }

    @Override
    public void onCloseOutLoaded() {
        refreshCashCloseOutList();
    }

    @Override
    public void onCashInOutSaved(CashInOut cashInOut) {
        addCashInOut(cashInOut);
    }

    @Override
    public void onCashInOutDeleted(CashInOut cashInOut) {
        updateCashInOut(cashInOut);
    }

    @Override
    public void onCloseOutSaved(CashCloseOut saved, CashCloseOut entered) {
        showCashCloseOutPair(saved, entered);
    }

    @Override
    public void showCloseOut(CashCloseOut closeOut) {
        showCashCloseOut(closeOut);
    }

    @Override
    public void onBackPressed() {
        // When getBackStackEntryCount() returns 1 the activity finishes. When it returns 0, back does nothing.
        if (fragmentManager.getBackStackEntryCount() == 1) {
            finish();
        } else if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.titlePayInOut);

        setContentView(R.layout.activity_fragment);

        // add the cash in out fragment as main fragment
        showCashInOutFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Home follows the back handling, but it returns false on the finishing path and for
            // any item other than home.
            if (fragmentManager.getBackStackEntryCount() == 1) {
                finish();
            } else if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
                return true;
            }
        }
        return false;
    }

}
