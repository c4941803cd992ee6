/*
 * Asks for a free-text note and, on Save, passes the non-empty text to the inherited listener and
 * closes; Cancel just closes.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dormevo.restpos.st.R;

public class HoldNoteDialog extends BaseDialog implements View.OnClickListener {

	private Button saveButton;
	private Button cancelButton;
	private EditText noteEdit;

	private CharSequence emptyError;

	public HoldNoteDialog(Context context) {
		super(context, R.layout.dialog_edit_hold_note);
		bindViews();
	}

	private void bindViews() {
		saveButton = (Button) findViewById(R.id.btnSave);
		cancelButton = (Button) findViewById(R.id.btnCancel);
		noteEdit = (EditText) findViewById(R.id.noteValue);

		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		emptyError = resourceStrings.getString(R.string.errorEmpty);
	}

	@Override
	public void onClick(View v) {

		if (v == saveButton) {
			// TextUtils.isEmpty rejects only zero length, so a note made only of spaces is
			// accepted.
			if (TextUtils.isEmpty(noteEdit.getText().toString())) {
				noteEdit.setError(emptyError);
			} else {
				// If no listener is set, Save with text neither reports anything nor closes.
				if (listener != null) {
					listener.onChosen(noteEdit.getText().toString());
					dismiss();
				}

			}
		} else if (v == cancelButton) {
			dismiss();
		}
	}
}
