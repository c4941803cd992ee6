/*
 * Edits the gratuity on an OrderPayment through three linked fields (percentage, gratuity amount
 * and total to pay), plus preset buttons and a note. Each text watcher or preset writes its new
 * values straight onto the payment and recomputes the other fields from the payment amount. The
 * updating flag keeps these programmatic updates from setting off the other watchers in a loop.
 * Confirm copies the note and notifies the listener with null, so callers read the results from
 * the payment object itself.
 */
package app.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.locale.DecimalInputFilter;
import app.pos.core.DecimalMath;
import app.util.NumberFormatter;
import app.format.NumberParser;

import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.restpos.st.R;

public class GratuityDialog2 extends BaseDialog implements View.OnClickListener {
	private EditText percentInput;
	private EditText gratuityAmountInput;
	private TextView subtotalView;
	private EditText payInput;
	private Button noTipButton;
	private Button tenTipButton;
	private Button fifteenTipButton;
	private Button twentyTipButton;
	private Button confirmButton;
	private Button cancelButton;
	private EditText noteInput;
	private OrderPayment payment;
	/**
	 * Guard for the text watchers: they act only while it is true, and every writer sets it false
	 * before calling setText on the other fields and back to true afterwards.
	 */
	private boolean updating;
	/**
	 * The three presets come from the company's configured gratuity percentages, not fixed values;
	 * they also label the preset buttons.
	 */
	private double tenPercent;
	private double fifteenPercent;
	private double twentyPercent;

	public GratuityDialog2(Context context, OrderPayment payment) {
		super(context, R.layout.dialog_payment_gratuity);
		setTitle(R.string.dlgTitleGratuity);
		tenPercent = company.getGratuityPercentage1();
		fifteenPercent = company.getGratuityPercentage2();
		twentyPercent = company.getGratuityPercentage3();

		this.payment = payment;

		// Order matters: bindPayment needs the bound views, and the watchers are added last so
		// filling in the initial values does not run them.
		bindViews();
		bindPayment();
		addTextWatchers();
	}

	private void applyPercentage(double value) {
		// Turned off so the setText calls below skip the watchers, which would otherwise reset the
		// gratuity name set at the end.
		updating = false;
		payment.setGratuityPercentage(value);
		// The gratuity is derived from the payment amount; for example, if percentOf gives 12 for
		// 15 of 80, the pay field shows 92.
		payment.setGratuityAmount(DecimalMath.percentOf(payment.getAmount(), payment.getGratuityPercentage()));
		percentInput.setText(NumberFormatter.formatPercent(payment.getGratuityPercentage()));
		gratuityAmountInput.setText(NumberFormatter.formatCurrency(payment.getGratuityAmount(), decimalPlaces));
		payInput.setText(NumberFormatter.format(payment.getAmount() + payment.getGratuityAmount(), decimalPlaces));
		// The name is the formatted percentage, a percent sign and the gratuity title; typing in
		// any field resets it to empty.
		payment.setGratuityName(NumberFormatter.format(value, decimalPlaces) + "%" + resources.getString(R.string
				.dlgTitleGratuity));
		updating = true;
	}

	private void confirm() {
		if (prepareSave()) {
			if (onSelectedListener != null) {
				// The listener gets null; the gratuity amount, percentage, name and note are
				// already on the payment.
				onSelectedListener.onSelected(null);
			}
			dismiss();
		}
	}

	private void bindPayment() {
		double amount = payment.getGratuityAmount();
		double percentage = payment.getGratuityPercentage();
		// A stored percentage of zero is recomputed from the stored amount, so a gratuity saved as
		// a fixed amount still shows its equivalent percentage.
		if (percentage == 0) {
			percentage = DecimalMath.percentageOfTotal(amount, payment.getAmount());
		}

		percentInput.setText(NumberFormatter.formatPercent(percentage));
		gratuityAmountInput.setText(NumberFormatter.formatAmount(amount));
		subtotalView.setText(currencyFormatter.format(payment.getAmount()));
		payInput.setText(NumberFormatter.format(payment.getAmount() + payment.getGratuityAmount(), decimalPlaces));
		// Turns the watchers on; until now updating kept its default of false.
		updating = true;
	}

