/*
 * Asks for a password and compares it with the one given to the constructor. On a match it
 * notifies the listener set through setListener, if there is one, and closes. Empty input and a
 * mismatch each put an error on the field, move focus back to it and keep the dialog open.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dormevo.restpos.st.R;

public class ManagerConfirmDialog extends BaseDialog implements View.OnClickListener {

    private String expectedPassword;
    private String password;
    private Button confirmButton;
    private Button cancelButton;
    private EditText passwordField;

    private ConfirmListener confirmListener;

    public interface ConfirmListener {
        void onConfirmed();
    }

    public ManagerConfirmDialog(Context context, String expectedPassword) {
        super(context, R.layout.dialog_manager_confirm);
        setTitle(R.string.titleUserConfirm);
        this.expectedPassword = expectedPassword;
        cancelButton = (Button) findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);
        confirmButton = (Button) findViewById(R.id.btnConfirm);
        confirmButton.setOnClickListener(this);
        passwordField = (EditText) findViewById(R.id.valPassword);
        // password has not been assigned at this point, since it is set only by validateInput.
        passwordField.setText(password);
    }

    private boolean validateInput() {
        // Stores the typed text in password, which onClick then compares, so validateInput must
        // run before the comparison.
        password = passwordField.getText().toString();
        if (TextUtils.isEmpty(password)) {
            passwordField.setError(resources.getString(R.string.errorEmpty));
            passwordField.requestFocus();
            return false;
        }
        return true;
    }

    public void setListener(ConfirmListener listener) {
        this.confirmListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            if (validateInput()) {
                // The comparison is exact and case-sensitive, and it throws if expectedPassword is
                // null.
                if (expectedPassword.equals(password)) {
                    if (confirmListener != null) {
                        confirmListener.onConfirmed();
                    }
                    dismiss();
                } else {
                    passwordField.setError(resources.getString(R.string.loginPasswordError));
                    passwordField.requestFocus();
                }
            }
        } else if (v == cancelButton) {
            dismiss();
        }
    }
}
