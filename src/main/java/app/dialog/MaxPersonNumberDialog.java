/*
 * Edits the maximum person number for a table, prefilled from settings, and returns the typed text
 * to the listener only when it parses to a value from 1 to 48. Otherwise an error stays on the
 * field, and cancel closes without reporting.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dormevo.restpos.st.R;

import app.format.NumberParser;

public class MaxPersonNumberDialog extends BaseDialog {

	private Button saveButton;
	private Button cancelButton;
	private EditText quantityField;

	public MaxPersonNumberDialog(Context context) {
		super(context, R.layout.dialog_table_person_number_max);
		setTitle(R.string.prefTableMaxPersonNumber);
		saveButton = (Button) findViewById(R.id.btnSave);
		cancelButton = (Button) findViewById(R.id.btnCancel);
		quantityField = (EditText) findViewById(R.id.et_customer_qty);
		quantityField.setText(settings.getMaxPersonNumber() + "");
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String value = quantityField.getText().toString();
				int num = NumberParser.parseCount(value);
				// Both bounds are inclusive: 1 and 48 pass, while 0 and 49 fail.
				if (num > 48 || num < 1) {
					quantityField.setError(String.format(context.getString(R.string.error_range), 1, 48));
				} else {
					// Clears an error left by an earlier failed save.
					quantityField.setError(null);
					if (listener != null) {
						listener.onChoose(value);
					}
					// Closes even when no listener is set, so a valid save always ends the dialog.
					dismiss();
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

}
