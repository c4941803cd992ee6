/*
 * Runs an account login off the UI thread and reacts to the status code the service returns. login
 * wraps AccountService.login in a ResponseHandler, hands it to a ProgressTask bound to the
 * activity and starts it on the shared thread pool. handleResult then acts on the serviceStatus
 * string in the returned map.
 */
package app.presenter;

import android.os.AsyncTask;
import android.widget.Toast;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.pos.helper.LoginHelper;
import app.service.AccountService;
import com.dormevo.pos.bean.Account;
import com.dormevo.restpos.AccountLoginActivity;
import com.dormevo.restpos.st.R;

import java.util.Map;

public class AccountLoginPresenter extends BasePresenter<AccountLoginActivity> {
    private final AccountLoginActivity activity;
    private final AccountService accountService;

    public AccountLoginPresenter(AccountLoginActivity activity) {
        super(activity);
        this.activity = activity;
        this.accountService = new AccountService();
    }

    public void login(final Account account) {
        ProgressTask progressTask = new ProgressTask(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return accountService.login(account);
            }

            @Override
            public void handleResult(Map<String, Object> response) {
                String serviceStatus = (String) response.get("serviceStatus");
                // Status 1 hands over to LoginHelper. Status 2 shows nothing here, 9 shows the
                // server-exception message, and any other value, including a missing one, shows
                // the generic server error.
                if ("1".equals(serviceStatus)) {
                    LoginHelper.onLoggedIn(activity);
                } else if (!"2".equals(serviceStatus)) {
                    if ("9".equals(serviceStatus)) {
                        Toast.makeText(activity, R.string.errorServerException, Toast.LENGTH_LONG)
                                .show();
                    } else {
                        Toast.makeText(activity, R.string.errorServer, Toast.LENGTH_LONG)
                                .show();
                    }
                }
            }

        }, activity);
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of waiting
        // behind them on the default serial executor.
        progressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
