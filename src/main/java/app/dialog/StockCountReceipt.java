/*
 * Builds a read-only receipt dialog for one order opened from the customer-app order history
 * screen. The constructor looks up the views in bindViews, then bindOrderData copies company and
 * order values into them. bindOrderData then calls bindSummary, populateItems and bindPayments in
 * that order, and the last two loop over the item and payment lists it stores. Each row's
 * visibility is chosen from its value, so zero amounts and empty texts hide their rows. The delete
 * button opens a confirmation dialog whose confirm action calls the history presenter, and this
 * dialog closes as soon as that confirmation is shown.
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
import app.log.DateFormatter;
import app.presenter.OrderHistoryPresenter;
import app.util.NumberFormatter;
import dialog.ConfirmDialog;

import java.util.List;

/**
 * Displays order detail.
 */
public class StockCountReceipt extends BaseDialog implements View.OnClickListener {

    /**
     * Header and summary views, filled once by bindOrderData and bindSummary. Each is looked up in
     * bindViews, so bindViews must run before any binding method.
     */
    private TextView tvTable, tvDeliveryFee, tvInvoiceNum, tvOrderTime, tvMinimumCharge, tvSubTotal,
            tvTax1Amount, tvTax2Amount, tvTax3Amount, tvTax1Name, tvTax2Name, tvTax3Name,
            tvServiceFee, tvRounding, tvDiscount, tvDiscountReason, tvServiceFeeName, tvTotal,
            tvTax1ExcludeName, tvTax1ExcludeAmount, tvTax2ExcludeName, tvTax2ExcludeAmount,
            tvTax3ExcludeName, tvTax3ExcludeAmount, tvNote, tvCustomer;
    /**
     * tvVoid is shared by the void, transfer, combine and refund notes; bindSummary writes it last
     * for refunds, so a refund note replaces any earlier status note.
     */
    private TextView tvTaxNum, tvVoid, tvSplit, tvDeliveryTime, tvPickupTime, tvRefundTime;
    /**
     * layoutItems and layoutPayments are cleared and refilled with one inflated row per item or
     * payment. The other layouts are whole rows whose visibility is toggled.
     */
    private LinearLayout layoutItems, layoutPayments, layoutCustomer, layoutMinimumCharge,
            layoutDeliveryTime, layoutPickupTime, layoutRefundTime;
    private LayoutInflater inflater;

    /**
     * Taken from the order in bindOrderData. populateItems iterates it directly, so a null list
     * there would throw a NullPointerException.
     */
    private List<OrderItem> orderItems;
    /**
     * Taken from the order in bindOrderData and iterated by bindPayments; a null list would throw
     * there as well.
     */
    private List<OrderPayment> orderPayments;
    /**
     * Cached from the company setting. When true, tax amounts show only in the "included tax"
     * rows, and the separate tax rows stay hidden.
     */
    private boolean itemPriceIncludeTax;
    /**
     * The hosting activity. The constructor casts to it, so any other Activity type causes a
     * ClassCastException.
     */
    private CustomerAppOrderHistoryActivity historyActivity;
    private Order order;

    /**
     * Fetched from the history activity so the delete confirmation can call back into the history
     * screen's logic.
     */
    private OrderHistoryPresenter presenter;

    /**
     * Only activity and order are read here; the values shown come from the order and from
     * inherited fields such as company, storeId and deviceId.
     */
    public StockCountReceipt(Activity activity, Order order, Company mCompany,
                             String sId, String dId) {
        super(activity, R.layout.dialog_customer_app_order_detail);
        historyActivity = (CustomerAppOrderHistoryActivity) activity;
        this.order = order;
        inflater = LayoutInflater.from(context);
        // Permissions are loaded before bindViews, because bindViews checks them to decide whether
        // the button bar is shown.
        permissionManager.load();
        presenter = historyActivity.getPresenter();
        // Views must be looked up before bindOrderData writes into them; calling it in the other
        // order would leave the view fields null.
        bindViews();
        bindOrderData();
    }

