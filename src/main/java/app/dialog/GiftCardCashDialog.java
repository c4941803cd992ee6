/*
 * Fills a new gift card from the form and builds its first log entry and a cash entry, handing all
 * three to the result listener. Confirm runs validateInput, then confirm, then closes. A failed
 * check keeps the dialog open with a field error or a toast. Cancel closes without reporting
 * anything.
 */
package app.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.restpos.st.R;

import app.format.NumberParser;
import app.locale.DecimalInputFilter;
import app.util.DateTimeUtil;

import java.util.List;

/**
 * Issues a gift card that was not found: the number typed in the search, the first stored value
 * (a top-up) and, when paid in, the cash entry of the open close-out. Nothing is stored here; the
 * card, its log and the cash entry go to the result listener.
 */
public class GiftCardCashDialog extends BaseDialog implements View.OnClickListener {

    private final GiftCard giftCard;
    private final List<GiftCard> cards;
    /**
     * Zero stands for no open close-out; validateInput then refuses paying in.
     */
    private final long closeOutId;
    private final EditText cardNumberEdit;
    private final EditText amountEdit;
    private final EditText noteEdit;
    private final CheckBox payInOutCheck;
    private final Button confirmButton;
    private final Button cancelButton;
    /**
     * Optional. Without it, a confirm still closes the dialog but reports nothing.
     */
    private ResultListener resultListener;

    public GiftCardCashDialog(Context context, GiftCard giftCard, List<GiftCard> cards, long closeOutId) {
        super(context, R.layout.dialog_gift_card_cash);
        this.giftCard = giftCard;
        this.cards = cards;
        this.closeOutId = closeOutId;
        cardNumberEdit = findViewById(R.id.etCardNumber);
        amountEdit = findViewById(R.id.etStoredValue);
        noteEdit = findViewById(R.id.etNote);
        payInOutCheck = findViewById(R.id.cbPayInOut);
        confirmButton = findViewById(R.id.btnConfirm);
        cancelButton = findViewById(R.id.btnCancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        cardNumberEdit.setText(giftCard.getCardNumber());
        payInOutCheck.setChecked(true);
        // At most 13 characters, with as many decimals as the base dialog's decimalPlaces.
        amountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13),
                new DecimalInputFilter(decimalPlaces)});
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    private boolean validateInput() {
        // Trimmed here and again in confirm, so spaces around the number neither pass the empty
        // check nor reach the card.
        String cardNumber = cardNumberEdit.getText().toString().trim();
        if (TextUtils.isEmpty(cardNumber)) {
            cardNumberEdit.setError(resources.getString(R.string.errorEmpty));
            return false;
        }
        // Any stored card with the same trimmed number blocks the issue. The list must not be
        // null.
        for (GiftCard card : cards) {
            if (cardNumber.equals(card.getCardNumber())) {
                cardNumberEdit.setError(resources.getString(R.string.errExistGiftCard));
                return false;
            }
        }
        // Only emptiness is checked; a zero amount is accepted.
        if (TextUtils.isEmpty(amountEdit.getText().toString())) {
            amountEdit.setError(resources.getString(R.string.errorEmpty));
            return false;
        }
        // Paying in needs an open close-out.
        if (payInOutCheck.isChecked() && closeOutId == 0) {
            Toast.makeText(context, R.string.msgExpenseStartCash, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private void confirm() {
        double amount = NumberParser.toDouble(amountEdit.getText().toString());
        String note = noteEdit.getText().toString();
        // The operator is the account of the current session user, stored on both the card and the
        // log.
        String operator = session.getCurrentUser().getAccount();

        giftCard.setCardNumber(cardNumberEdit.getText().toString().trim());
        // A new card's balance is just the first stored value. The log below reads it back, so its
        // balance equals its amount.
        giftCard.setBalance(amount);
        giftCard.setCreateTime(DateTimeUtil.getCurrentTime());
        giftCard.setOperator(operator);
        giftCard.setNote(note);

        // Built whether or not paying in is checked. The log's payInOut flag tells the listener
        // whether it applies.
        CashInOut cashInOut = new CashInOut();
        cashInOut.setCloseOutId(closeOutId);
        cashInOut.setNote(resources.getString(R.string.lbGiftCardTopUp));
        cashInOut.setCashInOutType(4);
        cashInOut.setTranxType(1);
        cashInOut.setAmount(amount);
        cashInOut.setDate(DateTimeUtil.currentDate());
        cashInOut.setTime(DateTimeUtil.currentTime());

        GiftCardLog log = new GiftCardLog();
        log.setAmount(amount);
        log.setBalance(giftCard.getBalance());
        log.setPayInOut(payInOutCheck.isChecked());
        log.setTransactionTime(DateTimeUtil.currentDateTime());
        // 1 = top-up
        log.setTransactionType(1);
        log.setNote(note);
        log.setOperator(operator);

        if (resultListener != null) {
            resultListener.onResult(giftCard, log, cashInOut);
        }
    }

    @Override
    public void onClick(View v) {
        // dismiss follows confirm, so the dialog closes only after a valid entry has been
        // reported.
        if (v == confirmButton) {
            if (validateInput()) {
                confirm();
                dismiss();
            }
        } else if (v == cancelButton) {
            dismiss();
        }
    }

    public interface ResultListener {
        void onResult(GiftCard giftCard, GiftCardLog giftCardLog, CashInOut cashInOut);
    }
}
