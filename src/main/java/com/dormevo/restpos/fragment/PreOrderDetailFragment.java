/*
 * Displays one customer app pre-order as a receipt-style detail view and lets the user open,
 * delete or send it. Android's fragment lifecycle drives the flow: onAttach keeps the host
 * CustomerAppPreOrderActivity, onCreate reads the order from the arguments, onCreateView inflates
 * the layout and looks up its views, and onActivityCreated reads company settings. When an order
 * is present, onActivityCreated then fills the header and totals through bindOrderDetails and the
 * item list through renderOrderItems. Button taps go to the activity's OrderActionListener or to
 * ActivityNavigator. handleServiceResponse branches on a status string, may show an inventory
 * warning first, and finishes through the activity's onOrderSaved.
 */
package com.dormevo.restpos.fragment;

import helper.AmountFormatter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog.InfoDialog;
import app.helper.ActivityNavigator;
import app.helper.CustomerDisplayHelper;
import app.manager.OrderActionListener;
import app.log.DateFormatter;
import alert.AlertDialogBuilder;
import app.format.QuantityFormatter;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.InventoryDishRecipe;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.restpos.CustomerAppPreOrderActivity;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shows the details of a customer app pre-order.
 */
public class PreOrderDetailFragment extends ActivityFragment {

    /**
     * Order shown and acted on. It is set from the "bundleOrder" argument in onCreate and replaced
     * by handleServiceResponse on a "1" status. When it is null, onActivityCreated shows the empty
     * view and every button only shows a toast.
     */
    private Order               order;

    private TextView            tableText;
    private TextView            serverText;
    private TextView            invoiceNumText;
    private TextView            orderTimeText;
    private TextView            minimumChargeText;
    private TextView            subTotalText;
    private TextView            tax1AmountText;
    private TextView            tax2AmountText;
    private TextView            tax3AmountText;
    private TextView            serviceFeeText;
    private TextView            deliveryFeeText;
    private TextView            roundingText;
    private TextView            discountText;
    private TextView            serviceFeeNameText;
    private TextView            totalText;
    private TextView            tax1ExcludeAmountText;
    private TextView            tax2ExcludeAmountText;
    private TextView            tax3ExcludeAmountText;
    private TextView            noteText;
    private TextView            customerText;
    private TextView            taxNumText;
    private TextView            otherTableText;
    private TextView            splitText;
    private LinearLayout        customerLayout;
    private LinearLayout        tableLayout;
    private LinearLayout        minimumChargeLayout;
    private LinearLayout        staffLayout;

    private Button              openButton;
    private Button              deleteButton;
    private Button              sendButton;

    private LayoutInflater      layoutInflater;
    private LinearLayout        itemsLayout;

    /**
     * Host activity captured in onAttach. onCreate, onActivityCreated, and every dialog and toast
     * depend on it, so it must be set before them; Android calls onAttach first.
     */
    private CustomerAppPreOrderActivity activity2;
    private OrderActionListener     orderActionListener;
    /**
     * Root of the inflated layout. The bind code looks up row containers such as the tax, note and
     * subtotal layouts on it by ID each time, rather than keeping fields for them.
     */
    private View                rootView;

    /**
     * Company tax registration number read in onActivityCreated; when it is empty or null, the tax
     * number row is hidden.
     */
    private String              taxNumber;
    /**
     * Read from company settings in onActivityCreated before binding. It decides whether each tax
     * appears as an added-tax row or as an included-tax row, and whether nonzero taxes alone keep
     * the subtotal visible.
     */
    private boolean             itemPriceIncludeTax;
    private TextView            tax1NameText;
    private TextView            tax2NameText;
    private TextView            tax3NameText;
    private TextView            tax1ExcludeNameText;
    private TextView            tax2ExcludeNameText;
    private TextView            tax3ExcludeNameText;
    private TextView            discountReasonText;

