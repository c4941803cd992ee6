/*
 * Manages member types in a list-and-detail layout, with MemberTypeController as presenter.
 * onCreate checks for a visible right pane, then places the list fragment on the left and, in
 * two-pane mode, an edit fragment on the right. Opening a type builds a fresh editor, either
 * beside the list or over it with a back stack entry. The other public methods pass lists to
 * whichever fragment owns them, and the latest member type list is kept for readers.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.controller.MemberTypeController;
import app.ui.MemberTypeEditFragment;

import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.restpos.fragment.MemberTypeFragment;
import com.dormevo.restpos.st.R;

import java.util.List;

public class MgrMemberTypeActivity extends PosBaseActivity<MgrMemberTypeActivity, MemberTypeController> {
    private MemberTypeFragment listFragment;
    private MemberTypeEditFragment detailFragment;
    /**
     * Set only through setMemberTypes or updateMemberTypes; null until one of them runs.
     */
    private List<MemberType> memberTypes;
    private FragmentManager fragmentManager;
    /**
     * Fixed in onCreate from the layout and never changed afterwards.
     */
    private boolean isTwoPane;

    @Override
    protected MemberTypeController createPresenter() {
        return new MemberTypeController(this);
    }

    /**
     * In two-pane mode detailFragment exists from onCreate; in single pane it exists only after
     * showMemberTypeDetail.
     */
    public void showDiscounts(List<Discount> list) {
        detailFragment.loadDiscounts(list);
    }

    public void showMemberTypes(List<MemberType> list) {
        listFragment.onMemberTypeAdded(list);
    }

    public List<MemberType> getMemberTypes() {
        return memberTypes;
    }

    /**
     * 显示用户明细.
     *
     * @param type 用户类别
     */
    public void showMemberTypeDetail(MemberType type) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        detailFragment = new MemberTypeEditFragment();
        // A null type leaves the new editor without arguments, so nothing is passed under
        // "bundleCustomerType".
        if (type != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("bundleCustomerType", type);
            detailFragment.setArguments(bundle);
        }
        if (isTwoPane) {
            ft.replace(R.id.rightFragment, detailFragment);
        } else {
            // In single pane the editor covers the list in leftFragment and goes on the back
            // stack, so Up or Back pops back to the list.
            ft.replace(R.id.leftFragment, detailFragment);
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    public boolean isTwoPane() {
        return isTwoPane;
    }

    public boolean isDualPane() {
        return isTwoPane;
    }

    public MemberTypeController getController() {
        return presenter;
    }

    public void updateMemberTypes(List<MemberType> memberTypes) {
        setMemberTypes(memberTypes);
    }

    public void refreshMemberTypes(List<MemberType> list) {
        listFragment.onMemberTypeUpdated(list);
    }

    public void setMemberTypes(List<MemberType> memberTypes) {
        this.memberTypes = memberTypes;
    }

    public void updateDetailMemberTypes(List<MemberType> list) {
        detailFragment.setMemberTypes(list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.memberType);
        setContentView(R.layout.activity_fragment_left);

        //check if 2 window mode
        View rightFragmentView = findViewById(R.id.rightFragment);
        // Two-pane mode requires a rightFragment view that is both present in the inflated layout
        // and visible.
        isTwoPane = rightFragmentView != null && rightFragmentView.getVisibility() == View.VISIBLE;
        fragmentManager = getSupportFragmentManager();
        // This must follow the isTwoPane check, because addFragments reads it.
        addFragments();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up pops the editor only in single pane with something on the back stack; otherwise the
        // default handling runs.
        if (item.getItemId() == android.R.id.home && !isTwoPane && fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void addFragments() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        listFragment = new MemberTypeFragment();
        ft.replace(R.id.leftFragment, listFragment);

        if (isTwoPane) {
            detailFragment = new MemberTypeEditFragment();
            ft.replace(R.id.rightFragment, detailFragment);
        }
        ft.commit();
    }

}
