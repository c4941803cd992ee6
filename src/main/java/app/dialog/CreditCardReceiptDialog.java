/*
 * Lets the user edit the credit card receipt number, prefilled from the constructor argument, and
 * gives the raw text to the base dialog's listener on save. Save rejects any parsed count above 2
 * with a range error on the field, and cancel just closes.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dormevo.restpos.st.R;

import app.format.NumberParser;

/**
 * A credit card receipt number edit dialog.
 */
public class CreditCardReceiptDialog extends BaseDialog implements View.OnClickListener {

	private Button saveButton;
	private Button cancelButton;
	private EditText valueField;

	/**
	 * Constructor.
	 *
	 * @param context the context
	 * @param value   default edit value
	 */
	public CreditCardReceiptDialog(Context context, String value) {
		super(context, R.layout.dialog_credit_card_receipt_num);
		setTitle(R.string.prefPrintCreditCardReceiptNum);
		saveButton = (Button) findViewById(R.id.btnSave);
		cancelButton = (Button) findViewById(R.id.btnCancel);
		valueField = (EditText) findViewById(R.id.fieldValue);
		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		valueField.setText(value);
	}

	@Override
	public void onClick(View v) {
		if (v == saveButton) {
			// The text is parsed only for the range check, and the listener still receives the
			// unparsed string: typing "2" passes and "2" is sent.
			int num = NumberParser.parseCount(valueField.getText().toString());
			if (num > 2) {
				valueField.setError(String.format(context.getString(R.string.error_range), 0, 2));
			} else {
				// Without a listener, save leaves the dialog open.
				if (listener != null) {
					listener.onChoose(valueField.getText().toString());
					dismiss();
				}
			}
		} else if (v == cancelButton) {
			dismiss();
		}
	}

}
