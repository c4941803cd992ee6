/*
 * Takes a gift card payment toward an order. The constructor sums the payments already on the
 * order and prefills the remaining due. Confirm runs validateInput, which both checks the typed
 * amount and builds a GiftCardLog entry and an OrderPayment. confirm then hands those two objects
 * to the payment listener and closes; the code here calls no setters on the card or the order. Top
 * Up instead hands the card to a separate listener.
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

import app.util.DateTimeUtil;
import app.util.NumberFormatter;
import app.format.NumberParser;

public class GiftCardPayDialog extends BaseDialog implements View.OnClickListener {

    private OnPaymentListener paidListener;
    private OnTopUpListener topUpListener;

    private Order order;

    private Button confirmButton;
    private Button cancelButton;
    private Button topUpButton;
    private TextView balanceView;
    private EditText valueEdit;

    /**
     * Set only in the constructor, as order amount minus all paid amounts.
     */
    private double remainingDue;

    private GiftCard giftCard;

    /**
     * Both are null until validateInput succeeds and are rebuilt on each successful Confirm click,
     * so confirm must run after it.
     */
    private OrderPayment pendingPayment;
    private GiftCardLog giftCardLog;
    private User cashier;

    public GiftCardPayDialog(Context context, Order order, GiftCard giftCard) {
        super(context, R.layout.dialog_edit_gift_card_pay);
        this.giftCard = giftCard;
        cashier = posApp.getCurrentUser();
        this.order = order;
        // Touches outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false);
        setTitle(context.getString(R.string.lbGiftCardM) + " " + giftCard.getCardNumber());

        confirmButton = (Button) findViewById(R.id.btnConfirm);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        topUpButton = (Button) findViewById(R.id.btnTopUp);
        valueEdit = (EditText) findViewById(R.id.fieldValue);
        balanceView = (TextView) findViewById(R.id.tvBalance);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        topUpButton.setOnClickListener(this);

        balanceView.setText(moneyFormatter.format(giftCard.getBalance()));

        // Example: an order amount of 100 with payments of 30 and 20 gives remainingDue 50,
        // prefilled with decimalPlaces digits.
        double paidAmt = 0;
        for (OrderPayment payment : order.getOrderPayments()) {
            paidAmt += payment.getPaidAmt();
        }
        remainingDue = order.getAmount() - paidAmt;
        valueEdit.setText(NumberFormatter.format(remainingDue, decimalPlaces));
    }

    public interface OnPaymentListener {
        /**
         * Both arguments are typed as Object; confirm passes the GiftCardLog first and the
         * OrderPayment second.
         */
        void onPaid(Object giftCardLog, Object payment);
    }

    public interface OnTopUpListener {
        void onTopUp(GiftCard giftCard);
    }

    private void confirm() {
        // Without a payment listener the dialog still closes, and the built log and payment are
        // dropped.
        if (paidListener != null) {
            paidListener.onPaid(giftCardLog, pendingPayment);
        }
        dismiss();
    }

    /**
     * Validate the inputs.
     *
     * @return true, input is valid; false, input is not valid.
     */
    private boolean validateInput() {
        String amtString = valueEdit.getText().toString();

        if (TextUtils.isEmpty(amtString)) {
            valueEdit.setError(resourceStrings.getString(R.string.errorEmpty));
            return false;
        }

        double paidAmt = NumberParser.parseDouble(amtString);
        if (paidAmt <= 0) {
            valueEdit.setError(resourceStrings.getString(R.string.errorZero));
            return false;
        }

        // For an order with status 4 the card balance is not checked, since that path credits the
        // card below rather than debiting it.
        if (order.getStatus() != 4) {
            if (giftCard.getBalance() < paidAmt) {
                valueEdit.setError(resourceStrings.getString(R.string.errGiftCardPay1));
                return false;
            }
        }

        // Paying more than remainingDue, rounded as prefilled, is refused, which is why change is
        // always 0 below.
        if (paidAmt > NumberParser.parseDouble(NumberFormatter.format(remainingDue, decimalPlaces))) {
            valueEdit.setError(resourceStrings.getString(R.string.errGiftCardPay));
            return false;
        }

        // Update GiftCard history
        giftCardLog = new GiftCardLog();
        giftCardLog.setPayInOut(false);
        giftCardLog.setGiftCardId(giftCard.getId());
        giftCardLog.setTransactionTime(DateTimeUtil.now());
        giftCardLog.setNote(order.getInvoiceNum());
        giftCardLog.setOperator(cashier.getAccount());

        // Status 4 records a positive amount with type 3; any other status records a negative
        // amount with type 2.
        if (order.getStatus() == 4) {
            giftCardLog.setAmount(paidAmt);
            giftCardLog.setTransactionType(3);
        } else {
            giftCardLog.setAmount(-paidAmt);
            giftCardLog.setTransactionType(2);
        }
        // Example: a balance of 50 and a payment of 20 give -20 and a new balance of 30; on a
        // status 4 order they give +20 and 70.
        giftCardLog.setBalance(giftCard.getBalance() + giftCardLog.getAmount());

        // update OrderPayment
        pendingPayment = new OrderPayment();
        // Amount and paid amount match and change is 0, since overpaying was rejected above.
        // Method type 4 and the card id tie the payment to this card.
        pendingPayment.setAmount(paidAmt);
        pendingPayment.setPaidAmt(paidAmt);
        pendingPayment.setChangeAmt(0);
        pendingPayment.setPaymentTime(DateTimeUtil.now());
        pendingPayment.setPaymentMethodName(resourceStrings.getString(R.string.lbGiftCard));
        pendingPayment.setPaymentMethodType(4);
        pendingPayment.setCashierName(cashier.getAccount());
        pendingPayment.setGiftCardId(giftCard.getId());

        return true;

    }

    public void setPaidListener(OnPaymentListener listen) {
        this.paidListener = listen;
    }

    public void setTopUpListener(OnTopUpListener listen) {
        this.topUpListener = listen;
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            // Confirm closes only when validation passes, so any error stays shown on the field.
            if (validateInput()) {
                confirm();
            }
        } else if (v == cancelButton) {
            dismiss();
        } else if (v == topUpButton) {
            // Without a top-up listener the button does nothing and the dialog stays open.
            if (topUpListener != null) {
                topUpListener.onTopUp(giftCard);
                dismiss();
            }
        }
    }
}
