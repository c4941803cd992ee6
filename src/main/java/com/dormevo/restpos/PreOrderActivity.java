/*
 * Hosts the unpaid pre-order list in the left container and shows order details beside it or on
 * top of it. The right container decides this: if the layout has it and it is visible, details
 * replace each other there; otherwise they are stacked over the list in the left container. The
 * layout must be set before initFragments, because twoPane is read from the inflated views only
 * once. The presenter drives the screen through showOrders, refreshLeftFragment and
 * updateRightFragment. Back and Up navigation work from the fragment back-stack count.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.st.R;

import com.dormevo.restpos.fragment.OrderDetailFragment;
import app.ui.UnpaidOrderFragment;

import app.presenter.PreOrderPresenter;

import java.util.List;
import java.util.Map;

public class PreOrderActivity extends AppBaseActivity<PreOrderActivity, PreOrderPresenter> {

    private boolean twoPane;
    private FragmentManager fragmentManager;
    private UnpaidOrderFragment leftFragment;
    private OrderDetailFragment rightFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_pre_order_list);
        setTitle(R.string.lbTitlePreOrder);

        fragmentManager = getSupportFragmentManager();
        initFragments();
    }

    protected void initFragments() {
        View rightLayout = findViewById(R.id.rightFragment);
        twoPane = rightLayout != null && rightLayout.getVisibility() == View.VISIBLE;
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        leftFragment = new UnpaidOrderFragment();
        // A detail instance exists before any order is picked, but it is not added to any
        // container here. showOrderDetail replaces it with a new one.
        rightFragment = new OrderDetailFragment();
        transaction.replace(R.id.leftFragment, leftFragment);
        // The list itself is on the back stack, so a count of 1 means only the list is showing;
        // the back handlers finish the activity in that case.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    protected PreOrderPresenter createPresenter() {
        return new PreOrderPresenter(this);
    }


    /**
     * Called to drop the list's current selection.
     */
    public void refreshLeftFragment() {
        leftFragment.clearSelection();
    }

    public void showOrders(List<Order> orders) {
        leftFragment.showOrders(orders);
    }

    public PreOrderPresenter getPreOrderPresenter() {
        return presenter;
    }

    public PreOrderPresenter getPresenter2() {
        return presenter;
    }

    /**
     * Each call builds a new detail fragment with the order under "bundleOrder". In two-pane mode
     * it replaces the right pane without a back-stack entry. In single-pane mode it hides the
     * calling fragment, adds the detail on top and pushes an entry, so one pop returns to the list
     * (count 2 back to 1).
     */
    public void showOrderDetail(Fragment cFragment, Order o) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        rightFragment = new OrderDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("bundleOrder", o);
        rightFragment.setArguments(arguments);
        if (twoPane) {
            transaction.replace(R.id.rightFragment, rightFragment);
        } else {
            transaction.hide(cFragment);
            transaction.add(R.id.leftFragment, rightFragment);
            transaction.addToBackStack(null);
        }
        // This commit is allowed even after state has been saved. The transaction may then be lost
        // if the activity is recreated.
        transaction.commitAllowingStateLoss();

    }

    public boolean isTwoPane() {
        return twoPane;
    }


    /**
     * Calls the fragment's onResume directly to run its refresh logic again without a lifecycle
     * change.
     */
    public void resumeLeftFragment() {
        leftFragment.onResume();
    }

    public void updateRightFragment(Map<String, Object> inMap) {
        rightFragment.update(inMap);
    }

    @Override
    public void onBackPressed() {
        // Two-pane details never add back-stack entries, so Back closes the activity right away.
        if (twoPane) {
            finish();
        } else {
            // With a count of 1 only the list is showing, so the activity closes. Counts of 2 and
            // above both pop one entry.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                finish();
            } else if (getSupportFragmentManager().getBackStackEntryCount() == 2) {
                getSupportFragmentManager().popBackStack();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();

        // Up follows the single-pane Back rules even in two-pane mode: with only the list on the
        // stack (count 1) it finishes.
        if (i == android.R.id.home) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                finish();
            } else if (getSupportFragmentManager().getBackStackEntryCount() == 2) {
                getSupportFragmentManager().popBackStack();
            } else {
                getSupportFragmentManager().popBackStack();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
