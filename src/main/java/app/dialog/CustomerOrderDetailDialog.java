/*
 * Shows one customer-app order as a read-only receipt dialog and lets the user delete it after
 * confirming. The constructor loads settings, binds every view reference in bindViews, then fills
 * them in bindOrderData, which calls bindOrderAmounts, renderItems and renderPayments in that
 * order. bindOrderData stores the order's items and payments and the company's tax-included flag
 * in fields that the later steps read. Deletion is handed to the order action listener taken from
 * the owning history activity, and only runs when the separate confirm dialog is accepted.
 */
package app.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.restpos.CustomerAppOrderHistoryActivity;
import com.dormevo.restpos.st.R;

import app.format.QuantityFormatter;
import app.log.DateFormatter;
import app.order.OrderActionListener2;
import dialog.ConfirmDialog;

import java.util.List;

public class CustomerOrderDetailDialog extends BaseDialog2 {

    /**
     * Cast from the constructor argument, so the dialog must be opened from a
     * CustomerAppOrderHistoryActivity or the constructor throws ClassCastException; it supplies
     * the delete listener and the gift reward label.
     */
    private final CustomerAppOrderHistoryActivity activity;
    private final LayoutInflater inflater;

    private List<OrderPayment> payments;

    private TextView tableText;
    private TextView invoiceNumText;
    private TextView orderTimeText;
    private TextView pickupTimeText;
    private TextView deliveryTimeText;
    private TextView taxNumText;
    private TextView noteText;
    private TextView subTotalText;
    private TextView minimumChargeText;
    private TextView tax1AmountText;
    private TextView tax1NameText;
    private TextView tax2AmountText;
    private TextView tax2NameText;
    private TextView tax3AmountText;
    private TextView tax3NameText;
    private TextView tax1ExcludeNameText;
    private TextView tax1ExcludeAmountText;
    private TextView tax2ExcludeNameText;
    private TextView tax2ExcludeAmountText;
    private TextView tax3ExcludeNameText;
    private TextView tax3ExcludeAmountText;
    private TextView serviceFeeText;
    private TextView serviceFeeNameText;
    private TextView roundingText;
    private TextView discountText;
    private TextView discountReasonText;
    private TextView totalText;
    private TextView voidText;
    private TextView refundTimeText;
    private TextView splitText;
    private TextView customerText;
    private TextView deliveryFeeText;

    private LinearLayout itemsLayout;
    private LinearLayout paymentsLayout;
    private LinearLayout customerLayout;
    private LinearLayout minimumChargeLayout;
    private LinearLayout deliveryTimeLayout;
    private LinearLayout pickupTimeLayout;
    private LinearLayout refundTimeLayout;

    private final Order order;

    private final OrderActionListener2 listener3;
    private Company company;
    private List<OrderItem> items;
    /**
     * Copied from the company in bindOrderData; true shows tax amounts as "included" notice rows,
     * false shows them as separate charge rows, never both.
     */
    private boolean taxIncluded;

    /**
     * The order of steps matters: inflater and listener3 must be set before bindOrderData, because
     * renderItems inflates rows and the delete path calls listener3; showAmount and showStatus are
     * not read here.
     */
    public CustomerOrderDetailDialog(Activity internalActivity, Order order, Company company, String showAmount, String showStatus) {
        super(internalActivity, R.layout.dialog_customer_app_order_detail);
        this.activity = (CustomerAppOrderHistoryActivity) internalActivity;
        this.order = order;
        this.company = company;
        posSettings.load();
        this.inflater = LayoutInflater.from(context);
        posSettings.refresh();
        this.listener3 = this.activity.getOrderActionListener();
        // bindViews has to run first, since bindOrderData writes into the view fields it assigns
        // and would hit null references otherwise.
        bindViews();
        bindOrderData();
    }

