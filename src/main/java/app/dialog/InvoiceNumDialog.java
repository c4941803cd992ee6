/*
 * Dialog for editing the three parts of an invoice number (prefix, initial value and suffix), with
 * the current number shown for reference only. Confirm passes the three strings to the
 * OnInvoiceNumListener set through setListener and closes the dialog; cancel just closes it.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevo.restpos.st.R;

public class InvoiceNumDialog extends BaseDialog implements View.OnClickListener {

    private OnInvoiceNumListener listener;
    private Button confirmButton;
    private Button cancelButton;
    private EditText prefixEdit;
    private EditText initialEdit;
    private EditText suffixEdit;
    private TextView currentText;

    public InvoiceNumDialog(Context context, String prefix, String initial, String suffix,
            String current) {
        super(context, R.layout.dialog_invoice_num);

        confirmButton = findViewById(R.id.btnConfirm);
        cancelButton = findViewById(R.id.btnCancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        prefixEdit = findViewById(R.id.prefixValue);
        prefixEdit.setText(prefix);
        // Each of the three fields forces the soft keyboard visible when it gains focus.
        prefixEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        initialEdit = findViewById(R.id.initialValue);
        initialEdit.setText(initial);
        currentText = findViewById(R.id.tvCurrent);
        currentText.setText(current);
        initialEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        suffixEdit = findViewById(R.id.suffixValue);
        suffixEdit.setText(suffix);
        suffixEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
    }

    /**
     * Must be called before confirm for the dialog to report anything or close on confirm.
     */
    public void setListener(OnInvoiceNumListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            String prefix = prefixEdit.getText().toString();
            String initial = initialEdit.getText().toString();
            String suffix = suffixEdit.getText().toString();
            // An empty initial value is rejected before the listener check, so this error shows
            // even when no listener is set.
            if (TextUtils.isEmpty(initial)) {
                initialEdit.setError(resourceStrings.getString(R.string.errorEmpty));
                return;
            }

            // Without a listener the confirm click does nothing: there is no length check, no
            // callback, and the dialog stays open.
            if (null != listener) {
                // The joined number may be at most 13 characters. For example, 'INV-' plus
                // '00000001' plus 'AB' is 14 and is refused, with the error placed on the initial
                // field.
                if ((prefix + initial + suffix).length() > 13) {
                    initialEdit.setError(resourceStrings.getString(R.string.msgNumber13));
                    return;
                }

                listener.onConfirm(prefix, initial, suffix);
                dismiss();
            }
        } else if (v == cancelButton) {
            dismiss();
        }
    }

    /**
     * Receives the raw field text, so prefix and suffix may be empty strings.
     */
    public interface OnInvoiceNumListener {
        void onConfirm(String prefix, String initial, String suffix);
    }
}
