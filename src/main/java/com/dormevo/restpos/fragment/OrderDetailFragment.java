/*
 * Shows one restaurant order as a read-only receipt screen: header details, item rows with their
 * modifiers and discounts, the totals and tax block, and the payment rows. An order reaches the
 * fragment through setOrder, either from the "bundleOrder" argument in onCreate or from a service
 * result passed to update. setOrder keeps a clone of the order but takes the payment list from the
 * order it was given. onCreateView binds every view into fields, and onActivityCreated reads the
 * tax-inclusive setting before the first refreshAll, which runs bindOrderInfo, showPayments and
 * showItems. The bind and show methods all need the views bound and an order set, and showPayments
 * also needs a non-null payment list.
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
import app.pos.core.DecimalMath;
import app.pos.core.ItemPriceUpdater;
import app.pos.core.OrderItemHelper;
import app.log.DateFormatter;
import app.util.NumberFormatter;

import java.util.List;
import java.util.Map;

/**
 * The activity, the tax and reservation settings, the money formatter and the date and time
 * formats used throughout are not declared here, so they come from ActivityFragment.
 */
public class OrderDetailFragment extends ActivityFragment {

    /**
     * Read from the tax settings in onActivityCreated and false until then; every tax branch in
     * bindOrderInfo depends on it, choosing between added tax lines and included-tax lines.
     */
    private boolean itemPriceIncludeTax;
    private View rootView;
    /**
     * The activity's inflater, kept for building item and payment rows; onCreateView uses its own
     * parameter instead.
     */
    private LayoutInflater inflater;
    private LinearLayout itemsLayout;
    private LinearLayout paymentsLayout;
    private LinearLayout amountDueLayout;
    private LinearLayout customerLayout;
    private LinearLayout phoneNumberLayout;
    /**
     * A clone of the order handed to setOrder; merged items and the customer fields written in
     * bindOrderInfo land on this copy.
     */
    private Order order;
    private LinearLayout tableLayout;
    private TextView table, orderNum, server, orderTime, note, customer, phoneNumber,
            arriveTime, taxNum, otherTable, minimumCharge, subTotal, totalBeforeTax
            , tax1Amount, tax2Amount, tax3Amount, serviceFee, deliveryFee, rounding
            , processFee, totalBeforeTaxAmount
            , discount, discountReason, total, amountDue, itemQty, status, split;
    private TextView tax1RateExclude, tax1NetExclude, tax1ExclExclude, tax1TotalExclude;
    private TextView tax2RateExclude, tax2NetExclude, tax2ExclExclude, tax2TotalExclude;
    private TextView tax3RateExclude, tax3NetExclude, tax3ExclExclude, tax3TotalExclude;
    private TextView tax1Name, tax2Name, tax3Name, serviceFeeName;
    private TextView tax1ExcludeName, tax1ExcludeAmount;
    private TextView tax2ExcludeName, tax2ExcludeAmount;
    private TextView tax3ExcludeName, tax3ExcludeAmount;
    private TextView invoiceNum,processName;
    private LinearLayout cashDiscountLayout;
    private LinearLayout processFeeLayout;
    private TextView cashDiscountAmount;
    /**
     * Taken from the order passed to setOrder rather than from the clone; showPayments iterates it
     * and bindOrderInfo uses it for the amount due.
     */
    private List<OrderPayment> orderPayments;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read before the refresh below because bindOrderInfo chooses between added and included
        // tax rows from this value.
        itemPriceIncludeTax =taxSettings.isItemPriceIncludeTax();

