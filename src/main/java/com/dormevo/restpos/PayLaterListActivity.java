/*
 * Shows the pay-later orders: the layout supplies a PayLaterListFragment, and the PayLaterTasks
 * presenter's results reach it through setOrders, addOrder and refreshList. An export menu item
 * sends the report by email and is hidden unless hasRight(1012, 64) passes.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;

import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.fragment.PayLaterListFragment;
import com.dormevo.restpos.st.R;

import app.presenter.PayLaterTasks;

import java.util.List;

public class PayLaterListActivity extends AppBaseActivity<PayLaterListActivity, PayLaterTasks> {

    private FragmentManager fragmentManager;

    private PayLaterListFragment fragment;

    @Override
    protected PayLaterTasks createPresenter() {
        return new PayLaterTasks(this);
    }

    /**
     * Refresh the list.
     */
    public void refreshList() {
        // Closes the fragment's dialog before searching again, so the list reloads with no dialog
        // left open.
        fragment.dismissDialog();
        fragment.search();
    }

    /**
     * Only shows the order in the fragment's dialog; no list is changed here.
     */
    public void addOrder(Order order) {
        fragment.showOrderDialog(order);
    }



    public void setOrders(List<Order> orderList) {
        fragment.updateOrders(orderList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_paylater);

        setTitle(R.string.payLaterTitle);

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// When starting an activity, hide the soft keyboard

        fragmentManager = getSupportFragmentManager();
        // Looked up after setContentView inflates the layout; the methods above use it, so they
        // need onCreate to have run.
        fragment = (PayLaterListFragment) fragmentManager.findFragmentById(R.id.fragment_receipt);
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pay_later, menu);

        // Hide the menu item if the user's right has been disabled
        MenuItem mgeRpt = menu.findItem(R.id.menu_export);
        if (!app.hasRight(1012, 64)) {
            mgeRpt.setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == R.id.menu_export) {
            fragment.sendReportByEmail();
        }
        // The export branch still falls through to super and returns its result rather than true.
        return super.onOptionsItemSelected(item);
    }



}