    /**
     * Rebuilds one receipt row per order item, using item status to choose the name and price
     * text. Nested modifier rows are added under each item, and their sign depends on modifier
     * type and the parent's status.
     */
    private void populateItems() {
        // Clearing first keeps a second call from duplicating every row.
        layoutItems.removeAllViews();
        for (OrderItem orderItem : orderItems) {
            View contentView = inflater.inflate(R.layout.adapter_dialog_receipt_item, null);
            TextView tvItemName = contentView.findViewById(R.id.valName);
            TextView tvNum = contentView.findViewById(R.id.valNum);
            TextView tvPrice = contentView.findViewById(R.id.valPrice);
            TextView discount = contentView.findViewById(R.id.valRemark);
            LinearLayout layoutModifier = contentView.findViewById(R.id.layoutModifier);

            // Multi-line is needed because void names add a second line with the void label and
            // reason.
            tvItemName.setSingleLine(false);

            // Line prices are unit price times qty. For example, price 3.50 and qty 2 show 7.00.
            double qty = orderItem.getQty();
            String name;
            String price;
            // Read once and reused for the modifier rows below, so those rows follow the parent
            // item's status.
            int status = orderItem.getStatus();

            // 1: voided item
            if (status == 1) {
                if (TextUtils.isEmpty(orderItem.getCancelReason())) {
                    name = orderItem.getItemName() + "\n" + context.getString(R.string.lbVoid);
                } else {
                    name =
                            orderItem.getItemName() + "\n" + context.getString(R.string.lbVoid) + ":" +
                                    orderItem.getCancelReason();
                }
                // A voided item shows only a dash instead of an amount.
                price = "-";
            } else {
                // 5: refunded item
                if (status == 5) {
                    name = orderItem.getItemName() + "(" + context.getString(R.string.lbRefund) + ")";
                    // A refunded item shows its line total negated. For example, price 4.00 and
                    // qty 3 show "-" plus the formatted 12.00.
                    price = "-" + moneyFormatter.format(orderItem.getPrice() * qty);
                } else {
                    name = orderItem.getItemName();
                    price = moneyFormatter.format(orderItem.getPrice() * qty);
                }
            }

            tvItemName.setText(name);
            tvNum.setText("" + NumberFormatter.format(qty));
            tvPrice.setText(price);

            // A discount takes precedence over a gift reward, and voided items get neither remark.
            // The discount is scaled by qty: 1.25 off with qty 2 shows "(-2.50)" in the money
            // format.
            if (orderItem.getDiscountAmt() != 0.0 && orderItem.getStatus() != 1) {
                discount.setText(
                        (orderItem.getDiscountName() + " (-" +
                                moneyFormatter.format(orderItem.getDiscountAmt() * qty) + ")"));
                discount.setVisibility(View.VISIBLE);
            } else if (orderItem.isGift() && orderItem.getStatus() != 1) {
                //if item was redeemed by reward points
                double reward = orderItem.getGiftRewardPoint() * qty;
                discount.setText(
                        (historyActivity.getString(R.string.lbReward) + "(-" + NumberFormatter.format(reward) +
                                ")"));
                discount.setVisibility(View.VISIBLE);
            } else {
                // Hidden explicitly because each row is freshly inflated and the remark's
                // visibility depends only on the layout default.
                discount.setVisibility(View.GONE);
            }
            List<OrderModifier> orderModifiers = orderItem.getOrderModifiers();

            if (orderModifiers != null && !orderModifiers.isEmpty()) {
                for (OrderModifier modifier : orderModifiers) {
                    View modifyView = inflater.inflate(R.layout.adapter_dialog_receipt_modifier, null);
                    TextView valModifierPrice = modifyView.findViewById(R.id.valName);
                    TextView valModifierNum = modifyView.findViewById(R.id.valNum);
                    TextView valModifyPrice = modifyView.findViewById(R.id.valPrice);

                    // Modifier type 1 adds to the item and shows "+" before its qty; every other
                    // type shows "-".
                    String priceSign = "+";
                    String destn = "-";
                    if (modifier.getType() != 1) {
                        priceSign = destn;
                    }

                    String modPrice;

                    // A voided parent shows only a dash for each modifier amount.
                    if (orderItem.getStatus() == 1) {
                        modPrice = destn;
                    } else if (status == 5) {
                        if (modifier.getType() == 1) {
                            modPrice =
                                    destn + moneyFormatter.format(
                                            modifier.getPrice() * modifier.getQty());
                        } else {
                            modPrice = moneyFormatter.format(modifier.getPrice() * modifier.getQty());
                        }
                    } else {
                        // On a normal parent a type 1 modifier shows a plain amount, and other
                        // types show it with a leading "-".
                        if (modifier.getType() == 1) {
                            modPrice = moneyFormatter.format(modifier.getPrice() * modifier.getQty());
                        } else {
                            modPrice =
                                    destn + moneyFormatter.format(
                                            modifier.getPrice() * modifier.getQty());
                        }
                    }

                    valModifierPrice.setText(modifier.getModifierName());
                    // The qty is concatenated as is, without NumberFormatter, unlike the item qty
                    // above.
                    valModifierNum.setText(priceSign + modifier.getQty());
                    valModifyPrice.setText(modPrice);

                    layoutModifier.addView(modifyView);
                }
            }
            layoutItems.addView(contentView);
        }
    }

