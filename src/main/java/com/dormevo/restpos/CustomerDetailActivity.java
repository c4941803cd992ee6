/*
 * Edits one customer, or starts a new one when no "bundleCustomer" extra is given, and can swap in
 * that customer's receipt history. The info fragment replaces the content without a back-stack
 * entry, while the history fragment is added with one, so home or back returns to the info view.
 * onCreate asks the presenter to load customers, and the presenter then calls setters that forward
 * to fragments or menu items. Those targets must already exist: menu items appear only after
 * onCreateOptionsMenu, and the history fragment only after it is opened.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.presenter.CustomerDetailPresenter;
import app.presenter.CustomerDetailView;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.User;
import com.dormevo.restpos.fragment.CustomerInfoFragment;
import com.dormevo.restpos.fragment.ReceiptListFragment2;
import com.dormevo.restpos.st.R;

import java.util.List;

public class CustomerDetailActivity extends AppBaseActivity<CustomerDetailActivity, CustomerDetailPresenter> implements CustomerDetailView {

    private CustomerInfoFragment customerInfoFragment;
    private ReceiptListFragment2 orderHistoryFragment;
    private FragmentManager fragmentManager;
    private MenuItem rewardMenuItem;
    private MenuItem storeValueMenuItem;
    private Customer customer;
    private List<Customer> customers;
    /**
     * Set when history is opened and never reset here, so the history item stays hidden on every
     * later menu build.
     */
    private boolean historyOpened = false;
    /**
     * Requires a non-null customer, since its id goes into the fragment arguments; the history
     * item is only visible when a customer was passed in.
     */
    private void showHistoryFragment() {
        // Init list fragment
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        orderHistoryFragment = new ReceiptListFragment2();
        fragmentTransaction.replace(R.id.contentFragment, orderHistoryFragment);
        Bundle bundle = new Bundle();
        bundle.putLong("bundleCustomerId", customer.getId());
        orderHistoryFragment.setArguments(bundle);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public void setMemberTypes(List<MemberType> memberTypes) {
        customerInfoFragment.setMemberTypes(memberTypes);
    }

    @Override
    protected CustomerDetailPresenter createPresenter() {
        return new CustomerDetailPresenter(this);
    }

    /**
     * orderHistoryFragment stays null until showHistoryFragment has run.
     */
    public void setOrderHistory(List<Order> orders) {
        orderHistoryFragment.setOrders(orders);
    }

    public void showOrderDetail(Order order) {
        orderHistoryFragment.showOrderDetail(order);
    }


    /**
     * The fragment saves before the activity finishes.
     */
    public void saveAndClose() {
        customerInfoFragment.save();
        finish();
    }

    public List<Customer> getCustomers() {
        return customers;
    }

    public void showCustomerInfo() {
        //set current fragment
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        //Check item and init fragment
        customerInfoFragment = new CustomerInfoFragment();
        // With no customer, the fragment gets no arguments and starts without customer data.
        if (customer != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("bundleCustomer", customer);
            customerInfoFragment.setArguments(bundle);
        }

        fragmentTransaction.replace(R.id.contentFragment, customerInfoFragment);
        // No back-stack entry is added, so the info fragment is the base the history view pops
        // back to.
        fragmentTransaction.commit();
    }

    public void setCustomers(List<Customer> customers) {
        this.customers = customers;
    }

    /**
     * rewardMenuItem is assigned in onCreateOptionsMenu and is null before the menu is built.
     */
    public void setRewardVisible(boolean visible) {
        rewardMenuItem.setVisible(visible);
    }

    public void setStoreValueVisible(boolean visible) {
        storeValueMenuItem.setVisible(visible);
    }

    public void setUsers(List<User> users) {
        orderHistoryFragment.setUsers(users);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set title
        setTitle(R.string.prefCustomerTitle);
        setContentView(R.layout.activity_fragment);
        fragmentManager = getSupportFragmentManager();
        // Null when the activity is started to create a customer.
        customer = getIntent().getParcelableExtra("bundleCustomer");
        // The load request is made before the info fragment is attached.
        presenter.loadCustomers();
        showCustomerInfo();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cuetomer_detail, menu);

        MenuItem history = menu.findItem(R.id.menu_history);
        rewardMenuItem = menu.findItem(R.id.menu_reward);
        storeValueMenuItem = menu.findItem(R.id.menu_store_value);
        // Both items start hidden on each menu build; the presenter can show them later through
        // these setters.
        setRewardVisible(false);
        setStoreValueVisible(false);
        if (customer == null) {
            history.setVisible(false);
        } else {
            history.setVisible(true);
        }

        // Without hasRight(1012, 1), the history item is removed whatever the customer state.
        if(!app.hasRight(1012, 1)) {
            menu.removeItem(R.id.menu_history);
        }

        // history still refers to the item object even after removeItem, so this call does not
        // fail.
        if (historyOpened) {
            //disable history menu item
            history.setVisible(false);
        }

        // The redeem-gift item is always removed from this screen.
        menu.removeItem(R.id.menu_redeemGift);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home first pops the history fragment if one is stacked; otherwise it falls
                // through to super.
                if(fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStack();
                    return true;
                }
                break;
            case R.id.menu_history:
                historyOpened = true;
                showHistoryFragment();
                break;
            case R.id.menu_reward:
                customerInfoFragment.showReward();
                break;
            case R.id.menu_store_value:
                customerInfoFragment.showRecharge(getString(R.string.storeValue_recharge));
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
