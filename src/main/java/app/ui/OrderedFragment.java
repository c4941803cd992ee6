/*
 * Shows the host screen's current order as an expandable item list with a money summary beneath
 * it. A tap on a line swaps the summary for a bar of actions on that item: reprint, void,
 * transfer, discount, change price, on-table toggle, duplicate and delete. Dialogs change the item
 * and recalculate the order in place, then pass the change to the presenter taken from the host
 * activity. Results come back through the public on... callbacks and their apply/pay aliases,
 * which store the new order on the host and redraw the buttons, list and summary. The host,
 * presenter, adapter and selection state are shared by all these methods, and anything that uses
 * the presenter depends on onActivityCreated having run first.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter.OrderItemAdapter2;
import alert.AlertDialogBuilder;
import dialog.ConfirmDialog;
import dialog.MessageDialog;
import app.dialog.AppDialog;
import app.dialog.DiscountDialog2;
import app.dialog.OrderSelectDialog;
import app.dialog.PriceEditDialog;
import app.dialog.SelectDialog;
import app.dialog.VoidItemDialog;
import app.format.QuantityFormatter;
import app.helper.ActivityNavigator;
import app.helper.ActivityUtils;
import app.helper.OrderCalculator;
import app.helper.PermissionUtil;
import app.log.DateUtil;
import app.log.ErrorLogger;
import app.printing.receipt.ErrorMessages;
import presenter.OrderPresenter;
import app.settings.AmountCalc;
import app.pos.core.OrderItemHelper;
import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.Note;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.restpos.BaseOrderActivity;
import com.dormevo.restpos.OpOrderTakeActivity;
import com.dormevo.restpos.OpOrderTakeDeliveryActivity;
import com.dormevo.restpos.fragment.ActivityFragment;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The fields company, prefs, resources, currencyFormatter and posApp are not declared here, so
 * they come from ActivityFragment. Because `this` is passed to setOnClickListener, that superclass
 * also supplies the click-listener type that onClick overrides.
 */
public class OrderedFragment extends ActivityFragment {

    /**
     * Set in onAttach by casting the activity, so attaching to any activity that is not a
     * BaseOrderActivity throws ClassCastException. The host supplies the order, its items, the
     * order mode used in every permission check, the printers and the presenter.
     */
    private BaseOrderActivity host;

    private TextView emptyView;
    private ExpandableListView expandableList;
    private Button paymentButton;
    private Button addOrderButton;

    // Summary layouts.
    private LinearLayout summaryLayout;
    private LinearLayout menuLayout;
    private LinearLayout tax1Layout;
    private LinearLayout tax2Layout;
    private LinearLayout tax3Layout;
    private LinearLayout serviceLayout;

    private LinearLayout roundingLayout;
    private LinearLayout subTotalLayout;
    private LinearLayout deliveryLayout;
    private LinearLayout discountLayout;
    private LinearLayout minimumChargeLayout;
    private LinearLayout processFeeLayout;
    private LinearLayout cashDiscountLayout;
    private LinearLayout summaryDetailLayout;
    private LinearLayout totalSummaryLayout;

    // Summary fields
    private TextView quantityText;
    private TextView subTotalText;
    private TextView roundingText;
    private TextView tax1Text;
    private TextView tax2Text;
    private TextView tax3Text;
    private TextView tax1Name;
    private TextView tax2Name;
    private TextView tax3Name;
    private TextView serviceText;
    private TextView discountNameText;
    private TextView discountText;
    private TextView deliveryFeeText;
    private TextView serviceNameText;
    private TextView processFeeNameText;
    private TextView processFeeText;
    private TextView cashDiscountText;
    private TextView minimumChargeText;
    private TextView totalText;
    private TextView tableText;
    private TextView orderNumText;

    private OrderPresenter presenter;
    private OrderItemAdapter2 adapter;
    /**
     * -1 means no line is selected; otherwise it is a group index into host.getAllOrderItems().
     * restoreDefaultButtons sets it back to -1.
     */
    private int selectedPosition = -1;
    /**
     * The item that the action buttons act on. Only a second tap on the same line sets it to null;
     * restoreDefaultButtons resets the index but leaves this reference in place.
     */
    private OrderItem selectedItem;

    /**
     * Saved from the list whenever a line is selected and applied again after each adapter
     * rebuild, so a redraw keeps the scroll position. Nothing clears it, so every later rebuild
     * reuses the last saved state.
     */
    private Parcelable listState;

    /**
     * Read once in onActivityCreated. When true, tax amounts on their own do not make the
     * sub-total row appear.
     */
    private boolean itemPriceIncludeTax;
    private ImageView hideImage;

    private Button reprintButton;
    private Button voidButton;
    private Button transferButton;
    private Button discountButton;
    private Button changePriceButton;
    private Button onTableButton;
    private Button duplicateButton;
    private Button deleteButton;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        host = (BaseOrderActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the fragment with the host for options-menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_op_ordered, container, false);

        emptyView = v.findViewById(R.id.emptyView);
        expandableList = v.findViewById(R.id.expandableListView);
        hideImage = v.findViewById(R.id.imgBtHide);
        // Every button in this view uses the single onClick below, which finds the pressed button
        // by comparing the view against these fields.
        hideImage.setOnClickListener(this);

        paymentButton = v.findViewById(R.id.btnPayment);
        paymentButton.setOnClickListener(this);

