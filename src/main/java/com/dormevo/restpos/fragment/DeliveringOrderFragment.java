/*
 * Shows a grid of orders passed in through the fragment arguments and lets the user act on the
 * ticked ones: assign a delivery person, open a map for one order's address, or mark them
 * delivered. The OrderGridAdapter owns the per-row boolean selection array, and the fragment keeps
 * a reference to that same array in selectedFlags. Each action therefore rebuilds selectedOrders
 * by walking the flags in step with the orders list. Setup runs in order: onCreateView binds the
 * views and listeners, then onActivityCreated loads the orders, builds the grid and fetches the
 * order service that performs the updates.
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

import app.adapter.OrderGridAdapter;
import alert.AlertDialogBuilder;
import app.common.ChoiceDialogs;
import app.dialog.ListDialog;
import dialog.MessageDialog;
import app.format.EmailSender;
import app.helper.ActivityNavigator;
import app.log.LanChecker;
import app.service.OrderService;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.User;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This Fragment class is used to display order list.
 */
public class DeliveringOrderFragment extends BaseOrderFragment
        implements AdapterView.OnItemClickListener {

    private GridView orderGrid;
    private List<Order> orders;
    private TextView emptyView;
    private Button updateDeliveryManButton;
    private Button lookMapButton;
    private Button deliveredButton;
    private OrderService deliveryService;
    /**
     * Same array object as the adapter's selected field, assigned in refreshGrid, so index i
     * matches orders.get(i); it is assigned only when the order list is non-empty.
     */
    private boolean[] selectedFlags;
    /**
     * Scratch list shared by every action; each one clears it and refills it from selectedFlags
     * before use.
     */
    private List<Order> selectedOrders;
    private OrderGridAdapter orderAdapter;

    /**
     * Show map.
     */
    private void showMap() {
        // Rebuilt from the current ticks because the selection may have changed since the last
        // action.
        selectedOrders.clear();
        for (int i = 0; i < selectedFlags.length; i++) {
            boolean selected = selectedFlags[i];
            if (selected) {
                selectedOrders.add(orders.get(i));
            }
        }
        // Exactly one order must be ticked; zero or several show the toast instead.
        if (selectedOrders.size() == 1) {
            Order order = selectedOrders.get(0);
            Customer customer = order.getCustomer();
            // Address1 is used as is, and each later part is appended after a space only when
            // non-empty; e.g. "12 Main St", empty address2, "Floor 3" and "10001" give "12 Main St
            // Floor 3 10001".
            String info = customer.getAddress1();
            if (!TextUtils.isEmpty(customer.getAddress2())) {
                info += " " + customer.getAddress2();
            }
            if (!TextUtils.isEmpty(customer.getAddress3())) {
                info += " " + customer.getAddress3();
            }
            if (!TextUtils.isEmpty(customer.getZipCode())) {
                info += " " + customer.getZipCode();
            }
            EmailSender.openMap(context, info);
        } else {
            Toast.makeText(context, R.string.msgDeliverySelectOrderMap,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Show pop dialog to let user to select who will be responding for the selected orders.
     *
     * @param listUsers list users
     */
    private void showDeliveryManDialog(List<User> listUsers) {
        // With an empty user list the dialog is skipped and a toast is shown.
        if (listUsers.size() > 0) {
            // Account names are copied into an array so the position the dialog reports maps
            // straight back to an account.
            final String accounts[] = new String[listUsers.size()];
            for (int i = 0; i < listUsers.size(); i++) {
                accounts[i] = listUsers.get(i).getAccount();
            }
            ListDialog selectDialog = new ListDialog(context, accounts, 0);
            selectDialog.setTitle(R.string.titleSelectDeliveryMan);
            selectDialog.setOnItemSelected(new ChoiceDialogs.ChoiceListener<Integer>() {
                @Override
                public void onSelected(Integer position) {
                    String account = accounts[position];
                    // The selection is read again when the user picks, not when the dialog opened,
                    // so ticks changed in between are honoured.
                    selectedOrders.clear();
                    for (int i = 0; i < selectedFlags.length; i++) {
                        boolean selected = selectedFlags[i];
                        if (selected) {
                            selectedOrders.add(orders.get(i));
                            orderAdapter.setSelected(i, true);
                        }
                    }
                    // Sends every currently ticked order with the chosen account; the literal 1 is
                    // passed through unchanged.
                    deliveryService.updateDeliveryMan(selectedOrders, account, 1);
                }
            });
            selectDialog.show();
        } else {
            Toast.makeText(context, R.string.msgNoDeliveryBoy, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Init order gridView.
     */
    public void refreshGrid() {
        // The grid and the three action buttons are shown or hidden together, so with no orders
        // the buttons are hidden and their handlers, which read selectedFlags, cannot be reached.
        if (orders.size() > 0) {
            orderGrid.setVisibility(View.VISIBLE);
            deliveredButton.setVisibility(View.VISIBLE);
            lookMapButton.setVisibility(View.VISIBLE);
            updateDeliveryManButton.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            // Every refresh builds a new adapter with a fresh selection array, and selectedFlags
            // is pointed at it right after.
            orderAdapter = new OrderGridAdapter(context, orders);
            orderGrid.setAdapter(orderAdapter);
            selectedFlags = orderAdapter.selected;
        } else {
            orderGrid.setVisibility(View.GONE);
            deliveredButton.setVisibility(View.GONE);
            lookMapButton.setVisibility(View.GONE);
            updateDeliveryManButton.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // get the orders from the fragment arguments
        Bundle bundle = getArguments();
        // Without arguments, orders stays unset and the grid is not built.
        if (bundle != null) {
            orders = bundle.getParcelableArrayList("bundleOrderList");
            refreshGrid();
        }
        // These are needed only by the click handlers, not by the grid setup above.
        selectedOrders = new ArrayList<>();
        deliveryService = activity.getOrderService();
    }

    /**
     * It is called when user clicked on the button.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The first ticked flag is enough to open the dialog; the return means the toast below
        // shows only when nothing is ticked.
        if (id == R.id.btn_update_delivery_man) {
            for (boolean f : selectedFlags) {
                if (f) {
                    List<User> listUsers = activity.getUsers();
                    showDeliveryManDialog(listUsers);
                    return;
                }
            }
            Toast.makeText(context,
                    R.string.msgDeliverySelectOrder, Toast.LENGTH_LONG).show();

        } else if (id == R.id.btnLookMap) {
            showMap();
        } else if (id == R.id.btnDelivered) {
            selectedOrders.clear();
            for (int i = 0; i < selectedFlags.length; i++) {
                boolean selected = selectedFlags[i];
                if (selected) {
                    selectedOrders.add(orders.get(i));
                }
            }
            // Orders of type 6 are gathered separately; if any are present, completion also needs
            // the LAN message port to be open.
            if (selectedOrders.size() > 0) {
                List<Order> pickupOrders = new ArrayList<>();
                for (Order o : selectedOrders) {
                    if (o.getOrderType() == 6) {
                        pickupOrders.add(o);
                    }
                }

                // This feature check applies to every completion, whether or not type-6 orders are
                // included.
                boolean status = ActivityNavigator.hasFeature("com.dormevo.restpos.feature.delivery", activity, null);
                if (status) {
                    if (pickupOrders.size() > 0) {
                        boolean isMessagePortOpening = LanChecker.isPortOpen(context);
                        if (isMessagePortOpening) {
                            // Once the port check passes, the full selection is passed, not only
                            // the type-6 orders.
                            deliveryService.completeDeliveryWithLan(selectedOrders, 2);
                        } else {
                            // If the port is closed, no order is completed and only a message
                            // dialog is shown.
                            MessageDialog messageDialog = new AlertDialogBuilder(context);
                            messageDialog.setMessageRes(R.string.lanMsgChecking);
                            messageDialog.showDialog();
                        }
                    } else {
                        deliveryService.completeDelivery(selectedOrders, 2);
                    }
                } else {
                    ActivityNavigator.showFeatureRequired(activity, "com.dormevo.restpos.feature.delivery");
                }
            } else {
                Toast.makeText(context, R.string.msgDeliverySelectOrder, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * It is called when a fragment view is being created the first time.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are kept in fields because refreshGrid, called later from onActivityCreated,
        // toggles their visibility.
        View view = inflater.inflate(R.layout.fragment_op_deliverying, container, false);

        updateDeliveryManButton = view.findViewById(R.id.btn_update_delivery_man);
        lookMapButton = view.findViewById(R.id.btnLookMap);
        deliveredButton = view.findViewById(R.id.btnDelivered);
        orderGrid = view.findViewById(R.id.deliveryGridView);
        emptyView = view.findViewById(R.id.emptyView);

        // set event listener
        orderGrid.setOnItemClickListener(this);

        // All three buttons are handled by this fragment's onClick, which dispatches on the view
        // id.
        updateDeliveryManButton.setOnClickListener(this);
        deliveredButton.setOnClickListener(this);
        lookMapButton.setOnClickListener(this);

        return view;
    }

    /**
     * Updates the selection state of the clicked order.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // Reads the row's flag from the adapter's array and hands it to setSelected, then
        // notifyDataSetChanged redraws the rows.
        orderAdapter.setSelected(position,
                orderAdapter.selected[position]);
        orderAdapter.notifyDataSetChanged();
    }

    /**
     * Set orders.
     *
     * @param orders list orders
     */
    public void setOrders(List<Order> orders) {
        // Only stores the list; refreshGrid must run to show it, and onActivityCreated replaces it
        // with the argument list when arguments exist.
        this.orders = orders;
    }
}
