/*
 * Login screen that collects an email and password and passes them to an AccountLoginPresenter,
 * which the MVP base class obtains through the createPresenter hook. A single click handler serves
 * three views: the register button starts AccountRegisterActivity, the login button builds an
 * Account and calls the presenter's login, and the underlined forgot-password text opens a
 * ForgetPasswordDialog.
 */
package com.dormevo.restpos;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevo.pos.bean.Account;
import com.dormevo.restpos.st.R;

import app.dialog.ForgetPasswordDialog;

import app.presenter.AccountLoginPresenter;

public class AccountLoginActivity extends MVPBaseActivity<AccountLoginActivity, AccountLoginPresenter>
        implements View.OnClickListener {

    private EditText emailField;
    private EditText passwordField;

    private Button registerButton;
    private Button loginButton;
    private TextView forgetPasswordView;

    @Override
    protected AccountLoginPresenter createPresenter() {
        return new AccountLoginPresenter(this);
    }

    @Override
    public void onClick(View v) {
        if (v == registerButton) {
            Intent registerIntent = new Intent();
            registerIntent.setClass(this, AccountRegisterActivity.class);
            startActivity(registerIntent);
        } else if (v == loginButton) {
            if (isInputValid()) {
                Account account = new Account();
                account.setEmail(emailField.getText().toString());
                account.setPassword(passwordField.getText().toString());
                getPresenter().login(account);
            }
        } else if (v == forgetPasswordView) {
            ForgetPasswordDialog dialog = new ForgetPasswordDialog(this);
            dialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_login);
        emailField = (EditText) findViewById(R.id.et_email);
        passwordField = (EditText) findViewById(R.id.et_password);

        registerButton = (Button) findViewById(R.id.btnRegister);
        loginButton = (Button) findViewById(R.id.btnLogin);

        registerButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        forgetPasswordView = (TextView) findViewById(R.id.tv_forget_password);
        // setFlags replaces every paint flag with the underline flag alone rather than adding it
        // to the flags already set.
        forgetPasswordView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgetPasswordView.setOnClickListener(this);
    }

    /**
     * Always returns true, so the login button passes whatever was typed to the presenter,
     * including empty fields, which arrive as empty strings.
     */
    private boolean isInputValid() {
        return true;
    }
}