    /**
     * Render order items.
     */
    private void renderOrderItems(Order o) {
        // Clearing first lets this run again without duplicating rows. Each item view is inflated
        // fresh, so its modifier container starts with only what the layout defines.
        itemsLayout.removeAllViews();
        LinearLayout modifierLayout;
        View itemView, modifierView;
        List<OrderModifier> modifierList;
        TextView itemNameText;
        TextView itemQtyText;
        TextView itemPriceText;
        TextView itemRemarkText;
        TextView modifyNameText;
        TextView modifyQtyText;
        TextView modifyPriceText;
        // Adds one receipt row per order item in list order, with modifier rows nested inside that
        // item's own modifier container.
        for (OrderItem oi : o.getOrderItems()) {
            itemView = layoutInflater.inflate(R.layout.adapter_dialog_receipt_item, itemsLayout, false);
            itemNameText = (TextView) itemView.findViewById(R.id.valName);
            itemQtyText = (TextView) itemView.findViewById(R.id.valNum);
            itemPriceText = (TextView) itemView.findViewById(R.id.valPrice);
            itemRemarkText = (TextView) itemView.findViewById(R.id.valRemark);
            modifierLayout = (LinearLayout) itemView.findViewById(R.id.layoutModifier);

            // Lets the name wrap onto the extra lines added below for the void reason or the
            // discountable name.
            itemNameText.setSingleLine(false);

            String name = "";
            String price = "";
            double itemQty = oi.getQty();
            // status 1: voided item
            if (oi.getStatus() == 1) {
                // A voided item shows the void label on a second line, followed by ":" and the
                // reason only when a cancel reason is present. Its price column shows "-" instead
                // of an amount.
                if (TextUtils.isEmpty(oi.getCancelReason())) {
                    name = oi.getItemName() + "\n" + getString(R.string.lbVoid);
                } else {
                    name = oi.getItemName() + "\n" + getString(R.string.lbVoid) + ":"
                            + oi.getCancelReason();
                }
                price = "-";
            } else {
                name = oi.getItemName();
                if (!TextUtils.isEmpty(oi.getDiscountableName())) {
                    name = name + "\n" + oi.getDiscountableName();
                }
                // Line total is unit price times quantity; for example, price 12.5 and qty 2 give
                // AmountFormatter.format(25.0). The per-item discount is not subtracted here but
                // shown in the remark below.
                price = AmountFormatter.format(oi.getPrice() * itemQty);
            }

            itemNameText.setText(name);
            itemQtyText.setText(QuantityFormatter.formatQty(itemQty));
            itemPriceText.setText(price);

            // The remark shows only for non-voided items with a nonzero discount, and the amount
            // is scaled by item qty. For example, a discount of 1.5 on qty 2 shows the discount
            // name followed by " (-", then format(3.0) and ")". Otherwise the remark is hidden.
            if (oi.getDiscountAmt() != 0 && oi.getStatus() != 1) {
                itemRemarkText.setText(oi.getDiscountName() + " (-"
                        + AmountFormatter.format((oi.getDiscountAmt() * itemQty)) + ")");
                itemRemarkText.setVisibility(View.VISIBLE);
            } else {
                itemRemarkText.setVisibility(View.GONE);
            }

            modifierList = oi.getOrderModifiers();
            // A null or empty modifier list adds no rows.
            if (modifierList != null && !modifierList.isEmpty()) {
                for (OrderModifier om : modifierList) {
                    modifierView = layoutInflater.inflate(
                            R.layout.adapter_dialog_receipt_modifier, null,
                            false);
                    modifyNameText = (TextView) modifierView
                            .findViewById(R.id.valName);
                    modifyQtyText = (TextView) modifierView.findViewById(R.id.valNum);
                    modifyPriceText = (TextView) modifierView
                            .findViewById(R.id.valPrice);
                    String type = "";
                    String modifyPrc = "";
                    // Modifier type 1 gets a "+" prefix and every other type value gets "-",
                    // placed before the quantity text.
                    if (om.getType() == 1) {
                        type = "+";
                    } else {
                        type = "-";
                    }
                    // Modifier prices follow the parent item's void state: "-" for a voided item,
                    // otherwise modifier price times modifier qty, not multiplied by item qty. For
                    // example, price 2 and qty 3 give format(6.0) even when the item qty is 2.
                    if (oi.getStatus() == 1) {
                        modifyPrc = "-";
                    } else {
                        modifyPrc = AmountFormatter.format(om.getPrice() * om.getQty());
                    }
                    modifyNameText.setText(om.getModifierName());
                    modifyQtyText.setText(type + QuantityFormatter.formatQty(om.getQty()));
                    modifyPriceText.setText(modifyPrc);
                    modifierLayout.addView(modifierView);
                }
            }
            itemsLayout.addView(itemView);
        }
    }

