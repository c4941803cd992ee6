package com.dormevo.restpos;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.bean.WorkTime;
import com.dormevo.restpos.st.R;

import java.util.List;

import app.dialog.PunchConfirmDialog;
import app.helper.ActivityNavigator;
import app.log.DateUtil;
import app.log.ErrorLogger;
import app.pos.helper.AppPreferences;
import app.pos.helper.LoginHelper;
import app.presenter.LoginTasks;
import app.ui.LoginFragment;
import dialog.MessageDialog;

/**
 * The launcher: the PIN keypad (LoginFragment), the staff time clock and the way to the home
 * screen. The keypad shows once the start-up update check has passed.
 */
public class LoginActivity extends BaseActivity {

    private LoginTasks presenter;
    private AppPreferences prefs;
    /**
     * Punch type chosen last in the punch dialog: 0 in, 1 start break, 2 end break, 3 out.
     */
    private int punchType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The login screen is the start: there is no screen to go up to.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        prefs = new AppPreferences(this);
        presenter = new LoginTasks(this);
        presenter.setView(this);

        // A keypad restored with the activity stays; otherwise the check shows it when it passes.
        presenter.checkUpdates(getLoginFragment() == null);
    }

    @Override
    protected void onDestroy() {
        presenter.clearView();
        super.onDestroy();
    }

    public LoginTasks getPresenter() {
        return presenter;
    }

    private LoginFragment getLoginFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.loginContainer);
        return fragment instanceof LoginFragment ? (LoginFragment) fragment : null;
    }

    /**
     * Shows the keypad and asks every enabled printer for its state; the keypad lists the ones
     * that do not answer.
     */
    public void showMainFragment() {
        if (isFinishing()) {
            return;
        }
        if (getLoginFragment() == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.loginContainer, new LoginFragment())
                    .commitAllowingStateLoss();
        }
        try {
            List<POSPrinterSetting> printers = POSApp.getInstance().getPrinterSettings();
            if (printers != null) {
                for (POSPrinterSetting printer : printers) {
                    if (printer.isEnable()) {
                        LoginHelper.connectPrinter(this, printer, false);
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * The user is known: the session starts with the user's rights and the cached settings, and
     * the home screen opens in place of this screen.
     */
    public void onLoginSuccess(User user) {
        POSApp app = POSApp.getInstance();
        app.setCurrentUser(user);

        // The account and role become the default user of the application; the PIN is kept only
        // when it is to be remembered.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putString("pref_user_account", user.getAccount());
        editor.putInt("pref_user_role", user.getRole());
        if (prefs.isRememberPassword()) {
            editor.putString("pref_user_password", user.getPassword());
        } else {
            editor.remove("pref_user_password");
        }
        editor.apply();

        app.loadAll();
        app.applyDecimalPlaces();
        if (app.getBillPrinter() != null) {
            app.registerUsbReceiver();
        }
        LoginHelper.onSessionStarted(app);

        ActivityNavigator.openMainMenu(this);
        finish();
    }

    /**
     * A login the server could not take: the keypad starts again empty.
     */
    public void resetLoginFields() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.loginContainer, new LoginFragment())
                .commitAllowingStateLoss();
    }

    /**
     * Answer of the server status check, shown by the keypad.
     */
    public void showMessage(String status) {
        LoginFragment fragment = getLoginFragment();
        if (fragment != null) {
            fragment.handleServerResponse(status);
        }
    }

    /**
     * Login with a code needs the user to be clocked in.
     */
    public void showWorkTime(WorkTime workTime) {
        LoginFragment fragment = getLoginFragment();
        if (fragment != null) {
            fragment.onPunchStatusChecked(workTime);
        }
    }

    /**
     * The time clock of the user whose PIN was entered: only the punches the current state allows
     * are offered (status 1 clocked in, 2 on a break, anything else clocked out).
     */
    public void showWorkTimeDetail(final WorkTime workTime) {
        PunchConfirmDialog dialog = new PunchConfirmDialog(this);
        dialog.setTitle(workTime.getUserName());
        dialog.firstButton.setText(R.string.btnPunchIn);
        dialog.secondButton.setText(R.string.btnStartBreak);
        dialog.thirdButton.setText(R.string.btnEndBreak);
        dialog.fourthButton.setText(R.string.btnPunchOut);

        int status = workTime.getPunchStatus();
        dialog.firstButton.setVisibility(status == 1 || status == 2 ? View.GONE : View.VISIBLE);
        dialog.secondButton.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
        dialog.thirdButton.setVisibility(status == 2 ? View.VISIBLE : View.GONE);
        dialog.fourthButton.setVisibility(status == 1 ? View.VISIBLE : View.GONE);

        dialog.setFirstListener(new PunchConfirmDialog.FirstListener() {
            @Override
            public void onFirstClicked() {
                punch(workTime, 0);
            }
        });
        dialog.setSecondListener(new PunchConfirmDialog.SecondListener() {
            @Override
            public void onSecondClicked() {
                punch(workTime, 1);
            }
        });
        dialog.setThirdListener(new PunchConfirmDialog.ThirdListener() {
            @Override
            public void onThirdClicked() {
                punch(workTime, 2);
            }
        });
        dialog.setFourthListener(new PunchConfirmDialog.FourthListener() {
            @Override
            public void onFourthClicked() {
                punch(workTime, 3);
            }
        });
        dialog.show();
    }

    private void punch(WorkTime workTime, int type) {
        punchType = type;
        presenter.punch(workTime, type);
        LoginFragment fragment = getLoginFragment();
        if (fragment != null) {
            fragment.onPunchResult(workTime);
        } else {
            showPunchResult(workTime);
        }
    }

    /**
     * Tells the user which punch was recorded and when.
     */
    public void showPunchResult(WorkTime workTime) {
        int label;
        if (punchType == 0) {
            label = R.string.btnPunchIn;
        } else if (punchType == 1) {
            label = R.string.btnStartBreak;
        } else if (punchType == 2) {
            label = R.string.btnEndBreak;
        } else {
            label = R.string.btnPunchOut;
        }
        MessageDialog dialog = new MessageDialog(this);
        dialog.setTitle(workTime.getUserName());
        dialog.setMessage(getString(label) + " " + DateUtil.currentDateTime());
        dialog.show();
    }
}
