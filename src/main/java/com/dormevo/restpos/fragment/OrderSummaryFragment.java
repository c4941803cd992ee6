package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.restpos.TakeOrderAbstractActivity;
import com.dormevo.restpos.st.R;

import app.helper.OrderCalculator;
import app.pos.core.OrderItemHelper;

/**
 * The summary of the order on the take-order screens (TakeOrderAbstractActivity): the table, the
 * number of items being ordered and the total. A tap on it opens the order.
 */
public class OrderSummaryFragment extends BaseOrderFragment {

    private TakeOrderAbstractActivity activity;
    private LinearLayout summaryLayout;
    private TextView tableText;
    private TextView quantityText;
    private TextView totalText;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (TakeOrderAbstractActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        summaryLayout = new LinearLayout(activity);
        summaryLayout.setOrientation(LinearLayout.VERTICAL);
        summaryLayout.setId(R.id.layoutSummary);
        tableText = new TextView(activity);
        quantityText = new TextView(activity);
        totalText = new TextView(activity);
        summaryLayout.addView(tableText);
        summaryLayout.addView(quantityText);
        summaryLayout.addView(totalText);
        summaryLayout.setOnClickListener(this);
        rootView = summaryLayout;
        return summaryLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * The summary is drawn again from the screen's order and its ordering items.
     */
    public void refresh() {
        Order order = activity.getOrder();
        OrderCalculator.calculate(order, activity.getOrderingItems());
        tableText.setText(order.getTableName());
        quantityText.setText(getString(R.string.lbQty) + ": "
                + OrderItemHelper.sumActiveQty(activity.getOrderingItems()));
        totalText.setText(getString(R.string.lbTotalM) + " " + currencyFormatter.format(order.getAmount()));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        handleClick(v);
    }

    /**
     * A tap on the summary opens the order.
     */
    public void handleClick(View v) {
        if (v == summaryLayout) {
            activity.showOrderFragment();
        }
    }
}