        addOrderButton = v.findViewById(R.id.btnAddOrder);
        addOrderButton.setOnClickListener(this);

        summaryLayout = v.findViewById(R.id.summaryLayout);
        menuLayout = v.findViewById(R.id.menuLayout);
        tax1Layout = v.findViewById(R.id.layoutFirst);
        tax2Layout = v.findViewById(R.id.layoutSecond);
        tax3Layout = v.findViewById(R.id.layoutThird);
        serviceLayout = v.findViewById(R.id.layoutFour);
        deliveryLayout = v.findViewById(R.id.layoutSeven);
        discountLayout = v.findViewById(R.id.layoutNine);
        roundingLayout = v.findViewById(R.id.layoutFive);
        processFeeLayout = v.findViewById(R.id.layoutProcessFee);
        cashDiscountLayout = v.findViewById(R.id.layoutCashDiscount);
        subTotalLayout = v.findViewById(R.id.llSubtotal);

        quantityText = v.findViewById(R.id.tvQuantity);
        subTotalText = v.findViewById(R.id.tvSubTotal);
        roundingText = v.findViewById(R.id.tvRounding);
        tax1Text = v.findViewById(R.id.tvTax1);
        tax2Text = v.findViewById(R.id.tvTax2);
        tax3Text = v.findViewById(R.id.tvTax3);
        tax1Name = v.findViewById(R.id.tvTax1Name);
        tax2Name = v.findViewById(R.id.tvTax2Name);
        tax3Name = v.findViewById(R.id.tvTax3Name);
        serviceText = v.findViewById(R.id.tvService);
        discountText = v.findViewById(R.id.tvDiscount);
        deliveryFeeText = v.findViewById(R.id.tvDeliveryFee);
        serviceNameText = v.findViewById(R.id.tvServiceName);
        discountNameText = v.findViewById(R.id.tvDiscountName);
        processFeeNameText = v.findViewById(R.id.tvProcessFeeName);
        processFeeText = v.findViewById(R.id.tvProcessFee);
        cashDiscountText = v.findViewById(R.id.tvCashDiscount);
        summaryDetailLayout = v.findViewById(R.id.layoutSummary);
        totalSummaryLayout = v.findViewById(R.id.layoutTotalSummary);
        totalText = v.findViewById(R.id.tvTotal);

        minimumChargeText = v.findViewById(R.id.tvMinimumCharge);
        minimumChargeLayout = v.findViewById(R.id.layoutMinimumCharge);

        tableText = v.findViewById(R.id.tvTable);
        orderNumText = v.findViewById(R.id.tvOrderNum);

        reprintButton = v.findViewById(R.id.menuReprintOrderItem);
        voidButton = v.findViewById(R.id.menuVoidOrderItem);
        transferButton = v.findViewById(R.id.menuTransferOrderItem);
        discountButton = v.findViewById(R.id.menuItemDiscount);
        changePriceButton = v.findViewById(R.id.menuChangeItemPrice);
        onTableButton = v.findViewById(R.id.menuOrderItemOnTable);
        duplicateButton = v.findViewById(R.id.menuDuplicate);
        deleteButton = v.findViewById(R.id.menuDelete);
        reprintButton.setOnClickListener(this);
        voidButton.setOnClickListener(this);
        transferButton.setOnClickListener(this);
        discountButton.setOnClickListener(this);
        changePriceButton.setOnClickListener(this);
        onTableButton.setOnClickListener(this);
        duplicateButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // updateItemMenu sets the visibility of the other item actions but never this one, so
        // delete stays hidden through every selection change made in this class.
        deleteButton.setVisibility(View.GONE);

        // Without mode permission 17, both the summary detail block and its show/hide toggle are
        // removed from view. updateSummaryVisibility checks the same permission again for the
        // totals block.
        if (!PermissionUtil.hasPermission(host.getOrderMode(), 17)) {
            v.findViewById(R.id.layoutSummary).setVisibility(View.GONE);
            hideImage.setVisibility(View.GONE);
        }

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The presenter is fetched here rather than in onAttach. The click handlers and dialog
        // listeners all reach it through this field.
        presenter = host.getPresenter();
        itemPriceIncludeTax = company.isItemPriceIncludeTax();

        // Without permission 12 the payment button is hidden. restoreDefaultButtons only shows it
        // again when the permission is present, so it stays hidden.
        if (!PermissionUtil.hasPermission(host.getOrderMode(), 12)) {
            paymentButton.setVisibility(View.GONE);
        }

        // Both branches do the same thing: for an editable host of either of these two types, auto
        // refresh is switched off. Read-only hosts and any other host type keep their setting.
        if (!host.isReadOnly()) {
            if (host instanceof OpOrderTakeActivity) {
                host.setAutoRefresh(false);
            } else if (host instanceof OpOrderTakeDeliveryActivity) {
                host.setAutoRefresh(false);
            }
        }

        // Buttons are reset before the list is built, and the summary is filled last, after its
        // layout has been made visible.
        restoreDefaultButtons();
        updateOrderList();

