package com.dormevo.restpos;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.User;
import com.dormevo.restpos.fragment.DeliveredOrderFragment;
import com.dormevo.restpos.fragment.DeliveryListFragment;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.controller.RolePermissionService;
import app.presenter.DeliveryManagePresenter;
import app.service.OrderService;
import app.ui.DeliveryOrderFragment;

/**
 * Delivery orders by delivery status, one tab each: not departed (0), delivering (1) and
 * delivered (2). Selecting a tab loads its orders; the delivery men are the users whose role
 * holds the driver right of delivery management (function 1006, bit 4).
 */
public class DeliveryManageActivity extends AppBaseActivity<DeliveryManageActivity, DeliveryManagePresenter> {

    /** The tab shown: the delivery status of its orders. */
    public int currentTab;

    protected Fragment tabFragment;

    private final List<User> deliveryMen = new ArrayList<>();

    private OrderService orderService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_manage);
        setTitle(R.string.titleDeliveryManage);
        findViewById(R.id.btnTabDeliveryNew).setOnClickListener(this);
        findViewById(R.id.btnTabDelivering).setOnClickListener(this);
        findViewById(R.id.btnTabDelivered).setOnClickListener(this);
        orderService = new OrderService(this);
        presenter.loadOrderList(0, Integer.MAX_VALUE);
    }

    @Override
    protected DeliveryManagePresenter createPresenter() {
        return new DeliveryManagePresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        selectTab(currentTab);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btnTabDeliveryNew) {
            selectTab(0);
        } else if (id == R.id.btnTabDelivering) {
            selectTab(1);
        } else if (id == R.id.btnTabDelivered) {
            selectTab(2);
        }
    }

    /** Shows the tab and loads its orders. */
    public void selectTab(int tab) {
        currentTab = tab;
        presenter.loadOrders(tab);
    }

    public void selectDeliveringTab() {
        selectTab(1);
    }

    /**
     * The list of a tab: a new fragment carrying the orders under "bundleOrderList". A list of a
     * tab no longer shown is dropped.
     */
    public void setOrders(List<Order> orders, int type) {
        if (type != currentTab) {
            return;
        }
        tabFragment = createTabFragment(type);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("bundleOrderList", new ArrayList<>(orders));
        tabFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.contentFragment, tabFragment);
        transaction.commitAllowingStateLoss();
    }

    protected Fragment createTabFragment(int tab) {
        if (tab == 0) {
            return new DeliveryListFragment();
        } else if (tab == 1) {
            return new DeliveryOrderFragment();
        }
        return new DeliveredOrderFragment();
    }

    /** The orders given to a delivery man leave the not-departed list. */
    public void showNoDeliveryOrders(List<Order> orders) {
        if (tabFragment instanceof DeliveryListFragment) {
            ((DeliveryListFragment) tabFragment).removeOrders(orders);
        }
    }

    /** The customer app orders were dispatched: they and the other chosen orders depart. */
    public void showOrdersByStatus(List<Order> orders, String deliveryMan, int status) {
        if (tabFragment instanceof DeliveryListFragment) {
            ((DeliveryListFragment) tabFragment).depart(orders, deliveryMan, status);
        }
    }

    /** The users; those whose role may drive are the delivery men. */
    public void setUsers(List<User> users) {
        deliveryMen.clear();
        RolePermissionService permissions = new RolePermissionService(this);
        for (User user : users) {
            Map<Integer, Integer> rights = permissions.getRolePermissionMap(user.getRole());
            Integer right = rights.get(1006);
            if (right != null && (right & 4) == 4) {
                deliveryMen.add(user);
            }
        }
    }

    public List<User> getDeliveryMen() {
        return deliveryMen;
    }

    public List<User> getDeliveryStaff() {
        return deliveryMen;
    }

    public List<User> getUsers() {
        return deliveryMen;
    }

    /** Writes the delivery man and delivery status of orders. */
    public OrderService getOrderService() {
        return orderService;
    }
}
