/*
 * A Point of Sale payment screen in which a numeric keypad builds the amount of the current
 * payment against the order total and any earlier payments, then submits that payment through the
 * activity's presenter. onAttach stores the host PaymentActivity, onCreate takes its presenter,
 * onCreateView binds the views, and onActivityCreated renders the method buttons, which selects
 * the default method, and fills the totals. The fields paid, total, totalPaid and change, plus the
 * keypad flags pointMode, decimalStep, clearInput and replaceInput, are shared by every handler.
 * The Pay button creates an OrderPayment and moves any gratuity onto it. A negative change makes
 * it a partial payment, which is kept locally or submitted by finishPayment; otherwise pay routes
 * it by order status and type.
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
import com.dormevo.restpos.PaymentActivity;
import com.dormevo.restpos.st.R;

import dialog.ConfirmDialog;
import app.pos.core.DecimalMath;
import app.pos.core.ItemPriceUpdater;
import app.pos.core.OrderItemHelper;
import app.pos.helper.DebouncedClickListener;
import app.pos.helper.FunctionPermissions2;
import app.helper.OrderCalculator;
import app.presenter.PaymentPresenter;
import app.print.OrderPrintTask;
import app.async.IpSearchTask;
import app.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;

public class PaymentFragment extends BaseOrderFragment {

    /**
     * Set in onAttach, so any host that is not a PaymentActivity fails there with a
     * ClassCastException.
     */
    private PaymentActivity activity3;
    /**
     * Either cloned entries with a gift-card entry appended, or the application's own list when
     * the gift-card permission is missing.
     */
    private List<PaymentMethod> paymentMethods;
    private POSPrinterSetting printerSetting;
    /**
     * Order amount after OrderCalculator runs with the selected method; written back to the order
     * by refreshTotals.
     */
    private double total;
    /**
     * Sum of the payments already stored on the order; zeroed by the Clear key when its condition
     * holds.
     */
    private double totalPaid;
    /**
     * Amount typed on the keypad for the payment being built, prefilled with the remaining balance
     * by refreshTotals and Exact.
     */
    private double paid;
    /**
     * Derived in updateChange from paid, totalPaid and total; a negative value means the order is
     * not yet covered and triggers the partial-payment path.
     */
    private double change;
    /**
     * Place value of the next fractional digit: 1 right after the point key, then 0.1, then 0.01.
     * refreshTotals also sets it to 0.1 or 0.01 to match the decimals of the total.
     */
    private double decimalStep;
    private boolean pointMode;
    /**
     * Set by Exact so that the next digit starts a fresh amount instead of extending the prefilled
     * one; cleared in appendDigit.
     */
    private boolean replaceInput;
    /**
     * Set when a method is selected or after a partial payment; inputDigit then starts from zero
     * once and clears it.
     */
    private boolean clearInput;
    private Button selectedButton;
    private PaymentMethod selectedMethod;
    /**
     * Remembered from the last render, where the last type-5 method wins; its button stays
     * disabled until restoreState enables it.
     */
    private PaymentMethod prepaidMethod;
    private Button prepaidButton;
    /**
     * Type-4 button clicked last, kept so that payWithGiftCard can highlight it when the amount
     * comes back.
     */
    private Button giftCardButton;
    private TextView payText;
    private TextView totalText;
    private TextView paidText;
    private TextView changeText;
    private LinearLayout methodLayout;
    private Button customerButton;
    private Button pointButton;
    private Button receiptButton;
    private Button drawerButton;
    /**
     * Despite its name this is the Pay button, relabelled for status-4 orders.
     */
    private Button selectedMethodButton;
    private PaymentPresenter paymentController;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Runs before onCreate, which relies on this field to fetch the presenter.
        activity3 = (PaymentActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_payment, container, false);
        methodLayout = rootView.findViewById(R.id.paymentMethodLayout);
        totalText = rootView.findViewById(R.id.edtTotal);
        payText = rootView.findViewById(R.id.edtPay);
        paidText = rootView.findViewById(R.id.edtPaid);
        changeText = rootView.findViewById(R.id.edtChange);
        Button number0 = rootView.findViewById(R.id.number0);
        Button number00 = rootView.findViewById(R.id.number00);
        Button number1 = rootView.findViewById(R.id.number1);
        Button number2 = rootView.findViewById(R.id.number2);
        Button number3 = rootView.findViewById(R.id.number3);
        Button number4 = rootView.findViewById(R.id.number4);
        Button number5 = rootView.findViewById(R.id.number5);
        Button number6 = rootView.findViewById(R.id.number6);
        Button number7 = rootView.findViewById(R.id.number7);
        Button number8 = rootView.findViewById(R.id.number8);
        Button number9 = rootView.findViewById(R.id.number9);
        Button btnClear = rootView.findViewById(R.id.btnClear);
        pointButton = rootView.findViewById(R.id.btnPoint);
        drawerButton = rootView.findViewById(R.id.btnDrawer);
        selectedMethodButton = rootView.findViewById(R.id.btnPay);
        customerButton = rootView.findViewById(R.id.btnCustomer);
        receiptButton = rootView.findViewById(R.id.btnPrintReceipt);
        Button btnExact = rootView.findViewById(R.id.btnExact);
        Button btnBack = rootView.findViewById(R.id.btnBack);

        number0.setOnClickListener(this);
        number00.setOnClickListener(this);
        number1.setOnClickListener(this);
        number2.setOnClickListener(this);
        number3.setOnClickListener(this);
        number4.setOnClickListener(this);
        number5.setOnClickListener(this);
        number6.setOnClickListener(this);
        number7.setOnClickListener(this);
        number8.setOnClickListener(this);
        number9.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnClear.setOnClickListener(this);
        // The Pay button goes through DebouncedClickListener rather than the shared onClick, and
        // starts the deposit check and payment.
        selectedMethodButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick() {
                checkDepositAndPay();
            }
        });
        receiptButton.setOnClickListener(this);
        customerButton.setOnClickListener(this);
        drawerButton.setOnClickListener(this);
        btnExact.setOnClickListener(this);

        return rootView;
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Valid only because onAttach has already stored the activity.
        paymentController = activity3.getPresenter();
    }


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The point key gets no listener when the company uses no decimals, so pressing it then
		// does nothing.
		if (company.getDecimalPlace() > 0) {
			pointButton.setOnClickListener(this);
		}

		printerSetting = posApp.getPrinterSetting();

		// With this permission the entries are cloned into a new list, so appending the gift-card
		// entry leaves the application's list unchanged.
		if (posApp.hasPermission(1028, 8)) {
			paymentMethods = new ArrayList<>();
			for (PaymentMethod pm : posApp.getPaymentMethods()) {
				paymentMethods.add(pm.clone());
			}
			addGiftCardMethod(paymentMethods);
		} else {
			paymentMethods = posApp.getPaymentMethods();
		}
        // Rendering comes first because it selects the default method, which refreshTotals passes
        // to OrderCalculator and appendDigit reads.
        renderPaymentMethods();
        refreshTotals();
        refreshButtons();

		String customer = activity3.getOrder().getCustomerName();
		if (!TextUtils.isEmpty(customer)) {
			customerButton.setText(customer);
		}
		// Status-4 orders show a refund label on the Pay button and lock the customer choice.
		if (activity3.getOrder().getStatus() == 4) {
			selectedMethodButton.setText(R.string.lbRefund);
			customerButton.setEnabled(false);
		}
		activity3.refreshViews();
	}


    /**
     * Restores the previous button's plain style, highlights the new one and sets clearInput, so
     * the next digit replaces the prefilled balance instead of appending to it.
     */
    private void selectMethod(PaymentMethod paymentMethod, Button btPayment) {
        if (selectedButton != null) {
            selectedButton.setTextColor(resources.getColor(R.color.colorOnPrimary));
            selectedButton.setTextSize(16);
            selectedButton.setTypeface(Typeface.DEFAULT);
        }
        clearInput = true;
        btPayment.setTextColor(resources.getColor(R.color.green));
        btPayment.setTextSize(18);
        btPayment.setTypeface(Typeface.DEFAULT_BOLD);
        selectedButton = btPayment;
        selectedMethod = paymentMethod;
    }

    /**
     * Only ever disables buttons; nothing here re-enables the drawer or receipt buttons once a
     * check has failed.
     */
    private void refreshButtons() {
        Order order = activity3.getOrder();
        if (!posApp.hasPermission(1005, 1)) {
            drawerButton.setEnabled(false);
        }
        if (!FunctionPermissions2.hasPrivilege(order.getOrderType(), 7)) {
            receiptButton.setEnabled(false);
        }
        if (printerSetting == null || !printerSetting.isEnable()) {
            receiptButton.setEnabled(false);
            drawerButton.setEnabled(false);
            drawerButton.setTextColor(resources.getColor(R.color.gray));
            receiptButton.setTextColor(resources.getColor(R.color.gray));
        }
    }

    /**
     * Check whether this order contained gift items
     */
    private boolean hasNoGiftItems(Order order) {
        // Returns false at the first gift item, and true when there is none, including for an
        // empty item list.
        for (OrderItem orderItem : order.getOrderItems()) {
            if (orderItem.isGift()) {
                return false;
            }
        }
        return true;
    }

    private void refreshTotals() {
        // calculate order total and sum of paid
        Order order = activity3.getOrder();
        // The selected method is passed in, so switching methods can change the total.
        OrderCalculator.calculate(order, order.getOrderItems(), selectedMethod);
        total = order.getAmount();
        totalPaid = ItemPriceUpdater.sumPayments(order.getOrderPayments());

        // Move decimal step
        int decimalPlaces = DecimalMath.decimalPlaces(total);
        // Only one or two decimals change the step; any other count leaves the previous value, for
        // example a total of 12.5 gives 0.1 and 12.55 gives 0.01.
        if (decimalPlaces == 1) {
            decimalStep = 0.1;
        } else if (decimalPlaces == 2) {
            decimalStep = 0.01;
        }

        // calculate paid
        paid = DecimalMath.subtractRounded(total, totalPaid);

        payText.setText(numberFormatter.format(paid));
        totalText.setText(numberFormatter.format(total));
        paidText.setText(numberFormatter.format(totalPaid));
        payText.setText(numberFormatter.format(paid));
        updateChange();
        // update this order total
        order.setAmount(total);
    }

    /**
     * get new paid in backspace mode.
     *
     * @param paid before backspace
     * @return paid
     */
    private double backspace(double paid) {
        // In point mode with a step of 1 or 0.1, the fraction is cut off and point mode is left,
        // e.g. 12.3 becomes 12. With a step of 0.01 only the last decimal goes, e.g. 12.34 becomes
        // 12.3 and the step becomes 0.1.
        if (pointMode) {
            if (decimalStep >= 0.1) {
                paid = 10 * paid / 10;
                paid = (int) paid;
                pointMode = false;
            } else if (decimalStep >= 0.01) {
                paid = 100 * paid / 10;
                paid = (int) paid;
                paid = paid / 10;
                decimalStep = 0.1;
            }
        } else {
            // Outside point mode the step left by refreshTotals still counts. A prefilled 20.55
            // with step 0.01 becomes 20.5 (step 0.1), then 20 (step 0), then 2, because the last
            // case drops one integer digit.
            if (decimalStep >= 0.1) {
                paid = 10 * paid / 10;
                paid = (int) paid;
                decimalStep = 0;
            } else if (decimalStep >= 0.01) {
                paid = 100 * paid / 10;
                paid = (int) paid;
                paid = paid / 10;
                decimalStep = 0.1;
            } else {
                paid = paid / 10;
                paid = (int) paid;
            }
        }
        return paid;
    }

    private void updateChange() {
        // Colours the result: green when the payment covers the order, red when it falls short.
        change = DecimalMath.addThenSubtract(paid, totalPaid, total);
        changeText.setText(numberFormatter.format(change));
        if (change >= 0) {
            changeText.setTextColor(resources.getColor(R.color.green));
        } else {
            changeText.setTextColor(resources.getColor(R.color.red));
        }
    }

    private void appendDigit(int digit) {
        // After Exact the first digit starts a new amount from zero.
        if (replaceInput) {
            paid = 0;
            replaceInput = false;
        }
        // Keys are ignored once paid has more than 13 integer digits by DecimalMath.integerDigits.
        if (DecimalMath.integerDigits(paid) > 13) {
            return;
        }
        paid = inputDigit(paid, digit);
        // Types 0 and 3 may exceed the balance and produce change; any other type is capped at the
        // remaining balance, e.g. a balance of 25 with 3 then 0 typed gives 25, not 30.
        switch (selectedMethod.getType()) {
            case 0:
            case 3:
                break;
            default:
                paid = Math.min(paid, total - totalPaid);
        }
        payText.setText(numberFormatter.format(paid));
        updateChange();
    }

    private void checkDepositAndPay() {
        Order order = activity3.getOrder();
        // For a type-5 method and a prepaid member type, payment stops with a message when the
        // customer's prepaid amount is below paid.
        if (selectedMethod.getType() == 5) {
            Customer customer = order.getCustomer();
            MemberType memberType = customer.getMemberType();
            if (memberType != null && memberType.getIsPrepaid()
                    && customer.getPrepaidAmount() < paid) {
                Toast.makeText(activity3, R.string.depositInsufficient, Toast.LENGTH_LONG).show();
                return;
            }
        }
        OrderPayment payment = createPayment(order);
        applyGratuityAndPay(order, payment);
    }

    /**
     * Input new value.
     *
     * @param oldValue old input value.
     * @param input    digit pressed, 100 for the double zero key.
     * @return new value after input.
     */
    private double inputDigit(double oldValue, int input) {
        // Runs before any branch, so even the point path starts from zero after a method change.
        if (clearInput) {
            oldValue = 0;
            clearInput = false;
        }
        double defaultInc;
        // Adds one digit at the current step, e.g. 12 then point then 5 gives 12.5 (step 0.1),
        // then 3 gives 12.53 (step 0.01). A third decimal or the 00 key only shows an error and
        // keeps the value.
        if (pointMode) {
            if (decimalStep >= 0.1) {
                if (input < 10) {
                    decimalStep = decimalStep * 0.1;
                    defaultInc = decimalStep * input;
                    oldValue = oldValue + defaultInc;
                } else {
                    Toast.makeText(activity3, R.string.msgInputInvalid, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(activity3, R.string.msgInputInvalid, Toast.LENGTH_LONG).show();
            }
        } else if ((input == 100 || input == 0) && oldValue != 0) {
            if (input == 0) {
                oldValue = oldValue * 10;
            } else {
                defaultInc = input == 100 ? 100 : input;
                oldValue = oldValue * defaultInc;
            }
        } else {
            // On a zero value 00 counts as a single 0, so the value stays 0 instead of growing
            // leading zeros.
            if (oldValue == 0 && input == 100) {
                input = 0;
            }
            // Shifts the value one place and appends the digit, e.g. 12 then 3 gives 123.
            oldValue = oldValue * 10;
            defaultInc = input;
            oldValue = oldValue + defaultInc;
        }
        return oldValue;
    }

    private void applyGratuityAndPay(Order order, OrderPayment payment) {
        // The gratuity is moved onto this payment, its amount and paid amount are reduced by it,
        // and it is cleared from the order before recalculating. Later split payments therefore do
        // not carry it again; e.g. a payment amount of 50 with a gratuity of 5 is stored as 45.
        if (order.getGratuityAmount() != 0) {
            payment.setGratuityAmount(order.getGratuityAmount());
            payment.setGratuityPercentage(order.getGratuityPercentage());
            payment.setGratuityName(order.getGratuityName());
            payment.setGratuityNote(order.getGratuityNote());
            payment.setAmount(DecimalMath.subtractRounded(payment.getAmount(), order.getGratuityAmount()));
            payment.setPaidAmt(DecimalMath.subtractRounded(payment.getPaidAmt(), order.getGratuityAmount()));

            order.setGratuityAmount(0);
            order.setGratuityPercentage(0);
            order.setGratuityName("");
            order.setGratuityNote("");
            OrderCalculator.calculate(order, order.getOrderItems(), selectedMethod);
        }
        // The decision uses the change computed from the keypad, before the gratuity adjustment
        // above.
        if (change < 0) {
            order.setPartialPayment(true);
            finishPayment(order, payment);
        } else {
            order.setPartialPayment(false);
            if (settingDataStore.isConfirmPayment()) {
                confirmAndPay(order, payment);
            } else {
                pay(order, payment);
            }
        }
    }

    /**
     * Enable point mode.
     */
    private void enablePointMode() {
        // Pressing point again after a value has been entered in point mode keeps the current
        // step. With paid at zero, point mode always restarts at step 1.
        if (!pointMode || paid == 0) {
            pointMode = true;
            decimalStep = 1;
        }
    }

    private void executeAction(Order order, OrderPayment payment, PaymentAction action) {
        // Runs the action synchronously on the calling thread.
        action.execute(order, payment);
    }

    private void renderPaymentMethods() {
        // Drops the buttons of any earlier render, since resetPayment and restoreState render
        // again.
        methodLayout.removeAllViewsInLayout();
        for (int i = 0; i < paymentMethods.size(); i++) {
            final PaymentMethod method = paymentMethods.get(i);
            View paymentView = activity3.getLayoutInflater().inflate(R.layout.adapter_order_payment_method,
                    methodLayout, false);

            final Button button = paymentView.findViewById(R.id.btnPaymentMethod);
            button.setText(method.getName());
            button.setTextColor(resources.getColor(R.color.colorOnPrimary));
            button.setTextSize(16);
            button.setTypeface(Typeface.DEFAULT);

            // Prepaid buttons start disabled on every render; restoreState enables them when the
            // customer has prepaid items.
            if (method.getType() == 5) {
                prepaidMethod = method;
                prepaidButton = button;
                button.setEnabled(false);
            }

            // The method with id -2 is left out of the layout when the hide-special-method setting
            // is on.
            if (method.getId() == -2) {
                if (!settingDataStore.isHideSpecialMethod()) {
                    methodLayout.addView(paymentView);
                }
            } else {
                methodLayout.addView(paymentView);
            }
            // A default method is selected even when it was left out of the layout above.
            if (method.isBeDefault()) {
                selectMethod(method, button);
            }

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The gift-card entry does not select itself. It is refused with a message
                    // showing the balance when paid is negative or zero while money is still owed;
                    // otherwise the presenter loads the cash close-outs.
                    if (method.getType() == 4) {
                        if (paid < 0 || (paid == 0 && change < 0)) {
                            String msg = String.format(getString(R.string.msgPayRest),
                                    numberFormatter.format(total - totalPaid));
                            Toast.makeText(activity3, msg, Toast.LENGTH_LONG).show();
                        } else {
                            giftCardButton = button;
                            paymentController.loadCashCloseOuts();
                        }
                    } else {
                        // Selecting any other method recalculates totals, which also resets paid
                        // to the remaining balance.
                        selectMethod(method, button);
                        refreshTotals();
                        refreshButtons();
                        activity3.refreshViews();
                    }
                }
            });
        }
    }

    // ===========================================================
    // Popup Dialog
    // ===========================================================

    private void confirmAndPay(final Order finalOrder, final OrderPayment orderPayment) {

        // Cancelling only closes the dialog, so the payment built by checkDepositAndPay is never
        // submitted.
        ConfirmDialog dialog = new ConfirmDialog(activity3);
        dialog.setMessage(R.string.msgConfirmPay);
        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {

            @Override
            public void onConfirm() {
                pay(finalOrder, orderPayment);
            }

        });

        dialog.setCancelListener(new ConfirmDialog.CancelListener() {

            @Override
            public void onCancel() {
            }

        });

        dialog.show();
    }


    private void addGiftCardMethod(List<PaymentMethod> paymentMethods2) {
        // Appended after the configured methods, so the gift-card button renders last; its type 4
        // is what the click handler checks for.
        PaymentMethod method = new PaymentMethod(0, getString(R.string.lbGiftCard),
                4, false, true, false);
        paymentMethods2.add(method);
    }

    /**
     * pay with amount from gift card.
     */
    public void payWithGiftCard(Order order, OrderPayment orderPayment) {
        // The amount comes from the returned payment rather than the keypad, and change is
        // recomputed from it before its sign chooses between the partial and the full path.
        paid = orderPayment.getPaidAmt();
        updateChange();
        PaymentMethod gpm = new PaymentMethod(0,
                getString(R.string.lbGiftCard), 4, false, true, false);
        selectMethod(gpm, giftCardButton);
        applyGratuityAndPay(order, orderPayment);
    }

    public void payRemaining() {
        // The message uses totalPaid from before the refresh minus paid, e.g. total 100 with 40
        // just paid shows 60. It must run before refreshTotals, which recounts stored payments and
        // prefills 60.
        String msg = String.format(getString(R.string.msgPayRest),
                numberFormatter.format(total - totalPaid - paid));
        Toast.makeText(activity3, msg, Toast.LENGTH_LONG).show();
        refreshTotals();
        // Leaves point mode and arms clearInput, so the next key replaces the prefilled balance.
        pointMode = false;
        clearInput = true;
    }

    public void pay(Order finalOrder, OrderPayment payment) {
        // In the status-1 branch and the type 1 or 8 branch, the payment is appended to a clone
        // handed to the presenter, not to finalOrder itself. The status-1 branch also passes the
        // activity's original order.
        if (finalOrder.getStatus() == 1) {
            executeAction(finalOrder, payment, new PaymentAction() {
                @Override
                public void execute(Order order, OrderPayment payment) {
                    Order cloneOrder = order.clone();
                    cloneOrder.getOrderPayments().add(payment);
                    paymentController.submitOrderSwitch(cloneOrder, activity3.getOriginalOrder(), payment);
                }
            });
        } else if (finalOrder.getStatus() == 4) {
            // Status 4 goes straight to the presenter without executeAction.
            Order cloneOrder = finalOrder.clone();
            cloneOrder.getOrderPayments().add(payment);
            paymentController.submitPartialOrder(cloneOrder, payment);
        } else if (finalOrder.getStatus() != 5
                && (finalOrder.getOrderType() == 1 || finalOrder.getOrderType() == 8)) {
            executeAction(finalOrder, payment, new PaymentAction() {
                @Override
                public void execute(Order order, OrderPayment payment) {
                    Order cloneOrder = order.clone();
                    cloneOrder.getOrderPayments().add(payment);
                    paymentController.submitOrder(cloneOrder, payment);
                }
            });
        } else {
            // Remaining orders go to submitPrepaidOrder with the order as given; the payment is
            // not added to its payment list here.
            executeAction(finalOrder, payment, new PaymentAction() {
                @Override
                public void execute(Order order, OrderPayment payment) {
                    paymentController.submitPrepaidOrder(order, payment);
                }
            });
        }
    }

    public void finishPayment(Order order, OrderPayment payment) {
        // Status 5 and the final else branch both submit a refund order right away. The middle
        // branch keeps the partial payment on the live order and offers the balance without
        // submitting anything.
        if (order.getStatus() == 5) {
            executeAction(order, payment, new PaymentAction() {
                @Override
                public void execute(Order order, OrderPayment payment) {
                    paymentController.submitRefundOrder(order, payment);
                }
            });
        } else if (order.getOrderType() == 1
                || order.getOrderType() == 8
                || order.getStatus() == 1
                || order.getStatus() == 4) {
            order.getOrderPayments().add(payment);
            activity3.refreshViews();
            payRemaining();
        } else {
            executeAction(order, payment, new PaymentAction() {
                @Override
                public void execute(Order order, OrderPayment payment) {
                    paymentController.submitRefundOrder(order, payment);
                }
            });
        }
    }

    public void resetPayment(Order finalOrder) {
        // Returns the pad to a fresh state: method buttons and the default selection are rebuilt,
        // gift-card logs and the drawer flag are cleared, and totals are recomputed.
        pointMode = false;
        paid = 0;
        renderPaymentMethods();
        finalOrder.getGiftCardLogs().clear();
        finalOrder.setOpenDrawer(false);
        refreshTotals();
        refreshButtons();
        String customer = finalOrder.getCustomerName();
        if (TextUtils.isEmpty(customer)) {
            customerButton.setText(getString(R.string.customer));
        } else {
            customerButton.setText(customer);
        }
    }

    public OrderPayment createPayment(Order order) {
        OrderPayment payment = new OrderPayment();
        payment.setCashierName(activity3.getCurrentUser().getAccount());
        payment.setOrderId(order.getId());
        payment.setPaymentMethodName(selectedMethod.getName());
        payment.setPaymentMethodType(selectedMethod.getType());
        payment.setPaidAmt(paid);
        // With change, only the part that settles the order is stored as the amount, e.g. 50 paid
        // on 37.5 owed gives change 12.5 and amount 37.5. A short payment, e.g. 20 of 50, keeps
        // amount 20.
        if (change > 0) {
            payment.setChangeAmt(change);
            payment.setAmount(DecimalMath.subtractRounded(paid, change));
        } else {
            payment.setAmount(paid);
        }
        // The drawer flag follows the selected method and is cleared again by resetPayment.
        order.setOpenDrawer(selectedMethod.isOpenDrawer());
        payment.setPaymentTime(DateTimeUtil.now());
        return payment;
    }

    public void restoreState(String customerName, boolean hasPrepaidItem, double customerCredit) {
        customerButton.setText(customerName);
        // Nothing happens to the amount unless a prepaid button was rendered. Without prepaid
        // items the methods are rendered again, which disables the prepaid button and restores the
        // default selection.
        if (prepaidButton != null) {
            if (hasPrepaidItem) {
                prepaidButton.setEnabled(true);
                selectMethod(prepaidMethod, prepaidButton);
            } else {
                renderPaymentMethods();
            }

            // The prefilled balance is capped at the customer's credit, e.g. 80 owed with 50
            // credit gives 50, a negative change and so a partial payment.
            paid = DecimalMath.subtractRounded(total, totalPaid);
            if (paid > customerCredit) {
                paid = customerCredit;
            }
            payText.setText(numberFormatter.format(paid));
            updateChange();
        }

    }

    // ===========================================================
    // Inner Class
    // ===========================================================

    public interface PaymentAction {
        /**
         * Runs one submission for the order and payment; executeAction invokes it directly.
         */
        void execute(Order finalOrder, OrderPayment payment);
    }



    @Override
    public void onClick(View v) {
        // The base class handles the click first; the keys below then only change local state or
        // call the presenter.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.number0:
                appendDigit(0);
                break;
            case R.id.number1:
                appendDigit(1);
                break;
            case R.id.number2:
                appendDigit(2);
                break;
            case R.id.number3:
                appendDigit(3);
                break;
            case R.id.number4:
                appendDigit(4);
                break;
            case R.id.number5:
                appendDigit(5);
                break;
            case R.id.number6:
                appendDigit(6);
                break;
            case R.id.number7:
                appendDigit(7);
                break;
            case R.id.number8:
                appendDigit(8);
                break;
            case R.id.number9:
                appendDigit(9);
                break;
            case R.id.number00:
                // 100 stands for the double-zero key in inputDigit.
                appendDigit(100);
                break;
            case R.id.btnPoint:
                enablePointMode();
                break;
            case R.id.btnExact:
                // Fills in the exact balance and arms replaceInput, so typing starts a new amount
                // instead of extending this one.
                paid = DecimalMath.subtractRounded(total, totalPaid);
                payText.setText(numberFormatter.format(paid));
                updateChange();
                replaceInput = true;
                break;
            case R.id.btnBack:
                // Backspace on a zero amount is ignored, leaving the step and point mode
                // unchanged.
                if (paid != 0) {
                    paid = backspace(paid);
                    payText.setText(numberFormatter.format(paid));
                    updateChange();
                }
                break;
            case R.id.btnDrawer:
                // Goes through the presenter with the current printer setting; this button is
                // disabled by refreshButtons when printing is off or the permission is missing.
                paymentController.printReport(printerSetting);
                break;
            case R.id.btnClear:
                Order order = activity3.getOrder();
                // Stored payments are dropped only when OrderItemHelper allows it for this type
                // and status; the pad is reset either way.
                if (OrderItemHelper.canPrintItem(order.getOrderType(), order.getStatus())) {
                    totalPaid = 0;
                    order.getOrderPayments().clear();
                }
                resetPayment(order);
                activity3.refreshViews();
                break;
            case R.id.btnPrintReceipt:
                // A clone is recalculated and flagged for receipt printing, so the displayed order
                // is not changed. The print task is wrapped in IpSearchTask and run on the
                // thread-pool executor.
                Order printOrder = activity3.getOrder().clone();
                OrderCalculator.calculateItems(printOrder, printOrder.getOrderItems());
                printOrder.setPrintReceipt(true);
                new IpSearchTask(new OrderPrintTask(activity3, printOrder, printOrder.getOrderItems(),
                        1, false), activity3, false)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                break;
            case R.id.btnCustomer:
                // Choosing a customer is refused with a message when the order holds gift items.
                if (hasNoGiftItems(activity3.getOrder())) {
                    paymentController.loadRecipes();
                } else {
                    Toast.makeText(activity3, R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    // The names the payment screen (PaymentActivity) uses.

    public void setCustomerInfo(String customerName, boolean isPrepaid, double depositAmount) {
        // The prepaid flag becomes hasPrepaidItem and the deposit becomes the credit cap on paid.
        restoreState(customerName, isPrepaid, depositAmount);
    }

    public void addPayment(Order order, OrderPayment payment) {
        // Entry point for an amount returned by the gift-card flow, paid with the remembered
        // gift-card button.
        payWithGiftCard(order, payment);
    }

    public OrderPayment createGratuityPayment(Order order) {
        // Builds a plain payment from the keypad; gratuity is moved onto it only later, in
        // applyGratuityAndPay.
        return createPayment(order);
    }

    public void showOrder(Order order) {
        resetPayment(order);
    }

    /** After a stored partial payment: the pad offers the rest. */
    public void reload() {
        // Same reset as payRemaining without the message, plus the button checks.
        pointMode = false;
        clearInput = true;
        refreshTotals();
        refreshButtons();
    }
}
