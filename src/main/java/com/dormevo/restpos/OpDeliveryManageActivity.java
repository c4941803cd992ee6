package com.dormevo.restpos;

import androidx.fragment.app.Fragment;

import com.dormevo.restpos.fragment.DeliveredOrderFragment;
import com.dormevo.restpos.fragment.DeliveringOrderFragment;
import com.dormevo.restpos.fragment.DeliveryOrderFragment;

import app.service.OrderService;

/**
 * Delivery management of the home screen's menu: the tabs of DeliveryManageActivity with the
 * Op lists, which write through the order service themselves (a tab shows the changes when it is
 * selected again).
 */
public class OpDeliveryManageActivity extends DeliveryManageActivity {

    @Override
    protected Fragment createTabFragment(int tab) {
        if (tab == 0) {
            return new DeliveryOrderFragment();
        } else if (tab == 1) {
            return new DeliveringOrderFragment();
        }
        return new DeliveredOrderFragment();
    }

    public OrderService getService() {
        return getOrderService();
    }
}
