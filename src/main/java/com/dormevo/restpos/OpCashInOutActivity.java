/*
 * Hosts the pay-in/pay-out screen and its close-out history in one container, swapping between a
 * cash in/out fragment, a history list fragment and a close-out detail fragment. Each show method
 * replaces the container's content and pushes a back-stack entry, so the first screen sits at
 * entry count 1 and going back from it finishes the activity. The CashView callbacks forward
 * results to whichever fragment field was last created, so each must follow the show method that
 * creates that fragment.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.CashInOut;
import com.dormevo.restpos.fragment.CashCloseOutDetailFragment;
import com.dormevo.restpos.fragment.CashCloseOutHistoryFragment;
import com.dormevo.restpos.fragment.CashInOutFragment;
import com.dormevo.restpos.st.R;

import app.presenter.CashInOutPresenter;

import java.util.List;

public class OpCashInOutActivity extends PosBaseActivity<OpCashInOutActivity, CashInOutPresenter<OpCashInOutActivity>>
        implements CashInOutPresenter.CashView {

    /**
     * Assigned in every show method; onBackPressed and the home button rely on it having been set
     * by the first show call in onCreate.
     */
    private FragmentManager fragmentManager;
    private CashInOutFragment inOutFragment;
    private CashCloseOutHistoryFragment closeOutListFragment;
    private CashCloseOutDetailFragment closeOutFragment;


    /**
     * Creates a new fragment instance each time; the field always points at the one just added.
     */
    private void showInOutFragment() {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        inOutFragment = new CashInOutFragment();
        ft.replace(R.id.contentFragment, inOutFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    protected CashInOutPresenter createPresenter() {
        return new CashInOutPresenter(this);
    }

    public void showCloseOutList() {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        closeOutListFragment = new CashCloseOutHistoryFragment();
        ft.replace(R.id.contentFragment, closeOutListFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    public void showCloseOutDetail(CashCloseOut closeOut) {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        closeOutFragment = new CashCloseOutDetailFragment();
        Bundle args = new Bundle();
        // Passed as a Parcelable under "closeOut" for the detail fragment to read.
        args.putParcelable("closeOut", closeOut);
        closeOutFragment.setArguments(args);
        ft.replace(R.id.contentFragment, closeOutFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    public void showCloseOuts(List<CashCloseOut> closeOuts) {
        // Requires showCloseOutList to have run, since closeOutListFragment is set only there.
        closeOutListFragment.showCashCloseOutList(closeOuts);
    }

    public void refreshCloseOutDetail() {
        closeOutFragment.refresh();
    }

    public void refreshCloseOuts() {
        // After a submit, the history list is switched to its empty view.
        closeOutListFragment.showEmptyView();
    }

    public void refreshInOut() {
        inOutFragment.refresh();
    }

    /**
     * This and the next three forwarders target the cash in/out fragment created in onCreate.
     */
    public void updateCloseOut(CashCloseOut closeOut) {
        inOutFragment.showCloseOut(closeOut);
    }

    public void updateCloseOutRange(CashCloseOut startCloseOut, CashCloseOut endCloseOut) {
        inOutFragment.showCloseOutHeader(startCloseOut, endCloseOut);
    }

    public void updateInOut(CashInOut cashInOut) {
        inOutFragment.onCashInOutSaved(cashInOut);
    }

    public void notifyCashInOutChanged(CashInOut cashInOut) {
        inOutFragment.onCashInOutChanged(cashInOut);
    }

    /**
     * Opens a fresh history list each time, stacking another entry.
     */
    public void showHistory() {
        showCloseOutList();
    }

    /**
     * The business day's opening and closing times, which the close-out history searches by.
     */
    public String getStartTime() {
        return company.getTimeIn();
    }

    public String getEndTime() {
        return company.getTimeOut();
    }

    // ---- CashInOutPresenter.CashView

    @Override
    public void onRangeLoaded() {
        refreshInOut();
    }

    @Override
    public void showList(List list) {
        showCloseOuts(list);
    }

    @Override
    public void onSubmitted() {
        refreshCloseOuts();
    }

    @Override
    public void onCloseOutLoaded() {
        refreshCloseOutDetail();
    }

    @Override
    public void onCashInOutSaved(CashInOut cashInOut) {
        updateInOut(cashInOut);
    }

    @Override
    public void onCashInOutDeleted(CashInOut cashInOut) {
        notifyCashInOutChanged(cashInOut);
    }

    @Override
    public void onCloseOutSaved(CashCloseOut saved, CashCloseOut entered) {
        // The saved close-out becomes the header's start and the entered one its end.
        updateCloseOutRange(saved, entered);
    }

    @Override
    public void showCloseOut(CashCloseOut closeOut) {
        updateCloseOut(closeOut);
    }

    @Override
    public void onBackPressed() {
        // When getBackStackEntryCount() is 1, the activity finishes. When it is larger, popBackStack() is called. When it is 0,
        // the press is ignored, because super.onBackPressed is never called.
        if(fragmentManager.getBackStackEntryCount() == 1){
            finish();
        }else if(fragmentManager.getBackStackEntryCount() > 0){
            fragmentManager.popBackStack();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The finish branch still falls through to the superclass handler. The popBackStack() branch
                // consumes the event.
                if (fragmentManager.getBackStackEntryCount() == 1) {
                    finish();
                } else if (fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStack();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.titlePayInOut);
        setContentView(R.layout.activity_fragment);
        // This first transaction also goes on the back stack, which gives the count of 1 that
        // onBackPressed treats as the last screen.
        showInOutFragment();
    }

}
