/*
 * Collects an email and a password typed twice, checks them in validateInput, and on success
 * passes a new Account holding the email and password to the inherited listener. validateInput
 * stops at the first failing field and sets the error there. account is built only at the end of a
 * successful validateInput, so onClick passes it on only after validation passed.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.util.InputValidator;
import com.dormevo.pos.bean.Account;
import com.dormevo.restpos.st.R;

public class RegisterDialog extends BaseDialog implements View.OnClickListener {

    private EditText emailField;
    private EditText passwordField;
    private EditText confirmPasswordField;
    private Button confirmButton;
    private Account account;

    public RegisterDialog(Context context) {
        super(context, R.layout.dialog_register);
        setTitle(R.string.lbRegister);
        emailField = (EditText) findViewById(R.id.valEmail);
        passwordField = (EditText) findViewById(R.id.valPwd);
        confirmPasswordField = (EditText) findViewById(R.id.valPwd2);
        confirmButton = (Button) findViewById(R.id.btnConfirm);
        confirmButton.setOnClickListener(this);
    }

    private boolean validateInput() {
        String email = emailField.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            emailField.setError(context.getString(R.string.errorEmpty));
            emailField.requestFocus();
            return false;
        }
        // The whole trimmed email must match InputValidator.EMAIL_PATTERN, because matches()
        // requires a full match rather than a partial one.
        if (!TextUtils.isEmpty(email) && !InputValidator.EMAIL_PATTERN.matcher(email).matches()) {
            emailField.setError(context.getString(R.string.errorEmailFormat));
            emailField.requestFocus();
            return false;
        } else {
            emailField.setError(null);
        }

        String pwd = passwordField.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            passwordField.setError(context.getString(R.string.errorEmpty));
            return false;
        } else {
            passwordField.setError(null);
        }
        String pwd2 = confirmPasswordField.getText().toString().trim();
        if (TextUtils.isEmpty(pwd2)) {
            confirmPasswordField.setError(context.getString(R.string.errorEmpty));
            return false;
        } else {
            confirmPasswordField.setError(null);
        }
        // Both passwords are compared after trimming, so "abc" and "abc " are treated as equal.
        if (!pwd2.equals(pwd)) {
            confirmPasswordField.setError(context.getString(R.string.lbPwdFailMsg));
            return false;
        } else {
            confirmPasswordField.setError(null);
        }
        // Each successful validation builds a new Account that replaces any earlier one.
        account = new Account();
        account.setEmail(email);
        account.setPassword(pwd);
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            if (validateInput()) {
                // With no listener set, valid input leaves the dialog open.
                if (listener != null) {
                    listener.onSelect(account);
                    dismiss();
                }
            }
        }
    }
}
