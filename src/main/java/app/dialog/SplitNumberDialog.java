/*
 * Asks how many parts to split into, prefilled with the given count. On Confirm it accepts only
 * values from 1 to 24 before passing the text on.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dormevo.restpos.st.R;

import app.format.NumberParser;

public class SplitNumberDialog extends BaseDialog {

    private Button confirmButton;
    private Button cancelButton;
    private EditText countEdit;

    /**
     * Constructor.
     *
     * @param context context
     */
    public SplitNumberDialog(Context context, int count) {
        super(context, R.layout.dialog_split_item_number);
        setTitle(R.string.hintNumBill);

        confirmButton = (Button) findViewById(R.id.btnConfirm);
        cancelButton = (Button) findViewById(R.id.btnCancel);

        countEdit = (EditText) findViewById(R.id.et_customer_qty);
        countEdit.setText(count + "");

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Example: "24" passes and closes. "25" or "0" shows the error_range text filled
                // with 1 and 24 and keeps the dialog open.
                String splitNumStr = countEdit.getText().toString();
                int qty = NumberParser.parseInt(splitNumStr);
                String msg = context.getString(R.string.error_range);
                msg = String.format(msg, 1, 24);
                if (qty > 24 || qty < 1) {
                    countEdit.setError(msg);
                } else {
                    countEdit.setError(null);
                    if (listener != null) {
                        // The raw typed text is passed rather than qty, and the dialog closes even
                        // without a listener.
                        listener.onChosen(splitNumStr);
                    }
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