    /**
     * Rebuilds the item list from the items field, clearing old rows first so a repeated call does
     * not duplicate them; each item gets one inflated row with its modifiers nested below it.
     */
    private void renderItems() {
        itemsLayout.removeAllViews();
        for (OrderItem i : items) {
            View itemView = inflater.inflate(R.layout.adapter_dialog_receipt_item, null);
            TextView itemNameText = (TextView) itemView.findViewById(R.id.valName);
            TextView itemNumText = (TextView) itemView.findViewById(R.id.valNum);
            TextView itemPriceText = (TextView) itemView.findViewById(R.id.valPrice);
            TextView itemRemarkText = (TextView) itemView.findViewById(R.id.valRemark);
            LinearLayout modifierLayout = (LinearLayout) itemView.findViewById(R.id.layoutModifier);
            itemNameText.setSingleLine(false);

            String itemName;
            String itemPrice;
            double itemQty = i.getQty();
            int itemStatus = i.getStatus();

            // Status 1 shows the void label (plus the cancel reason when present) and a "-" price;
            // status 5 appends the refund label and negates the line total; otherwise price times
            // quantity, e.g. 2.50 x 3 gives a formatted 7.50, or "-7.50" for status 5.
            if (itemStatus == 1) {
                if (TextUtils.isEmpty(i.getCancelReason())) {
                    itemName = i.getItemName() + "\n" + context.getString(R.string.lbVoid);
                } else {
                    itemName = i.getItemName() + "\n" + context.getString(R.string.lbVoid) + ":" + i
                            .getCancelReason();
                }
                itemPrice = "-";
            } else if (itemStatus == 5) {
                itemName = i.getItemName() + "(" + context.getString(R.string.lbRefund) + ")";
                itemPrice = "-"+moneyFormatter.format(i.getPrice()*itemQty);
            } else {
                itemName = i.getItemName();
                itemPrice = moneyFormatter.format(i.getPrice()*itemQty);
            }

            itemNameText.setText(itemName);
            itemNumText.setText("" + QuantityFormatter.format(itemQty));
            itemPriceText.setText(itemPrice);
            // A discount takes precedence over a gift remark, and neither is shown for status 1
            // items; the discount is per unit, so 0.50 off with quantity 4 shows "(-2.00)" after
            // the discount name.
            if (i.getDiscountAmt() != 0 && i.getStatus() != 1) {
                itemRemarkText.setText(
                        i.getDiscountName() + " (-" + moneyFormatter.format(i.getDiscountAmt() * itemQty) + ")");
                itemRemarkText.setVisibility(View.VISIBLE);
            } else if (i.isGift() && i.getStatus() != 1) {
                // Reward points are also multiplied by the item quantity, e.g. 10 points x 2 shows
                // "(-20)".
                String message =
                        activity.getString(R.string.lbReward) + "(-" + QuantityFormatter.format(i.getGiftRewardPoint() * itemQty) + ")";
                itemRemarkText.setText(message);
                itemRemarkText.setVisibility(View.VISIBLE);
            } else {
                itemRemarkText.setVisibility(View.GONE);
            }

            List<OrderModifier> modifiers = i.getOrderModifiers();
            if (modifiers != null && !modifiers.isEmpty()) {
                for (OrderModifier m : modifiers) {
                    View modifierView = inflater.inflate(R.layout.adapter_dialog_receipt_modifier, null);
                    TextView modifierNameText = (TextView) modifierView.findViewById(R.id.valName);
                    TextView modifierNumText = (TextView) modifierView.findViewById(R.id.valNum);
                    TextView modifierPriceText = (TextView) modifierView.findViewById(R.id.valPrice);
                    String modifierNum;
                    String modifierPrice;
                    // Modifier type 1 is shown with "+" and a positive amount, any other type with
                    // "-" and a negative one; for a status 5 item the amount signs flip, so a type
                    // 1 modifier priced 1.00 with quantity 2 shows "+2" and "-2.00".
                    if (m.getType() == 1) {
                        modifierNum = "+";
                    } else {
                        modifierNum = "-";
                    }
                    if (i.getStatus() == 1) {
                        modifierPrice = "-";
                    } else {
                        if (itemStatus == 5) {
                            if (m.getType() == 1) {
                                modifierPrice = "-" + moneyFormatter.format(m.getPrice() * m.getQty());
                            } else {
                                modifierPrice = moneyFormatter.format(m.getPrice() * m.getQty());
                            }
                        } else {
                            if (m.getType() == 1) {
                                modifierPrice = moneyFormatter.format(m.getPrice() * m.getQty());
                            } else {
                                modifierPrice = "-" + moneyFormatter.format(m.getPrice() * m.getQty());
                            }
                        }
                    }
                    modifierNameText.setText(m.getModifierName());
                    // Modifier quantity is appended as-is without QuantityFormatter, unlike the
                    // item quantity.
                    modifierNumText.setText(modifierNum + m.getQty());
                    modifierPriceText.setText(modifierPrice);
                    modifierLayout.addView(modifierView);
                }
            }
            itemsLayout.addView(itemView);
        }
    }

