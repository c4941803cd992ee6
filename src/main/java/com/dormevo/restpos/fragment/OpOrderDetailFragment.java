/*
 * Renders a read-only receipt-style detail view of one order: the order header, the charge and tax
 * summary, a row per item with its modifiers and discount, and a row per payment with gratuity and
 * change. A caller hands in an order through setOrder, which stores a clone and optionally merges
 * duplicate item lines. The view fields are bound once in onCreateView, the row inflater is taken
 * in onCreate, and the tax-inclusion flag is read in onActivityCreated. If an order is already set
 * by then, renderAll draws everything; an order set later needs an explicit renderAll, because
 * every render method reads these fields and the views bound before it.
 */
package com.dormevo.restpos.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.restpos.st.R;

import java.util.List;

import app.format.QuantityFormatter;
import app.log.DateFormatter;
import app.settings.AmountCalc;
import app.pos.core.OrderItemHelper;
import app.settings.OrderUtils;

/**
 * Fragment that draws one order's detail. It relies on base-class fields not declared here
 * (posDataHelper, currencyFormatter, company, settingValue, defaultValue, activity) for settings,
 * money formatting and the inflating activity.
 */
public class OpOrderDetailFragment extends ActivityFragment {

    /**
     * Taken from the host activity in onCreate and used by renderItems and renderPayments to
     * inflate rows, so those methods must not run before onCreate.
     */
    private LayoutInflater layoutInflater;

    /**
     * Inflated in onCreateView and searched by id in renderOrder for rows that have no field of
     * their own, so renderOrder needs onCreateView to have run.
     */
    private View rootView;

    /**
     * Tax rows used when item prices exclude tax: each shows a tax name and amount in the order's
     * own summary.
     */
    private TextView tax1NameView;
    private TextView tax2NameView;
    private TextView tax3NameView;

    private TextView tax1AmountView;
    private TextView tax2AmountView;
    private TextView tax3AmountView;

    /**
     * Rows used when item prices include tax and the EU-style breakdown is off: each shows the
     * included tax under a label formatted from msgReceiptTaxInclude.
     */
    private TextView tax1ExcludeNameView;
    private TextView tax2ExcludeNameView;
    private TextView tax3ExcludeNameView;

    private TextView tax1ExcludeAmountView;
    private TextView tax2ExcludeAmountView;
    private TextView tax3ExcludeAmountView;

    private TextView minimumChargeView;
    private TextView subTotalView;
    private TextView serviceFeeView;
    private TextView deliveryFeeView;
    private TextView roundingView;
    private TextView discountView;
    private TextView totalView;

    private TextView itemQtyView;
    private TextView tableView;
    private TextView orderNumView;
    private TextView invoiceNumView;
    private TextView serverView;
    private TextView orderTimeView;
    private TextView discountReasonView;
    private TextView noteView;
    private TextView customerView;
    private TextView taxNumView;

    /**
     * Four columns per tax for the EU-style breakdown: the tax name, the tax amount, the total
     * minus the tax, and the total, filled only when tax-exclude mode is enabled.
     */
    private TextView tax1RateExcludeView;
    private TextView tax2RateExcludeView;
    private TextView tax3RateExcludeView;
    private TextView tax1NetExcludeView;
    private TextView tax2NetExcludeView;
    private TextView tax3NetExcludeView;
    private TextView tax1ExclExcludeView;
    private TextView tax2ExclExcludeView;
    private TextView tax3ExclExcludeView;
    private TextView tax1TotalExcludeView;
    private TextView tax2TotalExcludeView;
    private TextView tax3TotalExcludeView;
    /**
     * Used instead of the table row for order types 1, 2, 3 and 7, which show only the table name
     * or a refund label.
     */
    private TextView otherTableView;
    /**
     * Bound and always hidden by renderOrder; no method here writes text into it.
     */
    private TextView splitView;
    private TextView amountDueView;

    private TextView phoneNumberView;
    private TextView arriveTimeView;

    private LinearLayout customerLayout;
    private LinearLayout phoneNumberLayout;
    private LinearLayout itemsLayout;
    private LinearLayout tableLayout;
    private LinearLayout amountDueLayout;
    private LinearLayout processFeeLayout;
    private LinearLayout cashDiscountLayout;

    private TextView totalBeforeTaxView;
    private TextView totalBeforeTaxAmountView;
    private TextView serviceFeeNameView;

    /**
     * Parent of the per-payment rows; renderPayments clears it before adding rows, so calling it
     * again does not duplicate them.
     */
    private LinearLayout paymentsLayout;
    /**
     * A clone of the order passed to setOrder; renderOrder writes the customer id and name into
     * it, and item merging replaces its item list, neither of which touches the caller's object.
     */
    private Order order;
    /**
     * Read from the order passed to setOrder rather than from the clone; renderOrder sums it for
     * the amount due and renderPayments draws one row per entry.
     */
    private List<OrderPayment> orderPayments;
    /**
     * Copied from the company settings in onActivityCreated; it decides between the plain tax rows
     * and the tax-included rows, so a render before that call sees false.
     */
    private boolean itemPriceIncludeTax;

