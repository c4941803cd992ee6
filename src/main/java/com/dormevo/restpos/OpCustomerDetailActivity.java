/*
 * Shows one customer, starting with an edit form and opening that customer's order history on
 * request. The customer comes from the intent extra "bundleCustomer" and is handed to the form
 * under the same key. The form is committed without a back-stack entry and each history view adds
 * one, so the home button pops back to the form and, with nothing stacked, falls to default
 * handling. Saving clears the form and closes the screen.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.controller.CustomerController;
import app.presenter.CustomerDetailPresenter;
import app.presenter.CustomerDetailView;
import app.ui.CustomerEditFragment;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.User;
import com.dormevo.restpos.fragment.ReceiptListFragment2;
import com.dormevo.restpos.st.R;

import java.util.List;

public class OpCustomerDetailActivity extends PosBaseActivity<OpCustomerDetailActivity, CustomerDetailPresenter> implements CustomerDetailView {

    private FragmentManager fragmentManager;
    private CustomerEditFragment customerInfoFragment;
    private ReceiptListFragment2 customerOrderFragment;
    private Customer customer;
    private List<Customer> customers;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.prefCustomerTitle);
        setContentView(R.layout.activity_fragment);
        // Set before the transactions below, which use it.
        fragmentManager = getSupportFragmentManager();
        customer = getIntent().getParcelableExtra("bundleCustomer");
        // Loading starts before the form is shown; the list arrives later through setCustomers.
        presenter.loadCustomers();
        showCustomerInfo();
    }

    @Override
    protected CustomerDetailPresenter createPresenter() {
        return new CustomerDetailPresenter(this);
    }

    public void setCustomers(List<Customer> customers) {
        this.customers = customers;
    }

    public List<Customer> getCustomers() {
        return customers;
    }

    public void setMemberTypes(List<MemberType> memberTypes) {
        // Needs customerInfoFragment, which onCreate creates.
        customerInfoFragment.bindMemberTypes(memberTypes);
    }

    public void clearAndFinish() {
        customerInfoFragment.bindCustomer(null);
        finish();
    }

    public void setUsers(List<User> users) {
        // Needs showCustomerOrders to have run, as do showOrders and showOrderDetail, since
        // customerOrderFragment is created there.
        customerOrderFragment.setUsers(users);
    }

    public void showCustomerOrders() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        customerOrderFragment = new ReceiptListFragment2();
        ft.replace(R.id.contentFragment, customerOrderFragment);
        Bundle args = new Bundle();
        // Only the customer's id goes to the history fragment, so customer must be non-null here.
        args.putLong("bundleCustomerId", customer.getId());
        customerOrderFragment.setArguments(args);
        ft.addToBackStack(null);
        ft.commit();
    }

    private void showCustomerInfo() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        customerInfoFragment = new CustomerEditFragment();
        Bundle args = new Bundle();
        args.putParcelable("bundleCustomer", customer);
        customerInfoFragment.setArguments(args);
        ft.replace(R.id.contentFragment, customerInfoFragment);
        // No addToBackStack, so the form is the base screen and home cannot pop it.
        ft.commit();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // When getBackStackEntryCount() is above zero, popBackStack() is called and the event is consumed. Otherwise
                // default home handling applies.
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStack();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showOrders(List<Order> orders) {
        customerOrderFragment.setOrders(orders);
    }

    public void showOrderDetail(Order order) {
        customerOrderFragment.showOrderDetail(order);
    }

    /**
     * The customer form's actions go to the screen's presenter.
     */
    public CustomerController getController() {
        // The presenter itself serves as the CustomerController.
        return presenter;
    }

    public void openHistory() {
        showCustomerOrders();
    }

    @Override
    public void setOrderHistory(List<Order> orders) {
        showOrders(orders);
    }

    @Override
    public void saveAndClose() {
        // Binds null into the form before finishing.
        clearAndFinish();
    }
}