    /**
     * Lists each map key with its recipe quantity and unit, one per line, then appends the
     * msgWarnQty text. For example, key "Beef" with qty 0.5 and unit "kg" adds "Beef(", the qty
     * formatted with 2 decimals, and " kg) \n". The dialog is not cancelable, and only its confirm
     * listener continues to proceedToSend.
     */
    private void showInventoryWarning(Map<String, InventoryDishRecipe> inventoryDishRecipeMap) {
        // Show dialog to confirm
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, InventoryDishRecipe> entry : inventoryDishRecipeMap.entrySet()) {
            sb.append(entry.getKey());
            sb.append("(");
            sb.append(QuantityFormatter.formatDecimal(entry.getValue().getQty(), 2));
            sb.append(" ");
            sb.append(entry.getValue().getUnit());
            sb.append(") \n");
        }
        AlertDialogBuilder dialog = new AlertDialogBuilder(activity2);
        dialog.setCancelable(false);
        dialog.setMessage(sb + getString(R.string.msgWarnQty));
        dialog.setOnConfirmListener(new AlertDialogBuilder.ConfirmListener() {
            @Override
            public void onConfirm() {
                proceedToSend();
            }
        });
        dialog.show();
    }

    /**
     * Single exit of the send flow, reached directly or after confirming the inventory warning; it
     * hands control to the host activity's onOrderSaved.
     */
    private void proceedToSend(){
        activity2.onOrderSaved();
    }

    private void bindOrderDetails(Order o) {
        Customer customer = o.getCustomer();
        // prepareOrder receives the activity, posDataHelper and the order, and runs before the
        // customer fields below are copied.
        CustomerDisplayHelper.prepareOrder(activity2, posDataHelper, o);
        // Order info
        if (customer != null) {
            // An attached customer's id and name are written into the order itself, so the
            // customer row below shows that name. Without a customer, the order's own customerName
            // is used.
            o.setCustomerId(customer.getId());
            o.setCustomerName(customer.getName());
        }


        // Order type 4 shows the table name with the person count. Types 5 and 6 hide the table
        // row and show the takeout or delivery label instead. Any other type changes neither view,
        // leaving the layout's default visibility.
        int orderType = o.getOrderType();
        if (orderType == 4) {
            tableText.setText(o.getTableName() + ", " + o.getPersonNum() + " "
                    + getString(R.string.lbPersonNum));
            otherTableText.setVisibility(View.GONE);
        } else if (orderType == 5) {
            tableLayout.setVisibility(View.GONE);
            otherTableText.setVisibility(View.VISIBLE);
            otherTableText.setText(getString(R.string.lbTakeout));
        }else if (orderType == 6) {
            tableLayout.setVisibility(View.GONE);
            otherTableText.setVisibility(View.VISIBLE);
            otherTableText.setText(getString(R.string.lbDelivery));
        }

        // The staff row is hidden for an empty waiter name. Nothing here sets it visible again, so
        // the visible case relies on the freshly inflated layout's default.
        if (!TextUtils.isEmpty(o.getWaiterName())) {
            serverText.setText(o.getWaiterName());
        } else {
            staffLayout.setVisibility(View.GONE);
        }
        // invoice number
        invoiceNumText.setText("" + o.getInvoiceNum());

        // The invoice row is hidden only when the hide setting is on and the order type is 1;
        // every other type keeps it.
        if (posDataHelper.isHideInvoiceNum() && o.getOrderType() == 1) {
            rootView.findViewById(R.id.llInvoiceNum).setVisibility(View.GONE);
        }

        // Overwrites the order's end time with its order time, so the timestamp shown is the order
        // time. This also changes the order object that the buttons later open or send.
        o.setEndTime(o.getOrderTime());
        orderTimeText.setText(DateFormatter.formatDateTime(o.getEndTime(), settingValue, defaultValue));

        // tax registration no.
        if (!TextUtils.isEmpty(taxNumber)) {
            rootView.findViewById(R.id.layoutTaxNum).setVisibility(View.VISIBLE);
            taxNumText.setText(taxNumber);
        } else {
            rootView.findViewById(R.id.layoutTaxNum).setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(o.getCustomerName())) {
            customerLayout.setVisibility(View.VISIBLE);
            customerText.setText(o.getCustomerName());
        } else {
            customerLayout.setVisibility(View.GONE);
        }

        // order note
        if (!TextUtils.isEmpty(o.getReceiptNote())) {
            rootView.findViewById(R.id.layoutNote).setVisibility(View.VISIBLE);
            noteText.setText(o.getReceiptNote());
        } else {
            rootView.findViewById(R.id.layoutNote).setVisibility(View.GONE);
        }

        // minimum charge
        minimumChargeLayout.setVisibility(o.getMinimumCharge() == 0 ? View.GONE : View.VISIBLE);
        // The row is visible only for a nonzero minimum charge, but the amount text is set either
        // way.
        minimumChargeText.setText(AmountFormatter.format(o.getMinimumCharge()));
        // Order total
        totalText.setText(AmountFormatter.format(o.getAmount()));
        // split bills
        splitText.setVisibility(View.GONE);

        // do we have miscellaneous items
        if (o.getDiscountAmt() == 0.0 && o.getServiceAmt() == 0.0
                && o.getDeliveryFee() == 0.0
                && o.getRounding() == 0.0 && (itemPriceIncludeTax
                || (o.getTax1Amt() == 0.0 && o.getTax2Amt() == 0.0 && o.getTax3Amt() == 0.0))) {
            // The subtotal is hidden only when discount, service fee, delivery fee and rounding
            // are all zero, and taxes are either included in item prices or all zero. For example,
            // included tax with tax1 at 5.0 and nothing else still hides it, while excluded tax
            // with tax1 at 5.0 shows it.
            rootView.findViewById(R.id.layoutSubTotal).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.layoutSubTotal).setVisibility(View.VISIBLE);
            subTotalText.setText(AmountFormatter.format(o.getSubTotal()));
        }

        // Runs after the check above and overrides it: any nonzero minimum charge forces the
        // subtotal row visible. For example, an order with no discounts, fees or taxes but a
        // minimum charge of 50 still shows it.
        if (o.getMinimumCharge() != 0) {
            rootView.findViewById(R.id.layoutSubTotal).setVisibility(View.VISIBLE);
            subTotalText.setText(AmountFormatter.format(o.getSubTotal()));
        }

        // discount
        if (o.getDiscountAmt() != 0.0) {
            // The discount is shown negated, so a stored 3.0 is formatted as -3.0. The label is
            // the discount reason plus ":", or the lbDiscountM string when no reason is set.
            rootView.findViewById(R.id.layoutDiscount).setVisibility(View.VISIBLE);
            discountText.setText(AmountFormatter.format(-o.getDiscountAmt()));
            if (!TextUtils.isEmpty(o.getDiscountReason())) {
                discountReasonText.setText(o.getDiscountReason() + ":");
            } else {
                discountReasonText.setText(getString(R.string.lbDiscountM));
            }
        } else {
            rootView.findViewById(R.id.layoutDiscount).setVisibility(View.GONE);
        }

        // Added-tax rows appear only when prices exclude tax and that tax amount is nonzero.
        // Together with the included-tax block below, each nonzero tax shows in exactly one of the
        // two rows.
        if (!itemPriceIncludeTax && o.getTax1Amt() != 0) {
            rootView.findViewById(R.id.layoutTax1).setVisibility(View.VISIBLE);
            tax1NameText.setText(o.getTax1Name() + ":");
            tax1AmountText.setText(AmountFormatter.format(o.getTax1Amt()));
        } else {
            rootView.findViewById(R.id.layoutTax1).setVisibility(View.GONE);
        }

        if (!itemPriceIncludeTax && o.getTax2Amt() != 0) {
            rootView.findViewById(R.id.layoutTax2).setVisibility(View.VISIBLE);
            tax2NameText.setText(o.getTax2Name() + ":");
            tax2AmountText.setText(AmountFormatter.format(o.getTax2Amt()));
        } else {
            rootView.findViewById(R.id.layoutTax2).setVisibility(View.GONE);
        }

        if (!itemPriceIncludeTax && o.getTax3Amt() != 0) {
            rootView.findViewById(R.id.layoutTax3).setVisibility(View.VISIBLE);
            tax3NameText.setText(o.getTax3Name() + ":");
            tax3AmountText.setText(AmountFormatter.format(o.getTax3Amt()));
        } else {
            rootView.findViewById(R.id.layoutTax3).setVisibility(View.GONE);
        }

        // service fee
        if (o.getServiceAmt() != 0) {
            // The service fee label falls back to lbServiceFeeM when no fee name is set.
            rootView.findViewById(R.id.layoutServiceFee).setVisibility(
                    View.VISIBLE);
            serviceFeeText.setText(AmountFormatter.format(o.getServiceAmt()));
            if (!TextUtils.isEmpty(o.getServiceFeeName())) {
                serviceFeeNameText.setText(o.getServiceFeeName() + ":");
            } else {
                serviceFeeNameText.setText(getString(R.string.lbServiceFeeM));
            }
        } else {
            rootView.findViewById(R.id.layoutServiceFee).setVisibility(
                    View.GONE);
        }

        if (o.getDeliveryFee() != 0) {
            rootView.findViewById(R.id.layoutDeliveryFee).setVisibility(
                    View.VISIBLE);
            deliveryFeeText.setText(AmountFormatter.format(o.getDeliveryFee()));
        } else {
            rootView.findViewById(R.id.layoutDeliveryFee).setVisibility(
                    View.GONE);
        }

        // tax exclude
        if (itemPriceIncludeTax && o.getTax1Amt() != 0) {
            rootView.findViewById(R.id.layoutTax1Exclude).setVisibility(View.VISIBLE);
            // msgReceiptTaxInclude is used as a format pattern with the tax name as its argument,
            // then ":" is appended. The amount shown is the order's stored tax amount.
            String taxNameLabel = String.format(getString(R.string.msgReceiptTaxInclude),
                    o.getTax1Name());
            tax1ExcludeNameText.setText(taxNameLabel + ":");
            tax1ExcludeAmountText.setText(AmountFormatter.format(o.getTax1Amt()));
        } else {
            rootView.findViewById(R.id.layoutTax1Exclude).setVisibility(View.GONE);
        }

        if (itemPriceIncludeTax && o.getTax2Amt() != 0) {
            rootView.findViewById(R.id.layoutTax2Exclude).setVisibility(View.VISIBLE);
            String taxNameLabel = String.format(getString(R.string.msgReceiptTaxInclude),
                    o.getTax2Name());
            tax2ExcludeNameText.setText(taxNameLabel + ":");
            tax2ExcludeAmountText.setText(AmountFormatter.format(o.getTax2Amt()));
        } else {
            rootView.findViewById(R.id.layoutTax2Exclude).setVisibility(View.GONE);
        }

        if (itemPriceIncludeTax && o.getTax3Amt() != 0) {
            rootView.findViewById(R.id.layoutTax3Exclude).setVisibility(View.VISIBLE);
            String taxNameLabel = String.format(getString(R.string.msgReceiptTaxInclude),
                    o.getTax3Name());
            tax3ExcludeNameText.setText(taxNameLabel + ":");
            tax3ExcludeAmountText.setText(AmountFormatter.format(o.getTax3Amt()));
        } else {
            rootView.findViewById(R.id.layoutTax3Exclude).setVisibility(View.GONE);
        }

        // rounding
        if (o.getRounding() != 0) {
            // The rounding row shows only for a nonzero value, printed with its sign as
            // AmountFormatter renders it.
            rootView.findViewById(R.id.layoutRounding).setVisibility(View.VISIBLE);
            roundingText.setText(AmountFormatter.format(o.getRounding()));
        } else {
            rootView.findViewById(R.id.layoutRounding).setVisibility(View.GONE);
        }
    }

    /**
     * Branches on the "serviceStatus" string, with "serviceData" holding a payload whose type
     * depends on the branch: "1" carries an Order and "21" a header-to-message map. "10" or "11"
     * send the user to login with a toast. "9" and any other value, including a missing status,
     * show different error toasts.
     */
    public void handleServiceResponse(Map<String, Object> result) {
        String serviceStatus = ((String) result.get("serviceStatus"));
        if ("1".equals(serviceStatus)) {
            // The returned order replaces the field before the inventory check. A null or empty
            // recipe map skips the warning and sends straight on.
            order = (Order) result.get("serviceData");
            //show inventory warning
            Map<String, InventoryDishRecipe> inventoryDishRecipeMap = order.getInventoryDishRecipeMap();
            if (inventoryDishRecipeMap != null && !inventoryDishRecipeMap.isEmpty()) {
                showInventoryWarning(inventoryDishRecipeMap);
            } else {
                proceedToSend();
            }
        } else if ("21".equals(serviceStatus)) {
            Map<String, String> msgMap = (Map<String, String>) result.get("serviceData");
            // Keys and values are copied from the same map into two lists, so each header pairs
            // with its content by index in the map's iteration order.
            List<String> headerList = new ArrayList<>(msgMap.keySet());
            List<String> contentList = new ArrayList<>(msgMap.values());

            InfoDialog dialog = new InfoDialog(activity2, headerList, contentList);
            dialog.show();
        } else if ("10".equals(serviceStatus)
                || "11".equals(serviceStatus)) {
            // Navigates to login first, then shows the login-again toast on the same activity.
            ActivityNavigator.goToLogin(activity2);
            Toast.makeText(activity2, R.string.msgLoginAgain, Toast.LENGTH_LONG).show();
        } else if ("9".equals(serviceStatus)) {
            Toast.makeText(activity2, R.string.errorServerException,
                    Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity2, R.string.errorServer, Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is fetched from the host activity here and used by delete and send in
        // onClick.
        orderActionListener = activity2.getOrderActionListener();
        // get the settings value
        itemPriceIncludeTax = company.isItemPriceIncludeTax();
        taxNumber = company.getTaxNumber();

        // Binding happens only here, after onCreateView has created the views and the tax settings
        // above are loaded, since both bind methods read them.
        if (order != null) {
            rootView.findViewById(R.id.scrollReceipt).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.scrollButton).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.emptyView).setVisibility(View.GONE);
            bindOrderDetails(order);
            renderOrderItems(order);
        } else {
            rootView.findViewById(R.id.scrollReceipt).setVisibility(View.GONE);
            rootView.findViewById(R.id.scrollButton).setVisibility(View.GONE);
            rootView.findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is hosted by any other activity type.
        this.activity2 = (CustomerAppPreOrderActivity) activity;
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first for every click; then only the three button IDs are handled.
        // Each needs a non-null order and otherwise shows the msgOrderOperation toast.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btnOpen) {
            if (order != null) {
                ActivityNavigator.openOrder(activity2, order, false);
            } else {
                Toast.makeText(activity2, getString(R.string.msgOrderOperation),
                        Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.btnDelete) {
            if (order != null) {
                orderActionListener.deleteOrder(order);
            } else {
                Toast.makeText(activity2, getString(R.string.msgOrderOperation),
                        Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.btnSend) {
            if (order != null) {
                // Status is reset to 0 on the held order before it is passed to sendOrder with
                // false.
                order.setStatus(0);
                orderActionListener.sendOrder(order, false);
            } else {
                Toast.makeText(activity2, getString(R.string.msgOrderOperation),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Missing arguments or a missing key leave order null, which onActivityCreated turns
            // into the empty view.
            order = (Order) args.getParcelable("bundleOrder");
        }

        // Taken from the activity stored in onAttach, which runs before onCreate. renderOrderItems
        // inflates every item and modifier row with it.
        layoutInflater = activity2.getLayoutInflater();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment returns the view and the
        // container attaches it.
        rootView = inflater.inflate(
                R.layout.fragment_customer_app_pre_order_detail, container, false);
        tableLayout = (LinearLayout) rootView.findViewById(R.id.layoutTable);
        tableText = (TextView) rootView.findViewById(R.id.tvTable);
        serverText = (TextView) rootView.findViewById(R.id.tvServer);
        invoiceNumText = (TextView) rootView.findViewById(R.id.tvInvoiceNum);
        orderTimeText = (TextView) rootView.findViewById(R.id.tvOrderTime);
        noteText = (TextView) rootView.findViewById(R.id.tvNote);
        customerText = (TextView) rootView.findViewById(R.id.tvCustomer);
        customerLayout = (LinearLayout) rootView.findViewById(R.id.layoutCustomer);
        taxNumText = (TextView) rootView.findViewById(R.id.tvTaxNum);
        otherTableText = (TextView) rootView.findViewById(R.id.tvOtherTable);

        minimumChargeText = (TextView) rootView.findViewById(R.id.tvMinimumCharge);
        subTotalText = (TextView) rootView.findViewById(R.id.tvSubTotal);
        tax1NameText = (TextView) rootView.findViewById(R.id.tvTax1Name);
        tax2NameText = (TextView) rootView.findViewById(R.id.tvTax2Name);
        tax3NameText = (TextView) rootView.findViewById(R.id.tvTax3Name);
        tax1AmountText = (TextView) rootView.findViewById(R.id.tvTax1Amount);
        tax2AmountText = (TextView) rootView.findViewById(R.id.tvTax2Amount);
        tax3AmountText = (TextView) rootView.findViewById(R.id.tvTax3Amount);
        serviceFeeText = (TextView) rootView.findViewById(R.id.tvServiceFee);
        deliveryFeeText = (TextView) rootView.findViewById(R.id.tvDeliveryFee);
        roundingText = (TextView) rootView.findViewById(R.id.tvRounding);
        discountText = (TextView) rootView.findViewById(R.id.tvDiscount);
        discountReasonText = (TextView) rootView.findViewById(R.id.tvDiscountReason);
        serviceFeeNameText = (TextView) rootView.findViewById(R.id.tvServiceFeeName);
        totalText = (TextView) rootView.findViewById(R.id.tvTotal);
        tax1ExcludeNameText = (TextView) rootView.findViewById(R.id.tvTax1ExcludeName);
        tax1ExcludeAmountText = (TextView) rootView.findViewById(R.id.tvTax1ExcludeAmount);
        tax2ExcludeNameText = (TextView) rootView.findViewById(R.id.tvTax2ExcludeName);
        tax2ExcludeAmountText = (TextView) rootView.findViewById(R.id.tvTax2ExcludeAmount);
        tax3ExcludeNameText = (TextView) rootView.findViewById(R.id.tvTax3ExcludeName);
        tax3ExcludeAmountText = (TextView) rootView.findViewById(R.id.tvTax3ExcludeAmount);
        splitText = (TextView) rootView.findViewById(R.id.tvSplit);

        itemsLayout = (LinearLayout) rootView.findViewById(R.id.layoutItems);
        minimumChargeLayout = (LinearLayout) rootView.findViewById(R.id.layoutMinimumCharge);
        staffLayout = (LinearLayout) rootView.findViewById(R.id.layoutStaff);

        deleteButton = (Button) rootView.findViewById(R.id.btnDelete);
        sendButton = (Button) rootView.findViewById(R.id.btnSend);
        openButton = (Button) rootView.findViewById(R.id.btnOpen);
        // All three buttons route to this fragment's onClick, which tells them apart by view ID.
        deleteButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        openButton.setOnClickListener(this);
        return rootView;
    }

}
