/*
 * Shows one customer-app order as a read-only receipt and lets the user accept or refuse it. The
 * constructor looks up the views in bindViews. bindOrder then fills the header and calls
 * bindAmounts for the totals block. After that it builds one inflated row per item, with nested
 * modifier rows, and one row per payment. Zero-valued adjustments and taxes are hidden, and the
 * company's tax-inclusive flag picks which of two tax row sets appears. Accept and Refuse pass the
 * order to the listener taken from the hosting activity, then close the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.format.QuantityFormatter;
import app.listener.OrderStatusListener;
import app.log.DateFormatter;
import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.restpos.CustomerAppOrderActivity;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;

public class CustomerAppOrderDetailDialog extends BaseDialog2 {
    private final CustomerAppOrderActivity activity;
    private final LayoutInflater inflater;
    /**
     * The single order rendered by every bind method and handed to the listener by both buttons.
     */
    private final Order order;
    /**
     * Captured once at construction, so onClick calls whatever listener the activity returned at
     * that moment; it must be non-null for either button to work.
     */
    private final OrderStatusListener listener;
    private TextView tableText;
    private TextView invoiceNumText;
    private TextView orderTimeText;
    private TextView noteText;
    private TextView customerText;
    private TextView minimumChargeText;
    private TextView subTotalText;
    private TextView tax1AmountText;
    private TextView tax2AmountText;
    private TextView tax3AmountText;
    private TextView tax1NameText;
    private TextView tax2NameText;
    private TextView tax3NameText;
    private TextView tax1ExcludeNameText;
    private TextView tax2ExcludeNameText;
    private TextView tax3ExcludeNameText;
    private TextView tax1ExcludeAmountText;
    private TextView tax2ExcludeAmountText;
    private TextView tax3ExcludeAmountText;
    private TextView roundingText;
    private TextView serviceFeeText;
    private TextView serviceFeeNameText;
    private TextView deliveryFeeText;
    private TextView totalText;
    private TextView discountText;
    private TextView discountReasonText;
    private TextView voidText;
    private TextView splitText;
    private TextView deliveryTimeText;
    private TextView pickupTimeText;
    private TextView refundTimeText;
    private TextView taxNumText;
    private LinearLayout itemsLayout;
    private LinearLayout paymentsLayout;
    /**
     * Supplies the tax number and the tax-inclusive flag; it is read only in bindOrder.
     */
    private Company company;
    /**
     * Assigned in bindOrder just before fillItems iterates it, so it must be a non-null list; an
     * empty list simply leaves the items area blank.
     */
    private List<OrderItem> orderItems;
    /**
     * Assigned in bindOrder before fillPayments iterates it, with the same non-null requirement as
     * orderItems.
     */
    private List<OrderPayment> orderPayments;
    private LinearLayout customerLayout;
    private LinearLayout minimumChargeLayout;
    private LinearLayout deliveryTimeLayout;
    private LinearLayout pickupTimeLayout;
    private LinearLayout refundTimeLayout;
    /**
     * Cached from the company at the start of bindOrder, before bindAmounts uses it to choose
     * between exclusive and inclusive tax rows.
     */
    private boolean itemPriceIncludeTax;

    /**
     * Constructor.
     *
     * @param context activity showing the dialog
     * @param order   order
     * @param company company
     */
    public CustomerAppOrderDetailDialog(
            Activity context,
            Order order,
            Company company,
            String printerIp,
            String configType) {
        super(context, R.layout.dialog_customer_app_order_detail);
        // The cast means the dialog can only be opened from a CustomerAppOrderActivity; any other
        // Activity throws ClassCastException here.
        this.activity = (CustomerAppOrderActivity) context;
        this.order = order;
        this.company = company;

        inflater = LayoutInflater.from(this.context);
        posApp.beginUpdate();
        listener = this.activity.getOrderStatusListener();
        posApp.endUpdate();
        // bindViews must run before bindOrder, because bindOrder writes into the view fields that
        // bindViews assigns; swapping them would hit null views.
        bindViews();
        bindOrder();
    }

    /**
     * Builds one receipt row per order item, formatting name, quantity, line price, a discount or
     * reward remark, and any modifier sub-rows according to the item's status.
     */
    private void fillItems() {
        // Clearing first keeps a repeated call from appending a second copy of every row.
        itemsLayout.removeAllViews();
        for (OrderItem orderItem : orderItems) {
            // Inflating with attachToRoot false gives the row the parent's layout params without
            // adding it; the explicit addView at the end of the loop adds it exactly once.
            View view = inflater.inflate(R.layout.adapter_dialog_receipt_item, itemsLayout, false);
            TextView valName = view.findViewById(R.id.valName);
            TextView valNum = view.findViewById(R.id.valNum);
            TextView valPrice = view.findViewById(R.id.valPrice);
            TextView valRemark = view.findViewById(R.id.valRemark);
            LinearLayout layoutModifier = view.findViewById(R.id.layoutModifier);
            // Multi-line is needed so the void label joined with a newline below shows on its own
            // second line.
            valName.setSingleLine(false);
            double itemQty = orderItem.getQty();
            int status = orderItem.getStatus();
            String itemName;
            String itemPrice;
            // Status 1 renders the item with the void label (plus ":" and the reason when one
            // exists) and a "-" price. Status 5 adds the refund label and a negated total. Any
            // other status shows the plain price times quantity.
            if (status == 1) {
                if (TextUtils.isEmpty(orderItem.getCancelReason())) {
                    itemName = orderItem.getItemName() + "\n" +
                            context.getString(R.string.lbVoid);
                } else {
                    itemName = orderItem.getItemName() + "\n" +
                            context.getString(R.string.lbVoid) +
                            ":" + orderItem.getCancelReason();
                }
                itemPrice = "-";
            } else if (status == 5) {
                itemName = orderItem.getItemName() + "(" + context.getString(R.string.lbRefund) + ")";
                // Example: price 2.50 and qty 3 give 7.50, shown as "-" followed by the formatted
                // 7.50.
                itemPrice = "-" + moneyFormatter.format(orderItem.getPrice() * itemQty);
            } else {
                itemName = orderItem.getItemName();
                itemPrice = moneyFormatter.format(orderItem.getPrice() * itemQty);
            }
            valName.setText(itemName);
            valNum.setText("" + QuantityFormatter.format(itemQty));
            valPrice.setText(itemPrice);

            // A discount remark takes precedence over a reward remark, and items with status 1 get
            // neither. The discount is per unit, so 1.00 off with qty 3 shows the formatted 3.00
            // after "-".
            if (orderItem.getDiscountAmt() != 0 && orderItem.getStatus() != 1) {
                valRemark.setText(orderItem.getDiscountName() + " (-" + moneyFormatter.format(orderItem.getDiscountAmt() * itemQty) + ")");
                valRemark.setVisibility(View.VISIBLE);
            } else if (orderItem.isGift() && orderItem.getStatus() != 1) {
                // Reward points are per unit and multiplied by the item quantity, then formatted
                // as a quantity, not as money.
                valRemark.setText(activity.getString(R.string.lbReward) + "(-" + QuantityFormatter.format(orderItem.getGiftRewardPoint() * itemQty) + ")");
                valRemark.setVisibility(View.VISIBLE);
            } else {
                valRemark.setVisibility(View.GONE);
            }
            List<OrderModifier> orderModifiers = orderItem.getOrderModifiers();
            // A null or empty modifier list adds no sub-rows; the item's own modifier container
            // stays empty.
            if (orderModifiers != null && !orderModifiers.isEmpty()) {
                for (OrderModifier orderModifier : orderModifiers) {
                    View viewModifier = inflater
                            .inflate(R.layout.adapter_dialog_receipt_modifier, layoutModifier,
                                    false);
                    TextView valModName = viewModifier.findViewById(R.id.valName);
                    TextView valModNum = viewModifier.findViewById(R.id.valNum);
                    TextView valModPrice = viewModifier.findViewById(R.id.valPrice);
                    String symbol = "";
                    // Type 1 modifiers get a "+" before their quantity; every other type gets "-".
                    if (orderModifier.getType() == 1) {
                        symbol = "+";
                    } else {
                        symbol = "-";
                    }
                    String modPrice;
                    // Modifier prices follow the item's status. A voided item shows "-". A
                    // refunded item flips the sign, so type 1 becomes negative and other types are
                    // unsigned. Otherwise type 1 is unsigned and other types are negative.
                    // Example: price 0.50, qty 2 gives 1.00 for a normal type 1 modifier and "-"
                    // plus 1.00 for the same modifier on a refunded item.
                    if (orderItem.getStatus() == 1) {
                        modPrice = "-";
                    } else if (status == 5) {
                        if (orderModifier.getType() == 1) {
                            modPrice = "-" + moneyFormatter.format(orderModifier.getPrice() * orderModifier.getQty());
                        } else {
                            modPrice = moneyFormatter.format(orderModifier.getPrice() * orderModifier.getQty());
                        }
                    } else {
                        if (orderModifier.getType() == 1) {
                            modPrice = moneyFormatter.format(orderModifier.getPrice() * orderModifier.getQty());
                        } else {
                            modPrice = "-" + moneyFormatter.format(orderModifier.getPrice() * orderModifier.getQty());
                        }
                    }
                    valModName.setText(orderModifier.getModifierName());
                    valModNum.setText(symbol + QuantityFormatter.format(orderModifier.getQty()));
                    valModPrice.setText(modPrice);
                    // Modifier rows go into the item's own freshly inflated container, so they
                    // never mix between items.
                    layoutModifier.addView(viewModifier);

                }
            }
            itemsLayout.addView(view);
        }
    }

    /**
     * Looks up every view the bind methods write to, wires both action buttons to this dialog's
     * onClick, and applies the permission check on the button bar.
     */
    private void bindViews() {
        tableText = findViewById(R.id.tvTable);
        invoiceNumText = findViewById(R.id.tvInvoiceNum);
        orderTimeText = findViewById(R.id.tvOrderTime);
        noteText = findViewById(R.id.tvNote);
        customerText = findViewById(R.id.tvCustomer);
        customerLayout = findViewById(R.id.layoutCustomer);
        minimumChargeLayout = findViewById(R.id.layoutMinimumCharge);
        taxNumText = findViewById(R.id.tvTaxNum);

        minimumChargeText = findViewById(R.id.tvMinimumCharge);
        subTotalText = findViewById(R.id.tvSubTotal);
        tax1NameText = findViewById(R.id.tvTax1Name);
        tax2NameText = findViewById(R.id.tvTax2Name);
        tax3NameText = findViewById(R.id.tvTax3Name);
        tax1AmountText = findViewById(R.id.tvTax1Amount);
        tax2AmountText = findViewById(R.id.tvTax2Amount);
        tax3AmountText = findViewById(R.id.tvTax3Amount);
        serviceFeeText = findViewById(R.id.tvServiceFee);
        roundingText = findViewById(R.id.tvRounding);
        discountText = findViewById(R.id.tvDiscount);
        deliveryFeeText = findViewById(R.id.tvDeliveryFee);
        discountReasonText = findViewById(R.id.tvDiscountReason);
        serviceFeeNameText = findViewById(R.id.tvServiceFeeName);
        totalText = findViewById(R.id.tvTotal);
        voidText = findViewById(R.id.tvVoid);
        tax1ExcludeNameText = findViewById(R.id.tvTax1ExcludeName);
        tax1ExcludeAmountText = findViewById(R.id.tvTax1ExcludeAmount);
        tax2ExcludeNameText = findViewById(R.id.tvTax2ExcludeName);
        tax2ExcludeAmountText = findViewById(R.id.tvTax2ExcludeAmount);
        tax3ExcludeNameText = findViewById(R.id.tvTax3ExcludeName);
        tax3ExcludeAmountText = findViewById(R.id.tvTax3ExcludeAmount);
        splitText = findViewById(R.id.tvSplit);

        itemsLayout = findViewById(R.id.layoutItems);
        paymentsLayout = findViewById(R.id.layoutPayments);

        Button btnRefuse = findViewById(R.id.btnRefuse);
        Button btnAccept = findViewById(R.id.btnAccept);
        // Both buttons route to onClick, which tells them apart by view id.
        btnRefuse.setOnClickListener(this);
        btnAccept.setOnClickListener(this);

        deliveryTimeText = findViewById(R.id.tvDeliveryTime);
        pickupTimeText = findViewById(R.id.tvPickupTime);
        refundTimeText = findViewById(R.id.tvRefundTime);
        deliveryTimeLayout = findViewById(R.id.layoutDeliveryTime);
        pickupTimeLayout = findViewById(R.id.layoutPickupTime);
        refundTimeLayout = findViewById(R.id.layoutRefundTime);

        // Without permission level 1 on 1030 the bar keeps its layout-defined visibility; it is
        // hidden only when level 1 is held and level 2 is not.
        LinearLayout buttonLayout = findViewById(R.id.layButton);

        // hide accept/refuse buttons when granted level 1 but not level 2
        if (posApp.hasPermission(
                1030, 1
        )) {
            if (!posApp.hasPermission(
                    1030, 2
            )) {
                buttonLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Copies the order's lists and the company's tax flag into fields, fills the header rows, then
     * delegates to bindAmounts, fillItems and fillPayments in that order.
     */
    private void bindOrder() {
        itemPriceIncludeTax = company.isItemPriceIncludeTax();
        orderPayments = order.getOrderPayments();
        orderItems = order.getOrderItems();
        order.getCustomer();

        // Table name and person count are joined into one line, for example a table name, ", ",
        // the count 4, a space, and the person label.
        tableText.setText(order.getTableName() + ", " + order.getPersonNum() + " " + context.getString(R.string.lbPersonNum));
        invoiceNumText.setText(order.getInvoiceNum());
        orderTimeText.setText(DateFormatter.formatDateTime(
                order.getOrderTime(), dateFormat, timeFormat
        ));

        // The tax-number row needs both a non-empty number and tax enabled on the company; either
        // one missing hides it.
        if (!TextUtils.isEmpty(company.getTaxNumber()) && company
                .isTaxEnable()) {
            findViewById(R.id.layoutTaxNum).setVisibility(View.VISIBLE);
            taxNumText.setText(company.getTaxNumber());
        } else {
            findViewById(R.id.layoutTaxNum).setVisibility(View.GONE);
        }

        bindAmounts();

        fillItems();
        fillPayments();
    }

    /**
     * Sets the title from the invoice number, then shows or hides each amount row of the totals
     * block from the order's values. It finishes with a status banner that can replace the total
     * row.
     */
    private void bindAmounts() {
        setTitle(context.getString(R.string.lbInvoiceNumM) + order
                .getInvoiceNum());
        if (!TextUtils.isEmpty(order.getCustomerName())) {
            customerLayout.setVisibility(View.VISIBLE);
            customerText.setText(order.getCustomerName());
        } else {
            customerLayout.setVisibility(View.GONE);
        }

        // All three time rows are formatted unconditionally; the checks that follow only decide
        // which rows remain visible.
        deliveryTimeText.setText(DateFormatter.formatDateTime(
                order.getDeliveryArriveTime(), dateFormat, timeFormat
        ));
        pickupTimeText.setText(DateFormatter.formatDateTime(
                order.getDeliveryArriveTime(), dateFormat, timeFormat
        ));
        refundTimeText.setText(DateFormatter.formatDateTime(
                order.getRefundTime(), dateFormat, timeFormat
        ));

        // Order type 5 hides the delivery-time row and type 6 hides the pickup-time row; other
        // types leave both at the layout's visibility.
        if (order.getOrderType() == 5) {
            deliveryTimeLayout.setVisibility(View.GONE);
        } else if (order.getOrderType() == 6) {
            pickupTimeLayout.setVisibility(View.GONE);
        }
        // The refund-time row stays visible only when the customer order status is 4.
        if (order.getCustomerOrderStatus() != 4) {
            refundTimeLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(order.getReceiptNote())) {
            findViewById(R.id.layoutNote).setVisibility(View.VISIBLE);
            noteText.setText(order.getReceiptNote());
        } else {
            findViewById(R.id.layoutNote).setVisibility(View.GONE);
        }

        totalText.setText(moneyFormatter.format(order.getAmount()));

        // The split row is hidden unconditionally in this dialog.
        splitText.setVisibility(View.GONE);

        // The subtotal row appears only when some adjustment sits between it and the total.
        // Exclusive taxes count only when item prices exclude tax.
        if (order.getDiscountAmt() != 0 || order.getServiceAmt() !=
                0 || (!itemPriceIncludeTax && (order.getTax1Amt() !=
                0 || order.getTax2Amt() != 0 || order.getTax3Amt() != 0)) || order
                .getMinimumCharge() != 0 || order.getRounding() != 0 || order.getDeliveryFee() != 0) {
            findViewById(R.id.layoutSubTotal).setVisibility(View.VISIBLE);
            subTotalText.setText(moneyFormatter.format(order.getSubTotal()));
        } else {
            findViewById(R.id.layoutSubTotal).setVisibility(View.GONE);
        }

        // The minimum-charge row appears for any non-zero value, including a negative one.
        minimumChargeLayout
                .setVisibility(order
                        .getMinimumCharge() == 0 ? View.GONE : View.VISIBLE);
        minimumChargeText
                .setText(moneyFormatter.format(order
                        .getMinimumCharge()));

        if (order.getDiscountAmt() != 0) {
            findViewById(R.id.layoutDiscount).setVisibility(View.VISIBLE);
            // The stored discount is negated for display, so a discount of 5 shows as the
            // formatted -5.
            discountText
                    .setText(moneyFormatter.format(-order.getDiscountAmt()));
            // The custom reason gets a trailing colon; without one the generic discount label is
            // used.
            if (!TextUtils.isEmpty(order.getDiscountReason())) {
                discountReasonText
                        .setText(order.getDiscountReason() + ":");
            } else {
                discountReasonText.setText(context.getString(R.string.lbDiscountM));
            }
        } else {
            findViewById(R.id.layoutDiscount).setVisibility(View.GONE);
        }

        // These three rows show taxes added on top of item prices, so they appear only when prices
        // exclude tax and the tax amount is non-zero.
        if (!itemPriceIncludeTax && order.getTax1Amt() != 0) {
            findViewById(R.id.layoutTax1).setVisibility(View.VISIBLE);
            tax1NameText.setText(order.getTax1Name() + ":");
            tax1AmountText.setText(moneyFormatter.format(order.getTax1Amt()));
        } else {
            findViewById(R.id.layoutTax1).setVisibility(View.GONE);
        }

        if (!itemPriceIncludeTax && order.getTax2Amt() != 0) {
            findViewById(R.id.layoutTax2).setVisibility(View.VISIBLE);
            tax2NameText.setText(order.getTax2Name() + ":");
            tax2AmountText.setText(moneyFormatter.format(order.getTax2Amt()));
        } else {
            findViewById(R.id.layoutTax2).setVisibility(View.GONE);
        }

        if (!itemPriceIncludeTax && order.getTax3Amt() != 0) {
            findViewById(R.id.layoutTax3).setVisibility(View.VISIBLE);
            tax3NameText.setText(order.getTax3Name() + ":");
            tax3AmountText.setText(moneyFormatter.format(order.getTax3Amt()));
        } else {
            findViewById(R.id.layoutTax3).setVisibility(View.GONE);
        }

        // The service fee row uses the order's fee name with a colon, or the generic service-fee
        // label when the name is empty.
        if (order.getServiceAmt() != 0) {
            findViewById(R.id.layoutServiceFee).setVisibility(View.VISIBLE);
            serviceFeeText
                    .setText(moneyFormatter.format(order.getServiceAmt()));
            if (!TextUtils.isEmpty(order.getServiceFeeName())) {
                serviceFeeNameText
                        .setText(order.getServiceFeeName() + ":");
            } else {
                serviceFeeNameText.setText(context.getString(R.string.lbServiceFeeM));
            }
        } else {
            findViewById(R.id.layoutServiceFee).setVisibility(View.GONE);
        }

        if (order.getDeliveryFee() != 0) {
            findViewById(R.id.layoutDeliveryFee).setVisibility(View.VISIBLE);
            deliveryFeeText
                    .setText(moneyFormatter.format(order.getDeliveryFee()));
        } else {
            findViewById(R.id.layoutDeliveryFee).setVisibility(View.GONE);
        }

        // The inclusive counterparts label the tax with the msgReceiptTaxInclude template. For any
        // non-zero tax, exactly one of the exclusive or inclusive rows is visible, never both.
        if (itemPriceIncludeTax && order.getTax1Amt() != 0) {
            findViewById(R.id.layoutTax1Exclude).setVisibility(View.VISIBLE);
            String str = String.format(context.getString(R.string.msgReceiptTaxInclude),
                    order.getTax1Name());
            tax1ExcludeNameText.setText(str + ":");
            tax1ExcludeAmountText
                    .setText(moneyFormatter.format(order.getTax1Amt()));
        } else {
            findViewById(R.id.layoutTax1Exclude).setVisibility(View.GONE);
        }

        if (itemPriceIncludeTax && order.getTax2Amt() != 0) {
            findViewById(R.id.layoutTax2Exclude).setVisibility(View.VISIBLE);
            String str = String.format(context.getString(R.string.msgReceiptTaxInclude),
                    order.getTax2Name());
            tax2ExcludeNameText.setText(str + ":");
            tax2ExcludeAmountText
                    .setText(moneyFormatter.format(order.getTax2Amt()));
        } else {
            findViewById(R.id.layoutTax2Exclude).setVisibility(View.GONE);
        }

        if (itemPriceIncludeTax && order.getTax3Amt() != 0) {
            findViewById(R.id.layoutTax3Exclude).setVisibility(View.VISIBLE);
            String str = String.format(context.getString(R.string.msgReceiptTaxInclude),
                    order.getTax3Name());
            tax3ExcludeNameText.setText(str + ":");
            tax3ExcludeAmountText
                    .setText(moneyFormatter.format(order.getTax3Amt()));
        } else {
            findViewById(R.id.layoutTax3Exclude).setVisibility(View.GONE);
        }

        // Rounding is shown for any non-zero adjustment, positive or negative.
        if (order.getRounding() != 0) {
            findViewById(R.id.layoutRounding).setVisibility(View.VISIBLE);
            roundingText
                    .setText(moneyFormatter.format(order.getRounding()));
        } else {
            findViewById(R.id.layoutRounding).setVisibility(View.GONE);
        }

        // Status 2 shows the void banner, with ": " and the reason when present, and hides the
        // total row.
        if (order.getStatus() == 2) {
            String txtVoid = context.getString(R.string.lbVoid);
            if (!TextUtils.isEmpty(order.getCancelReason())) {
                txtVoid = txtVoid + ": " + order.getCancelReason();
            }
            voidText.setVisibility(View.VISIBLE);
            voidText.setText(txtVoid);
            findViewById(R.id.layoutTotal).setVisibility(View.GONE);
        } else if (order
                .getStatus() == 3) {
            // Status 3 shows the transfer label in the same banner, optionally followed by the
            // cancel reason, and hides the total.
            String txtTransfer = context.getString(R.string.lbTransferOrderItem);
            if (!TextUtils.isEmpty(order.getCancelReason())) {
                txtTransfer = txtTransfer + ": " + order
                        .getCancelReason();
            }
            voidText.setVisibility(View.VISIBLE);
            voidText.setText(txtTransfer);
            findViewById(R.id.layoutTotal).setVisibility(View.GONE);
        } else if (order
                .getStatus() == 3) {
            String txtCombine = String.format(resources
                    .getString(R.string.lbCombineRemark), order
                    .getRemark());
            voidText.setVisibility(View.VISIBLE);
            voidText.setText(txtCombine);
            findViewById(R.id.layoutTotal).setVisibility(View.GONE);
        }

        // This check runs after the status branches, so for customer order status 4 it overwrites
        // any banner text set above. The text is the refund label and reason when a reason exists,
        // otherwise an empty string. The total row is hidden in both cases.
        if (order.getCustomerOrderStatus() == 4) {
            String txtTransfer = "";
            if (!TextUtils.isEmpty(order.getRefundReason())) {
                txtTransfer = context.getString(R.string.lbRefund) + ": " + order
                        .getRefundReason();
            }
            voidText.setVisibility(View.VISIBLE);
            voidText.setText(txtTransfer);
            findViewById(R.id.layoutTotal).setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the payments area with one row per payment, each showing the method name and paid
     * amount, and a change line when one applies.
     */
    private void fillPayments() {
        // Cleared first for the same reason as the items area: a repeated call would otherwise
        // duplicate rows.
        paymentsLayout.removeAllViews();
        for (final OrderPayment orderPayment : orderPayments) {
            View view = inflater.inflate(R.layout.inflate_receipt_payment, paymentsLayout, false);
            TextView valName = view.findViewById(R.id.valName);
            TextView valAmount = view.findViewById(R.id.valAmount);
            TextView valChangeName = view
                    .findViewById(R.id.valChangeName);
            TextView valChangeAmount = view.findViewById(R.id.valChangeAmount);
            LinearLayout layoutChange = view.findViewById(R.id.layoutChange);
            valName.setText(orderPayment
                    .getPaymentMethodName() + ":");
            valAmount.setText(moneyFormatter.format(orderPayment.getPaidAmt()));
            // The change line appears only for a non-zero change amount; zero hides the whole
            // sub-row.
            if (orderPayment.getChangeAmt() != 0) {
                layoutChange.setVisibility(View.VISIBLE);
                valChangeName
                        .setText(context.getString(R.string.lbChangeM));
                valChangeAmount.setText(moneyFormatter.format(orderPayment
                        .getChangeAmt()));
            } else {
                layoutChange.setVisibility(View.GONE);
            }
            paymentsLayout.addView(view);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnAccept) {
            List<Order> orders = new ArrayList<>();
            Order order = this.order;
            orders.add(order);
            listener.updateOrderStatus(orders, true);
            // The dialog closes only after the listener call returns, so an exception thrown there
            // leaves it open.
            dismiss();
        } else if (id == R.id.btnRefuse) {
            List<Order> orders = new ArrayList<>();
            Order order = this.order;
            orders.add(order);
            listener.updateOrderStatus(orders, false);
            dismiss();
        }
    }
}
