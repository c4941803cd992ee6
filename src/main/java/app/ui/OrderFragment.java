/*
 * Shows the items of the current order as an always-expanded list, with a per-item action bar and
 * a summary of charges and totals, and passes user actions on to the host order activity and its
 * OrderPresenter. The host activity, captured in onAttach, holds the Order and the item list.
 * onActivityCreated takes the presenter, the tax setting and the order from it and builds the
 * button bar, and onResume redraws the list and the summary. Selecting an item swaps the
 * order-level buttons for item buttons, and clearSelection swaps them back. Presenter results come
 * back through handleServiceResponse, which may warn about stock, show printer warnings, print the
 * order or navigate away.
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

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.InventoryDishRecipe;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.pos.bean.Table;
import com.dormevo.restpos.BaseOrderActivity;
import com.dormevo.restpos.fragment.ActivityFragment;
import com.dormevo.restpos.st.R;

import app.adapter.ExpandableOrderAdapter;
import app.dialog.AppDialog;
import app.dialog.DiscountDialog2;
import app.dialog.InfoDialog;
import app.dialog.OrderItemQuantityDialog;
import app.dialog.PriceEditDialog;
import app.format.QuantityFormatter;
import app.helper.ActivityNavigator;
import app.helper.OrderCalculator;
import app.helper.PermissionUtil;
import app.helper.SafeClickListener;
import app.log.DateUtil;
import app.settings.OrderUtils;
import presenter.OrderPresenter;
import alert.AlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderFragment extends ActivityFragment {

    private ExpandableListView orderListView;
    private ExpandableOrderAdapter orderAdapter;

    private Button priceButton;
    private Button discountButton;
    private Button qtyButton;
    private Button clearButton;
    private Button modifierButton;
    private Button kitchenNoteButton;
    private Button staffButton;
    private Button sendButton;
    private Button paymentButton;

    private TextView subTotalText;
    private TextView quantityText;
    private TextView tableText;

    private TextView discountText;
    private TextView serviceText;
    private TextView deliveryFeeText;
    private TextView tax1Text;
    private TextView tax2Text;
    private TextView tax3Text;
    private TextView roundingText;
    private TextView totalText;

    private TextView serviceNameText;
    private TextView tax1NameText;
    private TextView tax2NameText;
    private TextView tax3NameText;
    private TextView discountNameText;
    private TextView minimumChargeText;
    private TextView cashDiscountText;
    private TextView processFeeNameText;
    private TextView processFeeText;

    private FrameLayout menuFrame;
    private TextView emptyText;

    private ImageView hideImage;
    private LinearLayout summaryLayout;
    private LinearLayout totalSummaryLayout;

    private LinearLayout discountLayout;
    private LinearLayout serviceLayout;
    private LinearLayout deliveryFeeLayout;
    private LinearLayout tax1Layout;
    private LinearLayout tax2Layout;
    private LinearLayout tax3Layout;
    private LinearLayout roundingLayout;
    private LinearLayout minimumChargeLayout;
    private LinearLayout subTotalLayout;
    private LinearLayout processFeeLayout;
    private LinearLayout cashDiscountLayout;

    private LinearLayout orderDetailLayout;
    private LinearLayout menuLayout;

    /**
     * Host activity, cast in onAttach before any other callback uses it; it supplies the order,
     * the item list, the presenter and the user's rights.
     */
    private BaseOrderActivity activity3;
    /**
     * Set by selectItem and reset to null by clearSelection; the item actions in onClick and
     * showQtyDialog act on it.
     */
    private OrderItem selectedItem;
    private OrderPresenter orderPresenter;
    private Order order;
    private LayoutInflater layoutInflater;
    /**
     * Read once from the company in onActivityCreated; when true, tax amounts alone do not make
     * the subtotal row show.
     */
    private boolean itemPriceIncludeTax;

    /**
     * Display order list items.
     */
    private void refreshItemList() {
        if (activity3.getOrderItems().size() > 0) {
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
        orderListView.setGroupIndicator(null);
        // A new adapter is built on every call, so any selection in the old adapter is lost;
        // refreshOrder and reloadOrder both call clearSelection afterwards, and that resets the
        // new adapter's selection.
        orderAdapter = new ExpandableOrderAdapter(activity3, this, activity3.getOrderItems());
        orderListView.setChildIndicator(null);
        orderListView.setDividerHeight(0);
        orderListView.setAdapter(orderAdapter);
        // Group clicks are consumed, so a group cannot collapse and its child rows stay visible.
        orderListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2, long arg3) {
                return true; //disable collapse parent view
            }
        });
        // Selecting the last group scrolls it into view before all groups are expanded.
        orderListView.setSelectedGroup(activity3.getOrderItems().size() - 1);
        //displayed in expanded State
        for (int i = 0; i < activity3.getOrderItems().size(); i++) {
            orderListView.expandGroup(i);
        }
    }

    /**
     * Set item price.
     *
     * @param orderItem orderItem
     */
    private void showChangePriceDialog(final OrderItem orderItem) {
        PriceEditDialog editDialog = new PriceEditDialog(activity3, orderItem);
        editDialog.setEditListener(new AppDialog.InventoryItemEditListener<Float>() {
            @Override
            public void onEdited(Float newValue) {
                // A manual price sets discount type 3 and zeroes the discount amount, percentage
                // and name, so no earlier discount stays on the item.
                orderItem.setDiscountType(3);
                orderItem.setDiscountAmt(0.0d);
                orderItem.setDiscountPercentage(0.0d);
                orderItem.setDiscountName("");
                orderItem.setPrice(newValue.floatValue());
                // The edit is reported only through setSelectedItem; this dialog does not redraw
                // the summary itself.
                activity3.setSelectedItem(orderItem);
            }
        });
        editDialog.show();
    }

    /**
     * Set item quantity.
     */
    private void showQtyDialog() {
        OrderItemQuantityDialog ciqd = new OrderItemQuantityDialog(activity3, selectedItem);
        ciqd.setEditListener(new AppDialog.InventoryItemEditListener<OrderItem>() {
            @Override
            public void onEdited(OrderItem object) {
                // A quantity of 0 removes the item that was selected when the dialog opened. Any
                // other quantity is copied to every modifier, and both order times are restamped.
                if (object.getQty() == 0) {
                    activity3.getOrderItems().remove(selectedItem);
                } else {
                    if (object.getOrderModifiers().size() > 0) {
                        for (OrderModifier om : object.getOrderModifiers()) {
                            om.setQty(object.getQty());
                        }
                    }
                    object.setOrderTime(DateUtil.now());
                    object.setCurrentOrderTime(DateUtil.today());
                }
                // The selection is cleared before the activity hears of the change, in both the
                // remove branch and the update branch.
                clearSelection();
                activity3.updateOrderItem(object);
            }
        });
        ciqd.show();
    }

    private void initMenuButtons() {
        View v;
        // Order types other than 1 and 8 get the ordering bar, with a send button and the price
        // button hidden. Types 1 and 8 get the bar with payment and discount buttons. For example,
        // order type 8 inflates the second layout and keeps the discount button only if
        // PermissionUtil allows right 6 for that type.
        if (order.getOrderType() != 1 && order.getOrderType() != 8) {
            v = layoutInflater.inflate(R.layout.menu_ordering_button, menuFrame, false);
            menuLayout = v.findViewById(R.id.menuLayout);
            staffButton = v.findViewById(R.id.menuStaff);
            sendButton = v.findViewById(R.id.btnSend);
            sendButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick() {
                    // The item list is read when the button is clicked; an empty list shows
                    // msgSendNoRecord and sends nothing.
                    if (activity3.getOrderItems().size() > 0) {
                        orderPresenter.sendOrder(order, activity3.getOrderItems(), false);
                    } else {
                        Toast.makeText(activity3, R.string.msgSendNoRecord, Toast.LENGTH_LONG).show();
                    }
                }
            });
            priceButton = v.findViewById(R.id.menuItemPrice);
            priceButton.setVisibility(View.GONE);
        } else {
            v = layoutInflater.inflate(R.layout.menu_ordering_takeout_retail_button, menuFrame, false);
            menuLayout = v.findViewById(R.id.menuLayout);
            paymentButton = v.findViewById(R.id.btnPayment);
            paymentButton.setOnClickListener(this);
            discountButton = v.findViewById(R.id.menuDiscount);
            discountButton.setOnClickListener(this);
            priceButton = v.findViewById(R.id.menuItemPrice);
            staffButton = v.findViewById(R.id.menuStaff);
            if (!PermissionUtil.hasPermission(order.getOrderType(), 6)) {
                discountButton.setVisibility(View.GONE);
            }
        }
        // These four buttons exist in both layouts, so they are looked up and wired to onClick
        // after the branch.
        clearButton = v.findViewById(R.id.menuClear);
        kitchenNoteButton = v.findViewById(R.id.menuKitchenNote);
        qtyButton = v.findViewById(R.id.menuItemQty);
        modifierButton = v.findViewById(R.id.menuModifier);
        clearButton.setOnClickListener(this);
        kitchenNoteButton.setOnClickListener(this);
        qtyButton.setOnClickListener(this);
        priceButton.setOnClickListener(this);
        staffButton.setOnClickListener(this);
        modifierButton.setOnClickListener(this);
        // The staff button is hidden in every case, after its listener has been set.
        staffButton.setVisibility(View.GONE);
        // The frame's content is replaced, so each call, including each one from selectItem,
        // inflates a fresh bar and rebinds the button fields to it.
        menuFrame.removeAllViewsInLayout();
        menuFrame.addView(v);
        // Editing the price needs right 1 for the order type; this check comes after the branch,
        // so it can hide the price button in either layout.
        if (!PermissionUtil.hasPermission(order.getOrderType(), 1)) {
            priceButton.setVisibility(View.GONE);
        }
    }

    /**
     * Remove a item from order item list.
     */
    private void removeSelectedItem() {
        // Removes the adapter's selected item rather than the selectedItem field, then recomputes
        // the totals before telling the activity that nothing is selected.
        activity3.getOrderItems().remove(orderAdapter.getSelectedItem());
        updateSummary();
        activity3.setSelectedItem(null);
    }

    /**
     * Show discount dialog.
     *
     * @param orderItem        orderItem
     */
    private void showDiscountDialog(final OrderItem orderItem) {
        // Discounts are fetched from the presenter each time the dialog opens.
        List<Discount> discountList = orderPresenter.getDiscounts();
        DiscountDialog2 editDialog = new DiscountDialog2(activity3, discountList, orderItem);
        editDialog.setTitle(R.string.titleDiscount);
        editDialog.setEditListener(new AppDialog.InventoryItemEditListener<OrderItem>() {
            @Override
            public void onEdited(OrderItem orderItem1) {
                // The result is reported through setSelectedItem, as in the price dialog.
                activity3.setSelectedItem(orderItem1);
            }
        });
        editDialog.show();
    }


    /**
     * Send order, or open another page depending on the send-order action setting.
     */
    private void sendOrder() {
        // Send-order action "0" prints the order and opens the order type page, and "2" opens the
        // login page. Any other value, and always for order type 1, prints the order.
        if ("0".equals(posSettings.getSendOrderAction()) && order.getOrderType() != 1) {
            orderPresenter.printOrder(order.getId());
            ActivityNavigator.openOrderTypePage(activity3);
        } else if ("2".equals(posSettings.getSendOrderAction()) && order.getOrderType() != 1) {
            ActivityNavigator.openLoginPage(activity3);
        } else {
            orderPresenter.printOrder(order.getId());
        }
    }

    /**
     * Show inventory warning dialog.
     *
     * @param inventoryList stocking dish ingredient list
     */
    private void showInventoryWarning(Map<String, InventoryDishRecipe> inventoryList) {
        // Each stock entry becomes one line: the key, then in brackets the quantity formatted to 2
        // places and the unit; the warning text is added after all the lines.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, InventoryDishRecipe> entry : inventoryList.entrySet()) {
            sb.append(entry.getKey());
            sb.append("(");
            sb.append(QuantityFormatter.format(entry.getValue().getQty(), 2));
            sb.append(" ");
            sb.append(entry.getValue().getUnit());
            sb.append(") \n");
        }
        AlertDialogBuilder dialog = new AlertDialogBuilder(activity3);
        dialog.setCancelable(false);
        dialog.setMessage(sb + activity3.getString(R.string.msgWarnQty));
        // Confirming runs sendOrder, so after a stock warning the order is sent only from this
        // listener.
        dialog.setPositiveButton(new AlertDialogBuilder.ConfirmListener() {
            @Override
            public void onConfirm() {
                sendOrder();
            }
        });
        dialog.show();
    }

    /**
     * Update order total amount.
     */
    private void updateSummary() {
        // OrderCalculator fills in the order's amounts from the current items first; every row
        // below reads those fields, so this call must come before them.
        OrderCalculator.calculate(order, activity3.getOrderItems());


        // discount
        if (order.getDiscountAmt() != 0) {
            discountText.setText(currencyFormatter.format(-order.getDiscountAmt()));
            discountNameText.setText(String.format(activity3.getString(R.string.semicolon), order.getDiscountReason()));
            discountLayout.setVisibility(View.VISIBLE);
        } else {
            discountLayout.setVisibility(View.GONE);
        }

        if (order.getDeliveryFee() != 0) {
            deliveryFeeText.setText(currencyFormatter.format(order.getDeliveryFee()));
            deliveryFeeLayout.setVisibility(View.VISIBLE);
        } else {
            deliveryFeeLayout.setVisibility(View.GONE);
        }

        if (order.getServiceAmt() != 0) {
            serviceLayout.setVisibility(View.VISIBLE);
            serviceText.setText(currencyFormatter.format(order.getServiceAmt()));
            //service fee name
            if (!TextUtils.isEmpty(order.getServiceFeeName())) {
                serviceNameText.setText(String.format(activity3.getString(R.string.semicolon), order.getServiceFeeName()));
            } else {
                serviceNameText.setText(activity3.getString(R.string.lbServiceFeeM));
            }
        } else {
            serviceLayout.setVisibility(View.GONE);
        }
        if (order.getTax1Amt() != 0) {
            tax1Layout.setVisibility(View.VISIBLE);
            tax1NameText.setText(String.format(activity3.getString(R.string.semicolon), company.getTax1Name()));
            tax1Text.setText(currencyFormatter.format(order.getTax1Amt()));
        } else {
            tax1Layout.setVisibility(View.GONE);
        }
        if (order.getTax2Amt() != 0) {
            tax2Layout.setVisibility(View.VISIBLE);
            tax2NameText.setText(String.format(activity3.getString(R.string.semicolon), company.getTax2Name()));
            tax2Text.setText(currencyFormatter.format(order.getTax2Amt()));
        } else {
            tax2Layout.setVisibility(View.GONE);
        }
        if (order.getTax3Amt() != 0) {
            tax3Layout.setVisibility(View.VISIBLE);
            tax3NameText.setText(String.format(activity3.getString(R.string.semicolon), company.getTax3Name()));
            tax3Text.setText(currencyFormatter.format(order.getTax3Amt()));
        } else {
            tax3Layout.setVisibility(View.GONE);
        }

        // The process fee row also needs isCashDiscountAdd; a non-zero fee with that setting off
        // stays hidden.
        if (order.getProcessFee() != 0 && posSettings.isCashDiscountAdd()) {
            processFeeNameText.setText(String.format(activity3.getString(R.string.semicolon), posSettings.getCashDiscountName()));
            processFeeText.setText(currencyFormatter.format(order.getProcessFee()));
            processFeeLayout.setVisibility(View.VISIBLE);
        } else {
            processFeeLayout.setVisibility(View.GONE);
        }
        if (order.getCashDiscount() != 0) {
            // The minus sign is added as text here, where the discount row negates the amount
            // instead.
            cashDiscountText.setText("-" + currencyFormatter.format(order.getCashDiscount()));
            cashDiscountLayout.setVisibility(View.VISIBLE);
        } else {
            cashDiscountLayout.setVisibility(View.GONE);
        }

        // rounding
        if (order.getRounding() != 0) {
            roundingText.setText(currencyFormatter.format(order.getRounding()));
            roundingLayout.setVisibility(View.VISIBLE);
        } else {
            roundingLayout.setVisibility(View.GONE);
        }

        //minimum charge
        if (order.getMinimumCharge() == 0) {
            minimumChargeLayout.setVisibility(View.GONE);
        } else {
            minimumChargeLayout.setVisibility(View.VISIBLE);
            minimumChargeText.setText(currencyFormatter.format(order.getMinimumCharge()));
        }


        // set item count
        double qty = 0;
        for (OrderItem item : activity3.getOrderItems()) {
            if (item.getStatus() != 1) {
                qty = qty + item.getQty();
            }
        }
        quantityText.setText(QuantityFormatter.format(qty, 2));

        // The subtotal row shows only when something sits between subtotal and total: a discount
        // (same non-zero amount test as above), service, delivery fee, rounding or minimum charge.
        // Taxes count only when item prices exclude tax. The process fee and cash discount are not
        // part of this test. Keep it in step with the row conditions above.
        if (!((order.getDiscountAmt() != 0)
                || (order.getServiceAmt() != 0)
                || (order.getDeliveryFee() != 0)
                || (order.getRounding() != 0)
                || (order.getMinimumCharge() != 0) ||
                (!itemPriceIncludeTax &&
                        (order.getTax1Amt() != 0 || order.getTax2Amt() != 0 || order.getTax3Amt() != 0)))) {
            subTotalLayout.setVisibility(View.GONE);
        } else {
            subTotalLayout.setVisibility(View.VISIBLE);
            subTotalText.setText(currencyFormatter.format(order.getSubTotal()));
        }

        // The total always shows, whether or not the subtotal row does.
        totalText.setText(currencyFormatter.format(order.getAmount()));

        // Runs after every summary update, so the summary and total areas follow the saved hide
        // setting and right 17.
        updateInfoVisibility();
    }


    /**
     * Show table name.
     *
     * @param order order
     */
    private void showTableName(Order order) {
        // Only order type 0 gets the lbTableM prefix; an empty name leaves the text view as it
        // was.
        String name = order.getTableName();
        if (!TextUtils.isEmpty(name)) {
            if (order.getOrderType() == 0) {
                name = activity3.getString(R.string.lbTableM) + " " + name;
            }
            tableText.setText(name);
        }
    }

    private void updateInfoVisibility() {
        // The arrow icon and the summary area follow the saved preference; the total area
        // separately needs right 17 in the user's rights.
        if (!posSettings.isHideOrderInfo()) {
            hideImage.setImageDrawable(resourceColors.getDrawable(R.drawable.ic_order_down));
            summaryLayout.setVisibility(View.VISIBLE);
        } else {
            hideImage.setImageDrawable(resourceColors.getDrawable(R.drawable.ic_order_up));
            summaryLayout.setVisibility(View.GONE);
        }
        if (!PermissionUtil.hasPermission(activity3.getUserRights(), 17)) {
            totalSummaryLayout.setVisibility(View.GONE);
        } else {
            totalSummaryLayout.setVisibility(View.VISIBLE);
        }
    }

    private void checkout() {
        // The payment button reaches this when canCheckout is false; an empty list shows a toast,
        // and otherwise the presenter checks out the items.
        if (activity3.getOrderItems().size() == 0) {
            Toast.makeText(activity3, R.string.empty, Toast.LENGTH_LONG).show();
        } else {
            orderPresenter.checkoutItems(activity3.getOrderItems());
        }
    }

    public void handleServiceResponse(Map<String, Object> response) {
        // Branches by status string. "1" carries the updated Order; "21" carries a map of printer
        // names to warnings; "22", "9", "10" and "11" show fixed messages, and "10" and "11" also
        // open the login page. Any other value, including a missing one, shows the generic server
        // error.
        String serviceStatus = (String) response.get("serviceStatus");
        if ("1".equals(serviceStatus)) {
            // The returned order replaces the field before sendOrder reads its id and type.
            order = (Order) response.get("serviceData");
            Map<String, InventoryDishRecipe> inventoryList = order.getInventoryDishRecipeMap();
            //if out of stock confirm
            if (inventoryList != null && !inventoryList.isEmpty()) {
                showInventoryWarning(inventoryList);
                //send order if no warning
            } else {
                sendOrder();
            }
        } else if ("21".equals(serviceStatus)) {
            Map<String, String> checkWarnings = (Map<String, String>) response.get("serviceData");
            // Printer names and their warnings are handed to InfoDialog as two lists.
            List<String> printerNames = new ArrayList<>(checkWarnings.keySet());
            List<String> warnings = new ArrayList<>(checkWarnings.values());
            new InfoDialog(activity3, printerNames, warnings).show();
        } else if ("22".equals(serviceStatus)) {
            Toast.makeText(activity3, R.string.msgErrorUpdateOrder, Toast.LENGTH_LONG).show();
        } else if ("10".equals(serviceStatus)
                || "11".equals(serviceStatus)) {
            ActivityNavigator.openLoginPage(activity3);
            Toast.makeText(activity3, R.string.msgLoginAgain, Toast.LENGTH_LONG).show();
        } else if ("9".equals(serviceStatus)) {
            Toast.makeText(activity3, R.string.errorServerException, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity3, R.string.errorServer, Toast.LENGTH_LONG).show();
        }
    }


    public void refreshOrder() {
        refreshItemList();
        clearSelection();
        // Totals are recomputed only while the order is unsaved; for a saved order the summary is
        // not recomputed here.
        if (!activity3.isOrderSaved()) {
            updateSummary();
        }
    }


    public void selectItem(OrderItem orderItem) {
        this.selectedItem = orderItem;
        // The bar is rebuilt first, because initMenuButtons sets the button visibility afresh;
        // then buttons are hidden for this item. A gift item loses quantity, price and discount,
        // and an item with no modifier group ids loses the modifier button.
        initMenuButtons();
        if (orderItem.isGift()) {
            qtyButton.setVisibility(View.GONE);
            priceButton.setVisibility(View.GONE);
            // discountButton, sendButton and paymentButton are only set by one of the two layouts,
            // so they may be null.
            if (discountButton != null) discountButton.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(orderItem.getModifierGroupIds())) {
            modifierButton.setVisibility(View.GONE);
        }
        menuLayout.setVisibility(View.VISIBLE);
        orderDetailLayout.setVisibility(View.GONE);
        if (sendButton != null) sendButton.setVisibility(View.GONE);
        if (paymentButton != null) paymentButton.setVisibility(View.GONE);
    }

    public void setTable(Table table) {
        // Only the in-memory order changes; the table text is not redrawn here.
        order.setTableId(table.getId());
        order.setTableName(table.getName());
    }

    public void setCustomer(Customer customer, long customerAddressId, String address) {
        order.setCustomer(customer);
        order.setCustomerId(customerAddressId);
        order.setCustomerName(address);
    }

    /*
     * init view
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onAttach and onCreateView, so activity3 and the views exist; initMenuButtons
        // needs order and layoutInflater, which are set just before it.
        super.onActivityCreated(savedInstanceState);
        orderPresenter = activity3.getPresenter();
        itemPriceIncludeTax = company.isItemPriceIncludeTax();
        order = activity3.getOrder();
        showTableName(order);
        initMenuButtons();
    }

    /*
     * save activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not a BaseOrderActivity.
        activity3 = (BaseOrderActivity) activity;
    }

    /*
     * handle click action.
     *
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == paymentButton) {
            // When canCheckout is true, the payment page opens directly with the items attached to
            // the order; otherwise checkout passes them to the presenter.
            if (activity3.canCheckout()) {
                order.setOrderItems(activity3.getOrderItems());
                OrderUtils.initOrderItems(order, order.getOrderItems()); // order times, as checkoutItems gives
                ActivityNavigator.openPaymentPage(activity3, order);
            } else {
                checkout();
            }
        } else if (v == kitchenNoteButton) {
            // The item actions pass selectedItem, which is null when no item is selected.
            activity3.showKitchenNote(selectedItem);
        } else if (v == modifierButton) {
            activity3.showModifierDialog(selectedItem);
        } else if (v == discountButton) {
            showDiscountDialog(selectedItem);
        } else if (v == qtyButton) {
            showQtyDialog();
        } else if (v == priceButton) {
            showChangePriceDialog(selectedItem);
        } else if (v == clearButton) {
            removeSelectedItem();
        } else if (v == hideImage) {
            // Flips the saved hide preference and applies it at once.
            posSettings.setBooleanPref("prefIsHideOrderInfo",
                    !posSettings.isHideOrderInfo());
            updateInfoVisibility();
        } else if (v == staffButton) {
            orderPresenter.assignStaff(selectedItem);
        }
    }

    /**
     * Create View.
     *
     * @param inflater           inflater
     * @param container          container
     * @param savedInstanceState savedInstanceState
     * @return the fragment view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflater is kept for initMenuButtons, which runs later and inflates the button bar
        // into menuFrame.
        layoutInflater = inflater;
        final View v = inflater.inflate(R.layout.fragment_op_ordering, container, false);

        //find view by id
        orderListView = v.findViewById(R.id.expandableListView);
        emptyText = v.findViewById(R.id.emptyView);
        menuFrame = v.findViewById(R.id.itemMenu);

        // discount
        discountLayout = v.findViewById(R.id.layoutDiscount);
        serviceLayout = v.findViewById(R.id.layoutService);
        deliveryFeeLayout = v.findViewById(R.id.layoutDeliveryFee);
        tax1Layout = v.findViewById(R.id.layoutTax1);
        tax2Layout = v.findViewById(R.id.layoutTax2);
        tax3Layout = v.findViewById(R.id.layoutTax3);
        roundingLayout = v.findViewById(R.id.layoutRounding);
        minimumChargeLayout = v.findViewById(R.id.layoutMinimumCharge);
        processFeeLayout = v.findViewById(R.id.layoutProcessFee);
        cashDiscountLayout = v.findViewById(R.id.layoutCashDiscount);
        subTotalLayout = v.findViewById(R.id.llSubtotal);

        //order menu
        orderDetailLayout = v.findViewById(R.id.ll_order_detail);

        //summary
        subTotalText = v.findViewById(R.id.tvSubTotal);
        quantityText = v.findViewById(R.id.tvQuantity);
        tableText = v.findViewById(R.id.tvTableNumber);

        discountNameText = v.findViewById(R.id.tvDiscountName);
        serviceNameText = v.findViewById(R.id.tvServiceName);
        tax1NameText = v.findViewById(R.id.tvTax1Name);
        tax2NameText = v.findViewById(R.id.tvTax2Name);
        tax3NameText = v.findViewById(R.id.tvTax3Name);
        minimumChargeText = v.findViewById(R.id.tvMinimumCharge);
        processFeeNameText = v.findViewById(R.id.tvProcessFeeName);
        processFeeText = v.findViewById(R.id.tvProcessFee);
        cashDiscountText = v.findViewById(R.id.tvCashDiscount);
        discountText = v.findViewById(R.id.tvDiscount);
        serviceText = v.findViewById(R.id.tvService);
        deliveryFeeText = v.findViewById(R.id.tvDeliveryFee);
        tax1Text = v.findViewById(R.id.tvTax1);
        tax2Text = v.findViewById(R.id.tvTax2);
        tax3Text = v.findViewById(R.id.tvTax3);
        roundingText = v.findViewById(R.id.tvRounding);
        totalText = v.findViewById(R.id.tvTotal);
        summaryLayout = v.findViewById(R.id.layoutSummary);
        totalSummaryLayout = v.findViewById(R.id.layoutTotalSummary);

        hideImage = v.findViewById(R.id.imgBtHide);
        hideImage.setOnClickListener(this);
        // Without right 17, the summary and its toggle are hidden when the view is created.
        if (!PermissionUtil.hasPermission(activity3.getUserRights(), 17)) {
            summaryLayout.setVisibility(View.GONE);
            hideImage.setVisibility(View.GONE);
        }
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume redraws the list, clears the selection and, for an unsaved order, recomputes
        // the totals.
        refreshOrder();
    }

    public void openPayment() {
        // Attaches the current items and opens payment without the canCheckout test that the
        // payment button makes.
        order.setOrderItems(activity3.getOrderItems());
        ActivityNavigator.openPaymentPage(activity3, order);
    }

    public void clearSelection() {
        selectedItem = null;
        // Needs orderAdapter, so it must not run before the first refreshItemList.
        orderAdapter.setSelectedPosition(-1);
        // hide item menu;
        menuLayout.setVisibility(View.GONE);
        // show order item detail menu.
        orderDetailLayout.setVisibility(View.VISIBLE);
        if (sendButton != null) {
            // Send needs right 0 for the order type; payment needs accessChecker to allow 1003
            // with 1.
            if (PermissionUtil.hasPermission(order.getOrderType(), 0)) {
                sendButton.setVisibility(View.VISIBLE);
            } else {
                sendButton.setVisibility(View.GONE);
            }
        }
        if (paymentButton != null) {
            if (accessChecker.checkAccess(1003, 1)) {
                paymentButton.setVisibility(View.VISIBLE);
            } else {
                paymentButton.setVisibility(View.GONE);
            }
        }
    }

    public void reloadOrder() {
        //refresh order data
        if (orderAdapter != null) {
            order = activity3.getOrder();
            refreshItemList();
            updateSummary();
            clearSelection();
        }
    }
}
