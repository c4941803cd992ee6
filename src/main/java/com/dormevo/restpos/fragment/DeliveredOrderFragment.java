/*
 * Shows a list of orders in a grid, earliest delivery first, or an empty-state label when there
 * are none. The list comes from the "bundleOrderList" argument once the activity is created, and
 * showOrders can be called again with another list to redraw.
 */
package com.dormevo.restpos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.st.R;

import app.adapter.OrderGridAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Shows delivered orders in a grid, sorted by delivery time.
 */
public class DeliveredOrderFragment extends BaseOrderFragment {


    private GridView gridView;
    private TextView emptyView;
    private OrderGridAdapter adapter;
    private List<Order> orders;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_op_delivered, container, false);

        gridView = (GridView) rootView.findViewById(R.id.deliveryGridView);
        emptyView = (TextView) rootView.findViewById(R.id.emptyView);

        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The grid is only filled when arguments exist; the list must be non-null, because
            // showOrders reads its size straight away.
            orders = bundle.getParcelableArrayList("bundleOrderList");
            showOrders(orders);
        }
    }

    public void showOrders(List<Order> orders) {
        if (orders.size() > 0) {
            gridView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // Sorts the caller's list in place, so the list that was passed in is reordered too;
            // each call also builds a fresh adapter.
            Collections.sort(orders, new DeliveredTimeComparator());
            adapter = new OrderGridAdapter(context, orders);
            gridView.setAdapter(adapter);
        } else {
            gridView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void setOrders(List<Order> orders) {
// Only stores the list; nothing is redrawn until showOrders is called.
this.orders=orders;
    }

    private static class DeliveredTimeComparator implements Comparator<Order> {
        @Override
        public int compare(Order o1, Order o2) {
            // Ascending by delivered time through its compareTo, so the earliest delivery comes
            // first.
            return o1.getDeliveredTime().compareTo(o2.getDeliveredTime());
        }
    }


}
