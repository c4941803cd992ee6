/*
 * Edits the starting order number as free text. The constructor prefills the field with initial
 * and shows current in a label. Confirm rejects an empty field and otherwise passes the text
 * unchanged to the listener's onChoice. Cancel just closes.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevo.restpos.st.R;

/**
 * Edits the starting order number. The message tells the number now in use; the number entered
 * goes to the listener as text.
 */
public class OrderNumDialog extends BaseDialog implements View.OnClickListener {

    private final Button confirmButton;
    private final Button cancelButton;
    private final EditText initialEdit;

    public OrderNumDialog(Context context, String initial, String current) {
        super(context, R.layout.dialog_order_num);
        confirmButton = findViewById(R.id.btnConfirm);
        cancelButton = findViewById(R.id.btnCancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        initialEdit = findViewById(R.id.initialValue);
        initialEdit.setText(initial);
        ((TextView) findViewById(R.id.tvCurrent)).setText(current);
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            String initial = initialEdit.getText().toString();
            // Only an empty field is refused here. No numeric parsing happens, so the listener
            // receives the raw text and must handle any conversion.
            if (TextUtils.isEmpty(initial)) {
                initialEdit.setError(context.getString(R.string.errorEmpty));
                return;
            }
            if (listener != null) {
                listener.onChoice(initial);
            }
            // Dismissal follows the listener call, so the listener runs while the dialog is still
            // showing.
            dismiss();
        } else if (v == cancelButton) {
            dismiss();
        }
    }
}