    private TextView processNameView;
    private TextView processFeeView;

    private TextView statusView;

    private TextView cashDiscountView;

    /**
     * Exposes the customer row so a host can change it; the next renderOrder resets its visibility
     * from the order's customer name.
     */
    public LinearLayout getCustomerLayout() {
        return customerLayout;
    }

    /**
     * Exposes the customer name view; renderOrder overwrites its text whenever the order has a
     * customer name.
     */
    public TextView getCustomerView() {
        return customerView;
    }

    /**
     * Stores a clone so the merging below and the customer fields written in renderOrder change
     * only this fragment's copy. The payment list is still taken from the argument. Calling this
     * does not redraw; renderAll does, and onActivityCreated calls it only if this ran first.
     */
    public void setOrder(Order order) {
        this.order = order.clone();
        this.orderPayments = order.getOrderPayments();
        // With item merging enabled, mergeItems replaces the clone's item list, so renderItems and
        // the item count in renderOrder both see the merged lines.
        if (posDataHelper.isMergeItemEnabled()) {
            this.order.setOrderItems(OrderItemHelper.mergeItems(this.order.getOrderItems()));
        }

    }

    /**
     * Rebuilds the item list: clears the container, then inflates one receipt row per item in the
     * order's list order. Each row gets a quantity, a name, a price text, an optional reward
     * remark, one sub-row per modifier, and an optional discount sub-row. Because the container is
     * cleared first, repeated calls replace the rows rather than append them.
     */
    public void renderItems() {
        itemsLayout.removeAllViews();
        for (OrderItem i : order.getOrderItems()) {
            View v = layoutInflater.inflate(R.layout.adapter_dialog_receipt_item, itemsLayout, false);
            final TextView nameView = (TextView) v.findViewById(R.id.valName);
            TextView numView = (TextView) v.findViewById(R.id.valNum);
            final TextView priceView = (TextView) v.findViewById(R.id.valPrice);
            TextView remarkView = (TextView) v.findViewById(R.id.valRemark);
            LinearLayout modifierLayout = (LinearLayout) v.findViewById(R.id.layoutModifier);
            // Turned off so the name can take a second line for a cancel reason or a discountable
            // name, which are joined with a newline below.
            nameView.setSingleLine(false);
            double qty = i.getQty();
            String name;
            String price;

            // Status 1 shows the item with a bare dash as its price, plus its cancel reason on a
            // second line when there is one, and the discount, gift remark and modifier prices
            // below skip this status.
            if (i.getStatus() == 1) {
                if (TextUtils.isEmpty(i.getCancelReason())) {
                    name = i.getItemName();
                } else {
                    name = i.getItemName() + "\n" + i.getCancelReason();
                }
                price = "- ";
            } else if (i.getStatus() == 5) {
                name = i.getItemName() + "(" + getString(R.string.lbRefund) + ")";
                price = "-" + currencyFormatter.format(i.getPrice() * qty);
            }else {
                name = i.getItemName();
                if (TextUtils.isEmpty(i.getDiscountableName()) == false) {
                    name += "\n" + i.getDiscountableName();
                }
                double itemPrice = i.getPrice() * qty;
                price = currencyFormatter.format(itemPrice);
            }

            // A non-zero discount replaces the price text from above, including the minus-prefixed
            // refund text for status 5. For price 4.50, qty 2 and discount 1.00,
            // AmountCalc.subtract gives 9.00 minus 1.00, so 8.00 is shown.
            double discount = i.getDiscountAmt();
            if (discount != 0 && i.getStatus() != 1) {
                double beforeDiscountAmount = AmountCalc.subtract(i.getPrice() * i.getQty(), discount);
                price = currencyFormatter.format(beforeDiscountAmount);
            }

            numView.setText(QuantityFormatter.format(qty));
            nameView.setText(name);
            priceView.setText(price);

            // Gift items that are not in status 1 get a reward remark of the reward points times
            // the quantity, e.g. 50 points and qty 2 shows "(-100)" after the reward label.
            String remark = "";
            if (i.isGift() && i.getStatus() != 1) {
                remark = getString(R.string.lbReward) + "(-" + QuantityFormatter.format(i.getGiftRewardPoint() * qty) + ")";
            }

            // The remark view is hidden when no remark was built, so non-gift rows take no extra
            // space.
            if (!TextUtils.isEmpty(remark)) {
                remarkView.setText(remark);
                remarkView.setVisibility(View.VISIBLE);
            } else {
                remarkView.setVisibility(View.GONE);
            }

            // Modifiers are added into the row's own modifier container, which belongs to a
            // freshly inflated row, so no earlier sub-rows need clearing.
            List<OrderModifier> modifiers = i.getOrderModifiers();
            if (modifiers != null && !modifiers.isEmpty()) {
                for (OrderModifier m : modifiers) {
                    View modifierView = layoutInflater.inflate(
                            R.layout.adapter_dialog_receipt_modifier, modifierLayout, false);
                    TextView modifierNameView = (TextView) modifierView
                            .findViewById(R.id.valName);
                    TextView modifierPriceView = (TextView) modifierView
                            .findViewById(R.id.valPrice);

                    String modifierPrice;

                    // Modifiers of a status 1 item show only a dash, matching the item's own dash
                    // price.
                    if (i.getStatus() == 1) {
                        modifierPrice = "-";
                    } else {
                        // Modifier price is its unit price times its own quantity, not the item
                        // quantity; type 2 with a non-zero price is shown with a leading minus,
                        // while a zero price stays unsigned.
                        modifierPrice = currencyFormatter.format(m.getPrice() * m.getQty());
                        if (m.getType() == 2 && m.getPrice() != 0) {
                            modifierPrice = "-" + modifierPrice;
                        }
                    }
                    // The arrow prefix sets the modifier apart from the item name in the same
                    // list.
                    modifierNameView.setText("--> " + m.getModifierName());
                    modifierPriceView.setText(modifierPrice);
                    modifierLayout.addView(modifierView);
                }
            }

            // The discount sub-row follows the modifiers in the same container and shows the
            // discount name with the discount amount in parentheses as a negative; status 1 items
            // never get it.
            if (i.getDiscountAmt() != 0 && i.getStatus() != 1) {
                View discountView = layoutInflater
                        .inflate(R.layout.adapter_dialog_op_order_detail_receipt_discount, modifierLayout, false);
                TextView nameDiscountV = (TextView) discountView.findViewById(R.id.valName);
                double discountAmount = i.getDiscountAmt();
                nameDiscountV.setText(i.getDiscountName() + "(-" + currencyFormatter.format(discountAmount) + ")");
                modifierLayout.addView(discountView);
            }

            // The row is attached only after its modifiers and discount are in place, so it joins
            // the list complete.
            itemsLayout.addView(v);
        }
    }

