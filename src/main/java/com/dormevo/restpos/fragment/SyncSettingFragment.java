/*
 * Shows the cloud sync account screen, with trial, activated or expired status and buttons to log
 * in or out, register and refresh. Each network or reset action runs through AsyncCsvTask with a
 * BackgroundTaskCallback: runInBackground does the work off the main thread, and onResult then
 * updates the views, shows a toast or changes the SyncService schedule. Account state is read and
 * written through posDataHelper. refreshInfo rebuilds the buttons and text from that state at view
 * creation, after login and after reset.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.cloud.CloudReportClient;
import app.dialog.LoginDialog;
import app.dialog.RegisterDialog;
import app.dialog.SelectDialog;
import app.format.SyncScheduler;
import app.helper.ActivityUtils;
import app.log.ErrorLogger;
import app.log.LanChecker;
import sync.SyncTracker;
import app.codec.ExpiryCodec;
import task.AsyncCsvTask;
import task.BackgroundTaskCallback;

import com.dormevo.pos.bean.Account;
import com.dormevo.pos.bean.Response;
import com.dormevo.restpos.SettingActivity;
import com.dormevo.restpos.async.SyncService;
import com.dormevo.restpos.st.R;

import java.util.Calendar;
import java.util.Map;

public class SyncSettingFragment extends BaseFragment {

    private SettingActivity activity;
    private Button loginButton;
    private Button registerButton;
    private Button freshButton;
    private TextView infoText;
    private TextView syncTimeText;

    private CloudReportClient syncRepository;

    @Override
    @Deprecated
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails unless the host is a SettingActivity, and activity must be set before
        // onCreate uses it.
        this.activity = (SettingActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once here so that every callback's background step shares the same client.
        syncRepository = new CloudReportClient(activity);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_sync, container, false);

        loginButton = (Button) view.findViewById(R.id.btnLogin);
        registerButton = (Button) view.findViewById(R.id.btnRegister);
        freshButton = (Button) view.findViewById(R.id.btnFresh);
        infoText = (TextView) view.findViewById(R.id.tvInfo);
        syncTimeText = (TextView) view.findViewById(R.id.tvSyncTime);

        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        freshButton.setOnClickListener(this);

        // Status is shown as soon as the views are found, using whatever account data
        // posDataHelper already holds.
        refreshInfo();

        return view;
    }

    /**
     * isSilent is sent with the login request and also decides in LoginCallback whether the sync
     * tracker is restarted.
     */
    private void loginAccount(String email, String pwd, boolean isSilent) {
        LoginCallback callback = new LoginCallback(activity, email, pwd, isSilent);
        AsyncCsvTask asyncTask = new AsyncCsvTask(callback, activity);
        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // waiting in the serial queue.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Runs ResetCallback in the background, which cancels scheduled syncing, clears local data and
     * resets the sync tracker before refreshing the status.
     */
    private void fullSync() {
        ResetCallback callback = new ResetCallback();
        AsyncCsvTask asyncTask = new AsyncCsvTask(callback, activity);
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private void registerAccount(Account acction) {
        RegisterCallback callback = new RegisterCallback(acction);
        AsyncCsvTask asyncTask = new AsyncCsvTask(callback, activity);
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == loginButton) {
            // The login dialog only opens when LanChecker reports the network available; otherwise
            // a long toast is shown instead.
            if (!LanChecker.isAvailable(activity)) {
                Toast.makeText(activity, getString(R.string.lanMsgChecking), Toast.LENGTH_LONG).show();
            } else {
                LoginDialog dialog = new LoginDialog(activity);
                dialog.setTitle(getString(R.string.syncLoginTitle));
                dialog.setLoginListener(new LoginDialog.LoginListener() {
                    @Override
                    public void onLogin(String userName, String vc) {
                        try {
                            // The dialog's value is decoded with ExpiryCodec before use; if
                            // decoding or starting the login throws, the exception is logged and
                            // no login runs.
                            String pwd = new ExpiryCodec().decode(vc);
                            loginAccount(userName, pwd, false);
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                    }
                });
                dialog.setLogoutListener(new LoginDialog.LogoutListener() {
                    @Override
                    public void onLogout() {
                        // Logging out from the dialog goes through the same reset as fullSync.
                        fullSync();
                    }
                });
                dialog.show();
            }
        } else if (v == registerButton) {
            RegisterDialog dialog = new RegisterDialog(activity);
            dialog.setTitle(R.string.syncRegisterTitle);
            dialog.setOnSelectListener(new SelectDialog.OnItemSelectListener<Account>() {
                @Override
                public void onItemSelect(Account account) {
                    registerAccount(account);
                }
            });
            dialog.show();
        } else if (v == freshButton) {
            // Refresh logs in silently with the stored email and password, and does nothing when
            // either is empty.
            String email = posDataHelper.getEmail();
            String pwd = posDataHelper.getPassword();
            if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(pwd)) {
                loginAccount(email, pwd, true);
            }
        }
    }

    private void refreshInfo() {
        String text;
        // An expiry time of -1 selects the trial branch: login and register are shown, refresh and
        // the sync time are hidden.
        if (posDataHelper.getExpiryTime() == -1L) {
            loginButton.setVisibility(View.VISIBLE);
            text = getString(R.string.txtTrialInfo);
            registerButton.setVisibility(View.VISIBLE);
            freshButton.setVisibility(View.GONE);
            loginButton.setText(R.string.btnLogin);
            syncTimeText.setVisibility(View.GONE);
        } else {
            loginButton.setVisibility(View.VISIBLE);
            registerButton.setVisibility(View.GONE);
            freshButton.setVisibility(View.VISIBLE);
            loginButton.setText(R.string.menuLogout);

            // Expired and active accounts use different messages, both filled with the expiry
            // date.
            if (posDataHelper.isExpired()) {
                text = String.format(getString(R.string.txtExpiredInfo), posDataHelper.getExpiryDate());
            } else {
                text = String.format(getString(R.string.txtActivatedInfo), posDataHelper.getExpiryDate());
            }

            // Shows the stored last sync time, or hides that line when none is stored.
            if (!TextUtils.isEmpty(posDataHelper.getLastSyncTime())) {
                syncTimeText.setText(posDataHelper.getLastSyncTime());
            } else {
                syncTimeText.setVisibility(View.GONE);
            }
        }
        infoText.setText(text);
    }

    private class RegisterCallback implements BackgroundTaskCallback {

        private final Account account;
        private Map<String, Object> result;

        RegisterCallback(Account account) {
            this.account = account;
        }

        @Override
        public void runInBackground() {
            // Runs off the main thread; the map it returns is read in onResult.
            result = syncRepository.register(account);
        }

        @Override
        public void onResult() {
            // Only a status of "1" leads to checking the response; any other status shows the
            // server error toast.
            String status = (String) result.get("serviceStatus");
            Response serviceResponse = (Response) result.get("serviceData");
            if ("1".equals(status)) {
                if (serviceResponse.success()) {
                    Toast.makeText(activity, R.string.msgAccountActivate, Toast.LENGTH_LONG).show();
                    // After a successful registration the login button is disabled.
                    ActivityUtils.disableButton(loginButton);
                } else if (serviceResponse.code.equals("9545")) {
                    Toast.makeText(activity, R.string.msgAccountExisted, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, R.string.error_server, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(activity, R.string.error_server, Toast.LENGTH_LONG).show();
            }
        }
    }

    private class ResetCallback implements BackgroundTaskCallback {

        private final SyncTracker syncTracker;

        ResetCallback() {
            syncTracker = new SyncTracker();
        }

        @Override
        public void runInBackground() {
            // LoginCallback uses the same service class and name when cancelling, so both must
            // match the ones used when scheduling.
            SyncScheduler.cancel(getContext(), SyncService.class, "com.dormevo.restpos.async.SyncService");
            posDataHelper.clearLocalData();
            // Overwrites the stored cloud report last-sync value together with the local data
            // clear.
            posDataHelper.saveString("cloudReportLastSync", "");
            syncTracker.reset();
        }

        @Override
        public void onResult() {
            // Runs after the background reset, so the status is rebuilt from the cleared data.
            refreshInfo();
        }
    }

    private class LoginCallback implements BackgroundTaskCallback {

        private final String email;
        private final String password;
        private final boolean isSilent;
        private final SyncTracker syncTracker;

        private Map<String, Object> result;
        private Account account;

        LoginCallback(Context context, String email, String password, boolean isSilent) {
            this.email = email;
            this.password = password;
            this.isSilent = isSilent;
            syncTracker = new SyncTracker();
        }

        @Override
        public void runInBackground() {
            result = syncRepository.login(email, password, isSilent);
        }

        @Override
        public void onResult() {
            String status = (String) result.get("serviceStatus");
            if ("1".equals(status)) {
                Response serviceResponse = (Response) result.get("serviceData");
                // On success the account from the response is saved first, so refreshInfo and the
                // expiry checks below read the new account.
                if (serviceResponse.success()) {
                    account = (Account) serviceResponse.data;
                    posDataHelper.saveAccount(account);
                    // A login from the dialog resets and starts the sync tracker; the silent
                    // refresh leaves it as it is.
                    if (!isSilent) {
                        syncTracker.reset();
                        syncTracker.start();
                    }
                    refreshInfo();

                    // Periodic sync is kept only for an account with a stored, unexpired expiry;
                    // otherwise any scheduled SyncService is cancelled.
                    if (posDataHelper.getExpiryTime() == -1L || posDataHelper.isExpired()) {
                        SyncScheduler.cancel(getContext(), SyncService.class, "com.dormevo.restpos.async.SyncService");
                    } else {
                        long now = Calendar.getInstance().getTimeInMillis();
                        // Schedules SyncService from the current time in milliseconds with the
                        // 1800L argument.
                        SyncScheduler.schedule(getContext(), now, 1800L, SyncService.class, "com.dormevo.restpos.async.SyncService");
                    }
                } else {
                    // Two response codes get their own messages, for wrong email or password and
                    // for an expired account; any other failure shows the generic server error.
                    if (serviceResponse.code.equals("9543")) {
                        Toast.makeText(activity, R.string.syncErrorEmailPwd, Toast.LENGTH_LONG).show();
                    } else if (serviceResponse.code.equals("9544")) {
                        Toast.makeText(activity, R.string.syncErrorAccountExpired, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(activity, R.string.error_server, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                Toast.makeText(activity, R.string.error_server, Toast.LENGTH_LONG).show();
            }
        }
    }
}
