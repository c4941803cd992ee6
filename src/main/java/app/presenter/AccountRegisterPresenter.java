/*
 * Sends an account registration through AccountService inside a ProgressTask and turns the
 * serviceStatus of the reply into a toast, a closed screen or an error. request fetches the reply
 * map and handleResult acts on it.
 */
package app.presenter;

import android.os.AsyncTask;
import android.widget.Toast;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.service.AccountService;
import com.dormevo.pos.bean.Account;
import com.dormevo.restpos.st.R;

import java.util.Map;
import com.dormevo.restpos.AccountRegisterActivity;

public class AccountRegisterPresenter extends BasePresenter<AccountRegisterActivity> {
    private final AccountRegisterActivity activity;
    private final AccountService accountService;

    public AccountRegisterPresenter(AccountRegisterActivity activity) {
        super(activity);
        this.activity = activity;
        this.accountService = new AccountService();
    }

    /**
     * Registers the account off the UI thread. An accepted registration closes the screen; a
     * refusal shows the service's message.
     */
    public void register(final Account account) {
        new ProgressTask(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return accountService.register(account);
            }

            @Override
            public void handleResult(Map<String, Object> response) {
                // The status is cast to String, so the reply must hold a string or nothing under
                // serviceStatus.
                String serviceStatus = (String) response.get("serviceStatus");
                if ("1".equals(serviceStatus)) {
                    Toast.makeText(activity, R.string.msgSuccess, Toast.LENGTH_LONG).show();
                    activity.finish();
                } else if ("2".equals(serviceStatus) && response.get("message") != null) {
                    Toast.makeText(activity, (String) response.get("message"), Toast.LENGTH_LONG).show();
                } else {
                    showError(response);
                }
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
