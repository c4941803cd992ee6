/*
 * Hosts a PayLaterListFragment that lists pay-later orders, and exposes methods that forward to
 * it: reload, show one order's pay dialog, set the list. It also gives access to its
 * PaymentManager presenter. The export menu entry shows only when the account holds the right
 * permission, and export itself is done by the fragment.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.fragment.PayLaterListFragment;
import com.dormevo.restpos.st.R;

import presenter.PaymentManager;

import java.util.List;

public class OpOrderPayLaterActivity extends PosBaseActivity<OpOrderPayLaterActivity, PaymentManager> {

    private PayLaterListFragment receiptFragment;

    @Override
    protected PaymentManager createPresenter() {
        return new PaymentManager(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_op_order_paylater);
        setTitle(R.string.titlePayLater);
        // The soft keyboard stays hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        receiptFragment = new PayLaterListFragment();
        ft.replace(R.id.fragment_receipt, receiptFragment);
        ft.commit();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.pay_later, menu);
        // The export entry is hidden unless accessRightChecker grants permission 1012 with flag
        // 64.
        if (!accessRightChecker.hasPermission(1012, 64)) {
            menu.findItem(R.id.menu_export).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_export:
                // Export is left to the fragment, and the item still falls through to the
                // superclass handler.
                receiptFragment.exportCsv();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Closes any open dialog in the fragment before running its order search again.
     */
    public void reloadReceipt() {
        receiptFragment.dismissDialog();
        receiptFragment.searchOrders();
    }

    public void showOrder(Order order) {
        receiptFragment.showPayDialog(order);
    }

    public void showOrders(List<Order> orders) {
        receiptFragment.setOrders(orders);
    }

    /**
     * Returns the presenter made by createPresenter.
     */
    public PaymentManager getPaymentManager() {
        return presenter;
    }
}