        // With no order from the arguments the views stay as inflated until update supplies one.
        if (order != null) {
            refreshAll();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored here because showItems and showPayments inflate rows long after onCreateView has
        // returned.
        inflater = activity.getLayoutInflater();
        // An order passed under "bundleOrder" is set here, once the settings are read.
        if (getArguments() != null && getArguments().getParcelable("bundleOrder") != null) {
            setOrder((Order) getArguments().getParcelable("bundleOrder"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching to the container, since the fragment returns this view for
        // the framework to attach.
        rootView = inflater.inflate(R.layout.fragment_order_detail, container, false);

        tableLayout = (LinearLayout) rootView.findViewById(R.id.layoutTable);
        table = (TextView) rootView.findViewById(R.id.tvTable);
        server = (TextView) rootView.findViewById(R.id.tvServer);
        orderNum = (TextView) rootView.findViewById(R.id.tvOrderNum);
        invoiceNum = (TextView) rootView.findViewById(R.id.tvInvoiceNum);
        orderTime = (TextView) rootView.findViewById(R.id.tvOrderTime);
        note = (TextView) rootView.findViewById(R.id.tvNote);
        customer = (TextView) rootView.findViewById(R.id.tvCustomer);
        phoneNumber = (TextView) rootView.findViewById(R.id.tv_phone_number);
        arriveTime = (TextView) rootView.findViewById(R.id.tv_arrive_time);
        customerLayout = (LinearLayout) rootView.findViewById(R.id.layoutCustomer);
        phoneNumberLayout = (LinearLayout) rootView.findViewById(R.id.ll_phone_number);
        taxNum = (TextView) rootView.findViewById(R.id.tvTaxNum);
        otherTable = (TextView) rootView.findViewById(R.id.tvOtherTable);
        minimumCharge = (TextView) rootView.findViewById(R.id.tvMinimumCharge);
        subTotal = (TextView) rootView.findViewById(R.id.tvSubTotal);
        tax1Name = (TextView) rootView.findViewById(R.id.tvTax1Name);
        tax2Name = (TextView) rootView.findViewById(R.id.tvTax2Name);
        tax3Name = (TextView) rootView.findViewById(R.id.tvTax3Name);
        tax1Amount = (TextView) rootView.findViewById(R.id.tvTax1Amount);
        tax2Amount = (TextView) rootView.findViewById(R.id.tvTax2Amount);
        tax3Amount = (TextView) rootView.findViewById(R.id.tvTax3Amount);
        serviceFee = (TextView) rootView.findViewById(R.id.tvServiceFee);
        deliveryFee = (TextView) rootView.findViewById(R.id.tvDeliveryFee);
        rounding = (TextView) rootView.findViewById(R.id.tvRounding);
        discount = (TextView) rootView.findViewById(R.id.tvDiscount);
        discountReason = (TextView) rootView.findViewById(R.id.tvDiscountReason);
        serviceFeeName = (TextView) rootView.findViewById(R.id.tvServiceFeeName);
        total = (TextView) rootView.findViewById(R.id.tvTotal);
        itemQty = (TextView) rootView.findViewById(R.id.tvItemQty);
        // exclude tax mode
        tax1RateExclude = (TextView) rootView.findViewById(R.id.tvTax1RateExclude);
        tax1NetExclude = (TextView) rootView.findViewById(R.id.tvTax1NetExclude);
        tax1ExclExclude = (TextView) rootView.findViewById(R.id.tvTax1ExclExclude);
        tax1TotalExclude = (TextView) rootView.findViewById(R.id.tvTax1TotalExclude);
        tax2RateExclude = (TextView) rootView.findViewById(R.id.tvTax2RateExclude);
        tax2NetExclude = (TextView) rootView.findViewById(R.id.tvTax2NetExclude);
        tax2ExclExclude = (TextView) rootView.findViewById(R.id.tvTax2ExclExclude);
        tax2TotalExclude = (TextView) rootView.findViewById(R.id.tvTax2TotalExclude);
        tax3RateExclude = (TextView) rootView.findViewById(R.id.tvTax3RateExclude);
        tax3NetExclude = (TextView) rootView.findViewById(R.id.tvTax3NetExclude);
        tax3ExclExclude = (TextView) rootView.findViewById(R.id.tvTax3ExclExclude);
        tax3TotalExclude = (TextView) rootView.findViewById(R.id.tvTax3TotalExclude);

        // Single-line rows for taxes already included in item prices, used when the exclusive tax
        // setting is off.
        tax1ExcludeName = (TextView) rootView.findViewById(R.id.tvTax1ExcludeName);
        tax1ExcludeAmount = (TextView) rootView.findViewById(R.id.tvTax1ExcludeAmount);
        tax2ExcludeName = (TextView) rootView.findViewById(R.id.tvTax2ExcludeName);
        tax2ExcludeAmount = (TextView) rootView.findViewById(R.id.tvTax2ExcludeAmount);
        tax3ExcludeName = (TextView) rootView.findViewById(R.id.tvTax3ExcludeName);
        tax3ExcludeAmount = (TextView) rootView.findViewById(R.id.tvTax3ExcludeAmount);

        // Bound here but bindOrderInfo always hides it.
        split = (TextView) rootView.findViewById(R.id.tvSplit);
        amountDueLayout = (LinearLayout) rootView.findViewById(R.id.layoutAmountDue);
        amountDue = (TextView) rootView.findViewById(R.id.tvAmountDue);
        itemsLayout = (LinearLayout) rootView.findViewById(R.id.layoutItems);
        paymentsLayout = (LinearLayout) rootView.findViewById(R.id.layoutPayments);
        processFeeLayout = (LinearLayout) rootView.findViewById(R.id.ll_process_fee);
        processName = (TextView) rootView.findViewById(R.id.tv_process_name);
        processFee = (TextView) rootView.findViewById(R.id.tv_process_fee);
        cashDiscountLayout = (LinearLayout) rootView.findViewById(R.id.ll_cash_discount);
        cashDiscountAmount = (TextView) rootView.findViewById(R.id.tv_cash_discount_amount);
        status = (TextView) rootView.findViewById(R.id.tvStatus);

        totalBeforeTax = (TextView) rootView.findViewById(R.id.tvTotalBeforeTax);
        totalBeforeTaxAmount = (TextView) rootView.findViewById(R.id.tvTotalBeforeTaxAmount);

        return rootView;
    }


    /**
     * @return customer
     */
    public TextView getCustomer() {
        // Null until onCreateView has run.
        return customer;
    }

    /**
     * @return customer layout
     */
    public LinearLayout getCustomerLayout() {
        // Null until onCreateView has run.
        return customerLayout;
    }

    public void setOrder(Order orderVo) {
        // clone() gives the fragment its own Order, so the item list replacement below goes to the
        // copy, not to the caller's object.
        this.order = orderVo.clone();
        // Payments are read from the order passed in, not from the clone.
        this.orderPayments = orderVo.getOrderPayments();
        // When merging is on, the merged list replaces the items, so both showItems and the item
        // count in bindOrderInfo see merged rows.
        if (reservationSettings.isMergeItems()) {
            order.setOrderItems(OrderItemHelper.mergeItems(order.getOrderItems()));
        }
    }

    /**
     * Show items.
     */
    public void showItems() {
        // Cleared first so a second refresh does not stack duplicate rows.
        itemsLayout.removeAllViews();
        List<OrderItem> items = order.getOrderItems();
        for (OrderItem item : items) {
            View itemView = inflater.inflate(R.layout.adapter_dialog_receipt_item, itemsLayout, false);
            TextView valName = (TextView) itemView.findViewById(R.id.valName);
            TextView valNum = (TextView) itemView.findViewById(R.id.valNum);
            TextView valPrice = (TextView) itemView.findViewById(R.id.valPrice);
            TextView valRemark = (TextView) itemView.findViewById(R.id.valRemark);
            LinearLayout modifiersLayout = (LinearLayout) itemView.findViewById(R.id.layoutModifier);

            String itemName;
            String itemPrice;
            valName.setSingleLine(false);
            // Quantity is a double, so fractional quantities reach both the price maths and
            // NumberFormatter.
            final double orderQty = item.getQty();
            // Status 1 rows show the name, with the cancel reason on a second line when there is
            // one, and a dash instead of a price.
            if (item.getStatus() == 1) {
                if (TextUtils.isEmpty(item.getCancelReason())) {
                    itemName = item.getItemName();
                } else {
                    itemName = item.getItemName() + "\n" + item.getCancelReason();
                }
                itemPrice = "- ";
            } else if (item.getStatus() == 5) {
                itemName = item.getItemName() + "(" + getString(R.string.lbRefund) + ")";
                itemPrice = "-" + moneyFormatter.format(item.getPrice() * orderQty);
            } else {
                // Any other status shows the name, adds the discountable name on a second line
                // when present, and prices the row at price × qty.
                itemName = item.getItemName();
                if (!TextUtils.isEmpty(item.getDiscountableName())) {
                    itemName = itemName + "\n" + item.getDiscountableName();
                }
                // For example 4.50 × 2 gives 9.00.
                double subTotal = item.getPrice() * orderQty;
                itemPrice = moneyFormatter.format(subTotal);
            }

            double discount = item.getDiscountAmt();
            // On rows other than status 1, a non-zero discount replaces the price text chosen
            // above with price × qty minus discount, e.g. 4.50 × 2 − 1.00 = 8.00.
            if (discount != 0 && item.getStatus() != 1) {
                final double orderAmount = DecimalMath.subtractRounded(
                        item.getPrice() * item.getQty(), discount);
                itemPrice = moneyFormatter.format(orderAmount);
            }
            // Quantity goes through NumberFormatter rather than the money formatter, so it carries
            // no currency formatting.
            valNum.setText(NumberFormatter.format(orderQty));

            valName.setText(itemName);
            valPrice.setText(itemPrice);
            String itemRemark = "";
            // Gift rows show reward points used: points per item × qty, e.g. 50 × 2 shows the
            // reward label followed by "(-100)"; status 1 rows get no remark.
            if (item.isGift() && item.getStatus() != 1) {
                itemRemark = getString(R.string.lbReward)
                        + "(-" + NumberFormatter.format(
                        item.getGiftRewardPoint() * orderQty) + ")";
            }
            // The remark view is hidden when there is nothing to show, so non-gift rows take no
            // space.
            if (!TextUtils.isEmpty(itemRemark)) {
                valRemark.setText(itemRemark);
                valRemark.setVisibility(View.VISIBLE);
            } else {
                valRemark.setVisibility(View.GONE);
            }
            List<OrderModifier> orderModifiers = item.getOrderModifiers();
            // A null or empty modifier list adds no sub-rows.
            if (orderModifiers != null && !orderModifiers.isEmpty()) {
                for (OrderModifier orderModifier : orderModifiers) {
                    View itemModifierView = inflater.inflate(
                            R.layout.adapter_dialog_receipt_modifier, modifiersLayout, false);
                    TextView valModifierName = (TextView) itemModifierView
                            .findViewById(R.id.valName);
                    TextView valModifierPrice = (TextView) itemModifierView
                            .findViewById(R.id.valPrice);
                    String modifierPrice;
                    // Modifiers of a status 1 item show only a dash, matching the parent row.
                    if (item.getStatus() == 1) {
                        modifierPrice = "-";
                    } else {
                        // Uses the modifier's own price and qty; the item quantity is not applied,
                        // e.g. 0.50 × 3 gives 1.50 whatever the item qty is.
                        double modQty = orderModifier.getPrice() * orderModifier.getQty();
                        modifierPrice = moneyFormatter.format(modQty);
                        // Type 2 modifiers with a non-zero price get a leading minus, so the
                        // example above shows "-1.50"; a zero price keeps no sign.
                        if (orderModifier.getType() == 2
                                && orderModifier.getPrice() != 0) {
                            modifierPrice = "-" + modifierPrice;
                        }
                    }
                    valModifierName.setText("--> " + orderModifier.getModifierName());
                    valModifierPrice.setText(modifierPrice);
                    modifiersLayout.addView(itemModifierView);
                }
            }

            // Same condition as the price override above: a non-zero discount on a row whose
            // status is not 1 also adds a line under the modifiers with the discount name and
            // "(-amount)", e.g. 1.00 shows "(-1.00)".
            if (item.getDiscountAmt() != 0 && item.getStatus() != 1) {
                View itemModifierView = inflater.inflate(
                        R.layout.adapter_dialog_receipt_discount, modifiersLayout, false);
                TextView valModifierName = (TextView) itemModifierView
                        .findViewById(R.id.valName);
                final double discountAmt = item.getDiscountAmt();
                String itemDiscount = item.getDiscountName()
                        + "(-" + moneyFormatter.format(discountAmt) + ")";
                valModifierName.setText(itemDiscount);
                modifiersLayout.addView(itemModifierView);
            }
            itemsLayout.addView(itemView);
        }
    }

    /**
     * Fills the header, totals, tax block, amount due and status line from the order, showing or
     * hiding each optional row from its value; the invoice, order number and item count rows are
     * only ever hidden here, never made visible again.
     */
    public void bindOrderInfo() {
        int orderType = order.getOrderType();

        Customer customer = order.getCustomer();
        // A customer object copies its id and name onto the order, so the customer row below reads
        // the name from it.
        if (customer != null) {
            order.setCustomerId(customer.getId());
            order.setCustomerName(customer.getName());
        }

        // Type 0 shows the table name with the person count; types 1, 2, 3 and 7 hide the table
        // row and show the table name in otherTable; any other type leaves both as inflated.
        switch (orderType) {
            case 0:
                table.setText(order.getTableName() + ", " + order.getPersonNum() + " "
                        + getString(R.string.lbPersonNum));
                otherTable.setVisibility(View.GONE);
                break;
            case 1:
                tableLayout.setVisibility(View.GONE);
                otherTable.setVisibility(View.VISIBLE);
                otherTable.setText(order.getTableName());
                // A type 1 order with status 4 shows the refund label in place of the table name.
                if (order.getStatus() == 4) {
                    otherTable.setText(getString(R.string.lbRefund));
                }
                break;
            case 2:
            case 3:
            case 7:
                tableLayout.setVisibility(View.GONE);
                otherTable.setVisibility(View.VISIBLE);
                otherTable.setText(order.getTableName());
                break;
        }
        // An empty invoice number hides its row; otherwise only the text is set and the row keeps
        // its inflated visibility.
        if (TextUtils.isEmpty(order.getInvoiceNum())) {
            rootView.findViewById(R.id.llInvoiceNum).setVisibility(View.GONE);
        } else {
            invoiceNum.setText(order.getInvoiceNum());
        }
        if (TextUtils.isEmpty(order.getOrderNum())) {
            rootView.findViewById(R.id.llOrderNum).setVisibility(View.GONE);
        } else {
            orderNum.setText(order.getOrderNum());
        }
        server.setText(order.getWaiterName());
        // The time shown is the order's end time, in the inherited date and time formats.
        orderTime.setText(
                DateFormatter.format(order.getEndTime(), dateFormat, timeFormat));

        // TaxCode register number
        String regNum = taxSettings.getTaxNumber();
        // The tax number row needs both a non-empty number and tax turned on in the settings.
        if (!TextUtils.isEmpty(regNum) && taxSettings.isTaxEnable()) {
            rootView.findViewById(R.id.layoutTaxNum).setVisibility(View.VISIBLE);
            taxNum.setText(regNum);
        } else {
            rootView.findViewById(R.id.layoutTaxNum).setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(order.getCustomerName())) {
            customerLayout.setVisibility(View.VISIBLE);
            this.customer.setText(order.getCustomerName());
        } else {
            customerLayout.setVisibility(View.GONE);
        }

        // The phone row appears only for type 2 orders that have a phone number.
        if (!TextUtils.isEmpty(order.getCustomerPhone())
                && order.getOrderType() == 2) {
            phoneNumberLayout.setVisibility(View.VISIBLE);
            phoneNumber.setText(order.getCustomerPhone());
        } else {
            phoneNumberLayout.setVisibility(View.GONE);
        }

        // Types 2 and 7 show an arrival time: the "now" label when no time is set, otherwise the
        // formatted arrival date followed by the date and time formatted together.
        if (order.getOrderType() == 2
                || order.getOrderType() == 7) {
            String arriveTimeStr;
            if (TextUtils.isEmpty(order.getDeliveryArriveTime())) {
                arriveTimeStr = getString(R.string.lbNow);
            } else {
                arriveTimeStr = DateFormatter.formatDate(order.getDeliveryArriveDate()) + " "
                        + DateFormatter.format(
                        order.getDeliveryArriveDate() + " " + order.getDeliveryArriveTime(),
                        dateFormat, timeFormat);
            }
            arriveTime.setVisibility(View.VISIBLE);
            arriveTime.setText(arriveTimeStr);
        } else {
            arriveTime.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(order.getReceiptNote())) {
            rootView.findViewById(R.id.layoutNote).setVisibility(View.VISIBLE);
            note.setText(order.getReceiptNote());
        } else {
            rootView.findViewById(R.id.layoutNote).setVisibility(View.GONE);
        }
        // Counts quantities from the order's items, after any merge in setOrder; for status 2
        // orders the count is set but hidden.
        final double qty = OrderItemHelper.sumActiveQty(order.getOrderItems());
        String orderItemQty = getString(R.string.lb_printer_item_qty) + " "
                + NumberFormatter.format(qty, 2);
        itemQty.setText(orderItemQty);
        if (order.getStatus() == 2) {
            itemQty.setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.layoutSubTotal).setVisibility(View.VISIBLE);
        subTotal.setText(moneyFormatter.format(order.getSubTotal()));
        // A non-zero discount is shown negated, e.g. 5.00 appears as -5.00; without a reason the
        // default discount label is used.
        if (order.getDiscountAmt() != 0) {
            rootView.findViewById(R.id.layoutDiscount).setVisibility(View.VISIBLE);
            discount.setText(moneyFormatter.format(
                    -order.getDiscountAmt()));
            if (!TextUtils.isEmpty(order.getDiscountReason())) {
                discountReason.setText(String.format(
                        getString(R.string.semicolon), order.getDiscountReason()));
            } else {
                discountReason.setText(getString(R.string.lbDiscountM));
            }
        } else {
            rootView.findViewById(R.id.layoutDiscount).setVisibility(View.GONE);
        }
        // Added tax lines appear only when item prices exclude tax, and each of the three taxes
        // only when its amount is non-zero.
        if (!itemPriceIncludeTax && order.getTax1Amt() != 0) {
            rootView.findViewById(R.id.layoutTax1).setVisibility(View.VISIBLE);
            tax1Name.setText(String.format(getString(R.string.semicolon),
                    order.getTax1Name()));
            tax1Amount.setText(moneyFormatter.format(order.getTax1Amt()));
        } else {
            rootView.findViewById(R.id.layoutTax1).setVisibility(View.GONE);
        }
        if (!itemPriceIncludeTax && order.getTax2Amt() != 0) {
            rootView.findViewById(R.id.layoutTax2).setVisibility(View.VISIBLE);
            tax2Name.setText(String.format(getString(R.string.semicolon),
                    order.getTax2Name()));
            tax2Amount.setText(moneyFormatter.format(order.getTax2Amt()));
        } else {
            rootView.findViewById(R.id.layoutTax2).setVisibility(View.GONE);
        }

        if (!itemPriceIncludeTax && order.getTax3Amt() != 0) {
            rootView.findViewById(R.id.layoutTax3).setVisibility(View.VISIBLE);
            tax3Name.setText(String.format(getString(R.string.semicolon),
                    order.getTax3Name()));
            tax3Amount.setText(moneyFormatter.format(order.getTax3Amt()));
        } else {
            rootView.findViewById(R.id.layoutTax3).setVisibility(View.GONE);
        }

        // Service fee row appears for a non-zero amount, labelled with the order's fee name or the
        // default label.
        if (order.getServiceAmt() != 0) {
            rootView.findViewById(R.id.layoutServiceFee).setVisibility(View.VISIBLE);
            serviceFee.setText(moneyFormatter.format(order.getServiceAmt()));
            if (!TextUtils.isEmpty(order.getServiceFeeName())) {
                serviceFeeName.setText(String.format(
                        getString(R.string.semicolon), order.getServiceFeeName()));
            } else {
                serviceFeeName.setText(getString(R.string.lbServiceFeeM));
            }
        } else {
            rootView.findViewById(R.id.layoutServiceFee).setVisibility(View.GONE);
        }

        if (order.getDeliveryFee() != 0) {
            rootView.findViewById(R.id.layoutDeliveryFee).setVisibility(View.VISIBLE);
            deliveryFee.setText(moneyFormatter.format(order.getDeliveryFee()));
        } else {
            rootView.findViewById(R.id.layoutDeliveryFee).setVisibility(View.GONE);
        }

        //show tax options
        if (!reservationSettings.isExclusiveTax()) {
            //extra tax is turn off
            rootView.findViewById(R.id.layoutTaxHeaderExclude).setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutTax1ExcludeEU).setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutTax2ExcludeEU).setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutTax3ExcludeEU).setVisibility(View.GONE);

            // With inclusive prices and the exclusive setting off, each non-zero tax gets one line
            // built from the included-tax message around the tax name.
            if (itemPriceIncludeTax && order.getTax1Amt() != 0) {
                rootView.findViewById(R.id.layoutTax1Exclude).setVisibility(View.VISIBLE);
                String taxIncludeStr = String.format(
                        getString(R.string.msgReceiptTaxInclude),
                        order.getTax1Name());
                tax1ExcludeName.setText(String.format(
                        getString(R.string.semicolon), taxIncludeStr));
                tax1ExcludeAmount.setText(moneyFormatter.format(order.getTax1Amt()));
            } else {
                rootView.findViewById(R.id.layoutTax1Exclude).setVisibility(View.GONE);
            }

            if (itemPriceIncludeTax && order.getTax2Amt() != 0) {
                rootView.findViewById(R.id.layoutTax2Exclude).setVisibility(View.VISIBLE);
                String taxIncludeStr = String.format(
                        getString(R.string.msgReceiptTaxInclude),
                        order.getTax2Name());
                tax2ExcludeName.setText(String.format(
                        getString(R.string.semicolon), taxIncludeStr));
                tax2ExcludeAmount.setText(moneyFormatter.format(order.getTax2Amt()));
            } else {
                rootView.findViewById(R.id.layoutTax2Exclude).setVisibility(View.GONE);
            }

            if (itemPriceIncludeTax && order.getTax3Amt() != 0) {
                rootView.findViewById(R.id.layoutTax3Exclude).setVisibility(View.VISIBLE);
                String taxIncludeStr = String.format(
                        getString(R.string.msgReceiptTaxInclude),
                        order.getTax3Name());
                tax3ExcludeName.setText(String.format(
                        getString(R.string.semicolon), taxIncludeStr));
                tax3ExcludeAmount.setText(moneyFormatter.format(order.getTax3Amt()));
            } else {
                rootView.findViewById(R.id.layoutTax3Exclude).setVisibility(View.GONE);
            }
        } else {
            //extra tax is turn on
            rootView.findViewById(R.id.layoutTax1Exclude).setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutTax2Exclude).setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutTax3Exclude).setVisibility(View.GONE);

