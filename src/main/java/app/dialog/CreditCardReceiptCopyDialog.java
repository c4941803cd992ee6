/*
 * Lets the user edit the number of credit card receipt copies as text. A parsed value above 2 is
 * rejected; otherwise the entered text is passed to the listener exactly as typed.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import app.format.NumberParser;

import com.dormevo.restpos.st.R;

public class CreditCardReceiptCopyDialog extends BaseDialog3 {

  private final EditText copyInput;

  public CreditCardReceiptCopyDialog(Context context, String copyNumber) {
    super(context, R.layout.dialog_setting_credit_card_receipt_copy);
    setTitle(R.string.prefPrintCreditCardReceiptNum);
    copyInput = findViewById(R.id.etCopy);
    copyInput.setText(copyNumber);
  }

  @Override
  public void onClick(View view) {
    if (view == saveButton) {
      int copy = NumberParser.parseInt(copyInput.getText().toString());
      // For example, "3" shows the range error with bounds 0 and 2 and keeps the dialog open,
      // while "2" passes.
      if (copy > 2) {
        copyInput.setError(String.format((context.getString(R.string.errorRange)), 0, 2));
      } else {
        if (listener != null) {
          //noinspection unchecked
          listener.onResult(copyInput.getText().toString());
          dismiss();
        }
      }
    }
    super.onClick(view);
  }
}