    /**
     * Shows a confirmation naming the invoice number. Confirming calls presenter.loadOrderDetail
     * with this order, and nothing else happens on confirm.
     */
    private void confirmDelete() {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setMessage(String.format(context.getString(R.string.confirmDeleteId),
                order.getInvoiceNum()));
        dialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                presenter.loadOrderDetail(order);
            }
        });
        dialog.show();
    }

    /**
     * Looks up every view used by the binding methods. It also fixes which buttons are shown:
     * refuse and accept are always hidden, and delete is shown and wired to onClick.
     */
    private void bindViews() {
        tvTable = findViewById(R.id.tvTable);
        tvInvoiceNum = findViewById(R.id.tvInvoiceNum);
        tvOrderTime = findViewById(R.id.tvOrderTime);
        tvNote = findViewById(R.id.tvNote);

        tvCustomer = findViewById(R.id.tvCustomer);
        layoutCustomer = findViewById(R.id.layoutCustomer);

        layoutMinimumCharge = findViewById(R.id.layoutMinimumCharge);
        tvTaxNum = findViewById(R.id.tvTaxNum);
        tvMinimumCharge = findViewById(R.id.tvMinimumCharge);
        tvSubTotal = findViewById(R.id.tvSubTotal);

        tvTax1Name = findViewById(R.id.tvTax1Name);
        tvTax2Name = findViewById(R.id.tvTax2Name);
        tvTax3Name = findViewById(R.id.tvTax3Name);

        tvTax1Amount = findViewById(R.id.tvTax1Amount);
        tvTax2Amount = findViewById(R.id.tvTax2Amount);
        tvTax3Amount = findViewById(R.id.tvTax3Amount);

        tvServiceFee = findViewById(R.id.tvServiceFee);
        tvRounding = findViewById(R.id.tvRounding);
        tvDiscount = findViewById(R.id.tvDiscount);
        tvDeliveryFee = findViewById(R.id.tvDeliveryFee);
        tvDiscountReason = findViewById(R.id.tvDiscountReason);
        tvServiceFeeName = findViewById(R.id.tvServiceFeeName);
        tvTotal = findViewById(R.id.tvTotal);
        tvVoid = findViewById(R.id.tvVoid);

        tvTax1ExcludeName = findViewById(R.id.tvTax1ExcludeName);
        tvTax1ExcludeAmount = findViewById(R.id.tvTax1ExcludeAmount);
        tvTax2ExcludeName = findViewById(R.id.tvTax2ExcludeName);
        tvTax2ExcludeAmount = findViewById(R.id.tvTax2ExcludeAmount);
        tvTax3ExcludeName = findViewById(R.id.tvTax3ExcludeName);
        tvTax3ExcludeAmount = findViewById(R.id.tvTax3ExcludeAmount);
        tvSplit = findViewById(R.id.tvSplit);

        layoutItems = findViewById(R.id.layoutItems);
        layoutPayments = findViewById(R.id.layoutPayments);

        // These buttons share the layout but are never used in this dialog, so they are hidden
        // here.
        findViewById(R.id.btnRefuse).setVisibility(View.GONE);
        findViewById(R.id.btnAccept).setVisibility(View.GONE);

        Button btnDelete = findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(this);
        btnDelete.setVisibility(View.VISIBLE);

        tvDeliveryTime = findViewById(R.id.tvDeliveryTime);
        tvPickupTime = findViewById(R.id.tvPickupTime);
        tvRefundTime = findViewById(R.id.tvRefundTime);

        layoutDeliveryTime = findViewById(R.id.layoutDeliveryTime);
        layoutPickupTime = findViewById(R.id.layoutPickupTime);
        layoutRefundTime = findViewById(R.id.layoutRefundTime);

        // The whole button bar, including delete, goes away under the permission rule below.
        LinearLayout layoutButton = findViewById(R.id.layButton);
        // hide the buttons when permission 1 of module 1030 is granted but permission 2 is not
        if (permissionManager.hasPermission(1030, 1) && !permissionManager.hasPermission(1030, 2)) {
            layoutButton.setVisibility(View.GONE);
        }
    }

    /**
     * Copies company and order data into the header, stores the lists, then fills the summary,
     * item rows and payment rows. The lists must be set before populateItems and bindPayments run.
     */
    private void bindOrderData() {
        itemPriceIncludeTax = company.isItemPriceIncludeTax();

        orderPayments = order.getOrderPayments();
        orderItems = order.getOrderItems();
        order.getCustomer();

        //BindTable
        tvTable.setText(order.getTableName() + ", " + order.getPersonNum() + " " +
                context.getString(R.string.lbPersonNum));
        tvInvoiceNum.setText(order.getInvoiceNum());
        // Times are formatted with the store and device ids, so display depends on those inherited
        // values.
        tvOrderTime.setText(DateFormatter.format(order.getOrderTime(), storeId, deviceId));

        // The tax number row needs both a non-empty number and tax enabled on the company;
        // otherwise it is hidden.
        if (!TextUtils.isEmpty(company.getTaxNumber()) && company.isTaxEnable()) {
            findViewById(R.id.layoutTaxNum).setVisibility(View.VISIBLE);
            tvTaxNum.setText(company.getTaxNumber());
        } else {
            findViewById(R.id.layoutTaxNum).setVisibility(View.GONE);
        }
        bindSummary();
        populateItems();
        bindPayments();
    }

    /**
     * Sets the title and toggles each optional summary row: customer, times, note, subtotal,
     * minimum charge, discount, taxes, fees, rounding and status notes. Each amount row appears
     * only when its value is non-zero.
     */
    private void bindSummary() {
        setTitle(context.getString(R.string.lbInvoiceNumM) + order.getInvoiceNum());
        if (!TextUtils.isEmpty(order.getCustomerName())) {
            layoutCustomer.setVisibility(View.VISIBLE);
            tvCustomer.setText(order.getCustomerName());
        } else {
            layoutCustomer.setVisibility(View.GONE);
        }

        // Both time fields are set before deciding visibility; a hidden row still holds its text.
        tvDeliveryTime.setText(DateFormatter.format(order.getDeliveryArriveTime(), storeId, deviceId));
        tvPickupTime.setText(DateFormatter.format(order.getDeliveryArriveTime(), storeId, deviceId));
        tvRefundTime.setText(DateFormatter.format(order.getRefundTime(), storeId, deviceId));

        // Type 5 hides the delivery-time row and type 6 hides the pickup-time row. Other types
        // leave both rows as the layout defines them.
        if (order.getOrderType() == 5) {
            layoutDeliveryTime.setVisibility(View.GONE);
        } else if (order.getOrderType() == 6) {
            layoutPickupTime.setVisibility(View.GONE);
        }

        // The refund time row follows only whether a refund time string exists, independent of the
        // order type.
        if (!TextUtils.isEmpty(order.getRefundTime())) {
            layoutRefundTime.setVisibility(View.VISIBLE);
        } else {
            layoutRefundTime.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(order.getReceiptNote())) {
            findViewById(R.id.layoutNote).setVisibility(View.VISIBLE);
            tvNote.setText(order.getReceiptNote());
        } else {
            findViewById(R.id.layoutNote).setVisibility(View.GONE);
        }

        tvTotal.setText(moneyFormatter.format(order.getAmount()));
        // The split label is always hidden in this dialog.
        tvSplit.setVisibility(View.GONE);

        // && binds tighter than ||, so the tax part reads: prices include tax, or all three taxes
        // are zero. The subtotal row only appears when some discount, service, tax, minimum charge,
        // rounding or delivery fee line separates it from the total.
        if (order.getDiscountAmt() == 0.0
                && order.getServiceAmt() == 0.0
                && (itemPriceIncludeTax || order.getTax1Amt() == 0.0
                && order.getTax2Amt() == 0.0
                && order.getTax3Amt() == 0.0)
                && order.getMinimumCharge() == 0.0
                && order.getRounding() == 0.0
                && order.getDeliveryFee() == 0.0) {
            // Example: all amounts zero except tax1 of 1.50 with prices including tax. The tax
            // part of the condition is true, so the subtotal row is hidden.
            findViewById(R.id.layoutSubTotal).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layoutSubTotal).setVisibility(View.VISIBLE);
            tvSubTotal.setText(moneyFormatter.format(order.getSubTotal()));
        }

        // The minimum charge text is set even when its row is hidden.
        layoutMinimumCharge.setVisibility(order.getMinimumCharge() == 0.0 ? View.GONE : View.VISIBLE);
        tvMinimumCharge.setText(moneyFormatter.format(order.getMinimumCharge()));

        if (order.getDiscountAmt() != 0.0) {
            findViewById(R.id.layoutDiscount).setVisibility(View.VISIBLE);
            // The discount is shown negated, so an order discount of 5.00 displays as -5.00.
            tvDiscount.setText(moneyFormatter.format(-order.getDiscountAmt()));
            if (!TextUtils.isEmpty(order.getDiscountReason())) {
                tvDiscountReason.setText(order.getDiscountReason() + ":");
            } else {
                // With no reason given, a generic discount label is used as the row name.
                tvDiscountReason.setText(context.getString(R.string.lbDiscountM));
            }
        } else {
            findViewById(R.id.layoutDiscount).setVisibility(View.GONE);
        }

        // Exclusive pricing shows each non-zero tax as its own row. Inclusive pricing hides all
        // three, and the included-tax rows further down show the amounts instead.
        if (!itemPriceIncludeTax) {
            if (order.getTax1Amt() != 0.0) {
                findViewById(R.id.layoutTax1).setVisibility(View.VISIBLE);
                tvTax1Name.setText(order.getTax1Name() + ":");
                tvTax1Amount.setText(moneyFormatter.format(order.getTax1Amt()));
            } else {
                findViewById(R.id.layoutTax1).setVisibility(View.GONE);
            }

            if (order.getTax2Amt() != 0.0) {
                findViewById(R.id.layoutTax2).setVisibility(View.VISIBLE);
                tvTax2Name.setText(order.getTax2Name() + ":");
                tvTax2Amount.setText(moneyFormatter.format(order.getTax2Amt()));
            } else {
                findViewById(R.id.layoutTax2).setVisibility(View.GONE);
            }

            if (order.getTax3Amt() != 0.0) {
                findViewById(R.id.layoutTax3).setVisibility(View.VISIBLE);
                tvTax3Name.setText(order.getTax3Name() + ":");
                tvTax3Amount.setText(moneyFormatter.format(order.getTax3Amt()));
            } else {
                findViewById(R.id.layoutTax3).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.layoutTax1).setVisibility(View.GONE);
            findViewById(R.id.layoutTax2).setVisibility(View.GONE);
            findViewById(R.id.layoutTax3).setVisibility(View.GONE);
        }

        if (order.getServiceAmt() != 0.0) {
            findViewById(R.id.layoutServiceFee).setVisibility(View.VISIBLE);
            tvServiceFee.setText(moneyFormatter.format(order.getServiceAmt()));
            if (!TextUtils.isEmpty(order.getServiceFeeName())) {
                tvServiceFeeName.setText(order.getServiceFeeName() + ":");
            } else {
                // With no service fee name, a generic label is used.
                tvServiceFeeName.setText(context.getString(R.string.lbServiceFeeM));
            }
        } else {
            findViewById(R.id.layoutServiceFee).setVisibility(View.GONE);
        }

        if (order.getDeliveryFee() != 0.0) {
            findViewById(R.id.layoutDeliveryFee).setVisibility(View.VISIBLE);
            tvDeliveryFee.setText(moneyFormatter.format(order.getDeliveryFee()));
        } else {
            findViewById(R.id.layoutDeliveryFee).setVisibility(View.GONE);
        }

        // Shown only for inclusive pricing with a non-zero tax. The name comes from the
        // msgReceiptTaxInclude format filled with the tax name.
        if (itemPriceIncludeTax && order.getTax1Amt() != 0.0) {
            findViewById(R.id.layoutTax1Exclude).setVisibility(View.VISIBLE);
            String tax = String.format(
                    context.getString(R.string.msgReceiptTaxInclude), order.getTax1Name());
            tvTax1ExcludeName.setText(tax + ":");
            tvTax1ExcludeAmount.setText(moneyFormatter.format(order.getTax1Amt()));
        } else {
            findViewById(R.id.layoutTax1Exclude).setVisibility(View.GONE);
        }

        if (itemPriceIncludeTax && order.getTax2Amt() != 0.0) {
            findViewById(R.id.layoutTax2Exclude).setVisibility(View.VISIBLE);
            String tax = String.format(
                    context.getString(R.string.msgReceiptTaxInclude), order.getTax2Name());
            tvTax2ExcludeName.setText(tax + ":");
            tvTax2ExcludeAmount.setText(moneyFormatter.format(order.getTax2Amt()));
        } else {
            findViewById(R.id.layoutTax2Exclude).setVisibility(View.GONE);
        }

        if (itemPriceIncludeTax && order.getTax3Amt() != 0.0) {
            findViewById(R.id.layoutTax3Exclude).setVisibility(View.VISIBLE);
            String tax = String.format(
                    context.getString(R.string.msgReceiptTaxInclude), order.getTax3Name());
            tvTax3ExcludeName.setText(tax + ":");
            tvTax3ExcludeAmount.setText(moneyFormatter.format(order.getTax3Amt()));
        } else {
            findViewById(R.id.layoutTax3Exclude).setVisibility(View.GONE);
        }

        // Rounding may be negative and is shown as signed; only exactly zero hides the row.
        if (order.getRounding() != 0.0) {
            findViewById(R.id.layoutRounding).setVisibility(View.VISIBLE);
            tvRounding.setText(moneyFormatter.format(order.getRounding()));
        } else {
            findViewById(R.id.layoutRounding).setVisibility(View.GONE);
        }

        // 2: voided, 3: transferred, 7: combined order
        if (order.getStatus() == 2) {

            // A voided order shows the void label, plus ": reason" when a cancel reason exists,
            // and the total row is hidden.
            String orderText = context.getString(R.string.lbVoid);
            if (!TextUtils.isEmpty(order.getCancelReason())) {
                orderText = orderText + ": " + order.getCancelReason();
            }
            tvVoid.setVisibility(View.VISIBLE);
            tvVoid.setText(orderText);
            findViewById(R.id.layoutTotal).setVisibility(View.GONE);
        } else if (order.getStatus() == 3) {
            // A transferred order uses the transfer label with the same optional reason suffix and
            // hides the total.
            String orderText = context.getString(R.string.lbTransferOrderItem);
            if (!TextUtils.isEmpty(order.getCancelReason())) {
                orderText = orderText + ": " + order.getCancelReason();
            }
            tvVoid.setVisibility(View.VISIBLE);
            tvVoid.setText(orderText);
            findViewById(R.id.layoutTotal).setVisibility(View.GONE);
        } else if (order.getStatus() == 7) {
            // A combined order fills the combineRemark format with the order remark, instead of
            // using the cancel reason.
            String reason = String.format(
                    resources.getString(R.string.combineRemark),
                    order.getRemark());
            tvVoid.setVisibility(View.VISIBLE);
            tvVoid.setText(reason);
            findViewById(R.id.layoutTotal).setVisibility(View.GONE);
        }

        // customer order statuses 5 and 6 are refunds
        if (order.getCustomerOrderStatus() == 5
                || order.getCustomerOrderStatus() == 6) {
            // Runs after the status block, so it overwrites any void, transfer or combine text.
            // With no refund reason, tvVoid is shown with empty text.
            String orderText = "";
            if (!TextUtils.isEmpty(order.getRefundReason())) {
                orderText = context.getString(R.string.lbRefund) + ": " + order.getRefundReason();
            }
            tvVoid.setVisibility(View.VISIBLE);
            tvVoid.setText(orderText);
            findViewById(R.id.layoutTotal).setVisibility(View.GONE);
        }
    }

    /**
     * Adds one row per payment with method name and paid amount, plus a change line only when
     * change is non-zero. The container is cleared first, so repeated calls do not duplicate rows.
     */
    private void bindPayments() {
        layoutPayments.removeAllViews();
        for (OrderPayment orderP : orderPayments) {
            View contentView = inflater.inflate(R.layout.inflate_receipt_payment, null);
            TextView name = contentView.findViewById(R.id.valName);
            TextView amount = contentView.findViewById(R.id.valAmount);
            TextView changeName = contentView.findViewById(R.id.valChangeName);
            TextView changeAmount = contentView.findViewById(R.id.valChangeAmount);
            LinearLayout layoutChange = contentView.findViewById(R.id.layoutChange);

            name.setText(orderP.getPaymentMethodName() + ":");
            amount.setText(moneyFormatter.format(orderP.getPaidAmt()));

            // A zero change amount hides the change line. Any other value, including a negative
            // one, shows it.
            if (orderP.getChangeAmt() != 0.0) {
                layoutChange.setVisibility(View.VISIBLE);
                changeName.setText(context.getString(R.string.lbChangeM));
                changeAmount.setText(
                        moneyFormatter.format(orderP.getChangeAmt()));
            } else {
                layoutChange.setVisibility(View.GONE);
            }
            layoutPayments.addView(contentView);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDelete:
                // The confirmation is shown first and this receipt is dismissed right after, so
                // only the confirmation dialog stays on screen.
                confirmDelete();
                dismiss();
                break;
            default:
                break;
        }
    }
}
