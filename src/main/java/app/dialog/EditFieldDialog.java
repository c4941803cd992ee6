/*
 * Edits one text value: the constructor shows the given value, save rejects an empty field with an
 * error, and otherwise passes the text to the inherited listener and closes.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dormevo.restpos.st.R;

public class EditFieldDialog extends BaseDialog implements View.OnClickListener {

    private Button saveButton;
    private Button deleteButton;
    private Button cancelButton;

    private EditText fieldInput;
    private CharSequence emptyError;

    /**
     * EditFieldDialog constructor.
     */
    public EditFieldDialog(Context context, String value) {

        super(context, R.layout.dialog_edit_field);

        saveButton = (Button) findViewById(R.id.btnSave);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        fieldInput = (EditText) findViewById(R.id.fieldValue);

        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        fieldInput.setText(value);
        emptyError = resources.getString(R.string.errorEmpty);
    }

    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            // TextUtils.isEmpty checks only for zero length, so whitespace-only text such as a
            // single space is accepted.
            if (TextUtils.isEmpty(fieldInput.getText().toString())) {
                fieldInput.setError(emptyError);
            } else {
                // The dialog closes only when a listener is set; without one, save leaves it open
                // and reports nothing.
                if (listener != null) {
                    listener.onChoice(fieldInput.getText().toString());
                    this.dismiss();
                }
            }
        } else if (v == cancelButton) {
            this.dismiss();
        } else if (v == deleteButton) {
            if (callback != null) {
                callback.onAction();
                this.dismiss();
            }

        }
    }

}
