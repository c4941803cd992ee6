/*
 * Shows one text field with save, cancel and an optional delete button, and reports the typed text
 * to the listener it inherits or runs the inherited action. The constructor looks up the views,
 * routes every button to onClick, and makes the soft keyboard stay visible whenever the field
 * gains focus. onClick checks for empty text only when the dialog was built as required.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.dormevo.restpos.st.R;

public class EditDialog extends BaseDialog implements View.OnClickListener {
    private EditText valueField;
    private Button deleteButton;
    private Button saveButton;
    private Button cancelButton;
    private boolean required;
    private CharSequence emptyMessage;

    public EditDialog(Context context, int layoutId, String value, boolean required) {
        super(context, layoutId);

        this.required = required;
        deleteButton = (Button) findViewById(R.id.btnDelete);
        saveButton = (Button) findViewById(R.id.btnSave);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        valueField = (EditText) findViewById(R.id.fieldValue);
        // The delete button may be missing from the given layout, so it is wired only when found;
        // save, cancel and the value field must exist or the calls below throw.
        if (deleteButton != null){
            deleteButton.setOnClickListener(this);
        }
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        valueField.setText(value);
        valueField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        emptyMessage = resources.getString(R.string.errorEmpty);
    }

    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            // When required is set, empty text puts the error message on the field and keeps the
            // dialog open; otherwise even empty text is passed on.
            if (required && TextUtils.isEmpty(valueField.getText().toString())) {
                valueField.setError(emptyMessage);
            } else {
                // With no listener set, pressing save does nothing, not even dismiss.
                if (listener != null) {
                    listener.onResult(valueField.getText().toString());
                    dismiss();
                }
            }
        } else if (v == cancelButton) {
            dismiss();
        } else if (v == deleteButton) {
            // Delete likewise dismisses only after an action has run; with no action the press is
            // ignored.
            if (action != null) {
                action.onAction();
                dismiss();
            }
        }
    }

    /** The listener of the edit dialogs, under the name the receipt screen uses. */
    public interface InventoryItemEditListener<T> extends ui.ChoiceDialog.ChoiceListener<T> {
    }
}
