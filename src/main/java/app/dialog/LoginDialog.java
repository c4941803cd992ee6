/*
 * Shows a login or logout dialog for the sync account, depending on whether the settings hold a
 * sync user id. When logged in, the fields are locked, the password shows a fixed mask and the
 * confirm button becomes a logout button that calls LogoutListener. Otherwise, confirm checks that
 * the account is an email and the password is non-empty, then hands both to LoginListener. The
 * dialog does no signing in itself; the listeners do that work.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dormevo.restpos.st.R;

import app.util.InputValidator;

public class LoginDialog extends BaseDialog implements View.OnClickListener {
    private LinearLayout accountRow;
    private LinearLayout passwordRow;
    private EditText accountEdit;
    private EditText passwordEdit;
    private Button confirmButton;
    private Button cancelButton;

    private CharSequence emptyError;
    /**
     * Fixed when the dialog is built, from the stored sync user id; onClick uses it to choose
     * between login and logout.
     */
    private boolean loggedIn = false;
    private String account;
    /**
     * Trimmed values saved by validate and passed to onLogin.
     */
    private String password;
    private LoginListener loginListener;
    private LogoutListener logoutListener;

    public LoginDialog(Context context) {
        super(context, R.layout.dialog_sync_login);
        initViews();
    }

    /**
     * Initialize view component.
     */
    private void initViews() {

        accountEdit = findViewById(R.id.editAccount);
        passwordEdit = findViewById(R.id.editPassword);

        confirmButton = findViewById(R.id.btnConfirm);
        cancelButton = findViewById(R.id.btnCancel);
        accountRow = findViewById(R.id.linearAccount);
        passwordRow = findViewById(R.id.linearPassword);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        emptyError = resources.getString(R.string.errorEmpty);

        long userId = settings.getSyncUserId();
        // A user id of -1 means no sync login is stored.
        if (userId != -1) {
            loggedIn = true;
            accountEdit.setText(settings.getSyncAccount());
            // Masked placeholder only; the stored password is not read, and validate never runs in
            // this mode, so this text is never passed on.
            passwordEdit.setText("xxxxxxxx");
            confirmButton.setText(R.string.menuLogout);
            accountEdit.setEnabled(false);
            passwordEdit.setEnabled(false);
        } else {
            accountEdit.setText("");
            passwordEdit.setText("");
            confirmButton.setText(context.getString(R.string.login));
        }
    }

    /**
     * Validate input.
     */
    private boolean validate() {
        // Both values are trimmed, so leading or trailing spaces in a password are dropped before
        // onLogin. The checks stop at the first failure: empty account, then an account not
        // matching InputValidator.EMAIL_PATTERN, then an empty password.
        account = accountEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            accountEdit.setError(context.getString(R.string.errorEmpty));
            accountEdit.requestFocus();
            return false;
        } else if (!account.equals("")) {
            boolean result = InputValidator.EMAIL_PATTERN.
                    matcher(account).matches();
            if (!result) {
                accountEdit.setError(context.getString(R.string.errorEmailFormat));
                accountEdit.requestFocus();
                return false;
            }
        }
        accountEdit.setError(null);

        if (password.equals("")) {
            passwordEdit.setError(context.getString(R.string.errorEmpty));
            passwordEdit.requestFocus();
            return false;
        }
        passwordEdit.setError(null);
        return true;
    }

    public interface LoginListener {
        /**
         * on click listener for the login button
         */
        void onLogin(String account, String password);
    }


    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public interface LogoutListener {
        /**
         * on click listener for the logout button
         */
        void onLogout();
    }

    public void setLogoutListener(LogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            // In login mode, the dialog stays open until validation passes. In logout mode, it
            // closes right after the listener runs, with no checks.
            if (!loggedIn) {
                if (validate()) {
                    if (loginListener != null) {
                        loginListener.onLogin(account, password);
                    }
                    dismiss();
                }
            } else {
                if (logoutListener != null) {
                    logoutListener.onLogout();
                }
                dismiss();
            }
        } else if (v == cancelButton) {
            dismiss();
        }
    }


}
