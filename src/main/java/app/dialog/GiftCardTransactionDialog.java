/*
 * Dialog that records a gift card top-up or withdrawal. On confirm it validates the entered amount
 * and note, then fills the passed-in CashInOut, a new GiftCardLog and the card's new balance, and
 * hands the log to the inherited listener. The constructor wires the buttons and limits the amount
 * field to 13 characters and the inherited decimalPlaces. Validation must run before the
 * transaction is built, because it captures amountText and noteText, which buildTransaction reads.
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

import app.locale.DecimalInputFilter;
import app.util.DateTimeUtil;
import app.format.NumberParser;

public class GiftCardTransactionDialog extends BaseDialog implements View.OnClickListener {
	
	private GiftCard giftCard;
	private CashInOut cashInOut;
	private GiftCardLog giftCardLog;
	/**
	 * Compared against 5 for withdrawals; any other value is handled as a top-up.
	 */
	private int tranxType;
	
	private Button confirmButton;
	private Button cancelButton;

	private CheckBox payInOutCheck;
	private EditText amountEdit;
	private EditText noteEdit;

	private String amountText;
	private String noteText;
	
	public GiftCardTransactionDialog(Context context, GiftCard giftCard, CashInOut cashInOut, int tranxType) {
		super(context, R.layout.dialog_gift_card_transaction);
		
		this.giftCard = giftCard;
		this.cashInOut = cashInOut;
		this.tranxType = tranxType;

        confirmButton = findViewById(R.id.btnConfirm);
        cancelButton = findViewById(R.id.btnCancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        payInOutCheck = findViewById(R.id.cbPayInOut);
        amountEdit = findViewById(R.id.etStoredValue);
        noteEdit = findViewById(R.id.etNote);

        amountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13), new DecimalInputFilter(decimalPlaces)});
	}
	

	/**
	 * Dismisses only when a listener is set, so with no listener the dialog stays open.
	 */
	private void notifyConfirm(){
		if(listener != null){
			listener.onConfirm(giftCardLog);
			dismiss();
		}		
	}
	
	/**
	 * Signs the amount by type and applies it to the card before copying the result into the log.
	 * Example: with a balance of 50, withdrawing 30 gives an amount of -30 and a new balance of 20
	 * on both card and log; topping up 30 gives 80.
	 */
	private void buildTransaction(){
		
		this.giftCardLog = new GiftCardLog();
		double amount = NumberParser.toDouble(amountText);
		
		// 5 = withdraw
		if(tranxType == 5){
			amount = -amount;
			//handle cash in out
			cashInOut.setNote(resourceStrings.getString(R.string.lbGiftCardWithdraw));
			cashInOut.setCashInOutType(5);
			cashInOut.setTranxType(2);
            
		}else{
			//handle cash in out
			cashInOut.setNote(resourceStrings.getString(R.string.lbGiftCardTopUp));
			cashInOut.setCashInOutType(4);
			cashInOut.setTranxType(1);
		}
		
		cashInOut.setAmount(amount);
		cashInOut.setDate(DateTimeUtil.currentDate());
		cashInOut.setTime(DateTimeUtil.currentTime());
		
		giftCardLog.setAmount(amount);
		
		giftCard.setBalance(giftCard.getBalance() + giftCardLog.getAmount());
		giftCardLog.setPayInOut(payInOutCheck.isChecked());
		
		giftCardLog.setGiftCardId(giftCard.getId());
		giftCardLog.setTransactionTime(DateTimeUtil.currentDateTime());
		giftCardLog.setTransactionType(tranxType);
		giftCardLog.setBalance(giftCard.getBalance());
		giftCardLog.setNote(noteText);
		giftCardLog.setOperator(session.getCurrentUser().getAccount());
	}
	
	
	/**
	 * Checks run in order and stop at the first failure; the transaction is built only when all of
	 * them pass.
	 */
	private boolean validateInput(){
		
		//validate amount
		amountText = amountEdit.getText().toString();
		if(TextUtils.isEmpty(amountText)){
			amountEdit.setError(resourceStrings.getString(R.string.errorEmpty));
			return false;
        }
		// A withdrawal may not take more than the card's current balance.
		if(tranxType == 5 && NumberParser.toDouble(amountText) > giftCard.getBalance()){
			amountEdit.setError(resourceStrings.getString(R.string.errGiftCardPay1));
			return false;
		}

		noteText = noteEdit.getText().toString();
		// Paying in or out is refused while the CashInOut has close-out id 0.
		if(payInOutCheck.isChecked() && cashInOut.getCloseOutId() == 0){
			Toast.makeText(appSession, R.string.msgExpenseStartCash,
					Toast.LENGTH_LONG).show();
			return false;
		}
		
		buildTransaction();
		return true;
	}
	
	@Override
	public void onClick(View v) {
		if (v == confirmButton) {
			if (validateInput()) {
				notifyConfirm();
			}
		} else if (v == cancelButton) {
			dismiss();
		}

	}

}
