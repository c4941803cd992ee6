/*
 * Shows the delivery report inside one fragment: onCreate puts a new DeliveryReportFragment in the
 * content container, and the orders and users passed to this activity go straight to that
 * fragment.
 */
package com.dormevo.restpos;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.User;
import com.dormevo.restpos.fragment.DeliveryReportFragment;
import com.dormevo.restpos.st.R;

import java.util.List;

/**
 * Hosts the delivery report fragment in R.id.contentFragment.
 */
public class OpDeliveryReportActivity extends DeliveryReportActivity {

    /**
     * Set in onCreate; showOrders and showUsers use it without a check, so they may only be called
     * after onCreate.
     */
    private DeliveryReportFragment reportFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        setTitle(R.string.titleDelivery);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        reportFragment = new DeliveryReportFragment();
        ft.replace(R.id.contentFragment, reportFragment);
        ft.commit();
    }

    @Override
    public void showOrders(List<Order> orders) {
        reportFragment.showOrders(orders);
    }

    @Override
    public void showUsers(List<User> users) {
        reportFragment.populateStaff(users);
    }
}
