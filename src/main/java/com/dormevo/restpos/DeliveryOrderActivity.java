package com.dormevo.restpos;

import android.os.Bundle;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.TakeOrderDeliveryDto;

import app.presenter.DeliveryOrderPresenter;
import presenter.DeliveryCustomerPresenter;

/**
 * Delivery customer screen of the TakeOrder screens: the same form as
 * OpOrderDeliveryCustomerActivity, with its data loaded through DeliveryOrderPresenter. An order
 * handed in under "bundleOrder" (e.g. from quick service) is carried on with its items.
 */
public class DeliveryOrderActivity extends OpOrderDeliveryCustomerActivity {

    @Override
    protected DeliveryCustomerPresenter createPresenter() {
        final DeliveryOrderPresenter deliveryPresenter = new DeliveryOrderPresenter(this);
        return new DeliveryCustomerPresenter(this) {
            @Override
            public void check() {
                deliveryPresenter.loadDeliveryOrder();
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Order order = bundle.getParcelable("bundleOrder");
            if (order != null) {
                setOrder(order);
            }
        }
    }

    public void loadDeliveryData(TakeOrderDeliveryDto deliveryDto) {
        populate(deliveryDto);
    }
}
