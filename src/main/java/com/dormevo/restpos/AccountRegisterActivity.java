/*
 * onCreate sets the title and attaches both dialog listeners before calling show, so no selection
 * or cancel can arrive before its listener is set.
 */
package com.dormevo.restpos;

import android.content.DialogInterface;
import android.os.Bundle;

import com.dormevo.pos.bean.Account;
import com.dormevo.restpos.st.R;

import app.common.ChoiceDialogs;
import app.dialog.RegisterDialog;
import app.presenter.AccountRegisterPresenter;

/**
 * Registers a new cloud account: the form of RegisterDialog, whose account goes to the presenter.
 * Leaving the form closes the screen.
 */
public class AccountRegisterActivity extends MVPBaseActivity<AccountRegisterActivity, AccountRegisterPresenter> {

    @Override
    protected AccountRegisterPresenter createPresenter() {
        return new AccountRegisterPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.lbRegister);
        RegisterDialog dialog = new RegisterDialog(this);
        dialog.setListener(new ChoiceDialogs.ChoiceListener<Account>() {
            @Override
            public void onSelect(Account account) {
                // Registration is left to the presenter; this listener does not finish the
                // activity, so the screen stays open after a selection.
                getPresenter().register(account);
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                // Only a cancel ends the activity; a plain dismiss of the dialog does not call
                // this listener.
                finish();
            }
        });
        dialog.show();
    }
}