            // The header row appears when prices include tax and at least one of the three tax
            // amounts is non-zero.
            if (itemPriceIncludeTax && (order.getTax1Amt() != 0
                    || order.getTax2Amt() != 0
                    || order.getTax3Amt() != 0)) {
                rootView.findViewById(R.id.layoutTaxHeaderExclude).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.layoutTaxHeaderExclude).setVisibility(View.GONE);
            }

            if (itemPriceIncludeTax && order.getTax1Amt() != 0) {
                // Each table row shows the tax name, the tax amount, the total amount minus the
                // tax amount, and the total amount.
                rootView.findViewById(R.id.layoutTax1ExcludeEU).setVisibility(View.VISIBLE);
                tax1RateExclude.setText(order.getTax1Name());
                tax1NetExclude.setText(moneyFormatter.format(order.getTax1Amt()));

                // For example a total amount of 11.00 and a tax amount of 1.00 puts 10.00 in this
                // column.
                double taxAmt = DecimalMath.subtractRounded(order.getTax1TotalAmt(), order.getTax1Amt());
                tax1ExclExclude.setText(moneyFormatter.format(taxAmt));
                tax1TotalExclude.setText(moneyFormatter.format(order.getTax1TotalAmt()));
            } else {
                rootView.findViewById(R.id.layoutTax1ExcludeEU).setVisibility(View.GONE);
            }

            if (itemPriceIncludeTax && order.getTax2Amt() != 0) {
                rootView.findViewById(R.id.layoutTax2ExcludeEU).setVisibility(View.VISIBLE);
                tax2RateExclude.setText(order.getTax2Name());
                tax2NetExclude.setText(moneyFormatter.format(order.getTax2Amt()));

                double taxAmt = DecimalMath.subtractRounded(order.getTax2TotalAmt(), order.getTax2Amt());
                tax2ExclExclude.setText(moneyFormatter.format(taxAmt));
                tax2TotalExclude.setText(moneyFormatter.format(order.getTax2TotalAmt()));
            } else {
                rootView.findViewById(R.id.layoutTax2ExcludeEU).setVisibility(View.GONE);
            }

            if (itemPriceIncludeTax && order.getTax3Amt() != 0) {
                rootView.findViewById(R.id.layoutTax3ExcludeEU).setVisibility(View.VISIBLE);
                tax3RateExclude.setText(order.getTax3Name());
                tax3NetExclude.setText(moneyFormatter.format(order.getTax3Amt()));

                double taxAmt = DecimalMath.subtractRounded(order.getTax3TotalAmt(), order.getTax3Amt());
                tax3ExclExclude.setText(moneyFormatter.format(taxAmt));
                tax3TotalExclude.setText(moneyFormatter.format(order.getTax3TotalAmt()));
            } else {
                rootView.findViewById(R.id.layoutTax3ExcludeEU).setVisibility(View.GONE);
            }
        }

        //minimum charge exceed
        if (order.getMinimumCharge() != 0) {
            rootView.findViewById(R.id.layoutMinimumCharge).setVisibility(View.VISIBLE);
            minimumCharge.setText(moneyFormatter.format(order.getMinimumCharge()));
        } else {
            rootView.findViewById(R.id.layoutMinimumCharge).setVisibility(View.GONE);
        }

        // Rounding row appears only for a non-zero adjustment, which may be negative.
        if (order.getRounding() != 0) {
            rootView.findViewById(R.id.layoutRounding).setVisibility(View.VISIBLE);
            rounding.setText(moneyFormatter.format(order.getRounding()));
        } else {
            rootView.findViewById(R.id.layoutRounding).setVisibility(View.GONE);
        }
        // Process fee needs both a non-zero fee and the setting enabled; its label comes from the
        // settings, not from the order.
        if (order.getProcessFee() != 0 && reservationSettings.isProcessFeeEnabled()) {
            processName.setText(String.format(getString(R.string.semicolon), reservationSettings.getProcessFeeName()));
            processFee.setText(moneyFormatter.format(order.getProcessFee()));
            processFeeLayout.setVisibility(View.VISIBLE);
        } else {
            processFeeLayout.setVisibility(View.GONE);
        }
        //cash discount
        if (order.getCashDiscount() != 0) {
            // The minus sign is prepended to the formatted amount, so a 2.00 discount shows as "-"
            // followed by 2.00 formatted.
            cashDiscountAmount.setText("-" + moneyFormatter.format(order.getCashDiscount()));
            cashDiscountLayout.setVisibility(View.VISIBLE);
        } else {
            cashDiscountLayout.setVisibility(View.GONE);
        }

        // The total is the order amount as stored; nothing is recomputed from the rows above.
        total.setText(moneyFormatter.format(order.getAmount()));

        //show amount due
        if (order.getStatus() != 1 &&
                order.getStatus() != 4 &&
                !orderPayments.isEmpty()) {
            amountDueLayout.setVisibility(View.VISIBLE);

            double paidAmt = ItemPriceUpdater.sumPaid(orderPayments);
            double amtDue = DecimalMath.subtractRounded(order.getAmount(), paidAmt);
            amountDue.setText(moneyFormatter.format(amtDue));
        } else {
            amountDueLayout.setVisibility(View.GONE);
        }

        split.setVisibility(View.GONE);

        //set status
        if (order.getStatus() == 2
                || order.getStatus() == 4
                || order.getStatus() == 7) {
            String statusStr;
            if (order.getStatus() == 2) {
                statusStr = String.format(getString(R.string.semicolon), getString(R.string.lbVoid)) + " ";
                statusStr = statusStr + order.getCancelReason();
            } else if (order.getStatus() == 4) {
                statusStr = order.getRefundReason();
            } else {
                statusStr = String.format(
                        getString(R.string.semicolon), getString(R.string.lbCombined));
                statusStr = statusStr + order.getRemark();
            }
            status.setText(statusStr);
            status.setVisibility(View.VISIBLE);
        } else {
            status.setVisibility(View.GONE);
        }
    }

    /**
     * Show payments.
     */
    public void showPayments() {
        // Cleared first so a repeated refresh does not duplicate payment rows.
        paymentsLayout.removeAllViews();
        for (OrderPayment pay : orderPayments) {
            View itemView = inflater.inflate(R.layout.inflate_receipt_payment, paymentsLayout, false);
            TextView valPaymentMethod = (TextView) itemView
                    .findViewById(R.id.valPaymentMethod);
            TextView valAmount = (TextView) itemView.findViewById(R.id.valAmount);
            TextView valChangeName = (TextView) itemView.findViewById(R.id.valChangeName);
            TextView valChangeAmount = (TextView) itemView
                    .findViewById(R.id.valChangeAmount);
            LinearLayout layoutChange = (LinearLayout) itemView.findViewById(R.id.layoutChange);

            // gratuity
            TextView gratuityName = (TextView) itemView.findViewById(R.id.tvGratuityName);
            TextView gratuity = (TextView) itemView.findViewById(R.id.tvGratuity);
            TextView note = (TextView) itemView.findViewById(R.id.tvGratuityNote);

            valPaymentMethod.setText(String.format(
                    getString(R.string.semicolon), pay.getPaymentMethodName()));

            // The amount shown includes the payment's gratuity, e.g. 20.00 paid plus 3.00 gratuity
            // shows 23.00.
            valAmount.setText(moneyFormatter.format(pay.getPaidAmt() + pay.getGratuityAmount()));
            // A non-zero gratuity opens the gratuity sub-row with its own amount, the payment's
            // gratuity name or the default label, and the note when one exists.
            if (pay.getGratuityAmount() != 0) {
                itemView.findViewById(R.id.layoutGratuity).setVisibility(View.VISIBLE);
                gratuity.setText(moneyFormatter.format(pay.getGratuityAmount()));
                if (!TextUtils.isEmpty(pay.getGratuityName())) {
                    gratuityName.setText(String.format(
                            getString(R.string.semicolon), pay.getGratuityName()));
                } else {
                    gratuityName.setText(getString(R.string.lbGratuityM));
                }
                if (!TextUtils.isEmpty(pay.getGratuityNote())) {
                    note.setVisibility(View.VISIBLE);
                    note.setText(pay.getGratuityNote());
                } else {
                    note.setVisibility(View.GONE);
                }
            } else {
                itemView.findViewById(R.id.layoutGratuity).setVisibility(View.GONE);
                note.setVisibility(View.GONE);
            }

            // A change row appears only when the payment has non-zero change.
            if (pay.getChangeAmt() != 0) {
                layoutChange.setVisibility(View.VISIBLE);
                valChangeName.setText(getString(R.string.lbChangeM));
                valChangeAmount.setText(moneyFormatter.format(pay.getChangeAmt()));
            } else {
                layoutChange.setVisibility(View.GONE);
            }
            paymentsLayout.addView(itemView);
        }
        // Order-level gratuity reuses the payment row layout with the method, amount and change
        // parts hidden, so only the gratuity part shows after all payment rows.
        if (order.getGratuityAmount() != 0) {
            View paymentView = inflater.inflate(R.layout.inflate_receipt_payment, paymentsLayout, false);
            TextView names = (TextView) paymentView.findViewById(R.id.valPaymentMethod);
            names.setVisibility(View.GONE);
            TextView totals = (TextView) paymentView.findViewById(R.id.valAmount);
            totals.setVisibility(View.GONE);
            LinearLayout changeAmount = (LinearLayout) paymentView.findViewById(R.id.layoutChange);
            changeAmount.setVisibility(View.GONE);
            // order gratuity
            TextView gratuityName = (TextView) paymentView.findViewById(R.id.tvGratuityName);
            TextView gratuity = (TextView) paymentView.findViewById(R.id.tvGratuity);
            TextView note = (TextView) paymentView.findViewById(R.id.tvGratuityNote);
            paymentView.findViewById(R.id.layoutGratuity).setVisibility(View.VISIBLE);
            gratuity.setText(moneyFormatter.format(order.getGratuityAmount()));
            if (!TextUtils.isEmpty(order.getGratuityName())) {
                gratuityName.setText(String.format(
                        getString(R.string.semicolon), order.getGratuityName()));
            } else {
                gratuityName.setText(getString(R.string.lbGratuityM));
            }
            if (!TextUtils.isEmpty(order.getGratuityNote())) {
                note.setVisibility(View.VISIBLE);
                note.setText(order.getGratuityNote());
            } else {
                note.setVisibility(View.GONE);
            }
            paymentsLayout.addView(paymentView);
        }
    }

    /**
     * Refresh the screen.
     */
    public void refreshAll() {
        // Needs the views from onCreateView and an order from setOrder; each call redraws every
        // section from the current order.
        bindOrderInfo();
        showPayments();
        showItems();
    }

    /**
     * A service result carrying an order (PreOrderActivity after a checkout): with status "1" the
     * order is shown.
     */
    public void update(Map<String, Object> result) {
        // The status must be the String "1"; equals returns false for an Integer 1, and any other
        // result leaves the current display untouched.
        if ("1".equals(result.get("serviceStatus"))) {
            // serviceData must hold an Order or the cast throws; the new order then replaces the
            // current one before the redraw.
            setOrder((Order) result.get("serviceData"));
            refreshAll();
        }
    }
}
