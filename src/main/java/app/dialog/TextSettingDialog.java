/*
 * Edits one text value prefilled by the caller. On save it rejects an empty value, runs the
 * overridable onBeforeConfirm hook, then hands the text to the listener and closes, so subclasses
 * can act between validation and the result.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dormevo.restpos.st.R;

public class TextSettingDialog extends DialogListeners {

    private final EditText valueEdit;

    public TextSettingDialog(Context context, String valueStr) {
        super(context, R.layout.dialog_setting_field_edit);
        this.valueEdit = findViewById(R.id.fieldValue);
        valueEdit.setText(valueStr);
    }

    private boolean validateInput() {
        boolean isValid = true;
        String number = valueEdit.getText().toString();
        if (TextUtils.isEmpty(number)) {
            valueEdit.setError(context.getString(R.string.errorEmpty));
            isValid = false;
        }
        return isValid;
    }

    /**
     * The logic before calling back result to caller.
     */
    protected void onBeforeConfirm() {
    }

    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            // With no listener the hook is skipped and the dialog stays open.
            if (validateInput() && listener != null) {
                onBeforeConfirm();
                listener.onResult(valueEdit.getText().toString());
                dismiss();
            }
        }
        super.onClick(v);
    }
}
