/*
 * Shows the history of customer-app orders in a fragment declared in the layout and found in
 * onCreate. The presenter drives the fragment through reloadHistory (clears it), showHistory (sets
 * the list) and endRefresh. The menu offers a delete-all confirmation that passes the fragment's
 * current date range to the presenter, plus two sort orders. The order detail dialog reports
 * deletions through the listener returned by getOrderActionListener.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import app.order.OrderActionListener2;
import app.presenter.OrderHistoryPresenter;
import dialog.ConfirmDialog;

import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.fragment.CustomerAppOrderHistoryFragment;
import com.dormevo.restpos.st.R;

import java.util.List;

public class CustomerAppOrderHistoryActivity extends
        AppBaseActivity<CustomerAppOrderHistoryActivity, OrderHistoryPresenter> {

    /**
     * Null until onCreate runs; every presenter callback here forwards to it.
     */
    private CustomerAppOrderHistoryFragment historyFragment;

    /**
     * On confirm, deletes the history of the date range currently set in the fragment.
     */
    private void showDeleteAllDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage(R.string.dlgTitleReceiptDelete);
        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {

            @Override
            public void onConfirm() {
                // The dates are read when the user confirms, not when the dialog opens, so the
                // range shown at that moment is the one used.
                String startDate = historyFragment.getStartDate();
                String endDate = historyFragment.getEndDate();
                presenter.loadOrderHistory(startDate, endDate);
            }
        });
        dialog.show();
    }

    /**
     * Delete in the order detail dialog: through the presenter, as the history dialog does.
     */
    public OrderActionListener2 getOrderActionListener() {
        // A new listener is built on each call; it keeps no state and hands the order to the
        // presenter.
        return new OrderActionListener2() {
            @Override
            public void deleteOrder(Order order) {
                presenter.loadOrderDetail(order);
            }
        };
    }

    @Override
    protected OrderHistoryPresenter createPresenter() {
        return new OrderHistoryPresenter(this);
    }

    public void reloadHistory() {
        historyFragment.clearOrders();
    }

    public void endRefresh() {
        historyFragment.refresh();
    }

    public void showHistory(List<Order> orders) {
        historyFragment.setOrders(orders);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_customer_app_order_history);
        setTitle(R.string.lbTitleCustomerAppOrder);
        historyFragment = (CustomerAppOrderHistoryFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_customer_app_order_history);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.customer_app_order_history, menu);
        // Uses the same 1030 right check as the order screen: holding level 1 without level 2
        // removes delete-all.
        if (app.hasRight(1030, 1)
                && !app.hasRight(1030, 2)) {
            menu.removeItem(R.id.menu_delete_all);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_delete_all) {
            showDeleteAllDialog();
        } else if (item.getItemId() == R.id.menu_sort_by_order_time) {
            historyFragment.sortOrders("orderTime");
        } else if (item.getItemId() == R.id.menu_sort_by_order_num) {
            historyFragment.sortOrders("invoiceNum");
        }
        // super runs for handled items as well, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

}
