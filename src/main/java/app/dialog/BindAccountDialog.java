/*
 * Collects an account and password, or shows the stored ones, depending on the login state in
 * settings. When logged in, the fields are prefilled from settings and locked, and the confirm
 * button reads as logout. When logged out, both fields are editable and the button reads as login.
 * Confirm runs validateInput, hands account and password to the optional CredentialListener and
 * closes the dialog; cancel just closes it.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dormevo.restpos.st.R;

public class BindAccountDialog extends BaseDialog implements View.OnClickListener {
    private EditText accountInput;
    private EditText passwordInput;

    private Button confirmButton;
    private Button cancelButton;

    private LinearLayout accountLayout;
    private LinearLayout passwordLayout;

    /**
     * Assigned only by validateInput while logged out. A confirm made while logged in passes them
     * on unchanged, so they are null unless an earlier logged-out check ran.
     */
    private String account;
    private String password;

    private CredentialListener credentialListener;
    private CharSequence emptyError;

    public BindAccountDialog(Context context) {
        super(context, R.layout.dialog_bind_customer_account);
        initViews();

    }

    private void initViews() {
        accountInput = (EditText) findViewById(R.id.editAccount);
        passwordInput = (EditText) findViewById(R.id.editPassword);

        confirmButton = (Button) findViewById(R.id.btnConfirm);
        cancelButton = (Button) findViewById(R.id.btnCancel);

        accountLayout = (LinearLayout) findViewById(R.id.linearAccount);
        passwordLayout = (LinearLayout) findViewById(R.id.linearPassword);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        emptyError = resources.getString(R.string.errorEmpty);


        // Both fields are disabled and non-focusable, so the stored credentials shown can't be
        // edited; the confirm button then serves as the logout action.
        if (settings.isLoggedIn()) {
            confirmButton.setText(context.getString(R.string.menuLogout));

            if (!TextUtils.isEmpty(settings.getAccount())) {
                accountInput.setText(settings.getAccount());
            }

            if (!TextUtils.isEmpty(settings.getPassword())) {
                passwordInput.setText(settings.getPassword());
            }
            accountInput.setFocusable(false);
            accountInput.setEnabled(false);
            passwordInput.setFocusable(false);
            passwordInput.setEnabled(false);

        } else {
            confirmButton.setText(context.getString(R.string.login));
            accountInput.setEnabled(true);
            passwordInput.setEnabled(true);
        }
    }

    /**
     * Skips all checks and returns true when logged in. Otherwise it reads both fields, checks the
     * account first and stops at the first empty one, setting its error and focus; with both
     * empty, only the account is flagged. A field that passes has its old error cleared.
     */
    private boolean validateInput() {
        if (!settings.isLoggedIn()) {
            account = accountInput.getText().toString();

            password = passwordInput.getText().toString();

            if (TextUtils.isEmpty(account)) {
                accountInput.setError(context.getString(R.string.errorEmpty));
                accountInput.requestFocus();
                return false;
            } else {
                accountInput.setError(null);
            }

            if (TextUtils.isEmpty(password)) {
                passwordInput.setError(context.getString(R.string.errorEmpty));
                passwordInput.requestFocus();
                return false;
            } else {
                passwordInput.setError(null);
            }
        }


        return true;
    }

    public void setCredentialListener(CredentialListener credentialListener) {
        this.credentialListener = credentialListener;
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            // Dismisses only after validation passes, so an invalid entry keeps the dialog open
            // with its error shown; the listener is optional.
            if (validateInput()) {
                if (credentialListener != null) {
                    credentialListener.onCredentials(account, password);
                }
                this.dismiss();
            }
        } else if (v == cancelButton) {
            this.dismiss();
        }
    }

    public interface CredentialListener {

        /**
         * fire when user click confirm button.
         */
        void onCredentials(String account, String password);
    }
}
