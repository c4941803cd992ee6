/*
 * Shows a gift card's balance and prefills the amount still unpaid on an order, then on save
 * checks the entered amount and builds a gift card log and an order payment for the payment
 * listener. When the order status is 4 the card is loaded with the amount (positive log amount,
 * type 3); otherwise it is charged (negative amount, type 2). The top-up button hands the card to
 * the top-up listener instead. onClick must run prepareTransaction before reading giftCardLog and
 * orderPayment, because only it fills them.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.User;
import com.dormevo.restpos.st.R;

import app.format.NumberParser;
import app.format.QuantityFormatter;
import app.log.DateUtil;

public class GiftCardPaymentDialog extends AppDialog {

    private final GiftCard giftCard;
    private final Order order;
    private final User user;
    /**
     * Fixed once in the constructor as order amount minus the paid amounts of the order's existing
     * payments, e.g. 50 - (15 + 5) = 30.
     */
    private final double dueAmount;
    private final EditText valueField;
    private final Button topUpButton;
    private PaymentListener paymentListener;
    private TopUpListener topUpListener;
    /**
     * Both stay null until prepareTransaction succeeds, and each successful save replaces them.
     */
    private GiftCardLog giftCardLog;
    private OrderPayment orderPayment;

    public GiftCardPaymentDialog(Context context, Order order, GiftCard giftCard) {

        super(context, R.layout.dialog_op_gift_card_payment);
        this.giftCard = giftCard;
        this.user = posApp.getCurrentUser();
        this.order = order;
        setCanceledOnTouchOutside(false);
        setTitle(context.getString(R.string.lbGiftCardM) + " " + giftCard.getCardNumber());
        topUpButton = findViewById(R.id.btnTopUp);
        valueField = findViewById(R.id.fieldValue);
        topUpButton.setOnClickListener(this);

        TextView balanceField = findViewById(R.id.tvBalance);
        balanceField.setText(moneyFormatter.format(giftCard.getBalance()));
        double paid = 0;
        for (OrderPayment p : order.getOrderPayments()) {
            paid += p.getPaidAmt();
        }
        dueAmount = order.getAmount() - paid;
        valueField.setText(QuantityFormatter.format(dueAmount, numberFormat));
    }

    /**
     * On any failed check it sets an error on the field and returns false, leaving the previous
     * log and payment untouched.
     */
    private boolean prepareTransaction() {
        String valueStr = valueField.getText().toString();
        if (TextUtils.isEmpty(valueStr)) {
            valueField.setError(context.getString(R.string.errorEmpty));
            return false;
        }
        double value = NumberParser.parseDouble(valueStr);
        if (value <= 0) {
            valueField.setError(context.getString(R.string.errorZero));
            return false;
        }
        // Status 4: the card is loaded instead of charged, so the balance is not checked
        if(order.getStatus() != 4) {
            if (giftCard.getBalance() < value) {
                valueField.setError(context.getString(R.string.errorGiftCardPay1));
                return false;
            }
        }
        // The amount may never exceed what is still due, rounded as prefilled, in both charge and
        // load cases.
        if (value > NumberParser.parseDouble(QuantityFormatter.format(dueAmount, numberFormat))) {
            valueField.setError(context.getString(R.string.errorGiftCardPay));
            return false;
        }
        giftCardLog = new GiftCardLog();
        giftCardLog.setPayInOut(false);
        giftCardLog.setGiftCardId(giftCard.getId());
        giftCardLog.setTransactionTime(DateUtil.now());
        giftCardLog.setNote(order.getInvoiceNum());
        giftCardLog.setOperator(user.getAccount());
        if(order.getStatus() == 4){
            giftCardLog.setAmount(value);
            giftCardLog.setTransactionType(3);
        }else{
            giftCardLog.setAmount(0 - value);
            giftCardLog.setTransactionType(2);
        }
        // Example: balance 100 and value 30 gives a log balance of 70 when charging and 130 when
        // loading.
        giftCardLog.setBalance(giftCard.getBalance() + giftCardLog.getAmount());
        orderPayment = new OrderPayment();
        // Amount and paid amount are equal with zero change, since value never exceeds the amount
        // due.
        orderPayment.setAmount(value);
        orderPayment.setPaidAmt(value);
        orderPayment.setChangeAmt(0);
        orderPayment.setPaymentTime(DateUtil.now());
        orderPayment.setPaymentMethodName(context.getString(R.string.lbGiftCard));
        orderPayment.setPaymentMethodType(4);
        orderPayment.setCashierName(user.getAccount());
        orderPayment.setGiftCardId(giftCard.getId());

        return true;
    }

    public void setPaymentListener(PaymentListener listener) {
        this.paymentListener = listener;
    }

    public void setTopUpListener(TopUpListener listener) {
        this.topUpListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The dialog stays open with the field error when the checks fail; with no payment
        // listener it still closes, but nothing is reported.
        if (v == saveButton) {
            if (prepareTransaction()) {
                if (paymentListener != null) {
                    paymentListener.onPayment(giftCardLog, orderPayment);
                }
                dismiss();
            }
        } else if (v == topUpButton) {
            // Without a top-up listener this click neither reports the card nor closes the dialog.
            if (topUpListener != null) {
                topUpListener.onTopUp(giftCard);
                dismiss();
            }
        }
        super.onClick(v);
    }

    public interface PaymentListener {
        void onPayment(GiftCardLog log, OrderPayment payment);
    }

    public interface TopUpListener {
        void onTopUp(GiftCard card);
    }
}
