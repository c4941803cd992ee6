package app.presenter;

import app.service.AccountService;
import com.dormevo.restpos.AccountRegisterActivity;

/**
 * Keeps the activity and its own AccountService; no tasks are started here.
 */
public class AccountRegisterPresenter extends ViewRef<AccountRegisterActivity> {
    private final AccountRegisterActivity activity;
    private final AccountService accountService;

    public AccountRegisterPresenter(AccountRegisterActivity activity) {
        this.activity = activity;
        this.accountService = new AccountService();
    }
}
