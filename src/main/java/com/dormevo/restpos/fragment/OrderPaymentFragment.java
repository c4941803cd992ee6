/*
 * Drives the payment step of an order inside OpOrderPaymentActivity: it lists the payment methods
 * as buttons, shows total, paid, amount to pay and change, and lets a keypad edit the amount to
 * pay in whole or decimal mode. The keypad state (payAmount, decimalStep and the three input
 * flags) is shared by onClick, inputDigit, appendDigit and removeLastDigit, while refreshAmounts
 * rereads total and paid from the order and resets the amount to the remaining balance. Paying
 * runs checkAndPay, createOrderPayment, processPayment, then savePartialPayment or
 * completePayment, which pick a presenter call by order status and type. Android runs onAttach,
 * onCreateView and onActivityCreated in that order, so the activity and views exist before methods
 * and amounts load.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.restpos.OpOrderPaymentActivity;
import com.dormevo.restpos.st.R;

import dialog.ConfirmDialog;
import app.format.ColorUtil;
import app.format.ConfirmClickListener;
import app.helper.OrderCalculator;
import app.helper.PermissionUtil;
import app.helper.SafeClickListener;
import app.log.DateUtil;
import app.presenter.OrderPaymentPresenter;
import app.print.KitchenPrintJob;
import app.settings.AmountCalc;
import app.pos.core.OrderItemHelper;
import app.settings.OrderUtils;
import app.task.PrintOrderTask;

import java.util.ArrayList;
import java.util.List;

public class OrderPaymentFragment extends ActivityFragment {

    /**
     * totalAmount and paidAmount are reread from the order by refreshAmounts; changeAmount is
     * written only by updateChangeDisplay, and its sign decides in processPayment whether a
     * payment is partial.
     */
    private double totalAmount, paidAmount, changeAmount;

    /**
     * Amount of the payment being entered; refreshAmounts and the Exact key set it to the
     * remaining balance, and inputDigit and removeLastDigit edit it digit by digit.
     */
    private double payAmount;

    private TextView totalText, payText, paidText, changeText;
    private TextView printReceiptButton, drawerButton,
            depositButton, customerButton, pointButton;

    private TextView giftCardButton;
    private LinearLayout paymentMethodLayout;
    private Button payButton;

    /**
     * Set only through selectPaymentMethod; inputDigit and checkAndPay read its type, so a method
     * must be selected before a digit key or the pay button is handled.
     */
    private PaymentMethod selectedMethod;
    /**
     * Either the application's own list, or, with permission 1028/8, a new list of clones with an
     * extra gift card entry appended.
     */
    private List<PaymentMethod> paymentMethods;
    /**
     * Type 5 entry found while building the buttons; its button starts disabled and is enabled
     * only by setCustomerInfo for a prepaid customer.
     */
    private PaymentMethod depositMethod;

    private POSPrinterSetting printerSetting;

    /**
     * Place value of the last decimal digit: 1 right after the dot, then 0.1 and 0.01 as decimal
     * digits are typed; refreshAmounts sets it to 0.1 or 0.01 from the total's decimals, and
     * removeLastDigit uses it to know how much to strip.
     */
    private double decimalStep;
    private TextView selectedMethodButton;
    private OpOrderPaymentActivity paymentActivity;
    private OrderPaymentPresenter listener;
    /**
     * Set by selectPaymentMethod, showRemindPay and reloadOrderSummary, and consumed by
     * appendDigit, which then starts from zero.
     */
    private boolean newInputPending; // next digit starts a new amount
    private boolean decimalInputMode; // whether to enable dot or not

    /**
     * Runs only with views bound. When a type 5 button exists, a prepaid customer gets the deposit
     * method selected; otherwise the buttons are rebuilt, which disables the deposit button again
     * and reselects the default method.
     */
    public void setCustomerInfo(String customerName, boolean isPrepaid, double depositAmount) {
        customerButton.setText(customerName);
        if (depositButton != null) {
            if (isPrepaid) {
                depositButton.setEnabled(true);
                selectPaymentMethod(depositMethod, depositButton);
            } else {
                refreshPaymentMethods();
            }
            // The amount to pay is capped by the customer's deposit: total 50, paid 10 and deposit
            // 25 give 25 instead of 40.
            payAmount = AmountCalc.subtract(totalAmount, paidAmount);
            if (payAmount > depositAmount) {
                payAmount = depositAmount;
            }
            payText.setText(currencyFormatter.format(payAmount));
            updateChangeDisplay();
        }
    }

    /**
     * Set by the Exact key; inputDigit then clears payAmount before the next digit, so typing
     * replaces the exact amount instead of extending it.
     */
    private boolean replaceInputPending; // next digit replaces the exact amount

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // paymentActivity was set in onAttach, which Android runs before this method.
        listener = paymentActivity.getPresenter();

        // Without a listener the dot key does nothing, so decimal input is impossible for a
        // company with no decimal places.
        if (company.getDecimalPlace() > 0) {
            pointButton.setOnClickListener(this);
        }

        printerSetting = app.getPrinterSetting();
        // A new list is built here so the gift card entry is added to this screen only and not to
        // the application's list.
        if (app.hasPermission(1028, 8)) {
            paymentMethods = new ArrayList<>();
            for (PaymentMethod method : app.getPaymentMethods()) {
                paymentMethods.add(method.clone());
            }
            addGiftCardMethod(paymentMethods);
        } else {
            paymentMethods = app.getPaymentMethods();
        }

        // Must come before refreshAmounts, because it selects the default method that
        // refreshAmounts passes to the order calculator.
        refreshPaymentMethods();

        refreshAmounts();

        updateButtonStates();

        String customerName = paymentActivity.getOrder().getCustomerName();
        if (!TextUtils.isEmpty(customerName)) {
            customerButton.setText(customerName);
        }
        // Status 4 is handled as a refund: the pay button shows the refund label and the customer
        // cannot be changed.
        if (paymentActivity.getOrder().getStatus() == 4) {
            payButton.setText(R.string.lbRefund);
            customerButton.setEnabled(false);
            customerButton.setTextColor(resources.getColor(R.color.disable_grey));
        }
    }

    /**
     * Rebuilds one button per payment method from scratch; it is called again on reset and on
     * customer change, so depositMethod, depositButton and the selected default are found anew
     * each time.
     */
    private void refreshPaymentMethods() {
        paymentMethodLayout.removeAllViewsInLayout();
        for (int i = 0; i < paymentMethods.size(); i++) {
            PaymentMethod method = paymentMethods.get(i);
            View view = paymentActivity.getLayoutInflater().inflate(R.layout.adapter_order_payment_method, paymentMethodLayout, false);
            final TextView button = view.findViewById(R.id.btnPaymentMethod);
            button.setText(method.getName());
            button.setTextColor(ColorUtil.getTextColor(paymentActivity));
            button.setTextSize(16f);
            button.setTypeface(Typeface.DEFAULT);
            // A type 5 button stays disabled here even when payments are allowed; only
            // setCustomerInfo enables it.
            if (method.getType() == 5) {
                depositMethod = method;
                depositButton = button;
                button.setEnabled(false);
            }
            paymentMethodLayout.addView(view);
            // With several default methods the last one in the list ends up selected.
            if (method.isBeDefault()) {
                selectPaymentMethod(method, button);
            }
            // When paying is not allowed, every button is greyed out and gets no listener.
            if (posDataHelper.isPayAllowed()) {

                button.setOnClickListener(new ConfirmClickListener(resources) {

                    @Override
                    protected void onSingleClick() {
                        // The gift card entry is never selected on click; it hands control to the
                        // presenter, and restorePayment later selects it with the button
                        // remembered here.
                        if (method.getType() == 4) {
                            // A positive amount is accepted; a zero amount only when the change is
                            // not negative, so a zero cannot be paid toward an order still owing.
                            // A refusal reports the remaining total minus paid.
                            if (payAmount >= 0 && (payAmount != 0 || changeAmount >= 0)) {
                                giftCardButton = button;
                                listener.payByGiftCard();
                            } else {
                                String msg = getString(R.string.msgRemindPay);
                                msg = String.format(msg, currencyFormatter.format(totalAmount - paidAmount));
                                Toast.makeText(paymentActivity, msg, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Other methods become current, and the amounts are recalculated
                            // because the order calculator takes the method into account.
                            selectPaymentMethod(method, button);
                            refreshAmounts();
                            updateButtonStates();
                            paymentActivity.refreshFragments();
                        }
                    }

                });

            } else {
                button.setEnabled(false);
                button.setTextColor(resources.getColor(R.color.disable_grey));
            }

        }
    }

    /**
     * Replays a gift card payment built elsewhere: the amount to pay is taken from it, a fresh
     * gift card method is selected on giftCardButton, which the gift card click must have set, and
     * the payment goes through the normal processPayment path.
     */
    public void restorePayment(Order order, OrderPayment payment) {
        payAmount = payment.getPaidAmt();
        updateChangeDisplay();
        PaymentMethod method = new PaymentMethod(0, getString(R.string.lbGiftCard), 4, false, true, false);
        selectPaymentMethod(method, giftCardButton);
        processPayment(order, payment);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an OpOrderPaymentActivity, or this cast throws.
        this.paymentActivity = (OpOrderPaymentActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // main view
        View view = inflater.inflate(R.layout.fragment_op_order_payment_pay, container, false);

        paymentMethodLayout = view.findViewById(R.id.paymentMethodLayout);

        totalText = view.findViewById(R.id.tvTotal);
        payText = view.findViewById(R.id.tvPay);
        paidText = view.findViewById(R.id.tvPaid);
        changeText = view.findViewById(R.id.tvChange);

        TextView button0 = view.findViewById(R.id.number0);
        TextView button00 = view.findViewById(R.id.number00);
        TextView button1 = view.findViewById(R.id.number1);
        TextView button2 = view.findViewById(R.id.number2);
        TextView button3 = view.findViewById(R.id.number3);
        TextView button4 = view.findViewById(R.id.number4);
        TextView button5 = view.findViewById(R.id.number5);
        TextView button6 = view.findViewById(R.id.number6);
        TextView button7 = view.findViewById(R.id.number7);
        TextView button8 = view.findViewById(R.id.number8);
        TextView button9 = view.findViewById(R.id.number9);
        TextView clearButton = view.findViewById(R.id.btnClear);
        pointButton = view.findViewById(R.id.btnPoint);
        drawerButton = view.findViewById(R.id.btnDrawer);
        payButton = view.findViewById(R.id.btnPay);
        customerButton = view.findViewById(R.id.btnCustomer);
        printReceiptButton = view.findViewById(R.id.btnPrintReceipt);
        TextView exactButton = view.findViewById(R.id.btnExact);
        Button backButton = view.findViewById(R.id.btnBack);

        button0.setOnClickListener(this);
        button00.setOnClickListener(this);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        button4.setOnClickListener(this);
        button5.setOnClickListener(this);
        button6.setOnClickListener(this);
        button7.setOnClickListener(this);
        button8.setOnClickListener(this);
        button9.setOnClickListener(this);
        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        // The pay button uses its own SafeClickListener rather than onClick, so it is not part of
        // the switch below.
        payButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick() {
                checkAndPay();
            }
        });

        printReceiptButton.setOnClickListener(this);
        customerButton.setOnClickListener(this);
        drawerButton.setOnClickListener(this);
        exactButton.setOnClickListener(this);
        return view;
    }


    /**
     * Entry point of the pay button: checks a prepaid balance, then builds the payment from the
     * current keypad state and processes it.
     */
    private void checkAndPay() {

        Order order = paymentActivity.getOrder();

        // Only for the deposit method and a prepaid member type: a balance of 20 against an amount
        // of 25 stops here with a message and nothing is paid.
        if (selectedMethod.getType() == 5) {
            Customer customer = order.getCustomer();
            MemberType memberType = customer.getMemberType();
            if (memberType != null && memberType.getIsPrepaid()) {
                double availAmount = customer.getPrepaidAmount();
                if (availAmount < payAmount) {
                    // prepaid balance is insufficient
                    Toast.makeText(paymentActivity, R.string.depositInsufficient, Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }


        OrderPayment payment = createOrderPayment(order);
        processPayment(order, payment);
    }

    /**
     * Moves any order gratuity onto the payment, then routes it: a negative change means a partial
     * payment, otherwise the order is completed, after confirmation if the settings ask for it.
     */
    private void processPayment(Order order, OrderPayment payment) {
        // A zero that does not pay the order is refused before the gratuity moves, so the order
        // keeps it.
        if (changeAmount < 0 && payAmount == 0) {
            Toast.makeText(paymentActivity, R.string.errorZero, Toast.LENGTH_LONG).show();
            return;
        }

        // if order have gratuity, set them before payment.
        if (order.getGratuityAmount() != 0) {
            // The gratuity is carried by the payment and taken out of its amounts: paying 60 with
            // a gratuity of 5 leaves amount and paid amount at 55.
            payment.setGratuityAmount(order.getGratuityAmount());
            payment.setGratuityPercentage(order.getGratuityPercentage());
            payment.setGratuityName(order.getGratuityName());
            payment.setGratuityNote(order.getGratuityNote());
            double amount = AmountCalc.subtract(payment.getAmount(), order.getGratuityAmount());
            payment.setAmount(amount);
            amount = AmountCalc.subtract(payment.getPaidAmt(), order.getGratuityAmount());
            payment.setPaidAmt(amount);
            // reset gratuity
            order.setGratuityAmount(0);
            order.setGratuityPercentage(0);
            order.setGratuityName("");
            order.setGratuityNote("");
            //recalculate the order amount.
            OrderCalculator.calculateWithPaymentMethod(order, order.getOrderItems(), selectedMethod);
        }

        // The branch reads changeAmount as last computed by updateChangeDisplay, before the
        // recalculation above.
        if (changeAmount < 0) {// not fully pay the order
            order.setPartialPayment(true);
            //save the partial payment.
            savePartialPayment(order, payment);
        } else {
            order.setPartialPayment(false);

            // complete the payment.
            if (posDataHelper.isConfirmPay()) {
                showPayConfirm(order, payment);
            } else {
                completePayment(order, payment);
            }


        }
    }

    /**
     * Completes the payment only on confirm; cancelling sends nothing to the presenter.
     */
    private void showPayConfirm(final Order order, final OrderPayment payment) {
        ConfirmDialog dialog = new ConfirmDialog(paymentActivity);
        dialog.setMessage(com.dormevo.restpos.st.R.string.msgConfirmPay);
        dialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                completePayment(order, payment);
            }
        });
        dialog.setOnCancelListener(new ConfirmDialog.CancelListener() {
            @Override
            public void onCancel() {
            }
        });
        dialog.show();

    }

    /**
     * Chooses the presenter call by order status, then order type; status 4 goes straight to
     * refundOrder, and the other cases go through dispatchPayment.
     */
    private void completePayment(Order order, final OrderPayment payment) {


        // Status 1 pays a printed order; the presenter gets a clone with the payment appended plus
        // the activity's temporary order.
        if (order.getStatus() == 1) {

            dispatchPayment(order, payment, new PaymentAction() {
                @Override
                public void execute(Order currentOrder, OrderPayment orderPayment) {
                    Order originOrder = currentOrder.clone();
                    originOrder.getOrderPayments().add(payment);
                    listener.payPrintedOrder(originOrder, paymentActivity.getTempOrder(), payment);
                }
            });

        } else if (order.getStatus() == 4) {
            // Refund: the payment is appended to a clone of the order and passed with it.
            Order originOrder = order.clone();
            originOrder.getOrderPayments().add(payment);
            listener.refundOrder(originOrder, payment);
        } else if (order.getStatus() != 5 && (order.getOrderType() == 1
                || order.getOrderType() == 8)) {

            // Order types 1 and 8, unless status is 5, are paid and closed in one presenter call
            // with the payment appended to a clone.
            dispatchPayment(order, payment, new PaymentAction() {
                @Override
                public void execute(Order currentOrder, OrderPayment orderPayment) {
                    Order originOrder = currentOrder.clone();
                    originOrder.getOrderPayments().add(payment);
                    listener.payAndCloseOrder(originOrder, orderPayment);
                }
            });

        } else {


            dispatchPayment(order, payment, new PaymentAction() {
                @Override
                public void execute(Order currentOrder, OrderPayment orderPayment) {
                    // The default case passes the live order itself, and the payment is not
                    // appended to it here.
                    listener.payOrder(currentOrder, orderPayment);
                }
            });


        }
    }

    /**
     * Callback that dispatchPayment runs with the order and payment.
     */
    interface PaymentAction {
        void execute(Order currentOrder, OrderPayment orderPayment);
    }

    /**
     * For orders not in status 5 that are of type 1 or 8 or in status 1 or 4, the partial payment
     * is only kept on the order and the remaining amount is shown; other orders send it to the
     * presenter as a partial payment.
     */
    private void savePartialPayment(Order order, OrderPayment payment) {
        if (order.getStatus() != 5
                && (order.getOrderType() == 1
                || order.getOrderType() == 8
                || order.getStatus() == 1
                || order.getStatus() == 4)) {
            // Kept locally, so refreshAmounts in showRemindPay counts it in paidAmount.
            order.getOrderPayments().add(payment);
            paymentActivity.refreshFragments();
            showRemindPay();
            return;
        }
        dispatchPayment(order, payment, new PaymentAction() {
            @Override
            public void execute(Order currentOrder, OrderPayment orderPayment) {
                listener.addPartialPayment(currentOrder, orderPayment);
            }
        });


    }

    /**
     * Runs the action at once on the calling thread with the same arguments.
     */
    private void dispatchPayment(Order currentOrder, OrderPayment payment, PaymentAction action) {
        action.execute(currentOrder, payment);
    }

    /**
     * Restyles the old button back to normal and highlights the new one in green, bold and larger.
     */
    private void selectPaymentMethod(PaymentMethod paymentMethod, TextView button) {

        if (selectedMethodButton != null) {
            selectedMethodButton.setTextColor(ColorUtil.getTextColor(paymentActivity));
            selectedMethodButton.setTextSize(16f);
            selectedMethodButton.setTypeface(Typeface.DEFAULT);
        }
        // The next digit starts a new amount instead of extending the one shown.
        newInputPending = true;
        button.setTextColor(resources.getColor(R.color.green));
        button.setTextSize(18f);
        button.setTypeface(Typeface.DEFAULT_BOLD);

        selectedMethodButton = button;
        selectedMethod = paymentMethod;
    }

    /**
     * Only ever disables buttons; nothing here enables them again, so a button disabled once stays
     * disabled while these views live.
     */
    private void updateButtonStates() {

        Order order = paymentActivity.getOrder();
        if (!app.hasPermission(1005, 1)) {
            drawerButton.setEnabled(false);
        }

        if (!PermissionUtil.isOperationAllowed(order.getOrderType(), 7)) {
            printReceiptButton.setEnabled(false);
        }
        // Without an enabled printer setting both the drawer and the receipt button are disabled,
        // whatever the permissions allow.
        if (printerSetting == null || !printerSetting.isEnable()) {
            printReceiptButton.setEnabled(false);
            drawerButton.setEnabled(false);
            drawerButton.setTextColor(resources.getColor(R.color.disable_grey));
            printReceiptButton.setTextColor(resources.getColor(R.color.disable_grey));
        }

        if (!posDataHelper.isPayAllowed()) {
            payButton.setEnabled(false);
            payButton.setTextColor(resources.getColor(R.color.disable_grey));
            payButton.setBackgroundColor(resources.getColor(R.color.foreground_ordering));
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btnExact:

                // Sets the amount to exactly the remaining balance, e.g. total 42.50 and paid 10
                // give 32.50.
                payAmount = AmountCalc.subtract(totalAmount, paidAmount);
                payText.setText(currencyFormatter.format(payAmount));
                updateChangeDisplay();
                replaceInputPending = true;
                break;
            case R.id.btnCustomer:

                // Any gift item in the order blocks choosing a customer and shows a message
                // instead.
                boolean isGiftItem = false;
                List<OrderItem> orderItems = paymentActivity.getOrder().getOrderItems();
                for (OrderItem item : orderItems) {
                    if (item.isGift()) {
                        isGiftItem = true;
                        break;
                    }
                }
                if (isGiftItem) {
                    Toast.makeText(paymentActivity, R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
                } else {
                    listener.chooseCustomer();
                }
                break;
            case R.id.btnDrawer:
                listener.openDrawer(printerSetting);
                break;
            case R.id.btnPrintReceipt:
                // Prints from a recalculated clone without the payment method, so the live order's
                // amounts and receipt flag stay untouched.
                Order order2 = paymentActivity.getOrder().clone();
                //recalculate the order amount.
                OrderCalculator.calculate(order2, order2.getOrderItems());
                order2.setPrintReceipt(true);
                KitchenPrintJob printJob = new KitchenPrintJob(paymentActivity, order2, order2.getOrderItems(), 1, false);
                PrintOrderTask task = new PrintOrderTask(printJob, paymentActivity, false);
                // The print job runs on the shared thread pool, off the UI thread.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                break;
            case R.id.btnPoint:
                enableDecimalInput();
                break;
            case R.id.btnClear:
                // Payments are dropped only when OrderItemHelper allows it for this order type and
                // status; the reset below runs in either case.
                Order order = paymentActivity.getOrder();
                if (OrderItemHelper.canClearPayments(order.getOrderType(), order.getStatus())) {
                    paidAmount = 0;
                    order.getOrderPayments().clear();
                }
                resetForOrder(order);
                paymentActivity.refreshFragments();
                break;
            case R.id.btnBack:
                // A zero amount has no digit to remove, so the key is ignored.
                if (payAmount != 0) {
                    payAmount = removeLastDigit(payAmount);
                    payText.setText(currencyFormatter.format(payAmount));
                    updateChangeDisplay();
                }
                break;
            case R.id.number0:
                inputDigit(0);
                break;
            case R.id.number00:
                // The 00 key is passed as 100, which appendDigit treats as two zeros.
                inputDigit(100);
                break;
            case R.id.number1:
                inputDigit(1);
                break;
            case R.id.number2:
                inputDigit(2);
                break;
            case R.id.number3:
                inputDigit(3);
                break;
            case R.id.number4:
                inputDigit(4);
                break;
            case R.id.number5:
                inputDigit(5);
                break;
            case R.id.number6:
                inputDigit(6);
                break;
            case R.id.number7:
                inputDigit(7);
                break;
            case R.id.number8:
                inputDigit(8);
                break;
            case R.id.number9:
                inputDigit(9);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Returns the screen to its starting state for the order: whole-number input, methods rebuilt
     * with the default selected, gift card logs cleared, drawer flag off, amounts reread.
     */
    public void resetForOrder(Order order) {
        decimalInputMode = false;
        // refreshAmounts below sets payAmount to the remaining balance again.
        payAmount = 0;
        refreshPaymentMethods();
        order.getGiftCardLogs().clear();
        // Reset open drawer
        order.setOpenDrawer(false);
        refreshAmounts();
        updateButtonStates();
        String customerName = order.getCustomerName();
        if (TextUtils.isEmpty(customerName)) {
            customerButton.setText(getString(R.string.lbCustomer));
        } else {
            customerButton.setText(customerName);
        }

    }

    /**
     * After a stored partial payment: the amounts are read again from the order, so the pad
     * offers the rest, and the next digit starts a new amount.
     */
    public void reloadOrderSummary() {
        decimalInputMode = false;
        newInputPending = true;
        // Unlike showRemindPay, no message is shown.
        refreshAmounts();
    }

    /**
     * The message is built before refreshAmounts, while paidAmount still excludes this payment:
     * total 100, paid 0 and paying 30 report 70 remaining.
     */
    public void showRemindPay() {
        String msg = getString(R.string.msgRemindPay);
        msg = String.format(msg, currencyFormatter.format(totalAmount - paidAmount - payAmount));
        Toast.makeText(paymentActivity, msg, Toast.LENGTH_LONG).show();
        refreshAmounts();
        decimalInputMode = false;
        newInputPending = true;
    }

    /**
     * Builds the payment from the keypad state; a positive change is stored and deducted from the
     * amount, so paying 50 with change 8 records paid 50 and amount 42.
     */
    public OrderPayment createOrderPayment(Order order) {
        OrderPayment payment = new OrderPayment();
        payment.setCashierName(paymentActivity.getOperator().getAccount());
        payment.setOrderId(order.getId());
        payment.setPaymentMethodName(selectedMethod.getName());
        payment.setPaymentMethodType(selectedMethod.getType());
        payment.setPaidAmt(payAmount);
        if (changeAmount > 0) {
            payment.setChangeAmt(changeAmount);
            payment.setAmount(AmountCalc.subtract(payAmount, changeAmount));
        } else {
            payment.setAmount(payAmount);
        }
        // Whether the drawer opens follows the selected method.
        order.setOpenDrawer(selectedMethod.isOpenDrawer());

        payment.setPaymentTime(DateUtil.getCurrentTime());
        return payment;
    }

    /**
     * Recalculates the order with the selected method, rereads total and paid, and resets the
     * amount to pay to the remaining balance.
     */
    private void refreshAmounts() {
        Order order = paymentActivity.getOrder();
        OrderCalculator.calculateWithPaymentMethod(order, order.getOrderItems(), selectedMethod);
        totalAmount = order.getAmount();
        paidAmount = OrderUtils.sumPaidAmount(order.getOrderPayments());

        // Only one or two decimal places change decimalStep; other counts keep its previous value.
        int decimalPlace = AmountCalc.countDecimalPlaces(totalAmount);

        if (decimalPlace == 1) {
            decimalStep = 0.1;
        } else if (decimalPlace == 2) {
            decimalStep = 0.01;
        }
        payAmount = AmountCalc.subtract(totalAmount, paidAmount);
        payText.setText(currencyFormatter.format(payAmount));
        totalText.setText(currencyFormatter.format(totalAmount));
        paidText.setText(currencyFormatter.format(paidAmount));
        payText.setText(currencyFormatter.format(payAmount));
        updateChangeDisplay();
        order.setAmount(totalAmount);
    }

    private void addGiftCardMethod(List<PaymentMethod> methods) {
        PaymentMethod giftCardMethod = new PaymentMethod(0, getString(R.string.lbGiftCard), 4, false, true, false);
        methods.add(giftCardMethod);
    }

    /**
     * Green for a change of zero or more, red for a shortfall.
     */
    private void updateChangeDisplay() {
        changeAmount = AmountCalc.calculateChange(payAmount, paidAmount, totalAmount);
        changeText.setText(currencyFormatter.format(changeAmount));
        if (changeAmount >= 0) {
            changeText.setTextColor(resources.getColor(R.color.green));
        } else {
            changeText.setTextColor(resources.getColor(R.color.red));
        }
    }

    /**
     * A second dot while a decimal amount is being typed is ignored; otherwise the step restarts
     * at 1 so the next digit becomes the first decimal.
     */
    private void enableDecimalInput() {
        if (decimalInputMode && payAmount != 0) {
            return;
        }
        decimalInputMode = true;
        decimalStep = 1;
    }

    /**
     * Removes the last typed digit using decimalStep: in decimal mode 12.53 becomes 12.5 and then
     * 12, leaving decimal mode; in whole-number mode with step 0.01, 42.53 becomes 42.5, then 42
     * with step 0, then 4.
     */
    private double removeLastDigit(double value) {
        if (decimalInputMode) {
            // if is a decimal number
            if (decimalStep >= 0.1) {
                // is first point
                value = (int) (value * 10 / 10);
                // Back to whole-number input, so the next digits extend the integer part.
                decimalInputMode = false;
            } else if (decimalStep >= 0.01) {
                // not first point
                value = (int) (value * 100 / 10) / 10.0;
                decimalStep = 0.1;
            }
        } else {
            // if is a non decimal number
            if (decimalStep >= 0.1) {
                // is first point
                value = (int) (value * 10 / 10);
                // Step 0 sends the next removal to the integer branch below.
                decimalStep = 0;
            } else if (decimalStep >= 0.01) {
                // not first point
                value = (int) (value * 100 / 10) / 10.0;
                decimalStep = 0.1;
            } else {
                // not point
                value = (int) (value / 10);
            }
        }
        return value;
    }

    /**
     * Handling user inputting a number.
     *
     * @param number, digit from 0-9, or 100 for the 00 key.
     */
    private void inputDigit(int number) {
        // Set by the Exact key, so the first digit after it starts from zero.
        if (replaceInputPending) {
            payAmount = 0;
            replaceInputPending = false;
        }
        // Digits stop being accepted once the amount has more than 13 digits.
        if (AmountCalc.countDigits(payAmount) <= 13) {
            double amount = appendDigit(payAmount, number);
            // Only method types 0 and 3 may exceed the remaining balance and create change; others
            // are capped, e.g. typing 100 with 42.50 remaining gives 42.50.
            if (selectedMethod.getType() == 0 || selectedMethod.getType() == 3) {
                payAmount = amount;
            } else {
                payAmount = Math.min(amount, totalAmount - paidAmount);
            }

            payText.setText(currencyFormatter.format(payAmount));
            updateChangeDisplay();
        }

    }

    /**
     * Appends one key to the amount; in decimal mode it adds the digit at the next decimal place,
     * otherwise it shifts the amount left.
     */
    private double appendDigit(double currentAmount, int newDigit) {
        if (newInputPending) {
            newInputPending = false;
            currentAmount = 0;
        }
        if (decimalInputMode) {
            // At most two decimals: after the dot, 12 then 5 gives 12.5 with step 0.1, then 3
            // gives 12.53 with step 0.01; a further digit or the 00 key is refused with a message.
            if (decimalStep >= 0.1 && newDigit < 10) {
                decimalStep = decimalStep * 0.1;
                double decimalDigitPart = decimalStep * newDigit;
                return currentAmount + decimalDigitPart;
            } else {
                Toast.makeText(paymentActivity, R.string.msgInputInvalid, Toast.LENGTH_LONG).show();
                return currentAmount;
            }
        } else if (newDigit == 100 || newDigit == 0) {
            // 00 on a zero amount keeps it zero; on 12 it gives 1200, and 0 gives 120.
            if (currentAmount == 0) {
                if (newDigit == 100) {
                    return currentAmount;
                }
            } else {
                if (newDigit == 0) {
                    return currentAmount * 10;
                }
                return currentAmount * (newDigit == 100 ? 100 : newDigit);
            }
        }

        // Ordinary digit: 12 followed by 3 gives 123.
        return currentAmount * 10 + newDigit;
    }


}
