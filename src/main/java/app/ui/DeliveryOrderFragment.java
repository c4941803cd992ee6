/*
 * Shows delivery orders in a grid and lets the user reassign a delivery person, open a map for one
 * order's customer address, or mark orders delivered. Orders come from the argument bundle or from
 * setOrders followed by refreshView. refreshView takes the adapter's checkedStates array as
 * checkedItems, and every button handler scans it by index into orders to rebuild selectedOrders
 * before calling the presenter. onActivityCreated must run before any click, because it creates
 * selectedOrders and fetches the presenter.
 */
package app.ui;

import android.os.Bundle;
import com.dormevo.restpos.fragment.BaseOrderFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter.DeliveryOrderAdapter;
import app.format.NetworkUtils;
import app.pos.helper.LoginHelper;
import app.presenter.DeliveryManagePresenter;
import app.util.FileChooser;
import ui.ChoiceDialog;
import app.widget.ChoiceDialog2;
import dialog.MessageDialog;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.User;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;

public class DeliveryOrderFragment extends BaseOrderFragment implements
        AdapterView.OnItemClickListener{
    private View rootView;
    private List<Order> orders;
    private DeliveryManagePresenter deliveryPresenter;
    private Button updateDeliveryManButton;
    private Button lookMapButton;
    private Button deliveredButton;
    private GridView deliveryGrid;
    private TextView emptyView;
    private DeliveryOrderAdapter adapter;
    private List<Order> selectedOrders;
    /**
     * Same array object as the adapter's checkedStates, so checks made in the grid are read here
     * without copying; index i matches orders.get(i).
     */
    private boolean[] checkedItems;

    public void setOrders(List<Order> list) {
        this.orders = list;
    }

    /**
     * Requires onCreateView to have run and orders to be non-null. An empty list hides the grid
     * and all three action buttons and shows emptyView instead.
     */
    public void refreshView() {
        if (orders.size() == 0) {
            deliveryGrid.setVisibility(View.GONE);
            deliveredButton.setVisibility(View.GONE);
            lookMapButton.setVisibility(View.GONE);
            updateDeliveryManButton.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            deliveryGrid.setVisibility(View.VISIBLE);
            deliveredButton.setVisibility(View.VISIBLE);
            lookMapButton.setVisibility(View.VISIBLE);
            updateDeliveryManButton.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        // The first call creates the adapter; later calls reuse it, resizing its check and
        // selection state to the new order count before redrawing.
        if (adapter == null) {
            adapter = new DeliveryOrderAdapter(context, orders);
            deliveryGrid.setAdapter(adapter);
        } else {
            adapter.setOrders(orders);
            adapter.resizeChecked(orders.size());
            adapter.resizeSelection(orders.size());
            adapter.notifyDataSetChanged();
        }
        // Re-read after every refresh so checkedItems follows whatever array the adapter holds
        // after resizeChecked.
        checkedItems = adapter.checkedStates;
    }

    /**
     * The map only opens when exactly one order is checked; zero or several checked orders both
     * show the selectOrder toast.
     */
    private void showCustomerAddress() {
        selectedOrders.clear();
        for (int i = 0; i < checkedItems.length; i++) {
            if (checkedItems[i]) {
                selectedOrders.add(orders.get(i));
            }
        }
        if (selectedOrders.size() == 1) {
            Customer customer = selectedOrders.get(0).getCustomer();
            // Address1 is used as is, and each non-empty later part is appended after a space. For
            // example, "1 Main St", an empty address2, "Apt 2" and "12345" give "1 Main St Apt 2
            // 12345".
            String s = customer.getAddress1();
            if (!TextUtils.isEmpty(customer.getAddress2())) {
                s = s + " " + customer.getAddress2();
            }
            if (!TextUtils.isEmpty(customer.getAddress3())) {
                s = s + " " + customer.getAddress3();
            }
            if (!TextUtils.isEmpty(customer.getZipCode())) {
                s = s + " " + customer.getZipCode();
            }
            FileChooser.openMap(context, s);
        } else {
            Toast toast = Toast.makeText(context, R.string.selectOrder,
                    Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * accounts is parallel to deliveryMenList, so the Integer index returned by the dialog picks
     * the account. The dialog opens with index 0 preselected. An empty list shows the
     * noDeliveryBoy toast instead.
     */
    private void showDeliveryManDialog(List<User> deliveryMenList) {
        if (deliveryMenList.size() > 0) {
            final String[] accounts = new String[deliveryMenList.size()];
            for (int i = 0; i < deliveryMenList.size(); i++) {
                accounts[i] = deliveryMenList.get(i).getAccount();
            }

            ChoiceDialog2 deliveryDialog = new ChoiceDialog2(context, accounts, 0);
            deliveryDialog.setTitle(R.string.selectDeliveryMan);
            deliveryDialog.setListener(new ChoiceDialog.ChoiceListener() {
                @Override
                public void onChoiceSelected(Object entry) {
                    int index = (Integer) entry;
                    String account = accounts[index];
                    // Checks are read when a choice is made, not when the dialog opened, and each
                    // checked row is also marked selected in the adapter before changeOrders
                    // receives the account and the value 1.
                    selectedOrders.clear();
                    for (int i = 0; i < checkedItems.length; i++) {
                        if (checkedItems[i]) {
                            selectedOrders.add(orders.get(i));
                            adapter.setItemSelected(i, true);
                        }
                    }
                    deliveryPresenter.changeOrders(selectedOrders, account, 1);
                }
            });
            deliveryDialog.show();
        } else {
            Toast toast = Toast.makeText(context, R.string.noDeliveryBoy,
                    Toast.LENGTH_LONG);
            toast.show();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            // With no bundle, orders keeps any list given to setOrders and refreshView is not
            // called here.
            orders = bundle.<Order> getParcelableArrayList("bundleOrderList");
            refreshView();
        }
        // Created after refreshView, so no handler that reads selectedOrders may run before this
        // line.
        selectedOrders = new ArrayList<>();
        deliveryPresenter = activity.getPresenter();

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_update_delivery_man:
                boolean isSelected = false;
                // Needs refreshView to have run, since checkedItems is only assigned there; one
                // checked order is enough to open the dialog.
                for (boolean checked : checkedItems) {
                    if (checked) {
                        isSelected = true;
                        break;
                    }
                }
                if (isSelected) {
                    showDeliveryManDialog(activity.getDeliveryMen());
                } else {
                    Toast toast = Toast.makeText(context, R.string.please_select_order,
                            Toast.LENGTH_LONG);
                    toast.show();
                }
                break;
            case R.id.btnLookMap:
                showCustomerAddress();
                break;
            case R.id.btnDelivered:
                /*
                 * update delivery order status
                 */
                selectedOrders.clear();
                for (int i = 0; i < checkedItems.length; i++) {
                    if (checkedItems[i]) {
                        selectedOrders.add(orders.get(i));
                    }
                }
                if (selectedOrders.size() > 0) {
                    // Collects orders of type 6. If there are any, the whole selection goes to
                    // markDelivered, but only while the network is connected. Otherwise the whole
                    // selection goes to updateOrders. Both calls pass the value 2.
                    List<Order> onlineOrders = new ArrayList<>();
                    for (Order order : selectedOrders) {
                        if (order.getOrderType() == 6) {
                            onlineOrders.add(order);
                        }
                    }
                    // The feature check comes before any status change; if the feature is
                    // disabled, nothing is updated and the upgrade prompt is shown.
                    if (LoginHelper.isFeatureEnabled("com.dormevo.restpos.feature.delivery", activity,
                            null)) {
                        if (onlineOrders.size() > 0) {
                            if (NetworkUtils.isConnected(context)) {
                                deliveryPresenter.markDelivered(selectedOrders, 2);
                            } else {
                                // When offline, a message dialog is shown and no order changes
                                // status.
                                MessageDialog messageDialog = new MessageDialog(
                                        context);
                                messageDialog.setMessage(R.string.lanMsgChecking);
                                messageDialog.show();
                            }
                        } else {
                            deliveryPresenter.updateOrders(selectedOrders, 2);
                        }
                    } else {
                        LoginHelper.showFeatureUpgrade(activity, "com.dormevo.restpos.feature.delivery");
                    }
                } else {
                    Toast toast = Toast.makeText(context,
                            R.string.please_select_order, Toast.LENGTH_LONG);
                    toast.show();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in rootView and returned again if the view is recreated, so
        // findViewById and listener wiring run only once per fragment instance.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_list_deliverying_order,
                    container, false);
            updateDeliveryManButton = (Button) rootView
                    .findViewById(R.id.btn_update_delivery_man);
            lookMapButton = (Button) rootView.findViewById(R.id.btnLookMap);
            deliveredButton = (Button) rootView.findViewById(R.id.btnDelivered);
            deliveryGrid = (GridView) rootView.findViewById(R.id.deliveryGridView);
            emptyView = (TextView) rootView.findViewById(R.id.emptyView);
            deliveryGrid.setOnItemClickListener(this);
            updateDeliveryManButton.setOnClickListener(this);
            deliveredButton.setOnClickListener(this);
            lookMapButton.setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Copies the row's current checked state into its selected state and redraws; the checked
        // state itself is not toggled here.
        adapter.setItemSelected(position, adapter.checkedStates[position]);
        adapter.notifyDataSetChanged();
    }

}