    /**
     * Fills the header, the summary amounts and the status line from the cloned order. Every
     * optional row is shown or hidden from the order's values and the settings, most of them by a
     * non-zero or non-empty test. Tax display follows one of three layouts, picked by
     * itemPriceIncludeTax and the tax-exclude setting. Needs onCreateView to have bound the views
     * and setOrder to have set the order.
     */
    public void renderOrder() {
        // Copies the linked customer's id and name onto the clone, so the customer row below uses
        // the customer object's name when one is attached.
        Customer customer = order.getCustomer();
        if (customer != null) {
            order.setCustomerId(customer.getId());
            order.setCustomerName(customer.getName());
        }
        // Order type picks the table text: type 0 shows the table name and the person count in the
        // table row; types 1, 2, 3 and 7 hide that row and show only the table name in the other
        // view. Type 1 shows the refund label instead when the order status is 4, and any other
        // type changes neither view.
        switch (order.getOrderType()) {
            case 0:
                tableView.setText(order.getTableName()
                        + ", " + order.getPersonNum() + " " + getString(R.string.lbPersonNum));
                otherTableView.setVisibility(View.GONE);
                break;
            case 1:
                tableLayout.setVisibility(View.GONE);
                otherTableView.setVisibility(View.VISIBLE);
                otherTableView.setText(order.getTableName());
                if (order.getStatus() == 4) {
                    otherTableView.setText(getString(R.string.lbRefund));
                }
                break;
            case 2:
            case 3:
            case 7:
                tableLayout.setVisibility(View.GONE);
                otherTableView.setVisibility(View.VISIBLE);
                otherTableView.setText(order.getTableName());
                break;
        }
        // Invoice and order number rows are hidden when their text is empty; these two branches
        // only hide and never set the rows visible again.
        if (TextUtils.isEmpty(order.getInvoiceNum())) {
            rootView.findViewById(R.id.llInvoiceNum).setVisibility(View.GONE);
        } else {
            invoiceNumView.setText(order.getInvoiceNum());
        }

        if (TextUtils.isEmpty(order.getOrderNum())) {
            rootView.findViewById(R.id.llOrderNum).setVisibility(View.GONE);
        } else {
            orderNumView.setText(order.getOrderNum());
        }

        serverView.setText(order.getWaiterName());
        orderTimeView.setText(DateFormatter.formatTime(order.getEndTime(), settingValue, defaultValue));
        // The tax number row needs both a non-empty company tax number and tax enabled; either
        // missing hides it.
        if (TextUtils.isEmpty(company.getTaxNumber()) || !(company.isTaxEnable())) {
            rootView.findViewById(R.id.layoutTaxNum).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.layoutTaxNum).setVisibility(View.VISIBLE);
            taxNumView.setText(company.getTaxNumber());
        }
        if (!TextUtils.isEmpty(order.getCustomerName())) {
            customerLayout.setVisibility(View.VISIBLE);
            customerView.setText(order.getCustomerName());
        } else {
            customerLayout.setVisibility(View.GONE);
        }
        // Phone number shows only for order type 2 with a non-empty phone, so other types hide it
        // even when a phone is stored.
        if (!TextUtils.isEmpty(order.getCustomerPhone()) &&  order.getOrderType() == 2) {
            phoneNumberLayout.setVisibility(View.VISIBLE);
            phoneNumberView.setText(order.getCustomerPhone());
        } else {
            phoneNumberLayout.setVisibility(View.GONE);
        }