    /**
     * Shows the invoice number in a confirmation prompt; listener3.deleteOrder runs only from the
     * confirm callback, so cancelling leaves the order untouched.
     */
    private void confirmDelete() {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setMessage(
                String.format(context.getString(R.string.msgConfirmDeleteId), order.getInvoiceNum()));
        dialog.setOnConfirmListener(
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        listener3.deleteOrder(order);
                    }
                });
        dialog.show();
    }

    private void bindViews() {
        tableText = (TextView) findViewById(R.id.tvTable);
        invoiceNumText = (TextView) findViewById(R.id.tvInvoiceNum);
        orderTimeText = (TextView) findViewById(R.id.tvOrderTime);
        noteText = (TextView) findViewById(R.id.tvNote);
        customerText = (TextView) findViewById(R.id.tvCustomer);
        customerLayout = (LinearLayout) findViewById(R.id.layoutCustomer);
        minimumChargeLayout = (LinearLayout) findViewById(R.id.layoutMinimumCharge);

        taxNumText = (TextView) findViewById(R.id.tvTaxNum);
        minimumChargeText = (TextView) findViewById(R.id.tvMinimumCharge);
        subTotalText = (TextView) findViewById(R.id.tvSubTotal);
        tax1NameText = (TextView) findViewById(R.id.tvTax1Name);
        tax2NameText = (TextView) findViewById(R.id.tvTax2Name);
        tax3NameText = (TextView) findViewById(R.id.tvTax3Name);
        tax1AmountText = (TextView) findViewById(R.id.tvTax1Amount);
        tax2AmountText = (TextView) findViewById(R.id.tvTax2Amount);
        tax3AmountText = (TextView) findViewById(R.id.tvTax3Amount);
        serviceFeeText = (TextView) findViewById(R.id.tvServiceFee);
        roundingText = (TextView) findViewById(R.id.tvRounding);
        discountText = (TextView) findViewById(R.id.tvDiscount);
        deliveryFeeText = (TextView) findViewById(R.id.tvDeliveryFee);
        discountReasonText = (TextView) findViewById(R.id.tvDiscountReason);
        serviceFeeNameText = (TextView) findViewById(R.id.tvServiceFeeName);
        totalText = (TextView) findViewById(R.id.tvTotal);
        voidText = (TextView) findViewById(R.id.tvVoid);
        tax1ExcludeNameText = (TextView) findViewById(R.id.tvTax1ExcludeName);
        tax1ExcludeAmountText = (TextView) findViewById(R.id.tvTax1ExcludeAmount);
        tax2ExcludeNameText = (TextView) findViewById(R.id.tvTax2ExcludeName);
        tax2ExcludeAmountText = (TextView) findViewById(R.id.tvTax2ExcludeAmount);
        tax3ExcludeNameText = (TextView) findViewById(R.id.tvTax3ExcludeName);
        tax3ExcludeAmountText = (TextView) findViewById(R.id.tvTax3ExcludeAmount);
        splitText = (TextView) findViewById(R.id.tvSplit);

        itemsLayout = (LinearLayout) findViewById(R.id.layoutItems);
        paymentsLayout = (LinearLayout) findViewById(R.id.layoutPayments);

        // Accept and refuse belong to the shared layout and are hidden here, leaving delete as the
        // only action button, with this dialog as its click handler.
        findViewById(R.id.btnRefuse).setVisibility(View.GONE);
        findViewById(R.id.btnAccept).setVisibility(View.GONE);

        Button btnDelete = (Button) findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(this);
        btnDelete.setVisibility(View.VISIBLE);

        deliveryTimeText = (TextView) findViewById(R.id.tvDeliveryTime);
        pickupTimeText = (TextView) findViewById(R.id.tvPickupTime);
        refundTimeText = (TextView) findViewById(R.id.tvRefundTime);
        deliveryTimeLayout = (LinearLayout) findViewById(R.id.layoutDeliveryTime);
        pickupTimeLayout = (LinearLayout) findViewById(R.id.layoutPickupTime);
        refundTimeLayout = (LinearLayout) findViewById(R.id.layoutRefundTime);

        LinearLayout buttonLay = (LinearLayout) findViewById(R.id.layButton);
        // The whole button bar is hidden when permission 1030 grants level 1 but not level 2; in
        // every other combination it keeps its layout visibility.
        if (posSettings.hasPermission(1030, 1)
                && !posSettings.hasPermission(1030, 2)) {
            buttonLay.setVisibility(View.GONE);
        }
    }

    /**
     * Also reads order.getCustomer() without using the result; the customer name shown comes from
     * getCustomerName in bindOrderAmounts.
     */
    private void bindOrderData() {
        taxIncluded = company.isItemPriceIncludeTax();
        payments = order.getOrderPayments();

        items = order.getOrderItems();
        order.getCustomer();

        tableText.setText(
                order.getTableName() + ", " + order.getPersonNum() + " " + context.getString(
                        R.string.lbPersonNum));
        invoiceNumText.setText(order.getInvoiceNum());
        orderTimeText.setText(DateFormatter.format(order.getOrderTime(), dateFormat, timeFormat));

        // The tax number row needs both a non-empty tax number and tax enabled on the company;
        // either missing hides it.
        if (!TextUtils.isEmpty(company.getTaxNumber()) && company.isTaxEnable()) {
            findViewById(R.id.layoutTaxNum).setVisibility(View.VISIBLE);
            taxNumText.setText(company.getTaxNumber());
        } else {
            findViewById(R.id.layoutTaxNum).setVisibility(View.GONE);
        }
        // Amounts come first, then items and payments, which read the items and payments fields
        // assigned above.
        bindOrderAmounts();
        renderItems();
        renderPayments();
    }

    private void bindOrderAmounts() {
        setTitle(context.getString(R.string.lbInvoiceNumM) + order.getInvoiceNum());
        if (!TextUtils.isEmpty(order.getCustomerName())) {
            customerLayout.setVisibility(View.VISIBLE);
            customerText.setText(order.getCustomerName());
        } else {
            customerLayout.setVisibility(View.GONE);
        }

        deliveryTimeText.setText(DateFormatter.format(order.getDeliveryArriveTime(), dateFormat, timeFormat));
        pickupTimeText.setText(DateFormatter.format(order.getDeliveryArriveTime(), dateFormat, timeFormat));
        refundTimeText.setText(DateFormatter.format(order.getRefundTime(), dateFormat, timeFormat));

        // Order type 5 hides the delivery time row and type 6 the pickup time row; any other type
        // leaves both rows as the layout defines them.
        if (order.getOrderType() == 5) {
            deliveryTimeLayout.setVisibility(View.GONE);
        } else if (order.getOrderType() == 6) {
            pickupTimeLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(order.getRefundTime())) {
            refundTimeLayout.setVisibility(View.VISIBLE);
        } else {
            refundTimeLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(order.getReceiptNote())) {
            findViewById(R.id.layoutNote).setVisibility(View.VISIBLE);
            noteText.setText(order.getReceiptNote());
        } else {
            findViewById(R.id.layoutNote).setVisibility(View.GONE);
        }

        totalText.setText(moneyFormatter.format(order.getAmount()));

        splitText.setVisibility(View.GONE);
        // The subtotal row is hidden only when every adjustment is zero; with tax included the tax
        // amounts are ignored here, so tax1 = 0.80 with all else zero still hides it.
        if (order.getDiscountAmt() == 0 && order.getServiceAmt() == 0 && (taxIncluded || (
                order.getTax1Amt() == 0 && order.getTax2Amt() == 0 && order.getTax3Amt() == 0)) && order.getMinimumCharge() == 0 && order.getRounding() == 0
                && order.getDeliveryFee() == 0) {
            findViewById(R.id.layoutSubTotal).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layoutSubTotal).setVisibility(View.VISIBLE);
            subTotalText.setText(moneyFormatter.format(order.getSubTotal()));
        }

        minimumChargeLayout.setVisibility(order.getMinimumCharge() != 0 ? View.VISIBLE : View.GONE);
        minimumChargeText.setText(moneyFormatter.format(order.getMinimumCharge()));

        if (order.getDiscountAmt() != 0) {
            findViewById(R.id.layoutDiscount).setVisibility(View.VISIBLE);
            // The stored discount is positive and shown negated, so 3.00 appears as a formatted
            // -3.00; without a reason the generic discount label is used.
            discountText.setText(moneyFormatter.format(-order.getDiscountAmt()));
            if (!TextUtils.isEmpty(order.getDiscountReason())) {
                discountReasonText.setText(order.getDiscountReason() + ":");
            } else {
                discountReasonText.setText(context.getString(R.string.lbDiscountM));
            }
        } else {
            findViewById(R.id.layoutDiscount).setVisibility(View.GONE);
        }

        // Tax rows 1 to 3 are checked independently, each shown only when tax is not included and
        // its own amount is non-zero.
        if (!taxIncluded && order.getTax1Amt() != 0) {
            findViewById(R.id.layoutTax1).setVisibility(View.VISIBLE);
            tax1NameText.setText(order.getTax1Name() + ":");
            tax1AmountText.setText(moneyFormatter.format(order.getTax1Amt()));
        } else {
            findViewById(R.id.layoutTax1).setVisibility(View.GONE);
        }
        if (!taxIncluded && order.getTax2Amt() != 0) {
            findViewById(R.id.layoutTax2).setVisibility(View.VISIBLE);
            tax2NameText.setText(order.getTax2Name() + ":");
            tax2AmountText.setText(moneyFormatter.format(order.getTax2Amt()));
        } else {
            findViewById(R.id.layoutTax2).setVisibility(View.GONE);
        }
        if (!taxIncluded && order.getTax3Amt() != 0) {
            findViewById(R.id.layoutTax3).setVisibility(View.VISIBLE);
            tax3NameText.setText(order.getTax3Name() + ":");
            tax3AmountText.setText(moneyFormatter.format(order.getTax3Amt()));
        } else {
            findViewById(R.id.layoutTax3).setVisibility(View.GONE);
        }
        if (order.getServiceAmt() != 0) {
            findViewById(R.id.layoutServiceFee).setVisibility(View.VISIBLE);
            serviceFeeText.setText(moneyFormatter.format(order.getServiceAmt()));
            if (!TextUtils.isEmpty(order.getServiceFeeName())) {
                serviceFeeNameText.setText(order.getServiceFeeName() + ":");
            } else {
                serviceFeeNameText.setText(context.getString(R.string.lbServiceFeeM));
            }
        } else {
            findViewById(R.id.layoutServiceFee).setVisibility(View.GONE);
        }

        if (order.getDeliveryFee() != 0) {
            findViewById(R.id.layoutDeliveryFee).setVisibility(View.VISIBLE);
            deliveryFeeText.setText(moneyFormatter.format(order.getDeliveryFee()));
        } else {
            findViewById(R.id.layoutDeliveryFee).setVisibility(View.GONE);
        }

        // With tax included each non-zero tax appears instead as a notice row built from the
        // msgReceiptTaxInclude format with the tax name, since the amount is already inside the
        // item prices.
        if (taxIncluded && order.getTax1Amt() != 0) {
            findViewById(R.id.layoutTax1Exclude).setVisibility(View.VISIBLE);
            String tax1NameNotice =
                    String.format(context.getString(R.string.msgReceiptTaxInclude), order.getTax1Name());
            tax1ExcludeNameText.setText(tax1NameNotice + ":");
            tax1ExcludeAmountText.setText(moneyFormatter.format(order.getTax1Amt()));
        } else {
            findViewById(R.id.layoutTax1Exclude).setVisibility(View.GONE);
        }
        if (taxIncluded && order.getTax2Amt() != 0) {
            findViewById(R.id.layoutTax2Exclude).setVisibility(View.VISIBLE);
            String tax2NameNotice =
                    String.format(context.getString(R.string.msgReceiptTaxInclude), order.getTax2Name());
            tax2ExcludeNameText.setText(tax2NameNotice + ":");
            tax2ExcludeAmountText.setText(moneyFormatter.format(order.getTax2Amt()));
        } else {
            findViewById(R.id.layoutTax2Exclude).setVisibility(View.GONE);
        }
        if (taxIncluded && order.getTax3Amt() != 0) {
            findViewById(R.id.layoutTax3Exclude).setVisibility(View.VISIBLE);
            String tax3NameNotice =
                    String.format(context.getString(R.string.msgReceiptTaxInclude), order.getTax3Name());
            tax3ExcludeNameText.setText(tax3NameNotice + ":");
            tax3ExcludeAmountText.setText(moneyFormatter.format(order.getTax3Amt()));
        } else {
            findViewById(R.id.layoutTax3Exclude).setVisibility(View.GONE);
        }
        if (order.getRounding() != 0) {
            findViewById(R.id.layoutRounding).setVisibility(View.VISIBLE);
            roundingText.setText(moneyFormatter.format(order.getRounding()));
        } else {
            findViewById(R.id.layoutRounding).setVisibility(View.GONE);
        }

        // Statuses 2, 3 and 7 each put their text in the shared voidText view and hide the total
        // row; any other status leaves both as laid out.
        if (order.getStatus() == 2) {
            String mVoidText = context.getString(R.string.lbVoid);
            if (!TextUtils.isEmpty(order.getCancelReason())) {
                mVoidText = mVoidText + ": " + order.getCancelReason();
            }
            voidText.setVisibility(View.VISIBLE);
            voidText.setText(mVoidText);
            findViewById(R.id.layoutTotal).setVisibility(View.GONE);
        } else if (order.getStatus() == 3) {
            String mTransferText = context.getString(R.string.lbTransferOrderItem);
            if (!TextUtils.isEmpty(order.getCancelReason())) {
                mTransferText = mTransferText + ": " + order.getCancelReason();
            }
            voidText.setVisibility(View.VISIBLE);
            voidText.setText(mTransferText);
            findViewById(R.id.layoutTotal).setVisibility(View.GONE);
        } else if (order.getStatus() == 7) {
            voidText.setVisibility(View.VISIBLE);
            voidText.setText(
                    String.format(resources.getString(R.string.lbCombineRemark), order.getRemark()));
            findViewById(R.id.layoutTotal).setVisibility(View.GONE);
        }

        // Checked after the status branches, so for customer order status 5 or 6 its refund text
        // replaces any void, transfer or combine text set above, and the label is empty when there
        // is no refund reason.
        if (order.getCustomerOrderStatus() == 5
                || order.getCustomerOrderStatus() == 6) {
            String refundInfo = "";
            if (!TextUtils.isEmpty(order.getRefundReason())) {
                refundInfo = context.getString(R.string.lbRefund) + ": " + order.getRefundReason();
            }
            voidText.setVisibility(View.VISIBLE);
            voidText.setText(refundInfo);
            findViewById(R.id.layoutTotal).setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds one row per payment, clearing earlier rows first; an empty list leaves the section
     * blank.
     */
    private void renderPayments() {
        paymentsLayout.removeAllViews();
        for (OrderPayment payment : payments) {
            View paymentView = inflater.inflate(R.layout.inflate_receipt_payment, null);
            TextView paymentNameText = (TextView) paymentView.findViewById(R.id.valName);
            TextView paymentAmountText = (TextView) paymentView.findViewById(R.id.valAmount);
            TextView changeNameText = (TextView) paymentView.findViewById(R.id.valChangeName);
            TextView changeAmountText = (TextView) paymentView.findViewById(R.id.valChangeAmount);
            LinearLayout changeLayout = (LinearLayout) paymentView.findViewById(R.id.layoutChange);
            paymentNameText.setText(payment.getPaymentMethodName() + ":");
            paymentAmountText.setText(moneyFormatter.format(payment.getPaidAmt()));
            // The change sub-row appears only when that payment's change amount is non-zero.
            if (payment.getChangeAmt() != 0) {
                changeLayout.setVisibility(View.VISIBLE);
                changeNameText.setText(context.getString(R.string.lbChangeM));
                changeAmountText.setText(moneyFormatter.format(payment.getChangeAmt()));
            } else {
                changeLayout.setVisibility(View.GONE);
            }

            paymentsLayout.addView(paymentView);
        }
    }

    @Override
    public void onClick(View v) {
        // The confirm dialog is shown and this dialog dismissed straight away; deletion itself
        // happens later, in the confirm callback.
        if (v.getId() == R.id.btnDelete) {
            confirmDelete();
            dismiss();
        }
    }
}