	private void addTextWatchers() {
		gratuityAmountInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String inputValue = gratuityAmountInput.getText().toString();
				// Typing an amount derives the percentage from it over the payment amount, then
				// refreshes the percentage and total fields.
				if (updating) {
					updating = false;
					percentInput.setError(null);
					payment.setGratuityName("");
					payment.setGratuityAmount(NumberParser.parse(inputValue));
					payment.setGratuityPercentage(DecimalMath.percentageOfTotal(payment.getGratuityAmount(), payment
							.getAmount()));
					percentInput.setText(NumberFormatter.formatPercent(payment.getGratuityPercentage()));
					payInput.setText(NumberFormatter.format(payment.getAmount() + payment.getGratuityAmount(),
							decimalPlaces));
					updating = true;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		percentInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Typing a percentage derives the amount from it, then refreshes the amount and
				// total fields.
				if (updating) {
					String inputValue = percentInput.getText().toString();
					updating = false;
					payment.setGratuityName("");
					payment.setGratuityPercentage(NumberParser.parse(inputValue));
					payment.setGratuityAmount(DecimalMath.percentOf(payment.getAmount(), payment
							.getGratuityPercentage()));
					gratuityAmountInput.setText(NumberFormatter.formatCurrency(payment.getGratuityAmount(),
							decimalPlaces));
					payInput.setText(NumberFormatter.format(payment.getAmount() + payment.getGratuityAmount(),
							decimalPlaces));
					updating = true;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		payInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (updating) {
					updating = false;
					String inputValue = payInput.getText().toString();
					double payAmount = NumberParser.parse(inputValue);
					// A total below the payment amount is flagged on the pay field and leaves the
					// gratuity unchanged; updating is restored before returning so later edits
					// still register.
					if (payAmount < payment.getAmount()) {
						payInput.setError(resources.getString(R.string.msgPayFailed));
						updating = true;
						return;
					}
					// The gratuity is the excess over the payment amount; for example, a payment
					// of 50 and a pay entry of 58 give 8.
					double value = payAmount - payment.getAmount();
					if (value < 0) {
						value = 0;
					}
					payment.setGratuityName("");
					payment.setGratuityAmount(value);
					gratuityAmountInput.setText(NumberFormatter.formatCurrency(payment.getGratuityAmount(),
							decimalPlaces));
					payment.setGratuityPercentage(DecimalMath.percentageOfTotal(payment.getGratuityAmount(), payment
							.getAmount()));
					percentInput.setText(NumberFormatter.formatPercent(payment.getGratuityPercentage()));
					updating = true;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void bindViews() {
		subtotalView = (TextView) findViewById(R.id.tvSubtotal);
		noteInput = (EditText) findViewById(R.id.edtGratuityNote);
		noteInput.setText(payment.getGratuityNote());
		percentInput = (EditText) findViewById(R.id.edtGratuityPer);
		gratuityAmountInput = (EditText) findViewById(R.id.edtGratuityAmount);
		payInput = (EditText) findViewById(R.id.etPay);

		noTipButton = (Button) findViewById(R.id.btnNoTip);

		noTipButton = (Button) findViewById(R.id.btnNoTip);
		noTipButton.setOnClickListener(this);

		tenTipButton = (Button) findViewById(R.id.btnTenTip);
		tenTipButton.setText(NumberFormatter.format(tenPercent, 2) + "%");
		tenTipButton.setOnClickListener(this);

		fifteenTipButton = (Button) findViewById(R.id.btnFifteenTip);
		fifteenTipButton.setText(NumberFormatter.format(fifteenPercent, 2) + "%");
		fifteenTipButton.setOnClickListener(this);

		twentyTipButton = (Button) findViewById(R.id.btnTwentyTip);
		twentyTipButton.setText(NumberFormatter.format(twentyPercent, 2) + "%");
		twentyTipButton.setOnClickListener(this);

		confirmButton = (Button) findViewById(R.id.btnConfirm);
		cancelButton = (Button) findViewById(R.id.btnCancel);

		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// Percentage input is capped at 5 characters and the amount and pay inputs at 13; each
		// decimal filter gets 2 places for percent and decimalPlaces for money.
		percentInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(5), new DecimalInputFilter(2) });
		gratuityAmountInput.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(13), new DecimalInputFilter(decimalPlaces) });
		payInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(13), new DecimalInputFilter(decimalPlaces) });
	}

	private boolean prepareSave() {

		percentInput.clearFocus();
		gratuityAmountInput.clearFocus();
		payment.setGratuityNote(noteInput.getText().toString());
		// Always returns true, so confirm always notifies the listener and closes.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Every preset goes through applyPercentage, with zero for the no-tip button.
			case R.id.btnNoTip:
				applyPercentage(0);
				break;
			case R.id.btnTenTip:
				applyPercentage(tenPercent);
				break;
			case R.id.btnFifteenTip:
				applyPercentage(fifteenPercent);
				break;
			case R.id.btnTwentyTip:
				applyPercentage(twentyPercent);
				break;
			case R.id.btnConfirm:
				confirm();
				break;
			case R.id.btnCancel:
				dismiss();
				break;
			default:
				break;
		}

	}

}
