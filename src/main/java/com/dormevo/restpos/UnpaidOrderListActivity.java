package com.dormevo.restpos;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.fragment.OrderDetailFragment;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;

import app.adapter.UnpaidOrderAdapter;
import app.presenter.UnpaidOrderListController;

/**
 * The orders still unpaid, opened from the end of day: a grid of the orders (of every type while
 * the select type is -1) and, for the one tapped, its detail with its items beside it.
 */
public class UnpaidOrderListActivity extends AppBaseActivity<UnpaidOrderListActivity, UnpaidOrderListController>
        implements AdapterView.OnItemClickListener {

    private final List<Order> orders = new ArrayList<>();
    private UnpaidOrderAdapter adapter;
    private View emptyView;
    private Order selectedOrder;
    private int selectType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unpaid_order_list);
        setTitle(R.string.pmViewUnpaidOrders);
        emptyView = findViewById(R.id.emptyView);
        GridView gridView = findViewById(R.id.unpaidGridView);
        adapter = new UnpaidOrderAdapter(this, orders);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        reloadOrders();
    }

    @Override
    protected UnpaidOrderListController createPresenter() {
        return new UnpaidOrderListController(this);
    }

    public void reloadOrders() {
        presenter.loadOrdersByStatus(selectType);
    }

    public void setOrders(List<Order> list) {
        orders.clear();
        orders.addAll(list);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedOrder = orders.get(position);
        adapter.notifyDataSetChanged();
        presenter.loadOrderItems(selectedOrder);
    }

    /** The tapped order, its items loaded. */
    public void showOrderDetail(Order order) {
        OrderDetailFragment detailFragment = new OrderDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("bundleOrder", order);
        detailFragment.setArguments(arguments);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.rightFragment, detailFragment);
        transaction.commitAllowingStateLoss();
    }

    public Order getSelectedOrder() {
        return selectedOrder;
    }

    /** The order type shown (-1: all); delivery types 2 and 7 show phone and delivery time. */
    public int getSelectType() {
        return selectType;
    }
}
