/*
 * Shows the items being ordered in an expandable list, a totals summary and a menu of actions for
 * one selected item, all reading and changing the host activity's ordering list and order. The
 * host is captured in onAttach, views are bound in onCreateView, the presenter and order are taken
 * in onActivityCreated, and onResume rebuilds the list and summary. Selecting an item swaps the
 * send or payment bar for the item menu, and edits made in dialogs are reported back through
 * onItemDeleted or onItemCancelled. Server results arrive in handleServiceResponse, which warns
 * about inventory, shows item conflicts or continues according to the after-order setting.
 * updateOrderSummary recalculates totals with OrderCalculator and shows each fee row only when its
 * amount is nonzero.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.pos.bean.CheckOrderItem;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.InventoryDishRecipe;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.pos.bean.Table;
import com.dormevo.restpos.TakeOrderAbstractActivity;
import com.dormevo.restpos.fragment.ActivityFragment;
import com.dormevo.restpos.st.R;

import app.adapter.OrderItemAdapter;
import app.dialog.CheckOrderItemDialog;
import app.dialog.DiscountDialog2;
import app.dialog.EditOrderItemDialog;
import app.dialog.PriceEditDialog;
import app.pos.helper.DebouncedClickListener;
import app.pos.helper.FunctionPermissions2;
import app.pos.helper.LoginHelper;
import app.helper.OrderCalculator;
import app.presenter.TakeOrderPresenter;
import app.util.DateTimeUtil;
import app.util.NumberFormatter;
import dialog.MessageDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TakeOrderFragment extends ActivityFragment {

    /**
     * Read from company in onActivityCreated; when true, nonzero taxes alone do not make the
     * subtotal row appear.
     */
    private boolean itemPriceIncludesTax;
    /**
     * Kept from onCreateView so that setupMenuButtons can inflate a menu layout later, on every
     * selection.
     */
    private LayoutInflater inflater;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a TakeOrderAbstractActivity, and almost every method
        // reads the ordering items and the order through this reference.
        this.takeOrderActivity = (TakeOrderAbstractActivity) activity;

    }

    // widgets
    private FrameLayout menuContainer;

    private LinearLayout discountLayout;
    private LinearLayout serviceLayout;
    private LinearLayout deliveryFeeLayout;
    private LinearLayout tax1Layout;
    private LinearLayout tax2Layout;
    private LinearLayout tax3Layout;
    private LinearLayout roundingLayout;
    private LinearLayout minimumChargeLayout;
    private LinearLayout processFeeLayout;
    private LinearLayout cashDiscountLayout;
    private LinearLayout subTotalLayout;
    private LinearLayout orderDetailLayout;
    /**
     * Points into whichever menu layout setupMenuButtons inflated last, and is swapped in
     * visibility against orderDetailLayout.
     */
    private LinearLayout menuLayout;

    private TextView discountNameText;
    private TextView serviceNameText;
    private TextView tax1NameText;
    private TextView tax2NameText;
    private TextView tax3NameText;
    private TextView processFeeNameText;
    private TextView minimumChargeText;
    private TextView cashDiscountText;
    private TextView processFeeText;
    private TextView subTotalText;
    private TextView quantityText;
    private TextView tableNumberText;

    private TextView discountText;
    private TextView serviceText;
    private TextView deliveryFeeText;
    private TextView tax1Text;
    private TextView tax2Text;
    private TextView tax3Text;
    private TextView roundingText;
    private TextView totalText;

    private View rootView;
    private ExpandableListView orderListView;

    // menu ordering dish
    private Button sendButton;

    /**
     * paymentButton and discountButton are found only in the takeout or retail menu, and
     * sendButton only in the other menu, so the fields that a layout lacks may be null or left
     * over from an earlier inflate.
     */
    private Button paymentButton;
    private Button discountButton;
    private Button kitchenNoteButton;
    private Button modifierButton;
    private Button itemQtyButton;
    private Button itemPriceButton;
    private Button staffButton;

    private Button clearButton;

    private ImageView hideImage;

    // presenter
    private TakeOrderPresenter orderController;
    // adapter
    private OrderItemAdapter orderAdapter;
    // data
    private Order order;
    /**
     * Null when nothing is selected; the item actions in onClick pass it straight to their
     * dialogs.
     */
    private OrderItem selectedItem;
    /**
     * Set in onAttach and never cleared by this fragment.
     */
    private TakeOrderAbstractActivity takeOrderActivity;


    /**
     * The arrow icon and the summary block follow the stored hide flag, and the totals block also
     * needs privilege 17 for the activity's order type.
     */
    private void updateSummaryVisibility() {
        if (!settingDataStore.isHideOrderInfo()) {
            hideImage.setImageDrawable(resources.getDrawable(R.drawable.ic_order_down));
            rootView.findViewById(R.id.layoutSummary).setVisibility(View.VISIBLE);
        } else {
            hideImage.setImageDrawable(resources.getDrawable(R.drawable.ic_order_up));
            rootView.findViewById(R.id.layoutSummary).setVisibility(View.GONE);
        }
        //check privilege
        if (!FunctionPermissions2.hasPrivilege(takeOrderActivity.getOrderType2(), 17)) {
            rootView.findViewById(R.id.layoutTotalSummary).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.layoutTotalSummary).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run after rootView is inflated; without privilege 17 the hide toggle is also removed,
     * so the summary cannot be opened again from here.
     */
    private void bindViews() {
        menuContainer = rootView.findViewById(R.id.itemMenu);
        discountLayout = rootView.findViewById(R.id.layoutDiscount);
        serviceLayout = rootView.findViewById(R.id.layoutService);
        deliveryFeeLayout = rootView.findViewById(R.id.layoutDeliveryFee);
        tax1Layout = rootView.findViewById(R.id.layoutTax1);
        tax2Layout = rootView.findViewById(R.id.layoutTax2);
        tax3Layout = rootView.findViewById(R.id.layoutTax3);
        roundingLayout = rootView.findViewById(R.id.layoutRounding);
        minimumChargeLayout = rootView.findViewById(R.id.layoutMinimumCharge);
        processFeeLayout = rootView.findViewById(R.id.layoutProcessFee);
        cashDiscountLayout = rootView.findViewById(R.id.layoutCashDiscount);
        subTotalLayout = rootView.findViewById(R.id.llSubtotal);
        orderDetailLayout = rootView.findViewById(R.id.ll_order_detail);
        subTotalText = rootView.findViewById(R.id.valSubTotal);
        quantityText = rootView.findViewById(R.id.valQuantity);
        tableNumberText = rootView.findViewById(R.id.tvTableNumber);

        discountNameText = rootView.findViewById(R.id.valDiscountName);
        serviceNameText = rootView.findViewById(R.id.valServiceName);
        tax1NameText = rootView.findViewById(R.id.valTax1Name);
        tax2NameText = rootView.findViewById(R.id.valTax2Name);
        tax3NameText = rootView.findViewById(R.id.valTax3Name);
        minimumChargeText = rootView.findViewById(R.id.tvMinimumCharge);
        processFeeNameText = rootView.findViewById(R.id.tvProcessFeeName);
        processFeeText = rootView.findViewById(R.id.tvProcessFee);
        cashDiscountText = rootView.findViewById(R.id.tvCashDiscount);

        discountText = rootView.findViewById(R.id.valDiscount);
        serviceText = rootView.findViewById(R.id.valService);
        deliveryFeeText = rootView.findViewById(R.id.valDeliveryFee);
        tax1Text = rootView.findViewById(R.id.valTax1);
        tax2Text = rootView.findViewById(R.id.valTax2);
        tax3Text = rootView.findViewById(R.id.valTax3);
        roundingText = rootView.findViewById(R.id.valRounding);
        totalText = rootView.findViewById(R.id.valTotal);

        hideImage = rootView.findViewById(R.id.imgBtHide);
        hideImage.setOnClickListener(this);
        //check privilege
        if (!FunctionPermissions2.hasPrivilege(takeOrderActivity.getOrderType2(), 17)) {
            rootView.findViewById(R.id.layoutSummary).setVisibility(View.GONE);
            hideImage.setVisibility(View.GONE);
        }
    }


    /**
     * Submit the ordering items.
     */
    private void submitOrderItems() {
        // An empty list gives a toast and no save call.
        if (takeOrderActivity.getOrderingItems().size() == 0) {
            Toast.makeText(takeOrderActivity, R.string.empty, Toast.LENGTH_LONG).show();
        } else {
            orderController.saveOrderItems(takeOrderActivity.getOrderingItems());
        }
    }


    /**
     * Send the order with its ordering items.
     */
    private void sendToKitchen() {
        // Sends the current order together with the activity's items, passing false as the last
        // argument; with no items only a toast is shown.
        if (takeOrderActivity.getOrderingItems().size() > 0) {
            orderController.sendOrder(order, takeOrderActivity.getOrderingItems(), false);
        } else {
            Toast.makeText(takeOrderActivity, R.string.msgSendNoRecord, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Setup order list for display.
     */
    private void setupOrderList() {
        // The empty view is shown exactly when the ordering list has no items.
        if (takeOrderActivity.getOrderingItems().size() > 0) {
            rootView.findViewById(R.id.emptyView).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
        }
        // get the listview
        orderListView = rootView.findViewById(R.id.expandableListView);
        orderListView.setGroupIndicator(null);
        // A new adapter is built over the activity's current list on every call, so each rebuild
        // shows whatever that list holds now.
        orderAdapter = new OrderItemAdapter(takeOrderActivity, this, takeOrderActivity.getOrderingItems());

        orderListView.setChildIndicator(null);
        orderListView.setDividerHeight(0);
        orderListView.setAdapter(orderAdapter);
        // Returning true consumes group clicks, so taps never collapse a group that the loop below
        // has expanded.
        orderListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        // set default position
        orderListView.setSelectedGroup(takeOrderActivity.getOrderingItems().size() - 1);
        for (int i = 0; i < takeOrderActivity.getOrderingItems().size(); i++) {
            orderListView.expandGroup(i);
        }

    }


    /**
     * On a new price the item's discount is cleared (type 3, zero amount and percentage, empty
     * name) before the price is set, and the item is then reported to the activity through
     * onItemDeleted.
     */
    private void showItemPriceDialog(OrderItem orderItem) {
        PriceEditDialog dialog = new PriceEditDialog(takeOrderActivity, orderItem);
        dialog.setPriceListener(new PriceEditDialog.PriceListener() {
            @Override
            public void onPriceSet(double price) {
                orderItem.setDiscountType(3);
                orderItem.setDiscountAmt(0);
                orderItem.setDiscountPercentage(0);
                orderItem.setDiscountName("");
                orderItem.setPrice(price);
                takeOrderActivity.onItemDeleted(orderItem);
            }
        });
        dialog.show();
    }


    private void showItemQtyDialog() {
        // The dialog edits selectedItem, and this callback reads the result as an OrderItem.
        EditOrderItemDialog dialog = new EditOrderItemDialog(takeOrderActivity, selectedItem);
        dialog.setCallback(new EditOrderItemDialog.EditCallback() {
            @Override
            public void onEdited(Object object) {
                OrderItem item = (OrderItem) object;
                // A quantity of 0 removes the selected item from the ordering list instead of
                // keeping an empty line.
                if (item.getQty() == 0) {
                    takeOrderActivity.getOrderingItems().remove(selectedItem);
                } else {
                    // change modifier qty if any
                    if (item.getOrderModifiers().size() > 0) {
                        // Modifiers take the item's new quantity, so changing an item to 3 sets
                        // every one of its modifiers to 3.
                        for (OrderModifier modifier : item.getOrderModifiers()) {
                            modifier.setQty(item.getQty());
                        }
                    }
                    // set the order time to now
                    item.setOrderTime(DateTimeUtil.currentDateTime());
                    item.setCurrentOrderTime(DateTimeUtil.currentTime());

                }
                // The selection is cleared before the activity is told, and the removal above has
                // already used selectedItem before it becomes null.
                resetItemSelection();
                takeOrderActivity.onItemCancelled(item);
            }
        });
        dialog.show();
    }


    /**
     * Setup the order item selected manager buttons.
     */
    private void setupMenuButtons() {
        // Order types 1 and 8 get the takeout or retail menu with payment and discount buttons
        // (discount needs privilege 6); all other types get the send button, with the price button
        // hidden.
        View menuView;
        // request view
        if (order.getOrderType() == 1 || order.getOrderType() == 8) {
            menuView = inflater.inflate(R.layout.menu_ordering_takeout_retail, menuContainer, false);
            menuLayout = menuView.findViewById(R.id.menuLayout);

            paymentButton = menuView.findViewById(R.id.btnPayment);
            paymentButton.setOnClickListener(this);

            discountButton = menuView.findViewById(R.id.menuDiscount);
            discountButton.setOnClickListener(this);

            itemPriceButton = menuView.findViewById(R.id.menuItemPrice);

            staffButton = menuView.findViewById(R.id.menuStaff);

            if (!FunctionPermissions2.hasPrivilege(order.getOrderType(), 6)) {
                discountButton.setVisibility(View.GONE);
            }
        } else {
            menuView = inflater.inflate(R.layout.menu_ordering, menuContainer, false);
            menuLayout = menuView.findViewById(R.id.menuLayout);

            staffButton = menuView.findViewById(R.id.menuStaff);

            sendButton = menuView.findViewById(R.id.btnSend);
            sendButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick() {
                    sendToKitchen();
                }
            });


            itemPriceButton = menuView.findViewById(R.id.menuItemPrice);
            itemPriceButton.setVisibility(View.GONE);

        }

        clearButton = menuView.findViewById(R.id.menuClear);
        kitchenNoteButton = menuView.findViewById(R.id.menuKitchenNote);
        itemQtyButton = menuView.findViewById(R.id.menuItemQty);
        modifierButton = menuView.findViewById(R.id.menuModifier);

        clearButton.setOnClickListener(this);
        kitchenNoteButton.setOnClickListener(this);
        itemQtyButton.setOnClickListener(this);
        itemPriceButton.setOnClickListener(this);
        staffButton.setOnClickListener(this);
        modifierButton.setOnClickListener(this);
        // The staff button is wired but hidden in both layouts.
        staffButton.setVisibility(View.GONE);

        // Replaces the previous menu, because this runs again on each selection, and the button
        // fields now refer to the new views.
        menuContainer.removeAllViewsInLayout();
        menuContainer.addView(menuView);
        // Price editing also needs privilege 1 for the order type, whichever layout was inflated.
        if (!FunctionPermissions2.hasPrivilege(order.getOrderType(), 1)) {
            itemPriceButton.setVisibility(View.GONE);
        }
    }


    /**
     * Clear order item.
     */
    private void clearOrder() {
        // Removes the entry at the adapter's selected position, then recalculates the totals and
        // tells the activity with a null item.
        takeOrderActivity.getOrderingItems().remove(orderAdapter.getSelectedPosition());
        updateOrderSummary();
        takeOrderActivity.onItemDeleted(null);
    }


    /**
     * 打折.
     *
     * @param orderItem OrderItem
     */
    private void showDiscountDialog(OrderItem orderItem) {
        // The discounts come from the presenter; once one is applied to the item, the item is
        // reported through onItemDeleted.
        List<Discount> discounts = orderController.getDiscounts();
        DiscountDialog2 dialog = new DiscountDialog2(takeOrderActivity, discounts, orderItem);
        dialog.setTitle(R.string.titleDiscount);
        dialog.setListener(new DiscountDialog2.DiscountListener() {
            @Override
            public void onDiscountApplied() {
                takeOrderActivity.onItemDeleted(orderItem);

            }
        });
        dialog.show();
    }


    /**
     * Setting "0" starts a new order and "2" returns to login, but only for order types other than
     * 1; type 1 and any other setting reload the order by its id.
     */
    private void confirmOrderAction() {
        if ("0".equals(settingDataStore.getActionAfterOrder()) && order.getOrderType() != 1) {
            LoginHelper.startNewOrder(takeOrderActivity);
        } else if ("2".equals(settingDataStore.getActionAfterOrder()) && order.getOrderType() != 1) {
            LoginHelper.startLogin(takeOrderActivity);
        } else {
            orderController.refreshOrder(order.getId());
        }
    }


    /**
     * Each entry becomes a line of its key, its quantity formatted with two as the precision
     * argument, and its unit in parentheses, for example key Rice with unit kg gives "Rice(<qty>
     * kg)".
     */
    private void showInventoryWarning(Map<String, InventoryDishRecipe> dishInventoryUsedMap) {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, InventoryDishRecipe> entry : dishInventoryUsedMap.entrySet()) {
            result.append(entry.getKey()).append("(")
                    .append(NumberFormatter.formatDecimal(entry.getValue().getQty(), 2)).append(" ")
                    .append(entry.getValue().getUnit()).append(") \n");
        }
        MessageDialog dialog = new MessageDialog(takeOrderActivity);
        dialog.setCancelable(false);

        // The warning text is followed by a string resource, and confirmOrderAction runs only from
        // the confirm callback.
        dialog.setMessage(result + getString(R.string.warnDialog));
        dialog.setConfirmCallback(new MessageDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                confirmOrderAction();
            }
        });

        dialog.show();
    }


    /**
     * Show the table name of the order.
     *
     * @param order Order
     */
    private void showTableName(Order order) {
        String tableName = order.getTableName();
        // show table info
        if (!TextUtils.isEmpty(tableName)) {
            // Order type 0 prefixes the table label, other types show the bare name, and an empty
            // name leaves the text unchanged.
            if (order.getOrderType() == 0) {
                tableNumberText.setText(getString(R.string.lbTableM) + " " + tableName);
            } else {
                tableNumberText.setText(tableName);
            }
        }
    }

    /**
     * Clear the selected item and restore the default menu state.
     */
    public void resetItemSelection() {
        // reset item selected
        selectedItem = null;
        // Returns the screen to its no-selection state: no adapter highlight, item menu hidden and
        // order detail shown again.
        orderAdapter.setSelectedPosition(-1);
        // set the menu back to default state
        menuLayout.setVisibility(View.GONE);
        orderDetailLayout.setVisibility(View.VISIBLE);
        //check privilege
        if (sendButton != null) {
            // Send needs privilege 0 and payment needs posApp permission 1003 with 1; the null
            // checks are there because at most one of these buttons belongs to the current layout.
            if (FunctionPermissions2.hasPrivilege(order.getOrderType(), 0)) {
                sendButton.setVisibility(View.VISIBLE);
            } else {
                sendButton.setVisibility(View.GONE);
            }
        }
        if (paymentButton != null) {
            if (posApp.hasPermission(1003, 1)) {
                paymentButton.setVisibility(View.VISIBLE);
            } else {
                paymentButton.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Does nothing until setupOrderList has built the adapter; after that it takes the order from
     * the activity again and rebuilds the list, totals and menu state.
     */
    public void refreshOrder() {
        if (orderAdapter != null) {
            order = takeOrderActivity.getOrder();
            setupOrderList();
            updateOrderSummary();
            resetItemSelection();
        }
    }

    /**
     * handle the result returned by server.
     *
     * @param result the server response
     */
    @SuppressWarnings("unchecked")
    public void handleServiceResponse(Map<String, Object> result) {
        // Status "1" carries the saved Order, "21" a map of item lists shown in a dialog, "22" an
        // update error, "10" or "11" a new login, "9" a server exception; anything else gets a
        // generic error.
        String statusCode = (String) result.get("serviceStatus");
        if ("1".equals(statusCode)) {
            order = (Order) result.get("serviceData");
            // The server's order replaces the local one; a nonempty inventory map first shows the
            // warning, and confirmOrderAction runs after it is confirmed.
            Map<String, InventoryDishRecipe> dishInventoryUsedList = order.getInventoryDishRecipeMap();
            if (dishInventoryUsedList != null && !dishInventoryUsedList.isEmpty()) {
                showInventoryWarning(dishInventoryUsedList);
            } else {
                confirmOrderAction();
            }
        } else if ("21".equals(statusCode)) {
            Map<String, List<CheckOrderItem>> resultMap = (Map<String, List<CheckOrderItem>>) result.get("serviceData");
            // 取出数据
            List<String> keyList = new ArrayList<>(resultMap.keySet());
            // Keys and values are copied from the same map in its own iteration order, so index i
            // of each list belongs to the same entry.
            List<List<CheckOrderItem>> valueList = new ArrayList<>(resultMap.values());
            CheckOrderItemDialog checkOrderItemDialog = new CheckOrderItemDialog(takeOrderActivity, keyList, valueList);
            checkOrderItemDialog.show();

        } else if ("22".equals(statusCode)) {

            Toast.makeText(takeOrderActivity, R.string.msgErrorUpdateOrder, Toast.LENGTH_LONG).show();


        } else if ("10".equals(statusCode)
                || "11".equals(statusCode)) {
            LoginHelper.startLogin(takeOrderActivity);
            Toast.makeText(takeOrderActivity, R.string.msgLoginAgain, Toast.LENGTH_LONG).show();
        } else if ("9".equals(statusCode)) {
            Toast.makeText(takeOrderActivity, R.string.errorServerException, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(takeOrderActivity, R.string.errorServer, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * refresh UI due to activity resume.
     */
    public void refreshOnResume() {
        // The list is rebuilt and the selection reset on each resume.
        setupOrderList();
        resetItemSelection();
        // Totals are recalculated only when the activity reports that the order is not already
        // ordered.
        if (!takeOrderActivity.isOrdered()) {
            updateOrderSummary();
        }
    }


    /**
     * Perform action when an order item is selected.
     *
     * @param orderItem the orderItem selected
     */
    public void selectItem(OrderItem orderItem) {
        // keep a track of selected item
        selectedItem = orderItem;
        // set the order mana buttons
        setupMenuButtons();
        // setupMenuButtons inflates a fresh menu, so hiding here starts from default visibility;
        // gift items lose the quantity, price and discount actions.
        if (orderItem.isGift()) {
            itemQtyButton.setVisibility(View.GONE);
            itemPriceButton.setVisibility(View.GONE);
            if (discountButton != null) {
                discountButton.setVisibility(View.GONE);
            }
        }
        // Items with no modifier group ids have nothing to choose, so the modifier action is
        // hidden.
        if (TextUtils.isEmpty(orderItem.getModifierGroupIds())) {
            modifierButton.setVisibility(View.GONE);
        }
        // show the order management buttons
        menuLayout.setVisibility(View.VISIBLE);
        // The item menu replaces the order detail until resetItemSelection swaps them back.
        orderDetailLayout.setVisibility(View.GONE);

        // hide dish ordering buttons
        if (sendButton != null) {
            // Send and payment stay hidden while an item is selected, and resetItemSelection
            // decides whether they return.
            sendButton.setVisibility(View.GONE);
        }
        if (paymentButton != null) {
            paymentButton.setVisibility(View.GONE);
        }
    }


    /**
     * Only the fields of the held order change here, and nothing on screen is refreshed.
     */
    public void setTable(Table table) {
        order.setTableId(table.getId());
        order.setTableName(table.getName());
    }


    /**
     * The customer object, id and name are set separately on the order as given, without being
     * checked against one another.
     */
    public void setCustomer(Customer customer, long customerId, String customerName) {
        order.setCustomer(customer);
        order.setCustomerId(customerId);
        order.setCustomerName(customerName);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the views and inflater already exist when the menu is built
        // at the end of this method.
        orderController = takeOrderActivity.getPresenter();

        // The tax flag is read once here and is not read again while the fragment lives.
        itemPriceIncludesTax = company.isItemPriceIncludeTax();
        order = takeOrderActivity.getOrder();
        showTableName(order);
        setupMenuButtons();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // When the activity reports the order as completed, payment opens with the current items;
        // otherwise the items are saved first through submitOrderItems.
        if (v == paymentButton) {
            if (takeOrderActivity.isCompleted()) {
                order.setOrderItems(takeOrderActivity.getOrderingItems());
                LoginHelper.startPayment(takeOrderActivity, order);
            } else {
                submitOrderItems();
            }
        } else if (v == kitchenNoteButton) {
            takeOrderActivity.showItemEditDialog(selectedItem);
        } else if (v == modifierButton) {
            takeOrderActivity.showItemOptionsDialog(selectedItem);

        } else if (v == discountButton) {
            showDiscountDialog(selectedItem);


        } else if (v == itemQtyButton) {
            showItemQtyDialog();

        } else if (v == itemPriceButton) {
            showItemPriceDialog(selectedItem);

        } else if (v == clearButton) {
            clearOrder();
        } else if (v == hideImage) {
            // Flips the stored hide flag and reapplies the summary visibility from it.
            settingDataStore.putBoolean("prefIsHideOrderInfo", !settingDataStore.isHideOrderInfo());
            updateSummaryVisibility();
        } else if (v == staffButton) {
            orderController.selectStaff(selectedItem);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Define view
        rootView = inflater.inflate(R.layout.fragment_ordering, container, false);
        // Stored for setupMenuButtons, which runs later from onActivityCreated and selectItem.
        this.inflater = inflater;
        // bind views
        bindViews();

        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each resume rebuilds the list and resets the selection through refreshOnResume.
        refreshOnResume();
    }


    /**
     * Update order summary list after an action taken.
     */
    public void updateOrderSummary() {
        // OrderCalculator fills the order's amounts from the ordering items, and every row below
        // reads those amounts, so this call must come first.
        OrderCalculator.calculate(order, takeOrderActivity.getOrderingItems());
        // The discount row only appears when the amount is non-zero. The
        // amount is negated for display.
        if (order.getDiscountAmt() != 0) {
            discountText.setText(currencyFormat.format(-order.getDiscountAmt()));
            discountNameText.setText(String.format(getString(R.string.semicolon), order.getDiscountReason()));
            discountLayout.setVisibility(View.VISIBLE);
        } else {
            discountLayout.setVisibility(View.GONE);
        }

        // Unlike the discount row, delivery, service and tax amounts are shown with their own
        // sign.
        if (order.getDeliveryFee() != 0) {
            deliveryFeeText.setText(currencyFormat.format(order.getDeliveryFee()));
            deliveryFeeLayout.setVisibility(View.VISIBLE);
        } else {
            deliveryFeeLayout.setVisibility(View.GONE);
        }

        if (order.getServiceAmt() != 0) {
            serviceLayout.setVisibility(View.VISIBLE);
            serviceText.setText(currencyFormat.format(order.getServiceAmt()));
            // A service fee without a name falls back to the generic service-fee label.
            if (!TextUtils.isEmpty(order.getServiceFeeName())) {
                serviceNameText.setText(String.format(getString(R.string.semicolon), order.getServiceFeeName()));
            } else {
                serviceNameText.setText(getString(R.string.lbServiceFeeM));
            }
        } else {
            serviceLayout.setVisibility(View.GONE);
        }
        if (order.getTax1Amt() != 0) {
            tax1Layout.setVisibility(View.VISIBLE);
            tax1NameText.setText(String.format(getString(R.string.semicolon), company.getTax1Name()));
            tax1Text.setText(currencyFormat.format(order.getTax1Amt()));
        } else {
            tax1Layout.setVisibility(View.GONE);
        }

        if (order.getTax2Amt() != 0) {
            tax2Layout.setVisibility(View.VISIBLE);
            tax2NameText.setText(String.format(getString(R.string.semicolon), company.getTax2Name()));
            tax2Text.setText(currencyFormat.format(order.getTax2Amt()));
        } else {
            tax2Layout.setVisibility(View.GONE);
        }

        if (order.getTax3Amt() != 0) {
            tax3Layout.setVisibility(View.VISIBLE);
            tax3NameText.setText(String.format(getString(R.string.semicolon), company.getTax3Name()));
            tax3Text.setText(currencyFormat.format(order.getTax3Amt()));
        } else {
            tax3Layout.setVisibility(View.GONE);
        }

        // The process-fee row needs both a nonzero fee and the process-fee setting enabled.
        if (order.getProcessFee() != 0 && settingDataStore.isProcessFeeEnabled()) {
            processFeeNameText.setText(String.format(getString(R.string.semicolon), settingDataStore.getProcessFeeName()));
            processFeeText.setText(currencyFormat.format(order.getProcessFee()));
            processFeeLayout.setVisibility(View.VISIBLE);
        } else {
            processFeeLayout.setVisibility(View.GONE);
        }


        if (order.getCashDiscount() != 0) {
            // The cash discount gets a literal "-" before the formatted amount, so 2 shows as "-"
            // followed by the formatted 2, while the discount row above negates the number
            // instead.
            cashDiscountText.setText("-" + currencyFormat.format(order.getCashDiscount()));
            cashDiscountLayout.setVisibility(View.VISIBLE);
        } else {
            cashDiscountLayout.setVisibility(View.GONE);
        }

        if (order.getRounding() != 0) {
            roundingText.setText(currencyFormat.format(order.getRounding()));
            roundingLayout.setVisibility(View.VISIBLE);
        } else {
            roundingLayout.setVisibility(View.GONE);
        }

        if (order.getMinimumCharge() == 0) {
            minimumChargeLayout.setVisibility(View.GONE);
        } else {
            minimumChargeLayout.setVisibility(View.VISIBLE);
            minimumChargeText.setText(currencyFormat.format(order.getMinimumCharge()));
        }
        // Items with status 1 are left out of the count, so quantities 2 and 1.5 plus a status-1
        // item of 3 show 3.5.
        double qty = 0;
        for (OrderItem orderItem : takeOrderActivity.getOrderingItems()) {
            if (orderItem.getStatus() != 1) {
                qty += orderItem.getQty();
            }
        }
        quantityText.setText(NumberFormatter.formatDecimal(qty, 2));

        // The subtotal appears only when some adjustment makes it differ from the item total;
        // taxes count only when item prices exclude tax, so tax-inclusive prices with just tax1
        // nonzero keep it hidden.
        if (order.getDiscountAmt() != 0 || order.getServiceAmt() != 0
                || order.getDeliveryFee() != 0 || order.getRounding() != 0 || order.getMinimumCharge() != 0
                || (!itemPriceIncludesTax && (order.getTax1Amt() != 0 || order.getTax2Amt() != 0 || order.getTax3Amt() != 0))) {
            subTotalLayout.setVisibility(View.VISIBLE);
            subTotalText.setText(currencyFormat.format(order.getSubTotal()));
        } else {
            subTotalLayout.setVisibility(View.GONE);
        }

        // The total is always shown, even when every adjustment row is hidden.
        totalText.setText(currencyFormat.format(order.getAmount()));
        // Applied last so that the hide setting and privilege 17 still decide what the user sees
        // after the rows are updated.
        updateSummaryVisibility();
    }


    /**
     * Open payment for the current order with its ordering items.
     */
    public void openPayment() {
        // Does the same as the payment button's completed branch, but without checking isCompleted
        // first.
        order.setOrderItems(takeOrderActivity.getOrderingItems());
        LoginHelper.startPayment(takeOrderActivity, order);
    }


}
