package com.dormevo.restpos;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.manager.MemberGiftManager;
import app.presenter.MemberGiftPresenter;
import app.ui.MemberGiftEditFragment;
import app.ui.MemberGiftFragment;

import com.dormevo.pos.bean.MemberGift;
import com.dormevo.restpos.st.R;

import java.util.List;

/**
 * The gifts members redeem with reward points: the list in leftFragment and, on a two-pane
 * layout, the editor of the chosen gift in rightFragment; on one pane the editor covers the list.
 */
public class MgrMemberGiftManagementActivity extends PosBaseActivity<MgrMemberGiftManagementActivity, MemberGiftPresenter> {

    private MemberGiftFragment listFragment;
    private MemberGiftEditFragment detailFragment;
    private FragmentManager fragmentManager;
    private boolean isTwoPane;

    @Override
    protected MemberGiftPresenter createPresenter() {
        return new MemberGiftPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.giftManagement);
        setContentView(R.layout.activity_fragment_left);
        View rightFragmentView = findViewById(R.id.rightFragment);
        isTwoPane = rightFragmentView != null && rightFragmentView.getVisibility() == View.VISIBLE;
        fragmentManager = getSupportFragmentManager();
        listFragment = new MemberGiftFragment();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.leftFragment, listFragment);
        ft.commit();
    }

    /**
     * The editor's store of gifts.
     */
    public MemberGiftManager getService() {
        return presenter;
    }

    public boolean isTwoPane() {
        return isTwoPane;
    }

    public boolean isDualPane() {
        return isTwoPane;
    }

    /**
     * A null gift leaves the editor empty.
     */
    public void showGiftDetail(MemberGift gift) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        detailFragment = new MemberGiftEditFragment();
        if (gift != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("bundleGift", gift);
            detailFragment.setArguments(bundle);
        }
        if (isTwoPane) {
            ft.replace(R.id.rightFragment, detailFragment);
        } else {
            ft.replace(R.id.leftFragment, detailFragment);
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    public void showGifts(List<MemberGift> gifts) {
        listFragment.setGifts(gifts);
    }

    public void refreshList(List<MemberGift> gifts) {
        listFragment.resetGifts(gifts);
    }

    /**
     * The gifts after the editor saved or deleted one.
     */
    public void onGiftsSaved(List<MemberGift> gifts) {
        detailFragment.onGiftsLoaded(gifts);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && !isTwoPane && fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
