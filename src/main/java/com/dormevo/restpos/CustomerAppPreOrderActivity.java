package com.dormevo.restpos;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.fragment.PreOrderDetailFragment;
import com.dormevo.restpos.st.R;

import java.util.List;
import java.util.Map;

import app.manager.OrderActionListener;
import app.ui.UnpaidOrderListFragment;

/**
 * The customer app's pre-orders: PreOrderActivity with UnpaidOrderListFragment on the left and
 * PreOrderDetailFragment for the chosen order (on the right, or in place of the list on one
 * pane). The detail's open, delete and send go to PreOrderPresenter.
 */
public class CustomerAppPreOrderActivity extends PreOrderActivity {

    private boolean twoPane;
    private UnpaidOrderListFragment listFragment;
    private PreOrderDetailFragment detailFragment;

    private final OrderActionListener orderActions = new OrderActionListener() {
        @Override
        public void deleteOrder(Order order) {
            presenter.submitOrder(order);
        }

        @Override
        public void load() {
            presenter.loadOrderItems();
        }

        @Override
        public void sendOrder(Order order, boolean finish) {
            presenter.checkout(order, finish);
        }
    };

    @Override
    protected void initFragments() {
        View rightLayout = findViewById(R.id.rightFragment);
        twoPane = rightLayout != null && rightLayout.getVisibility() == View.VISIBLE;
        listFragment = new UnpaidOrderListFragment();
        detailFragment = new PreOrderDetailFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.leftFragment, listFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public boolean isTwoPane() {
        return twoPane;
    }

    /**
     * The order chosen in the list (null: none) in a new detail fragment under "bundleOrder".
     */
    public void showDetail(Fragment list, Order order) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        detailFragment = new PreOrderDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("bundleOrder", order);
        detailFragment.setArguments(arguments);
        if (twoPane) {
            transaction.replace(R.id.rightFragment, detailFragment);
        } else {
            transaction.hide(list);
            transaction.add(R.id.leftFragment, detailFragment);
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void showOrders(List<Order> orders) {
        listFragment.setOrders(orders);
    }

    @Override
    public void refreshLeftFragment() {
        listFragment.resetSelection();
    }

    @Override
    public void updateRightFragment(Map<String, Object> result) {
        detailFragment.handleServiceResponse(result);
    }

    public OrderActionListener getService() {
        return orderActions;
    }

    public OrderActionListener getOrderActionListener() {
        return orderActions;
    }

    /** The order was sent: the list is loaded again. */
    public void onOrderSaved() {
        refreshLeftFragment();
    }
}
