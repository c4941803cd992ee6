package com.dormevo.restpos;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.User;

import app.presenter.DeliveryReportPresenter;

import java.util.List;

/**
 * The delivery report screen as its presenter sees it: the presenter loads the delivery staff and
 * the orders of a period and hands them to showUsers and showOrders.
 */
public abstract class DeliveryReportActivity extends PosBaseActivity<DeliveryReportActivity, DeliveryReportPresenter> {

    @Override
    protected DeliveryReportPresenter createPresenter() {
        return new DeliveryReportPresenter(this);
    }

    public DeliveryReportPresenter getReportPresenter() {
        return presenter;
    }

    public abstract void showOrders(List<Order> orders);

    public abstract void showUsers(List<User> users);
}
