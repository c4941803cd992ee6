/*
 * Hosts a fragment with orders placed through the customer app and sends the user's actions to the
 * presenter. The presenter supplies lists through setOrders, which keeps a copy for "accept all"
 * and passes it on to the fragment. Accept and reject from the detail dialog, and accept-all, all
 * go through presenter.checkCancelled first. updateOrderStatus takes two lists, orders whose
 * cancellation is to be confirmed and orders to accept, and calls the presenter's accept or reject
 * path. The fragment is looked up in onCreate and must exist before setOrders or refreshOrderList
 * runs.
 */
package com.dormevo.restpos;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import app.listener.OrderStatusListener;
import app.presenter.CustomerAppOrderPresenter;

import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.fragment.CustomerAppOrderFragment;
import com.dormevo.restpos.st.R;

import java.util.List;

public class CustomerAppOrderActivity extends
        AppBaseActivity<CustomerAppOrderActivity, CustomerAppOrderPresenter> {

    /**
     * Null until setOrders first runs; accept-all reads it.
     */
    private List<Order> orders;
    private CustomerAppOrderFragment orderFragment;

    public void updateOrderStatus(List<Order> confirmCancelOrders, List<Order> acceptOrders, boolean isAccept) {
        // The flag only chooses the presenter call; both lists are passed on unchanged.
        if (isAccept) {
            presenter.acceptOrders(confirmCancelOrders, acceptOrders);
        } else {
            presenter.rejectOrders(confirmCancelOrders, acceptOrders);
        }
    }

    /**
     * Accept and refuse of the order detail dialog: like "accept all", the orders are first
     * checked for a cancellation by the customer.
     */
    public OrderStatusListener getOrderStatusListener() {
        return new OrderStatusListener() {
            @Override
            public void updateOrderStatus(List<Order> orders, boolean accepted) {
                presenter.checkCancelled(orders, accepted);
            }
        };
    }

    @Override
    protected CustomerAppOrderPresenter createPresenter() {
        return new CustomerAppOrderPresenter(this);
    }

    public void setOrders(List<Order> orders) {
        this.orders = orders;
        orderFragment.setOrders(orders);
    }

    public void refreshOrderList() {
        orderFragment.loadOrders();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_customer_app_order);
        setTitle(R.string.lbTitleCustomerAppOrder);
        // The fragment is declared in the layout, so it can only be found after setContentView.
        orderFragment = (CustomerAppOrderFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_customer_app_order);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.customer_app_order, menu);
        // If hasRight(1030, 1) is true and hasRight(1030, 2) is false, the accept-all item is
        // removed.
        if (app.hasRight(1030, 1)
                && !app.hasRight(1030, 2)) {
            menu.removeItem(R.id.menu_all_accept);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_refresh) {
            presenter.loadNewOrders();
        } else if (item.getItemId() == R.id.menu_all_accept) {
            // With an empty list, accept-all makes no presenter call.
            if (orders.size() > 0) {
                presenter.checkCancelled(orders, true);
            }
        } else if (item.getItemId() == R.id.menu_history) {
            Intent intent = new Intent(this, CustomerAppOrderHistoryActivity.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.menu_sort_by_order_time) {
            // The sort key is passed to the fragment as a string; the invoice-number sort below
            // uses "invoiceNum".
            orderFragment.sortOrders("orderTime");
        } else if (item.getItemId() == R.id.menu_sort_by_order_num) {
            orderFragment.sortOrders("invoiceNum");
        }
        // super is called for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

}