        // Types 2 and 7 show an arrival time; an empty arrival time shows the "now" label,
        // otherwise the formatted date is followed by a time formatted from the date and time
        // strings joined with no separator.
        if (order.getOrderType() == 2 || order.getOrderType() == 7) {
            String arrivedTimeText;
            if (TextUtils.isEmpty(order.getDeliveryArriveTime())) {
                arrivedTimeText = getString(R.string.lbNow);
            } else {
                String date = DateFormatter.formatDate(order.getDeliveryArriveDate());
                String time = DateFormatter.formatTime(
                        order.getDeliveryArriveDate() + "" + order.getDeliveryArriveTime(), settingValue, defaultValue);
                arrivedTimeText = date + " "+ time;
            }

            arriveTimeView.setVisibility(View.VISIBLE);
            arriveTimeView.setText(arrivedTimeText);
        } else {
            arriveTimeView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(order.getReceiptNote())) {
            rootView.findViewById(R.id.layoutNote).setVisibility(View.VISIBLE);
            noteView.setText(order.getReceiptNote());
        } else {
            rootView.findViewById(R.id.layoutNote).setVisibility(View.GONE);
        }
        // The item count is summed over the order's item list, which is the merged list when
        // merging is on, and formatted to two decimals, so 2.5 items shows as 2.50 after the
        // label.
        String itemQty = getString(R.string.lbPrinterItemQty) + " " + QuantityFormatter.formatWithScale(OrderItemHelper.countItemQty(order
                .getOrderItems()), 2);
        itemQtyView.setText(itemQty);
        // Status 2 hides the item count.
        if (order.getStatus() == 2) {
            itemQtyView.setVisibility(View.GONE);
        }

        // Subtotal is always shown; the discount row shows the discount negated, with the discount
        // reason as its label when one is set and a default label otherwise.
        rootView.findViewById(R.id.layoutSubTotal).setVisibility(View.VISIBLE);
        subTotalView.setText(currencyFormatter.format(order.getSubTotal()));
        if(order.getDiscountAmt() != 0){
            rootView.findViewById(R.id.layoutDiscount).setVisibility(View.VISIBLE);
            discountView.setText(currencyFormatter.format(-order.getDiscountAmt()));
            if(!TextUtils.isEmpty(order.getDiscountReason())) {
                discountReasonView.setText(String.format(getString(R.string.semicolon), order.getDiscountReason()));
            } else {
                discountReasonView.setText(getString(R.string.lbDiscountM));
            }
        }else {
            rootView.findViewById(R.id.layoutDiscount).setVisibility(View.GONE);
        }

        // The three plain tax rows appear only when item prices exclude tax and that tax amount is
        // non-zero; when prices include tax they stay hidden and the tax shows in one of the
        // included-tax layouts below.
        if(!itemPriceIncludeTax && order.getTax1Amt() != 0){
            rootView.findViewById(R.id.layoutTax1).setVisibility(View.VISIBLE);
            tax1NameView.setText(String.format(getString(R.string.semicolon), order.getTax1Name()));
            tax1AmountView.setText(currencyFormatter.format(order.getTax1Amt()));
        } else {
            rootView.findViewById(R.id.layoutTax1).setVisibility(View.GONE);
        }

        if(!itemPriceIncludeTax && order.getTax2Amt() != 0){
            rootView.findViewById(R.id.layoutTax2).setVisibility(View.VISIBLE);
            tax2NameView.setText(String.format(getString(R.string.semicolon), order.getTax2Name()));
            tax2AmountView.setText(currencyFormatter.format(order.getTax2Amt()));
            
        } else {
            rootView.findViewById(R.id.layoutTax2).setVisibility(View.GONE);
        }

        if(!itemPriceIncludeTax && order.getTax3Amt() != 0){
            rootView.findViewById(R.id.layoutTax3).setVisibility(View.VISIBLE);
            tax3NameView.setText(String.format(getString(R.string.semicolon), order.getTax3Name()));
            tax3AmountView.setText(currencyFormatter.format(order.getTax3Amt()));
        } else {
            rootView.findViewById(R.id.layoutTax3).setVisibility(View.GONE);
        }

        // Service fee row uses the order's fee name when set, else a default label; a zero fee
        // hides the row whatever the name.
        if(order.getServiceAmt() != 0){
            rootView.findViewById(R.id.layoutServiceFee).setVisibility(View.VISIBLE);
            serviceFeeView.setText(currencyFormatter.format(order.getServiceAmt()));
            if(!TextUtils.isEmpty(order.getServiceFeeName())) {
                serviceFeeNameView.setText(String.format(getString(R.string.semicolon), order.getServiceFeeName()));
            } else {
                serviceFeeNameView.setText(getString(R.string.lbServiceFeeM));
            }
        }else {
            rootView.findViewById(R.id.layoutServiceFee).setVisibility(View.GONE);
        }

        if(order.getDeliveryFee() != 0){
            rootView.findViewById(R.id.layoutDeliveryFee).setVisibility(View.VISIBLE);
            deliveryFeeView.setText(currencyFormatter.format(order.getDeliveryFee()));
        }else {
            rootView.findViewById(R.id.layoutDeliveryFee).setVisibility(View.GONE);
        }

