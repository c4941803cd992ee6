/*
 * Dialog for entering a currency's code, sign and description, backed by one Currency object that
 * is edited in place. The constructor binds the views, then fills the inputs from the given
 * currency or creates an empty one when it is null. On save, the input texts are copied into the
 * currency and validated. The currency then goes to the confirm listener in mode 2 or to the save
 * listener in any other mode, and the dialog closes. The delete button only notifies the cancel
 * listener.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dormevo.pos.bean.Currency;
import com.dormevo.restpos.st.R;

public class CurrencyEditDialog extends BaseDialog implements View.OnClickListener {

    private EditText codeInput;
    private EditText signInput;
    private EditText descInput;
    private Button saveButton;
    private Button cancelButton;
    private Button deleteButton;
    /**
     * Mode 2 shows the delete button and sends save through the confirm listener; any other value
     * uses the save listener.
     */
    private final int mode;
    private OnCurrencyConfirmed confirmListener;
    private OnCurrencySaved saveListener;
    private OnCurrencyCancelled cancelListener;

    private Currency currency;

    public CurrencyEditDialog(Context context, Currency currency, int mode) {
        super(context, R.layout.dialog_currency_edit);
        this.mode = mode;
        this.currency = currency;
        // bindViews must run before fillFields, because fillFields writes to the EditTexts that
        // bindViews looks up.
        bindViews();
        fillFields();
    }

    /**
     * notify that a currency is saved.
     */
    private void confirmSave() {
        // validate reads the currency object, not the inputs, so onClick copies the texts in
        // first; on failure the dialog stays open with the error shown.
        if (validate()) {
            if (saveListener != null) {
                saveListener.onSaved(currency);
            }
            dismiss();
        }
    }

    private void notifyCancelled() {
        if (cancelListener != null) {
            cancelListener.onCancelled();
        }
        dismiss();
    }

    /**
     * bind view to variable {@link View}.
     */
    private void bindViews() {
        saveButton = (Button) findViewById(R.id.btnSave);
        saveButton.setOnClickListener(this);
        deleteButton = (Button) findViewById(R.id.btnDelete);
        deleteButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);
        codeInput = (EditText) findViewById(R.id.valCurrencyCode);
        signInput = (EditText) findViewById(R.id.valCurrencySign);
        descInput = (EditText) findViewById(R.id.valCurrencyDesc);
        // In other modes the delete button keeps whatever visibility the layout gives it.
        if (2 == mode) {
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * fill all fields from currency.
     */
    private void fillFields() {
        if (currency != null) {
            codeInput.setText(currency.getCode());
            signInput.setText(currency.getSign());
            descInput.setText(currency.getDesc());
        } else {
            // A null currency is replaced here, so onClick and validate always have an object to
            // write to and read from.
            currency = new Currency();
        }
    }

    /**
     * notify that a currency is confirmed.
     */
    private void notifyConfirmed() {
        if (validate()) {
            if (confirmListener != null) {
                confirmListener.onConfirmed(currency);
            }
            dismiss();
        }
    }

    /**
     * check field is empty.
     *
     * @return true if no field is empty.
     */
    private boolean validate() {
        boolean isOk;
        // Checks stop at the first empty field, so only one error is shown per attempt; for
        // example, an empty code and an empty sign flag only the code input.
        if (TextUtils.isEmpty(currency.getCode())) {
            codeInput.setError(resources.getString(R.string.errorEmpty));
            isOk = false;
        } else if (TextUtils.isEmpty(currency.getSign())) {
            signInput.setError(resources.getString(R.string.errorEmpty));
            isOk = false;
        } else if (TextUtils.isEmpty(currency.getDesc())) {
            descInput.setError(resources.getString(R.string.errorEmpty));
            isOk = false;
        } else {
            isOk = true;
        }
        return isOk;
    }

    public void setSaveListener(OnCurrencySaved listener) {
        this.saveListener = listener;
    }

    public void setCancelListener(OnCurrencyCancelled listener) {
        this.cancelListener = listener;
    }

    public void setConfirmListener(OnCurrencyConfirmed listener) {
        this.confirmListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            currency.setCode(codeInput.getText().toString());
            currency.setSign(signInput.getText().toString());
            currency.setDesc(descInput.getText().toString());
            if (2 == mode) {
                notifyConfirmed();
            } else {
                confirmSave();
            }
        } else if (v == deleteButton) {
            // The delete button reports through the cancel listener, while the cancel button below
            // only dismisses and notifies no listener.
            notifyCancelled();
        } else if (v == cancelButton) {
            dismiss();
        }
    }

    /**
     * processing click event when a currency is confirmed.
     */
    public interface OnCurrencyConfirmed {
        void onConfirmed(Currency currency);
    }

    /**
     * processing click event when a currency is saved.
     */
    public interface OnCurrencySaved {
        void onSaved(Currency currency);
    }

    /**
     * processing click event when the delete button is clicked.
     */
    public interface OnCurrencyCancelled {
        void onCancelled();
    }
}
