/*
 * Shows delivery orders in a grid where the user ticks orders and sends the ticked ones out under
 * a chosen delivery man's account. onCreateView builds the views. onActivityCreated reads the
 * order list from the arguments and renders it through showOrders. showOrders also points
 * selectedFlags at the adapter's checkedStates array, so grid clicks and the departure button read
 * one shared selection. Choosing an account splits the ticked orders into order type 6 and the
 * rest and passes them to the service's update methods. submitOrders later adds the non-type-6
 * orders kept from that choice to another list before updating.
 */
package com.dormevo.restpos.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.User;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;

import app.service.OrderService;
import alert.AlertDialogBuilder;
import app.common.ChoiceDialogs;
import app.dialog.ListDialog;
import dialog.MessageDialog;
import app.adapter.OrderGridAdapter;
import app.log.LanChecker;

/**
 * this fragment is used to show no departure delivery order
 */
public class DeliveryOrderFragment extends DeliveryManageFragment implements AdapterView.OnItemClickListener {

    /**
     * Holds the ticked orders of the last account choice, in grid order; it is cleared and
     * refilled on each choice.
     */
    private List<Order> selectedOrders;

    /**
     * Holds the ticked orders whose type is not 6, assigned only inside the chooser callback;
     * submitOrders reads it.
     */
    private List<Order> otherOrders;

    private ArrayList<Order> orderList;
    private GridView deliveryGridView;
    private Button departureButton;
    private TextView emptyView;
    private OrderGridAdapter orderAdapter;
    /**
     * Is the same array object as the adapter's checkedStates, so ticks made through the adapter
     * show up here; it is set only once showOrders receives a non-empty list.
     */
    private boolean[] selectedFlags;
    private OrderService deliveryManager;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            orderList = bundle.getParcelableArrayList("bundleOrderList");
            // Only touches views, which onCreateView has already created; the service is fetched
            // afterwards.
            showOrders(orderList);
        }
        selectedOrders = new ArrayList<>();
        deliveryManager = activity.getService();
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnDeparture:
                // The first true flag opens the dialog and returns, so the toast appears only when
                // nothing is ticked; for example {false, true} opens the dialog.
                for (boolean selected : selectedFlags) {
                    if (selected) {
                        showDeliveryManDialog(activity.getDeliveryMen());
                        return;
                    }
                }
                Toast.makeText(context, R.string.msgDeliverySelectOrder, Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_op_delivery_no, container, false);
        emptyView = (TextView) rootView.findViewById(R.id.emptyView);
        departureButton = (Button) rootView.findViewById(R.id.btnDeparture);
        departureButton.setOnClickListener(this);
        deliveryGridView = (GridView) rootView.findViewById(R.id.deliveryGridView);
        deliveryGridView.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes orderList, the same list handed to the adapter by showOrders.
        Order order = orderList.get(position);

        // When the setting requires orders to be closed before delivery, an order with an empty
        // first payment name cannot be ticked.
        if (settings.isCloseOrderBeforeDelivery() && TextUtils.isEmpty(order.getPaymentNameFirst())) {
            Toast.makeText(context, R.string.msgDeliveryCloseOrder, Toast.LENGTH_LONG).show();
        } else {
            orderAdapter.toggleChecked(position, orderAdapter.checkedStates[position]);
            orderAdapter.notifyDataSetChanged();
        }

    }

    /**
     * submit orders for delivery.
     *
     * @param orders       orders
     * @param account      account
     * @param isDepartures is departure
     */
    public void submitOrders(List<Order> orders, String account, int isDepartures) {
        // Mutates the caller's list by appending the non-type-6 orders from the last choice.
        orders.addAll(otherOrders);
        deliveryManager.updateDelivery(orders, account, isDepartures);
    }

    /**
     * show orders.
     *
     * @param orders orders
     */
    public void showOrders(List<Order> orders) {
        // For an empty list the previous adapter and selectedFlags are left as they were; only the
        // views switch to the empty state.
        if (orders.size() > 0) {
            deliveryGridView.setVisibility(View.VISIBLE);
            departureButton.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            orderAdapter = new OrderGridAdapter(context, orders);
            deliveryGridView.setAdapter(orderAdapter);
            selectedFlags = orderAdapter.checkedStates;
        } else {
            deliveryGridView.setVisibility(View.GONE);
            departureButton.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @param orderList order list
     */
    public void setOrderList(ArrayList<Order> orderList) {
        this.orderList = orderList;
    }

    public void removeOrders(List<Order> orders) {
        // Removal relies on Order equality; if nothing remains, showOrders switches to the empty
        // view.
        orderList.removeAll(orders);
        showOrders(orderList);
    }

    private void showDeliveryManDialog(List<User> users) {
        if (users.size() > 0) {
            // accounts keeps the order of users, so the chosen index maps straight back to an
            // account.
            String[] accounts = new String[users.size()];
            for (int i = 0; i < users.size(); i++) {
                accounts[i] = users.get(i).getAccount();
            }
            ListDialog dialog = new ListDialog(context, accounts, 0);
            dialog.setTitle(R.string.titleSelectDeliveryMan);
            dialog.setChoiceListener(new ChoiceDialogs.ChoiceListener<Integer>() {

                @Override
                public void onChoose(Integer t) {
                    String account = accounts[t];

                    selectedOrders.clear();
                    // Gathers ticked orders by index into orderList, calling toggleChecked(i,
                    // true) on each one.
                    for (int i = 0; i < selectedFlags.length; i++) {
                        if (selectedFlags[i]) {
                            selectedOrders.add(orderList.get(i));
                            orderAdapter.toggleChecked(i, true);
                        }
                    }

                    List<Order> lanOrders = new ArrayList<>();
                    otherOrders = new ArrayList<>();

                    // this is for LAN feature solution to separate Lan
                    // order (order type 6) and other orders
                    for (Order o : selectedOrders) {
                        if (o.getOrderType() == 6) {
                            lanOrders.add(o);
                        } else {
                            otherOrders.add(o);
                        }
                    }

                    // If any type-6 order is ticked, only the type-6 orders are sent here, and
                    // only when the LAN connection is up; otherwise a checking message is shown
                    // and nothing is sent. The other ticked orders stay in otherOrders.
                    if (lanOrders.size() > 0) {
                        boolean isLanServer = LanChecker.isLanConnected(context);
                        if (isLanServer) {
                            // Passes 1 as the departure argument, matching the isDepartures
                            // parameter of submitOrders.
                            deliveryManager.updateLanDelivery(lanOrders, account, 1);
                        } else {
                            MessageDialog dialog = new AlertDialogBuilder(context);
                            dialog.setMessageText(R.string.lanMsgChecking);
                            dialog.display();
                        }
                    } else {
                        // With no type-6 orders, every ticked order goes through the regular
                        // update with the same departure value 1.
                        deliveryManager.updateDelivery(selectedOrders, account, 1);
                    }
                }
            });
            dialog.show();
        } else {
            // An empty delivery-man list opens no dialog and shows this toast instead.
            Toast.makeText(context, R.string.msgNoDeliveryBoy, Toast.LENGTH_LONG).show();
        }
    }
}