        // With tax-exclude mode off, the EU-style header and rows are hidden and each non-zero tax
        // appears as one included-tax row, but only when item prices include tax.
        if (!posDataHelper.isTaxExcludeEnabled()) {
            rootView.findViewById(R.id.layoutTaxHeaderExclude).setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutTax1ExcludeEU).setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutTax2ExcludeEU).setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutTax3ExcludeEU).setVisibility(View.GONE);

            if (!itemPriceIncludeTax || order.getTax1Amt() == 0) {
                rootView.findViewById(R.id.layoutTax1Exclude).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.layoutTax1Exclude).setVisibility(View.VISIBLE);
                // The tax name is first placed in the included-tax message and then passed through
                // the label format used by the other summary labels.
                String tax1Name = String.format(
                        getString(R.string.msgReceiptTaxInclude),
                        order.getTax1Name()
                );
                tax1ExcludeNameView.setText(
                    String.format(getString(R.string.semicolon),
                            tax1Name)
                );
                tax1ExcludeAmountView.setText(currencyFormatter.format(order.getTax1Amt()));
            }

            if (!itemPriceIncludeTax || order.getTax2Amt() == 0) {
                rootView.findViewById(R.id.layoutTax2Exclude).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.layoutTax2Exclude).setVisibility(View.VISIBLE);
                String tax2Name = String.format(
                        getString(R.string.msgReceiptTaxInclude),
                        order.getTax2Name()
                );
                tax2ExcludeNameView.setText(
                        String.format(getString(R.string.semicolon),
                                tax2Name)
                );
                tax2ExcludeAmountView.setText(currencyFormatter.format(order.getTax2Amt()));
            }

            if (!itemPriceIncludeTax || order.getTax3Amt() == 0) {
                rootView.findViewById(R.id.layoutTax3Exclude).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.layoutTax3Exclude).setVisibility(View.VISIBLE);
                String tax3Name = String.format(
                        getString(R.string.msgReceiptTaxInclude),
                        order.getTax3Name()
                );
                tax3ExcludeNameView.setText(
                        String.format(getString(R.string.semicolon),
                                tax3Name)
                );
                tax3ExcludeAmountView.setText(currencyFormatter.format(order.getTax3Amt()));
            }
        } else {
            rootView.findViewById(R.id.layoutTax1Exclude).setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutTax2Exclude).setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutTax3Exclude).setVisibility(View.GONE);

            // The breakdown header shows when item prices include tax and at least one of the
            // three tax amounts is non-zero, so it never appears over an empty table.
            if (!itemPriceIncludeTax ||
                    (order.getTax1Amt() == 0 && order.getTax2Amt() == 0 && order.getTax3Amt() == 0)) {
                rootView.findViewById(R.id.layoutTaxHeaderExclude).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.layoutTaxHeaderExclude).setVisibility(View.VISIBLE);
            }

            // Each breakdown row shows the tax name, the tax amount, the total minus the tax, and
            // the total. With a tax 1 total of 110.00 and tax of 10.00, the third column shows
            // 100.00.
            if (!itemPriceIncludeTax || order.getTax1Amt() == 0) {
                rootView.findViewById(R.id.layoutTax1ExcludeEU).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.layoutTax1ExcludeEU).setVisibility(View.VISIBLE);
                tax1RateExcludeView.setText(order.getTax1Name());
                tax1NetExcludeView.setText(currencyFormatter.format(order.getTax1Amt()));
                tax1ExclExcludeView.setText(currencyFormatter.format(
                        AmountCalc.subtract(order.getTax1TotalAmt(), order.getTax1Amt())
                ));
                tax1TotalExcludeView.setText(currencyFormatter.format(order.getTax1TotalAmt()));
            }

            if (!itemPriceIncludeTax || order.getTax2Amt() == 0) {
                rootView.findViewById(R.id.layoutTax2ExcludeEU).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.layoutTax2ExcludeEU).setVisibility(View.VISIBLE);
                tax2RateExcludeView.setText(order.getTax2Name());
                tax2NetExcludeView.setText(currencyFormatter.format(order.getTax2Amt()));
                tax2ExclExcludeView.setText(currencyFormatter.format(
                        AmountCalc.subtract(order.getTax2TotalAmt(), order.getTax2Amt())
                ));
                tax2TotalExcludeView.setText(currencyFormatter.format(order.getTax2TotalAmt()));
            }

            if (!itemPriceIncludeTax || order.getTax3Amt() == 0) {
                rootView.findViewById(R.id.layoutTax3ExcludeEU).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.layoutTax3ExcludeEU).setVisibility(View.VISIBLE);
                tax3RateExcludeView.setText(order.getTax3Name());
                tax3NetExcludeView.setText(currencyFormatter.format(order.getTax3Amt()));
                tax3ExclExcludeView.setText(currencyFormatter.format(
                        AmountCalc.subtract(order.getTax3TotalAmt(), order.getTax3Amt())
                ));
                tax3TotalExcludeView.setText(currencyFormatter.format(order.getTax3TotalAmt()));
            }
        }

        // Minimum charge and rounding rows appear only when their amounts are non-zero; rounding
        // is formatted as stored, so a negative rounding shows its sign.
        if(order.getMinimumCharge() != 0){
            rootView.findViewById(R.id.layoutMinimumCharge).setVisibility(View.VISIBLE);
            minimumChargeView.setText(currencyFormatter.format(order.getMinimumCharge()));
        } else {
            rootView.findViewById(R.id.layoutMinimumCharge).setVisibility(View.GONE);
        }

        if(order.getRounding() != 0){
            rootView.findViewById(R.id.layoutRounding).setVisibility(View.VISIBLE);
            roundingView.setText(currencyFormatter.format(order.getRounding()));
        } else {
            rootView.findViewById(R.id.layoutRounding).setVisibility(View.GONE);
        }

        // Processing fee needs a non-zero fee and the feature enabled; its label comes from the
        // configured fee name, not from the order.
        if (order.getProcessFee() != 0 && posDataHelper.isProcessFeeEnabled()) {
            String title = String.format(getString(R.string.semicolon), posDataHelper.getProcessFeeName());
            processNameView.setText(title);
            processFeeView.setText(currencyFormatter.format(order.getProcessFee()));
            processFeeLayout.setVisibility(View.VISIBLE);
        } else {
            processFeeLayout.setVisibility(View.GONE);
        }

        // Cash discount is shown with a minus added in front of the formatted amount, so it is
        // expected to be stored as a positive value.
        if (order.getCashDiscount() != 0) {
            String cashDiscountValue = "-" + currencyFormatter.format(order.getCashDiscount());
            cashDiscountView.setText(cashDiscountValue);
            cashDiscountLayout.setVisibility(View.VISIBLE);
        } else {
            cashDiscountLayout.setVisibility(View.GONE);
        }

        // The total is the order amount as stored; it is not recomputed from the rows above.
        totalView.setText(currencyFormatter.format(order.getAmount()));
        // Amount due is shown only outside statuses 1 and 4 and when there is at least one
        // payment. It is the amount minus the summed paid amounts: a total of 50.00 with 30.00
        // paid shows 20.00, and an overpaid order shows a negative value.
        if (order.getStatus() != 1
                && order.getStatus() != 4
                && !orderPayments.isEmpty()) {
            amountDueLayout.setVisibility(View.VISIBLE);
            double paidAmount = OrderUtils.sumPaidAmount(orderPayments);
            double amountDue = AmountCalc.subtract(order.getAmount(), paidAmount);
            amountDueView.setText(currencyFormatter.format(amountDue));
        } else {
            amountDueLayout.setVisibility(View.GONE);
        }

        splitView.setVisibility(View.GONE);

        // Only show void order, refund order and combine order status
        if (order.getStatus() == 2
                || order.getStatus() == 4
                || order.getStatus() == 7) {
            // Status 2 shows the void label and the cancel reason, status 4 only the refund
            // reason, and status 7 the combined label followed by the order remark with no space.
            String title = "";
            if (order.getStatus() == 2) {
                title = String.format(getString(R.string.semicolon), getString(R.string.lbVoid))
                        + " "
                        + order.getCancelReason();
            }else if (order.getStatus() == 4) {
                title = order.getRefundReason();
            }else if (order.getStatus() == 7) {
                title = String.format(getString(R.string.semicolon), getString(R.string.lbCombined))
                        + order.getRemark();
            }

            statusView.setText(title);
            statusView.setVisibility(View.VISIBLE);
        } else {
            statusView.setVisibility(View.GONE);
        }

    }

    /**
     * Rebuilds the payments list from orderPayments, one inflated row per payment in list order,
     * each showing the method, the amount, an optional gratuity sub-row and an optional change
     * sub-row. An order-level gratuity, when non-zero, adds one more row after all payments. The
     * container is cleared first, so repeated calls replace the rows.
     */
    public void renderPayments() {

        paymentsLayout.removeAllViews();

        for (OrderPayment op : orderPayments) {
            View v = layoutInflater.inflate(R.layout.inflate_receipt_payment, paymentsLayout, false);

            TextView paymentMethodView = (TextView) v.findViewById(R.id.valPaymentMethod);
            TextView paymentAmountView = (TextView) v.findViewById(R.id.valAmount);
            TextView changeNameView = (TextView) v.findViewById(R.id.valChangeName);
            TextView changeAmountView = (TextView) v.findViewById(R.id.valChangeAmount);
            LinearLayout changeLayout = (LinearLayout) v.findViewById(R.id.layoutChange);

            TextView gratuityNameView = (TextView) v.findViewById(R.id.tvGratuityName);
            TextView gratuityAmountView = (TextView) v.findViewById(R.id.tvGratuity);
            TextView gratuityNoteView = (TextView) v.findViewById(R.id.tvGratuityNote);


            paymentMethodView.setText(String.format(getString(R.string.semicolon), op.getPaymentMethodName()));
            // The shown amount includes that payment's gratuity: 20.00 paid with a 3.00 gratuity
            // shows 23.00, and the gratuity row below shows the 3.00 on its own.
            double payAmout = op.getPaidAmt() + op.getGratuityAmount();
            paymentAmountView.setText(currencyFormatter.format(payAmout));

            // A zero gratuity hides both the gratuity row and its note; otherwise the label is the
            // gratuity name or a default, and the note shows only when not empty.
            if(op.getGratuityAmount() != 0){
                v.findViewById(R.id.layoutGratuity).setVisibility(View.VISIBLE);
                gratuityAmountView.setText(currencyFormatter.format(op.getGratuityAmount()));
                if(!TextUtils.isEmpty(op.getGratuityName())) {
                    gratuityNameView.setText(String.format(getString(R.string.semicolon), op.getGratuityName()));
                } else {
                    gratuityNameView.setText(getString(R.string.lbGratuityM));
                }

                if (!TextUtils.isEmpty(op.getGratuityNote())) {
                    gratuityNoteView.setVisibility(View.VISIBLE);
                    gratuityNoteView.setText(op.getGratuityNote());
                } else {
                    gratuityNoteView.setVisibility(View.GONE);
                }

            } else {
                v.findViewById(R.id.layoutGratuity).setVisibility(View.GONE);
                gratuityNoteView.setVisibility(View.GONE);
            }



            // The change row appears only for a non-zero change amount and uses a fixed label.
            if (op.getChangeAmt() != 0) {
                changeLayout.setVisibility(View.VISIBLE);
                changeNameView.setText(getString(R.string.lbChangeM));
                changeAmountView.setText(currencyFormatter.format(op.getChangeAmt()));
            } else {
                changeLayout.setVisibility(View.GONE);
            }

            paymentsLayout.addView(v);
        }

        // An order-level gratuity reuses the payment row layout with the method, amount and change
        // hidden, so only its gratuity row shows, after every payment row.
        if (order.getGratuityAmount() != 0) {
            View v = layoutInflater.inflate(R.layout.inflate_receipt_payment, paymentsLayout, false);

            TextView paymentMethodView = (TextView) v.findViewById(R.id.valPaymentMethod);
            TextView paymentAmountView = (TextView) v.findViewById(R.id.valAmount);
            LinearLayout changeLayout = (LinearLayout) v.findViewById(R.id.layoutChange);
            paymentMethodView.setVisibility(View.GONE);
            paymentAmountView.setVisibility(View.GONE);
            changeLayout.setVisibility(View.GONE);

            TextView gratuityNameView = (TextView) v.findViewById(R.id.tvGratuityName);
            TextView gratuityAmountView = (TextView) v.findViewById(R.id.tvGratuity);
            TextView gratuityNoteView = (TextView) v.findViewById(R.id.tvGratuityNote);
            v.findViewById(R.id.layoutGratuity).setVisibility(View.VISIBLE);
            gratuityAmountView.setText(currencyFormatter.format(order.getGratuityAmount()));
            // Same label fallback as the per-payment gratuity: the order's gratuity name when set,
            // else the default gratuity label.
            if (!TextUtils.isEmpty(order.getGratuityName())) {
                gratuityNameView.setText(String.format(getString(R.string.semicolon), order.getGratuityName()));
            } else {
                gratuityNameView.setText(getString(R.string.lbGratuityM));
            }

            if (!TextUtils.isEmpty(order.getGratuityNote())) {
                gratuityNoteView.setVisibility(View.VISIBLE);
                gratuityNoteView.setText(order.getGratuityNote());
            } else {
                gratuityNoteView.setVisibility(View.GONE);
            }


            paymentsLayout.addView(v);
        }
    }

    /**
     * Reads the tax-inclusion setting before rendering, since renderOrder branches on it. If
     * setOrder has not run yet nothing is drawn, and a later setOrder needs an explicit renderAll.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        itemPriceIncludeTax = company.isItemPriceIncludeTax();
        if (order != null) {
            renderAll();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity's inflater is kept for row inflation in renderItems and renderPayments,
        // which are not given an inflater of their own.
        layoutInflater = activity.getLayoutInflater();
    }

    /**
     * Inflates the detail layout and binds every field view once; the render methods use these
     * references and fail if called before this.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_op_order_detail, container, false);

        tableLayout = (LinearLayout) rootView.findViewById(R.id.layoutTable);
        tableView = (TextView) rootView.findViewById(R.id.tvTable);
        serverView = (TextView) rootView.findViewById(R.id.tvServer);
        orderNumView = (TextView) rootView.findViewById(R.id.tvOrderNum);
        invoiceNumView = (TextView) rootView.findViewById(R.id.tvInvoiceNum);

        orderTimeView = (TextView) rootView.findViewById(R.id.tvOrderTime);
        noteView = (TextView) rootView.findViewById(R.id.tvNote);
        customerView = (TextView) rootView.findViewById(R.id.tvCustomer);

        phoneNumberView = (TextView) rootView.findViewById(R.id.tv_phone_number);
        arriveTimeView = (TextView) rootView.findViewById(R.id.tv_arrive_time);


        customerLayout = (LinearLayout) rootView.findViewById(R.id.layoutCustomer);
        phoneNumberLayout = (LinearLayout) rootView.findViewById(R.id.ll_phone_number);

        taxNumView = (TextView) rootView.findViewById(R.id.tvTaxNum);
        otherTableView = (TextView) rootView.findViewById(R.id.tvOtherTable);
        minimumChargeView = (TextView) rootView.findViewById(R.id.tvMinimumCharge);
        subTotalView = (TextView) rootView.findViewById(R.id.tvSubTotal);
        tax1NameView = (TextView) rootView.findViewById(R.id.tvTax1Name);
        tax2NameView = (TextView) rootView.findViewById(R.id.tvTax2Name);
        tax3NameView = (TextView) rootView.findViewById(R.id.tvTax3Name);
        tax1AmountView = (TextView) rootView.findViewById(R.id.tvTax1Amount);
        tax2AmountView = (TextView) rootView.findViewById(R.id.tvTax2Amount);
        tax3AmountView = (TextView) rootView.findViewById(R.id.tvTax3Amount);
        serviceFeeView = (TextView) rootView.findViewById(R.id.tvServiceFee);
        deliveryFeeView = (TextView) rootView.findViewById(R.id.tvDeliveryFee);
        roundingView = (TextView) rootView.findViewById(R.id.tvRounding);
        discountView = (TextView) rootView.findViewById(R.id.tvDiscount);
        discountReasonView = (TextView) rootView.findViewById(R.id.tvDiscountReason);
        serviceFeeNameView = (TextView) rootView.findViewById(R.id.tvServiceFeeName);
        totalView = (TextView) rootView.findViewById(R.id.tvTotal);
        itemQtyView = (TextView) rootView.findViewById(R.id.tvItemQty);

        tax1RateExcludeView = (TextView) rootView.findViewById(R.id.tvTax1RateExclude);
        tax1NetExcludeView = (TextView) rootView.findViewById(R.id.tvTax1NetExclude);
        tax1ExclExcludeView = (TextView) rootView.findViewById(R.id.tvTax1ExclExclude);
        tax1TotalExcludeView = (TextView) rootView.findViewById(R.id.tvTax1TotalExclude);

        tax2RateExcludeView = (TextView) rootView.findViewById(R.id.tvTax2RateExclude);
        tax2NetExcludeView = (TextView) rootView.findViewById(R.id.tvTax2NetExclude);
        tax2ExclExcludeView = (TextView) rootView.findViewById(R.id.tvTax2ExclExclude);
        tax2TotalExcludeView = (TextView) rootView.findViewById(R.id.tvTax2TotalExclude);

        tax3RateExcludeView = (TextView) rootView.findViewById(R.id.tvTax3RateExclude);
        tax3NetExcludeView = (TextView) rootView.findViewById(R.id.tvTax3NetExclude);
        tax3ExclExcludeView = (TextView) rootView.findViewById(R.id.tvTax3ExclExclude);
        tax3TotalExcludeView = (TextView) rootView.findViewById(R.id.tvTax3TotalExclude);


        tax1ExcludeNameView = (TextView) rootView.findViewById(R.id.tvTax1ExcludeName);
        tax1ExcludeAmountView = (TextView) rootView.findViewById(R.id.tvTax1ExcludeAmount);
        tax2ExcludeNameView = (TextView) rootView.findViewById(R.id.tvTax2ExcludeName);
        tax2ExcludeAmountView = (TextView) rootView.findViewById(R.id.tvTax2ExcludeAmount);
        tax3ExcludeNameView = (TextView) rootView.findViewById(R.id.tvTax3ExcludeName);
        tax3ExcludeAmountView = (TextView) rootView.findViewById(R.id.tvTax3ExcludeAmount);
        splitView = (TextView) rootView.findViewById(R.id.tvSplit);
        amountDueLayout = (LinearLayout) rootView.findViewById(R.id.layoutAmountDue);
        amountDueView = (TextView) rootView.findViewById(R.id.tvAmountDue);
        // The item and payment containers are cleared and refilled by renderItems and
        // renderPayments on each call.
        itemsLayout = (LinearLayout) rootView.findViewById(R.id.layoutItems);
        paymentsLayout = (LinearLayout) rootView.findViewById(R.id.layoutPayments);

        processFeeLayout = (LinearLayout) rootView.findViewById(R.id.ll_process_fee);
        processNameView = (TextView) rootView.findViewById(R.id.tv_process_name);
        processFeeView = (TextView) rootView.findViewById(R.id.tv_process_fee);

        cashDiscountLayout = (LinearLayout) rootView.findViewById(R.id.ll_cash_discount);
        cashDiscountView = (TextView) rootView.findViewById(R.id.tv_cash_discount_amount);

        statusView = (TextView) rootView.findViewById(R.id.tvStatus);

        totalBeforeTaxView = (TextView) rootView.findViewById(R.id.tvTotalBeforeTax);
        totalBeforeTaxAmountView = (TextView) rootView.findViewById(R.id.tvTotalBeforeTaxAmount);

        return rootView;
    }

    /**
     * Draws the whole detail: order summary, then payments, then items. Each part rebuilds or
     * resets its own views, so calling this again after a new setOrder redraws from the new clone.
     */
    public void renderAll() {
        renderOrder();
        renderPayments();
        renderItems();
    }


}
