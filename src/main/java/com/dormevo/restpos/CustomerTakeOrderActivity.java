package com.dormevo.restpos;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.User;
import com.dormevo.restpos.fragment.CustomerTakeOrderFragment;
import com.dormevo.restpos.st.R;

/**
 * The customer orders for himself at the table: CustomerTakeOrderFragment on the order of the
 * "bundleOrder" extra. Leaving the screen takes the password of the user who opened it.
 */
public class CustomerTakeOrderActivity extends BaseActivity {

    private Order order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        order = getIntent().getExtras().getParcelable("bundleOrder");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.contentFragment, new CustomerTakeOrderFragment());
        transaction.commit();
    }

    public Order getOrder() {
        return order;
    }

    public User getCurrentUser() {
        return POSApp.getInstance().getCurrentUser();
    }
}