        summaryLayout.setVisibility(View.VISIBLE);
        updateSummary();
    }

    /**
     * Recalculates the order from all of the host's items, then fills each summary row. A row is
     * shown only when its amount is not exactly 0, so negative amounts are shown too. The method
     * ends by reapplying the user's show/hide choice and the totals permission.
     */
    private void updateSummary() {
        Order order = host.getOrder();
        // calculate writes the totals into the order, so it must run before any of the getters
        // below are read.
        OrderCalculator.calculate(order, host.getAllOrderItems());

        // table's name
        String tableName = order.getTableName();
        // When the name is empty the table text is not touched, so the previous text stays on
        // screen. Only order type 0 gets the table label in front: for example, type 0 with name
        // "5" shows the label followed by " 5", while other types show just "5".
        if (!TextUtils.isEmpty(tableName)) {
            if (order.getOrderType() == 0) {
                tableName = getString(R.string.lbTableM) + " " + tableName;
            }
            tableText.setText(tableName);
        }

        String orderName = order.getOrderNum();
        if (!TextUtils.isEmpty(orderName)) {
            orderName = getString(R.string.lbOrderNumM) + " " + orderName;
            orderNumText.setText(orderName);
            orderNumText.setVisibility(View.VISIBLE);
        } else {
            orderNumText.setVisibility(View.GONE);
        }

        if (order.getTax1Amt() != 0) {
            tax1Layout.setVisibility(View.VISIBLE);
            // The "semicolon" string resource is used as the format pattern, with the tax name as
            // its single argument. The service, discount and process-fee labels below use the same
            // pattern.
            tax1Name.setText(String.format(getString(R.string.semicolon), order.getTax1Name()));
            tax1Text.setText(currencyFormatter.format(order.getTax1Amt()));
        } else {
            tax1Layout.setVisibility(View.GONE);
        }

        if (order.getTax2Amt() != 0) {
            tax2Layout.setVisibility(View.VISIBLE);
            tax2Name.setText(String.format(getString(R.string.semicolon), order.getTax2Name()));
            tax2Text.setText(currencyFormatter.format(order.getTax2Amt()));
        } else {
            tax2Layout.setVisibility(View.GONE);
        }

        if (order.getTax3Amt() != 0) {
            tax3Layout.setVisibility(View.VISIBLE);
            tax3Name.setText(String.format(getString(R.string.semicolon), order.getTax3Name()));
            tax3Text.setText(currencyFormatter.format(order.getTax3Amt()));
        } else {
            tax3Layout.setVisibility(View.GONE);
        }

        if (order.getServiceAmt() != 0) {
            serviceLayout.setVisibility(View.VISIBLE);
            serviceText.setText(currencyFormatter.format(order.getServiceAmt()));

            // When the order has no service-fee name, a fixed label is used instead.
            if (!TextUtils.isEmpty(order.getServiceFeeName())) {
                serviceNameText.setText(String.format(getString(R.string.semicolon), order.getServiceFeeName()));
            } else {
                serviceNameText.setText(getString(R.string.lbServiceFeeM));
            }
        } else {
            serviceLayout.setVisibility(View.GONE);
        }

        if (order.getDiscountAmt() != 0) {
            // The stored discount is negated before formatting, so a discount of 2.50 is formatted
            // as -2.50. The cash-discount row below instead puts "-" in front of the formatted
            // stored value.
            discountText.setText(currencyFormatter.format(-order.getDiscountAmt()));
            discountNameText.setText(String.format(getString(R.string.semicolon),
                    order.getDiscountReason()));
            discountLayout.setVisibility(View.VISIBLE);
        } else {
            discountLayout.setVisibility(View.GONE);
        }

        if (order.getDeliveryFee() != 0) {
            deliveryFeeText.setText(currencyFormatter.format(order.getDeliveryFee()));
            deliveryLayout.setVisibility(View.VISIBLE);
        } else {
            deliveryLayout.setVisibility(View.GONE);
        }

        // This row needs both a non-zero fee and the isCashDiscountAdd preference. Its label is
        // the cash-discount name from prefs, not a name stored on the order.
        if (order.getProcessFee() != 0 && prefs.isCashDiscountAdd()) {
            processFeeNameText.setText(String.format(getString(R.string.semicolon), prefs.getCashDiscountName()));
            processFeeText.setText(currencyFormatter.format(order.getProcessFee()));
            processFeeLayout.setVisibility(View.VISIBLE);
        } else {
            processFeeLayout.setVisibility(View.GONE);
        }

        if (order.getCashDiscount() != 0) {
            cashDiscountText.setText("-" + currencyFormatter.format(order.getCashDiscount()));
            cashDiscountLayout.setVisibility(View.VISIBLE);
        } else {
            cashDiscountLayout.setVisibility(View.GONE);
        }

        if (order.getRounding() != 0) {
            roundingText.setText(currencyFormatter.format(order.getRounding()));
            roundingLayout.setVisibility(View.VISIBLE);
        } else {
            roundingLayout.setVisibility(View.GONE);
        }

        if (order.getMinimumCharge() == 0) {
            minimumChargeLayout.setVisibility(View.GONE);
        } else {
            minimumChargeLayout.setVisibility(View.VISIBLE);
            minimumChargeText.setText(currencyFormatter.format(order.getMinimumCharge()));
        }

        // calculate total quantity
        double totalQty = 0;
        // Adds up the quantities of every item whose status is not 1. For example, quantities 2
        // and 1.5 plus a status-1 item of 3 give 3.5, which is then formatted with the argument 2.
        for (OrderItem item : host.getAllOrderItems()) {
            if (item.getStatus() != 1) {
                totalQty = totalQty + item.getQty();
            }
        }
        quantityText.setText(QuantityFormatter.format(totalQty, 2));

        // sub total is shown only when it differs from the plain item sum
        if (order.getDiscountAmt() != 0
                || order.getServiceAmt() != 0 || order.getDeliveryFee() != 0
                || order.getRounding() != 0 || order.getMinimumCharge() != 0
                || (!itemPriceIncludeTax && (order.getTax1Amt() != 0 ||
                order.getTax2Amt() != 0 || order.getTax3Amt() != 0))) {
            // Any one of these makes the row visible: a non-zero discount, service, delivery,
            // rounding or minimum charge, or any non-zero tax when prices exclude tax. With
            // tax-inclusive prices and only tax1 set, the row stays hidden. Process fee and cash
            // discount are not part of this test.
            subTotalLayout.setVisibility(View.VISIBLE);
            subTotalText.setText(currencyFormatter.format(order.getSubTotal()));
        } else {
            subTotalLayout.setVisibility(View.GONE);
        }
        // The total is the order amount as set by the calculate call at the top of this method.
        totalText.setText(currencyFormatter.format(order.getAmount()));

        updateSummaryVisibility();
    }


    /**
     * Returns the bottom area to summary mode and clears the selected index. Payment and add-order
     * are only ever switched on here, never off, so a button hidden by updateItemMenu stays hidden
     * when its condition is not met.
     */
    private void restoreDefaultButtons() {
        selectedPosition = -1;

        if (PermissionUtil.hasPermission(host.getOrderMode(), 12)) {
            paymentButton.setVisibility(View.VISIBLE);
        }

        // Add-order needs an editable host and an order id greater than 0. An id of 0 or below
        // leaves the button in whatever state it was already in.
        if (!host.isReadOnly() && !(host.getOrder().getId() <= 0)) {
            addOrderButton.setVisibility(View.VISIBLE);
        }

        summaryLayout.setVisibility(View.VISIBLE);
        menuLayout.setVisibility(View.GONE);
    }


    /**
     * The detail block follows the prefs hide flag: it is shown with the down icon when not
     * hidden, and hidden with the up icon when hidden. The toggle in onClick flips the flag and
     * then calls this method. The totals block is shown only when the mode has permission 17.
     */
    private void updateSummaryVisibility() {
        if (!prefs.isHideOrderInfo()) {
            hideImage.setImageDrawable(resources.getDrawable(R.drawable.ic_order_down));
            summaryDetailLayout.setVisibility(View.VISIBLE);
        } else {
            hideImage.setImageDrawable(resources.getDrawable(R.drawable.ic_order_up));
            summaryDetailLayout.setVisibility(View.GONE);
        }

        if (!PermissionUtil.hasPermission(host.getOrderMode(), 17)) {
            totalSummaryLayout.setVisibility(View.GONE);
        } else {
            totalSummaryLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a new adapter over the host's item list on every call. When the list is empty, only
     * the empty view is shown and the adapter field keeps its previous value, which may be null if
     * no list has been built yet.
     */
    private void updateOrderList() {
        int count = host.getAllOrderItems().size();
        if (count > 0) {
            emptyView.setVisibility(View.GONE);
            expandableList.setVisibility(View.VISIBLE);
            // The adapter receives this fragment as well as the items. It is rebuilt here instead
            // of refreshed, so any earlier adapter state is dropped.
            adapter = new OrderItemAdapter2(host, this, host.getAllOrderItems());
            expandableList.setAdapter(adapter);
            // Null indicators and a zero divider height remove the list's default arrows and
            // separators.
            expandableList.setGroupIndicator(null);
            expandableList.setChildIndicator(null);
            expandableList.setDividerHeight(0);
            // Taps on a status-1 line do nothing. Returning true in every case consumes the tap,
            // so the list never collapses or expands a group itself and groups stay expanded.
            expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v,
                        final int groupPosition, long id) {
                    OrderItem item = getHost(OrderedFragment.this).getAllOrderItems().get(groupPosition);
                    if (item.getStatus() != 1) {

                        handleItemClick(OrderedFragment.this, groupPosition, item);
                    }
                    return true;
                }
            });
            // From a child row, a status-1 item can still be selected when its printer ids are
            // neither empty nor "0". updateItemMenu then hides every action it manages for that
            // item.
            expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v,
                        final int groupPosition, int childPosition, long id) {
                    OrderItem item = getHost(OrderedFragment.this).getAllOrderItems().get(groupPosition);
                    if (item.getStatus() == 1) {
                        if (TextUtils.isEmpty(item.getPrinterIds()) || item.getPrinterIds().equals("0")) {
                            return true;
                        }
                    }

                    handleItemClick(OrderedFragment.this, groupPosition, item);

                    return true;
                }
            });

            // Expand all the Groups
            for (int i = 0; i < getHost(this).getAllOrderItems().size(); i++) {
                // Expands every group right after setAdapter so that each item's child rows are
                // visible. This must happen before the saved state below is restored.
                expandableList.expandGroup(i);
            }

            if (listState != null) {
                // Reapplies the scroll state saved at the last selection to the new adapter.
                expandableList.onRestoreInstanceState(listState);
            }

        } else {
            emptyView.setVisibility(View.VISIBLE);
            expandableList.setVisibility(View.GONE);
        }
    }

    /**
     * Static accessor that the anonymous listeners above use to reach the given fragment's host.
     */
    static BaseOrderActivity getHost(OrderedFragment fragment) {
        return fragment.host;
    }

    /**
     * Routes a row tap from the listeners to the given fragment's selection toggle.
     */
    static void handleItemClick(OrderedFragment fragment, int groupPosition, OrderItem item) {
        fragment.selectOrderItem(groupPosition, item);
    }

    /**
     * Returns the given fragment's presenter, which is null until onActivityCreated has run.
     */
    static OrderPresenter getPresenter(OrderedFragment fragment) {
        return fragment.presenter;
    }

    /**
     * Toggles the selection. With nothing selected, tapping row 2 selects it and shows the action
     * bar. Tapping row 2 again clears the selection and brings back the summary. Tapping row 3
     * while row 2 is selected switches straight to row 3. notifyDataSetChanged makes the adapter
     * redraw every row after each change.
     */
    private void selectOrderItem(int position, OrderItem item) {
        if (selectedPosition != position) {
            selectedPosition = position;
            selectedItem = item;
            updateItemMenu();
            // The order matters: updateItemMenu first shows buttons based on the item's state,
            // then permissions hide what the mode does not allow. Reversing the two calls would
            // let the item state bring back buttons the permissions removed.
            updateButtonPermissions();
            adapter.notifyDataSetChanged();
        } else {
            selectedPosition = -1;
            restoreDefaultButtons();
            selectedItem = null;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Puts the bottom area in item mode. It shows the six per-item actions, then hides those that
     * do not fit the selected item, and finally saves the list's scroll state.
     */
    private void updateItemMenu() {
        summaryLayout.setVisibility(View.GONE);
        menuLayout.setVisibility(View.VISIBLE);

        // hide other buttons
        paymentButton.setVisibility(View.GONE);
        addOrderButton.setVisibility(View.GONE);

        reprintButton.setVisibility(View.VISIBLE);
        changePriceButton.setVisibility(View.VISIBLE);
        discountButton.setVisibility(View.VISIBLE);
        transferButton.setVisibility(View.VISIBLE);
        onTableButton.setVisibility(View.VISIBLE);
        voidButton.setVisibility(View.VISIBLE);

        // Status 4 gets the "not on table" label. onClick uses the same test to toggle the status
        // between 4 and 0.
        if (selectedItem.getStatus() == 4) {
            onTableButton.setText(getString(R.string.lbOrderItemNotOnTable));
        } else {
            onTableButton.setText(getString(R.string.lbOrderItemOnTable));
        }

        if (!selectedItem.isDiscountable()) {
            discountButton.setVisibility(View.GONE);
        }

        // Reprint is hidden when the item has no printer ids or when the app's printer list is
        // empty.
        if (TextUtils.isEmpty(selectedItem.getPrinterIds()) || posApp.getPrinterList().isEmpty()) {
            reprintButton.setVisibility(View.GONE);
        }

        // Gift items cannot have their price changed, be discounted or be transferred.
        if (selectedItem.isGift()) {
            changePriceButton.setVisibility(View.GONE);
            discountButton.setVisibility(View.GONE);
            transferButton.setVisibility(View.GONE);
        }

        // An item that already has a discount cannot have its price changed here, because
        // showChangePriceDialog would clear that discount.
        if (selectedItem.getDiscountAmt() != 0) {
            changePriceButton.setVisibility(View.GONE);
        }

        // A status-1 item loses all six actions that this method manages.
        if (selectedItem.getStatus() == 1) {
            changePriceButton.setVisibility(View.GONE);
            discountButton.setVisibility(View.GONE);
            transferButton.setVisibility(View.GONE);
            onTableButton.setVisibility(View.GONE);
            voidButton.setVisibility(View.GONE);
            reprintButton.setVisibility(View.GONE);
        }

        // Saved now so that the list rebuilt by the next presenter callback opens at the same
        // scroll position.
        listState = expandableList.onSaveInstanceState();
    }

    /**
     * Runs after updateItemMenu and only ever hides buttons. Each action is tied to its own mode
     * permission number, and modes 2 and 7 also lose the on-table toggle.
     */
    private void updateButtonPermissions() {
        if (!PermissionUtil.hasPermission(host.getOrderMode(), 8)) {
            reprintButton.setVisibility(View.GONE);
        }
        if (!PermissionUtil.hasPermission(host.getOrderMode(), 5)) {
            voidButton.setVisibility(View.GONE);
        }
        if (!PermissionUtil.hasPermission(host.getOrderMode(), 11)) {
            transferButton.setVisibility(View.GONE);
        }
        if (!PermissionUtil.hasPermission(host.getOrderMode(), 6)) {
            discountButton.setVisibility(View.GONE);
        }
        if (!PermissionUtil.hasPermission(host.getOrderMode(), 1)) {
            changePriceButton.setVisibility(View.GONE);
        }
        if (!PermissionUtil.hasPermission(host.getOrderMode(), 12)) {
            paymentButton.setVisibility(View.GONE);
        }

        if (host.getOrderMode() == 2 || host.getOrderMode() == 7) {
            onTableButton.setVisibility(View.GONE);
        }
    }

    /**
     * When the dialog confirms, the new price replaces the item's price and the item's discount is
     * reset: type 3, zero amount and percentage, empty name. The order is then recalculated over
     * its own item list before being passed to presenter.updateItemPrice. updateSummary, by
     * contrast, uses host.getAllOrderItems().
     */
    private void showChangePriceDialog(Order currentOrder, final OrderItem item) {
        PriceEditDialog priceDialog = new PriceEditDialog(host, item);
        priceDialog.setListener(new AppDialog.InventoryItemEditListener<Float>() {
            @Override
            public void onEdit(Float editItem) {

                // The dialog's Float is unboxed here, so a null value would throw
                // NullPointerException.
                item.setPrice(editItem);
                item.setDiscountType(3);
                item.setDiscountAmt(0);
                item.setDiscountPercentage(0);
                item.setDiscountName("");
                item.setCurrentOrderTime(DateUtil.now());

                OrderCalculator.calculate(currentOrder, currentOrder.getOrderItems());
                presenter.updateItemPrice(currentOrder, item);
            }
        });
        priceDialog.show();
    }

    /**
     * The dialog is given a clone rather than the listed item. The clone becomes the voided part,
     * while the listed item stays in the order with a smaller quantity.
     */
    private void showVoidDialog(final Order currentOrder, final OrderItem orderItem) {
        final OrderItem copy = orderItem.clone();
        List<Note> noteList = presenter.getVoidReasons();
        VoidItemDialog voidDialog = new VoidItemDialog(host, noteList, copy);
        voidDialog.setTitle(R.string.lbVoid);
        voidDialog.setCallback(new VoidItemDialog.VoidCallback() {
            @Override
            public void onVoid(String reason, double qty) {
                // The voided part takes the order id, the chosen reason, status 1 and the chosen
                // quantity, and its discount fields are cleared.
                copy.setOrderId(currentOrder.getId());
                copy.setCancelReason(reason);
                copy.setStatus(1);
                copy.setQty(qty);
                copy.setDiscountName("");
                copy.setDiscountType(0);
                copy.setDiscountAmt(0);
                copy.setDiscountPercentage(0);

                // For example, an item of quantity 3 with 1 voided is left at 2, and the copy
                // records qty 1 with remaining 2. Voiding all 3 leaves 0, and the next check then
                // gives the listed item status 1 as well.
                orderItem.setQty(AmountCalc.subtract(orderItem.getQty(), copy.getQty()));
                copy.setRemainingQty(orderItem.getQty());

                if (orderItem.getQty() == 0) {
                    orderItem.setStatus(1);
                }
                orderItem.setCurrentOrderTime(DateUtil.now());

                // The totals are recalculated after the listed item's quantity has changed, and
                // the presenter receives only the voided copy.
                OrderCalculator.calculate(currentOrder, currentOrder.getOrderItems());
                presenter.voidOrderItem(currentOrder, copy);
            }
        });
        voidDialog.show();
    }

    /**
     * The message wraps the item name in double quotes. On confirm, the item is removed from the
     * order's list before recalculation, so the new totals no longer include it, and the removed
     * item is passed to presenter.deleteOrderItem.
     */
    private void confirmDeleteItem(final Order currentOrder, final OrderItem item) {
        ConfirmDialog confirmDialog = new ConfirmDialog(host);
        confirmDialog.setMessage(String.format(getString(R.string.dlgTitleConfirmDelete),
                "\"" + item.getItemName() + "\""));
        confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                OrderItemHelper.removeItem(currentOrder.getOrderItems(), item);
                OrderCalculator.calculate(currentOrder, currentOrder.getOrderItems());
                item.setCurrentOrderTime(DateUtil.now());
                presenter.deleteOrderItem(currentOrder, item);
            }
        });
        confirmDialog.show();
    }

    /**
     * The listener does not set any discount field itself. It recalculates the order from its own
     * items, stamps the time on the item the dialog returns and forwards that item to
     * presenter.applyDiscount.
     */
    private void showDiscountDialog(final Order currentOrder, OrderItem item) {
        List<Discount> discountList = presenter.getDiscounts();
        DiscountDialog2 discountDialog = new DiscountDialog2(host, discountList, item);
        discountDialog.setTitle(R.string.titleDiscount);
        discountDialog.setListener(new AppDialog.InventoryItemEditListener<OrderItem>() {
            @Override
            public void onEdit(OrderItem editItem) {
                OrderCalculator.calculate(currentOrder, currentOrder.getOrderItems());
                editItem.setCurrentOrderTime(DateUtil.now());
                presenter.applyDiscount(currentOrder, editItem);
            }
        });
        discountDialog.show();
    }

    /**
     * Every item action uses selectedItem and expects a line to be selected. Only reprint resets
     * the buttons here; the other actions wait for a presenter callback to redraw.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == reprintButton) {
            // Reprint needs at least one host printer. It prints a one-item list of the selection
            // with the flag true, otherwise a toast is shown.
            if (!host.getPrinters().isEmpty()) {
                List<OrderItem> list = new ArrayList<>();
                list.add(selectedItem);
                host.printOrderItems(host.getOrder(), list, true);
                restoreDefaultButtons();
            } else {
                Toast.makeText(host, R.string.msgNoItemPrinter, Toast.LENGTH_LONG).show();
            }
        } else if (view == voidButton) {
            showVoidDialog(host.getOrder(), selectedItem);
        } else if (view == transferButton) {
            // Only the order id and the item go to the presenter. The list of candidate orders
            // comes back through onItemTransfer.
            presenter.transferItem(host.getOrder().getId(), selectedItem);
        } else if (view == discountButton) {
            showDiscountDialog(host.getOrder(), selectedItem);
        } else if (view == changePriceButton) {
            showChangePriceDialog(host.getOrder(), selectedItem);
        } else if (view == onTableButton) {
            // Toggles the status between 4 and 0, refreshes the order time and saves a one-item
            // list. Any status other than 4 becomes 4.
            if (selectedItem.getStatus() != 4) {
                selectedItem.setStatus(4);
                selectedItem.setOrderTime(DateUtil.nowDateTime());
                List<OrderItem> stateList = new ArrayList<>();
                stateList.add(selectedItem);
                presenter.saveOrderItems(host.getOrder(), stateList);
            } else {
                selectedItem.setStatus(0);
                selectedItem.setOrderTime(DateUtil.nowDateTime());
                List<OrderItem> stateList = new ArrayList<>();
                stateList.add(selectedItem);
                presenter.saveOrderItems(host.getOrder(), stateList);
            }
        } else if (view == deleteButton) {
            confirmDeleteItem(host.getOrder(), selectedItem);
        } else if (view == duplicateButton) {
            // The presenter receives a clone, not the listed item.
            presenter.duplicateItem(selectedItem.clone());
        } else if (view == paymentButton) {
            // Payment needs at least one item in the order's own list, otherwise a toast is shown.
            if (host.getOrder().getOrderItems().size() > 0) {
                ActivityNavigator.openPayment(host, host.getOrder());
            } else {
                Toast.makeText(host, R.string.msgNoOrderingItem, Toast.LENGTH_LONG).show();
            }
        } else if (view == addOrderButton) {
            host.addNewOrder();
        } else if (view == hideImage) {
            // Flips the stored hide flag under this key and applies it right away.
            prefs.putBoolean("prefIsHideOrderInfo", !prefs.isHideOrderInfo());
            updateSummaryVisibility();
        }
    }

    /**
     * Stores the new order on the host, redraws everything, then prints the given items with 5 and
     * false. A print failure is turned into a message resource by ErrorMessages, logged and shown
     * as a toast, but the notification, the empty-order check and the success toast still follow.
     */
    public void onOrderUpdatedWithPrint(Order currentOrder, List<OrderItem> printItemList) {
        host.setOrder(currentOrder);
        restoreDefaultButtons();
        updateOrderList();
        updateSummary();

        // 0 means no message, so a failure that ErrorMessages maps to 0 shows no toast.
        int message = 0;
        try {
            ActivityNavigator.printItems(host, currentOrder, printItemList, 5, false);
        } catch (Exception e) {
            message = ErrorMessages.getMessage(e);
            ErrorLogger.log(e);
        }
        if (message != 0) {
            Toast.makeText(host, message, Toast.LENGTH_LONG).show();
        }

        ActivityNavigator.notifyOrderItems(host, printItemList);

        // When the order has no items left, the order screen is finished; the success toast is
        // still shown afterwards.
        if (currentOrder.getOrderItems().size() == 0) {
            ActivityNavigator.finishOrder(host);
        }

        Toast.makeText(host, getString(R.string.msgChangeSuccess), Toast.LENGTH_LONG).show();
    }

    /**
     * The new order is read from the "serviceData" entry and then redrawn. Unlike the other
     * callbacks, this one does no printing, no notification and shows no toast.
     */
    public void onOrderDataUpdated(Map<String, Object> result) {
        Order currentOrder = (Order) result.get("serviceData");
        host.setOrder(currentOrder);
        restoreDefaultButtons();
        updateOrderList();
        updateSummary();
    }

    /**
     * Does the same as onOrderUpdatedWithPrint except for printing: it redraws, notifies the
     * items, finishes the screen when the order is empty and shows a toast.
     */
    public void onOrderUpdated(Order currentOrder, List<OrderItem> printItemList) {
        host.setOrder(currentOrder);
        restoreDefaultButtons();
        updateOrderList();
        updateSummary();

        ActivityNavigator.notifyOrderItems(host, printItemList);

        if (currentOrder.getOrderItems().size() == 0) {
            ActivityNavigator.finishOrder(host);
        }

        Toast.makeText(host, getString(R.string.msgChangeSuccess), Toast.LENGTH_LONG).show();
    }

    /**
     * Has the same body as onOrderDataUpdated.
     */
    public void onOrderDataRefresh(Map<String, Object> result) {
        Order currentOrder = (Order) result.get("serviceData");
        host.setOrder(currentOrder);
        restoreDefaultButtons();
        updateOrderList();
        updateSummary();
    }

    /**
     * Returns the selected group index, or -1 when no line is selected.
     */
    public int getSelectedIndex() {
        return selectedPosition;
    }

    /**
     * Redraws from the "serviceData" order, then handles the single added item as a one-item list.
     * It is printed only when the isPrintVoidOrderItem preference is on, and a print failure is
     * toasted and logged in the same way as in onOrderUpdatedWithPrint.
     */
    public void onItemAdded(Map<String, Object> result, OrderItem addItem) {
        Order currentOrder = (Order) result.get("serviceData");
        host.setOrder(currentOrder);
        restoreDefaultButtons();
        updateOrderList();
        updateSummary();

        int message = 0;
        List<OrderItem> addItemList = new ArrayList<>();
        addItemList.add(addItem);

        if (prefs.isPrintVoidOrderItem()) {
            try {
                ActivityNavigator.printItems(host, currentOrder, addItemList, 5, false);
            } catch (Exception e) {
                message = ErrorMessages.getMessage(e);
                ErrorLogger.log(e);
            }
            if (message != 0) {
                Toast.makeText(host, message, Toast.LENGTH_LONG).show();
            }
        }

        ActivityNavigator.notifyOrderItems(host, addItemList);

        if (currentOrder.getOrderItems().size() == 0) {
            ActivityNavigator.finishOrder(host);
        }

        Toast.makeText(host, getString(R.string.msgChangeSuccess), Toast.LENGTH_LONG).show();
    }

    /**
     * Filters the candidate orders by the current order's type. Type 2 keeps only type-2 orders,
     * types 0 and 3 drop type-2 orders, and any other type keeps them all. If none are left an
     * alert is shown; otherwise the user picks the target order.
     */
    public void onItemTransfer(Map<String, Object> result, final OrderItem item) {

        List<Order> orderList = (List<Order>) result.get("serviceData");
        final Order currentOrder = host.getOrder();
        int orderType = currentOrder.getOrderType();

        // Removing through the iterator is what allows elements to be dropped during the loop
        // without a ConcurrentModificationException.
        Iterator<Order> it = orderList.iterator();
        while (it.hasNext()) {
            Order order = it.next();

            if (orderType == 2) {
                if (order.getOrderType() != 2) {
                    it.remove();
                }
            }

            if (orderType == 0 || orderType == 3) {
                if (order.getOrderType() == 2) {
                    it.remove();
                }
            }
        }

        if (orderList.isEmpty()) {
            AlertDialogBuilder builder = new AlertDialogBuilder(host);
            builder.setMessage(R.string.errorEmptyOrder);
            builder.show();
        } else {
            OrderSelectDialog orderSelectDialog =  new OrderSelectDialog(host, orderList, false);
            orderSelectDialog.setTitle(getString(R.string.titleSelectOrder));
            orderSelectDialog.setListener(new SelectDialog.OnItemSelectListener<Order>() {
                @Override
                public void onSelect(Order order) {
                    // The kitchen barcode is cleared before the move. The item is added to the
                    // target before it is removed from the current order, both orders are
                    // recalculated, and presenter.splitItem receives target, item and source in
                    // that order.
                    item.setKitchenBarcode("");
                    order.getOrderItems().add(item);
                    OrderItemHelper.removeItem(currentOrder.getOrderItems(), item);

                    OrderCalculator.calculate(order, order.getOrderItems());
                    OrderCalculator.calculate(currentOrder, currentOrder.getOrderItems());
                    presenter.splitItem(order, item, currentOrder);
                }

            });
            orderSelectDialog.show();
        }
    }

    /**
     * Recalculates over all host items, builds a payment from the host's payment list, and hands
     * the order, the payment and the items to the presenter.
     */
    public void onOrderPayment(Order order) {
        OrderCalculator.calculate(order, host.getAllOrderItems());
        OrderPayment payment = ActivityUtils.createPayment(order, host.getPaymentList());
        presenter.payOrder(order, payment, host.getAllOrderItems());
    }

    /**
     * Asks the presenter to release the table, using the current order's id.
     */
    public void releaseOrder() {
        presenter.releaseTable(host.getOrder().getId());
    }

    /**
     * Does nothing until an adapter exists, so it has no effect if the list has only ever been
     * empty. It does not call host.setOrder; it redraws from whatever order the host already
     * holds, filling the summary before the list and the buttons.
     */
    public void refreshAll() {
        if (adapter != null) {
            updateSummary();
            updateOrderList();
            restoreDefaultButtons();
        }
    }

    /**
     * The selected line, which the list adapter highlights.
     */
    public int getSelectedPosition() {
        // Returns the same value as getSelectedIndex.
        return getSelectedIndex();
    }

    // The names the take-order tab fragment (TakeOrderTabFragment) uses.

    public void applyOrderChange(Order order, List<OrderItem> printItems) {
        // Each of the methods from here on only forwards to the matching on... callback, with the
        // same arguments.
        onOrderUpdatedWithPrint(order, printItems);
    }

    public void applyServiceData(Map<String, Object> result) {
        onOrderDataUpdated(result);
    }

    public void applyOrderUpdate(Order order, List<OrderItem> printItems) {
        onOrderUpdated(order, printItems);
    }

    public void applyServiceDataWithItem(Map<String, Object> result, OrderItem item) {
        onItemAdded(result, item);
    }

    /**
     * Forwards to onItemTransfer, which expects "serviceData" to hold a list of orders.
     */
    public void transferItem(Map<String, Object> result, OrderItem item) {
        onItemTransfer(result, item);
    }

    public void applyOrderFromService(Map<String, Object> result) {
        onOrderDataRefresh(result);
    }

    /**
     * Forwards to onOrderPayment, which recalculates and pays through the presenter.
     */
    public void pay(Order order) {
        onOrderPayment(order);
    }

    /**
     * The ordered tab was chosen: the list is drawn again from the screen's order.
     */
    public void resendOrder() {
        // Sends nothing; it only calls refreshAll, so it has no effect until an adapter exists.
        refreshAll();
    }
}
