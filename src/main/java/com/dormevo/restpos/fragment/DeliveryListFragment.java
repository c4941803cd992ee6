/*
 * Shows delivery orders in a grid with check states and, on the departure button, assigns the
 * checked orders to a chosen delivery staff account. onActivityCreated reads the orders from the
 * arguments and calls showOrders, which builds or refreshes the DeliveryOrderAdapter and then
 * takes its checkedStates array, so each index in checkedStates matches a position in orderList.
 * The button leads to chooseDeliveryMan, which splits the checked orders by order type and hands
 * them to the presenter, keeping orders not of type 6 in otherOrders for depart. removeOrders
 * takes the given orders out and redraws the grid.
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

import app.adapter.DeliveryOrderAdapter;
import app.presenter.DeliveryManagePresenter;
import app.ui.DeliveryManageFragment;
import app.format.NetworkUtils;
import ui.ChoiceDialog;
import app.widget.ChoiceDialog2;
import dialog.MessageDialog;

import java.util.ArrayList;
import java.util.List;

public class DeliveryListFragment extends DeliveryManageFragment implements AdapterView.OnItemClickListener {

    private DeliveryOrderAdapter adapter;
    /**
     * Same list the adapter shows; its positions match the indexes of checkedStates, so changes to
     * it go through showOrders.
     */
    private ArrayList<Order> orderList;
    private List<Order> selectedOrders;
    /**
     * Refers to the adapter's own array, not a copy; showOrders reassigns it because the adapter's
     * arrays are resized there.
     */
    private boolean[] checkedStates;
    private Button departureButton;
    private GridView deliveryGridView;
    private DeliveryManagePresenter presenter;
    private TextView emptyView;
    private View rootView;
    /**
     * Orders from the last staff choice whose type is not 6; set only in chooseDeliveryMan and
     * read by depart.
     */
    private List<Order> otherOrders;

    /**
     * Show a list of delivery-boy.
     *
     * @param staffList user list
     */
    private void chooseDeliveryMan(List<User> staffList) {
        // An empty staff list shows a toast instead of the dialog.
        if (staffList.size() > 0) {
            // Entry i holds the account of staffList entry i, so the chosen row index maps
            // straight back to a name.
            final String[] staffArray = new String[staffList.size()];
            for (int i = 0; i < staffList.size(); i++) {
                User t = staffList.get(i);
                staffArray[i] = t.getAccount();
            }
            ChoiceDialog2 cDialog = new ChoiceDialog2(context, staffArray, 0);
            cDialog.setTitle(R.string.selectDeliveryMan);
            cDialog.setOnChoiceListener(new ChoiceDialog.ChoiceListener() {

                @Override
                public void onChoice(Object item) {
                    int position = (Integer) item;
                    final String boyName = staffArray[position];
                    // Rebuilt from checkedStates on each choice; for example states {true, false,
                    // true} select orders 0 and 2 and mark those rows selected.
                    selectedOrders.clear();
                    for (int i = 0; i < checkedStates.length; i++) {
                        if (checkedStates[i]) {
                            selectedOrders.add(orderList.get(i));
                            adapter.setItemSelected(i, true);
                        }
                    }

                    final List<Order> dispatchList = new ArrayList<>();
                    otherOrders = new ArrayList<>();
                    for (Order order : selectedOrders) {
                        if (order.getOrderType() == 6) {
                            dispatchList.add(order);
                        } else {
                            otherOrders.add(order);
                        }
                    }
                    // If any type-6 order is checked, only those go to dispatch here, and when
                    // offline only a message is shown and nothing is sent. With no type-6 order,
                    // every checked order is changed directly with status 1.
                    if (dispatchList.size() > 0) {
                        if (NetworkUtils.isConnected(context)) {
                            presenter.dispatch(dispatchList, boyName, 1);
                        } else {
                            MessageDialog messageDialog = new MessageDialog(context);
                            messageDialog.setMessageId(R.string.lanMsgChecking);
                            messageDialog.show();
                        }
                    } else {
                        presenter.changeOrders(selectedOrders, boyName, 1);
                    }
                }
            });
            cDialog.show();
        } else {
            Toast.makeText(context, R.string.noDeliveryBoy, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Initialize selected orders.
     */
    private void initSelectedOrders() {
        selectedOrders = new ArrayList<Order>();
    }

    /**
     * Remove them from the list.
     *
     * @param orderListDep order list
     */
    public void removeOrders(List<Order> orderListDep) {
        // removeAll matches by Order.equals; showOrders then resizes the adapter's arrays to the
        // new list size.
        orderList.removeAll(orderListDep);
        showOrders(orderList);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments the list stays as given to setOrderList and showOrders is not run
            // here.
            orderList = bundle.getParcelableArrayList("bundleOrderList");
            showOrders(orderList);
        }
        initSelectedOrders();
        presenter = activity.getPresenter();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.btnDeparture:
                // Departure goes on only when at least one order is checked.
                boolean isChecked = false;
                for (boolean value : checkedStates) {
                    if (value) {
                        isChecked = true;
                        break;
                    }
                }
                if (isChecked) {
                    chooseDeliveryMan(activity.getDeliveryStaff());
                } else {
                    Toast.makeText(context, R.string.please_select_order, Toast.LENGTH_LONG).show();
                }

                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept, so a recreated view reuses the same widgets and listeners.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_list_delivery_no, container, false);
            emptyView = (TextView) rootView.findViewById(R.id.emptyView);
            departureButton = (Button) rootView.findViewById(R.id.btnDeparture);
            departureButton.setOnClickListener(this);

            deliveryGridView = (GridView) rootView.findViewById(R.id.deliveryGridView);
            deliveryGridView.setOnItemClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Order order = orderList.get(position);
        // When closing orders is required, an order with no first payment name cannot be toggled
        // and a toast is shown instead.
        if (preferences.isCloseOrderRequired() && TextUtils.isEmpty(order.getPaymentNameFirst())) {
            Toast.makeText(context, R.string.please_close_order, Toast.LENGTH_LONG).show();
        } else {
            adapter.setItemSelected(position, adapter.checkedStates[position]);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Set order list.
     *
     * @param orderList order list
     */
    public void setOrderList(ArrayList<Order> orderList) {
        this.orderList = orderList;
    }

    /**
     * Set delivery boy.
     *
     * @param orders   order list
     * @param deliName delivery-boy-name
     * @param status   order status
     */
    public void depart(List<Order> orders, String deliName, int status) {
        // otherOrders must already be set by a choice in chooseDeliveryMan; its orders are
        // appended so both groups get the same staff name and status.
        orders.addAll(otherOrders);
        presenter.changeOrders(orders, deliName, status);

    }

    /**
     * Needs onCreateView to have run, since it touches the grid, button and empty view; an empty
     * list hides the grid and button and shows the empty view.
     */
    public void showOrders(List<Order> orderList) {
        if (orderList.size() == 0) {
            deliveryGridView.setVisibility(View.GONE);
            departureButton.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            deliveryGridView.setVisibility(View.VISIBLE);
            departureButton.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        // The first call creates the adapter; later calls swap its orders and resize its check and
        // selection arrays to the list size.
        if (adapter == null) {
            adapter = new DeliveryOrderAdapter(context, orderList);
            deliveryGridView.setAdapter(adapter);
        } else {
            adapter.setOrders(orderList);
            adapter.resizeChecked(orderList.size());
            adapter.resizeSelection(orderList.size());
            adapter.notifyDataSetChanged();
        }
        checkedStates = adapter.checkedStates;
    }
}
