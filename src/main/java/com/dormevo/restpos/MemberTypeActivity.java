/*
 * Hosts a member type list and an edit pane, in one-pane or two-pane form. onCreate decides
 * hasRightPane from the layout, then showFragments puts a new list fragment on the left and, in
 * two-pane mode, a blank edit fragment on the right. showMemberTypeDetail later swaps in a new
 * edit fragment, either on the right or over the list with a back-stack entry that the Up handler
 * pops. Presenter results go to whichever fragment the fields point at.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.restpos.fragment.MemberTypeFragment;
import com.dormevo.restpos.st.R;

import app.presenter.MemberTypePresenter;
import app.ui.MemberTypeEditFragment;

import java.util.List;

public class MemberTypeActivity extends AppBaseActivity<MemberTypeActivity, MemberTypePresenter> {

    private FragmentManager fragmentManager;
    private MemberTypeFragment memberTypeListFragment;
    private MemberTypeEditFragment memberTypeDetailFragment;
    private List<MemberType> memberTypes;
    private boolean hasRightPane;

    @Override
    protected MemberTypePresenter createPresenter() {
        return new MemberTypePresenter(this);
    }

    public void setDiscounts(List<Discount> discounts) {
        // Goes to the edit fragment most recently created by showFragments or
        // showMemberTypeDetail; in one-pane mode this field is set only once a detail has been
        // shown.
        memberTypeDetailFragment.setDiscounts(discounts);
    }

    public void showMemberTypes(List<MemberType> memberTypes) {
        memberTypeListFragment.showMemberTypes(memberTypes);
    }

    public List<MemberType> getMemberTypes() {
        return memberTypes;
    }

    public void showMemberTypeDetail(MemberType memberType) {
        MemberTypeEditFragment fragment;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        fragment = new MemberTypeEditFragment();
        memberTypeDetailFragment = fragment;
        // With a null member type the fragment gets no arguments at all, so there is no
        // bundleCustomerType entry for it.
        if (memberType != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("bundleCustomerType", memberType);
            memberTypeDetailFragment.setArguments(bundle);
        }
        if (hasRightPane) {
            ft.replace(R.id.rightFragment, memberTypeDetailFragment);
        } else {
            ft.replace(R.id.leftFragment, memberTypeDetailFragment);
            // In one pane the edit fragment covers the list, so the transaction goes on the back
            // stack so that Up or Back can return to the list.
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    public boolean isDualPane() {
        return hasRightPane;
    }

    public void showFragments() {
        MemberTypeFragment fragment;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        fragment = new MemberTypeFragment();
        memberTypeListFragment = fragment;
        ft.replace(R.id.leftFragment, memberTypeListFragment);
        if (hasRightPane) {
            MemberTypeEditFragment rightFragment;
            rightFragment = new MemberTypeEditFragment();

            ft.replace(R.id.rightFragment, rightFragment);
            memberTypeDetailFragment = rightFragment;
        }
        ft.commit();
    }

    public void refreshMemberTypes(List<MemberType> memberTypes) {
        memberTypeListFragment.refreshMemberTypes(memberTypes);
    }

    public void setMemberTypes(List<MemberType> memberTypes) {
        this.memberTypes = memberTypes;
    }

    public void refreshDetailMemberTypes(List<MemberType> memberTypes) {
        memberTypeDetailFragment.refreshMemberTypes(memberTypes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.memberType);
        setContentView(R.layout.activity_fragment_left);
        View rightFragment = findViewById(R.id.rightFragment);
        // Two-pane mode needs the layout to contain rightFragment and for it to be visible; a
        // layout without that view, or with it hidden, gives one pane.
        hasRightPane = (rightFragment != null)
                && (rightFragment.getVisibility() == View.VISIBLE);
        fragmentManager = getSupportFragmentManager();
        // showFragments uses fragmentManager and hasRightPane, so both must be set before it runs.
        showFragments();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // Up is handled here only in single-pane mode when getBackStackEntryCount() is positive. Every other
                // case goes to the base class.
                if (hasRightPane) {
                    return super.onOptionsItemSelected(item);
                } else {
                    if (fragmentManager.getBackStackEntryCount() > 0) {
                        fragmentManager.popBackStack();
                        return true;
                    } else {
                        return super.onOptionsItemSelected(item);
                    }
                }
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
