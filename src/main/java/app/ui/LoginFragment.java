/*
 * Drives the login screen: a numeric keypad builds a password of at most six digits, and the login
 * and punch buttons check it and pass it to the presenter taken from the host activity. After a
 * login request, a background task uploads the license record with the bill printer header
 * appended. A local broadcast receiver takes printer connection results, updates one status row
 * per printer, and on a first failure retries USB printers or scans the subnet for network
 * printers. While the fragment is resumed, a timer refreshes the clock once a second. onAttach
 * must run first, because every later step uses the stored activity.
 */
package app.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.bean.WorkTime;
import com.dormevo.pos.product.bean.License;
import com.dormevo.restpos.LoginActivity;
import com.dormevo.restpos.POSApp;
import com.dormevo.restpos.st.R;

import app.dialog.RegistrationDialog;
import app.dialog.ServerIpDialog;
import app.pos.helper.AppPreferences;
import app.pos.helper.LoginHelper;
import app.pos.helper.PosHelper;
import app.pos.helper.StartupChecker;
import app.presenter.LoginTasks;
import app.print.receipt.PrintDispatcher;
import app.config.AppConfig;
import app.util.IpUtils;
import sync.LicenseUploader;
import app.cloud.BackgroundTask;
import app.task.LoginTask;
import app.task.SearchCallback;
import app.log.DateFormatter;
import app.util.DateTimeUtil;
import app.log.ErrorLogger;
import app.format.NetworkUtils;
import dialog.MessageDialog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LoginFragment extends Fragment implements View.OnClickListener {

  /**
   * Shows the digits entered so far; validatePassword reads its text in preference to the password
   * field.
   */
  private EditText passwordEdit;
  private TextView connectText;
  private ImageView backImage, loginLogoImage;
  private TextView passwordHint, timeText, loginHintText, versionText, registerText;
  /**
   * One User object reused across attempts; validatePassword writes the password into it before
   * verifyUser is called.
   */
  private User user;
  /**
   * Keypad buffer, kept to six characters by onClick and emptied by clearPassword; on resume it
   * may be refilled from the remembered-password preference.
   */
  private String password = "";
  /**
   * Created in each onResume and cancelled in onPause; a cancelled Timer cannot schedule again, so
   * a new one is needed every time.
   */
  private Timer timer;
  private AppConfig config;
  private AppPreferences prefs;
  /**
   * Set from the activity in onActivityCreated; it is null until then.
   */
  private LoginTasks presenter;

  /**
   * One status row per receipt, order, pick-up and report printer and per kitchen printer; a row
   * becomes visible only when its printer reports a failure, and onPause hides all of them again.
   */
  private LinearLayout receiptLayout, kitchen1Layout, kitchen2Layout, kitchen3Layout,
          kitchen4Layout, kitchen5Layout, kitchen6Layout, orderLayout, pickUpLayout, reportLayout;
  /**
   * Registered in onActivityCreated and unregistered in onDestroy.
   */
  private PrinterStatusReceiver receiver;
  /**
   * Set in onAttach; the cast means this fragment can only be hosted by LoginActivity.
   */
  private LoginActivity activity;

  /**
   * After a successful registration the activity is recreated, so this fragment and its views are
   * rebuilt from scratch.
   */
  private void showRegisterDialog() {
    RegistrationDialog dialog = new RegistrationDialog(activity, true);
    dialog.setOnRegisteredListener(new RegistrationDialog.OnRegisteredListener() {

      @Override
      public void onRegistered() {
        activity.recreate();
      }
    });
    dialog.show();
  }

  private void showPunchInHint() {
    MessageDialog dialog = new MessageDialog(activity);
    dialog.setMessage(R.string.titleHintPunchIn);
    dialog.show();
  }

  /**
   * Uses the thread pool executor, so scans for several printers can run at the same time instead
   * of queuing one after another.
   */
  private void searchPrinter(POSPrinterSetting printer) {
    BackgroundTask task = new BackgroundTask(new PrinterSearchCallback(printer));
    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
  }

  /**
   * Handles "broadcastPrinterConn" broadcasts that carry a printer, a retry flag and a status
   * flag. On success the row is marked connected. A first failure triggers a reconnect or a scan,
   * and a failure on a retry marks the row disconnected.
   */
  private class PrinterStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      Bundle bundle = intent.getExtras();
      // A broadcast without extras carries no printer, so it is ignored.
      if (bundle == null) {
        return;
      }
      POSPrinterSetting controller = bundle.getParcelable("bundlePrinter");
      boolean isRetry = bundle.getBoolean("bundleRetry");
      boolean status = bundle.getBoolean("bundleStatus");

      if (status) {
        updatePrinterStatus(controller, true);
        // The cash drawer is opened only when the connection succeeded on a retry attempt.
        if (isRetry) {
          presenter.openCashDrawer(controller);
        }
      } else {
        // On a first failure, printer types other than the three handled below get no reconnect,
        // and their row is left unchanged.
        if (!isRetry) {
          // printer types 21 and 33 are attached over USB, 30 is looked up on the local network
          if (controller.getPrinterType() == 21
                  || controller.getPrinterType() == 33) {
            PrintDispatcher printUtil = new PrintDispatcher(context);
            UsbDevice usbDevice = printUtil.getUsbDevice(context);
            // If no USB device is found, no reconnect is attempted and the row is marked
            // disconnected at once.
            if (usbDevice != null) {
              controller.setUsbName(usbDevice.getDeviceName());
              LoginHelper.connectPrinter(context, controller, true);
            } else {
              updatePrinterStatus(controller, false);
            }
          } else if (controller.getPrinterType() == 30) {
            searchPrinter(controller);
          }
        } else {
          updatePrinterStatus(controller, false);
        }
      }
    }
  }

  /**
   * Runs from onResume, after onActivityCreated, so the value set here replaces any password
   * restored from the saved bundle. A remembered password is shown together with the back button.
   * Otherwise the entry is cleared.
   */
  private void refreshPasswordState() {
    if (prefs.isRememberPassword()) {
      password = prefs.getRememberedPassword();
    } else {
      password = "";
    }

    // The hint text row is only hidden here; when the hint is enabled it keeps whatever visibility
    // the layout gives it.
    if (!prefs.isShowLoginHint()) {
      loginHintText.setVisibility(View.GONE);
      passwordHint.setHint(R.string.lbPwd);
    } else {
      passwordHint.setHint(R.string.loginHint);
    }

    if (TextUtils.isEmpty(password)) {
      clearPassword();
    } else {
      passwordHint.setVisibility(View.GONE);
      backImage.setVisibility(View.VISIBLE);
      passwordEdit.setText(password);
    }
  }

  private void updateVersionInfo() {
    versionText.setText(PosHelper.buildVersionText(activity, config.getVersion()));
    // The <u> tag makes Html.fromHtml underline the register label so that it reads as a link.
    String str = "<u>" + getString(R.string.prefRegisterTitle) + "</u>";
    registerText.setText(Html.fromHtml(str));
  }

  /**
   * Called from onPause, so after a resume a row shows again only when a new failure broadcast
   * arrives.
   */
  private void hidePrinterLayouts() {
    receiptLayout.setVisibility(View.GONE);
    orderLayout.setVisibility(View.GONE);
    pickUpLayout.setVisibility(View.GONE);
    reportLayout.setVisibility(View.GONE);
    kitchen1Layout.setVisibility(View.GONE);
    kitchen2Layout.setVisibility(View.GONE);
    kitchen3Layout.setVisibility(View.GONE);
    kitchen4Layout.setVisibility(View.GONE);
    kitchen5Layout.setVisibility(View.GONE);
    kitchen6Layout.setVisibility(View.GONE);
  }

  /**
   * Unless the password is remembered, the entry is wiped after each punch so the next person
   * starts with an empty field.
   */
  public void onPunchResult(WorkTime time) {
    activity.showPunchResult(time);
    if (!prefs.isRememberPassword()) {
      clearPassword();
    }
  }

  /**
   * Maps the server's reply code to an outcome. "1" marks the server connected. "0" clears the
   * stored server IP and reports a version error. "92", "93" and "9" each show their own error,
   * and anything else, null included, shows the generic server error. Calling equals on the
   * literal keeps a null reply from throwing.
   */
  public void handleServerResponse(String response) {
    if ("1".equals(response)) {
      setServerConnected(true);
    } else if ("0".equals(response)) {
      prefs.setServerIp("");
      Toast.makeText(activity, R.string.serverVersionError, Toast.LENGTH_LONG).show();
    } else if ("92".equals(response)) {
      Toast.makeText(activity, R.string.errorServerConnection, Toast.LENGTH_LONG).show();
    } else if ("93".equals(response)) {
      Toast.makeText(activity, R.string.errorServerSocket, Toast.LENGTH_LONG).show();
    } else if ("9".equals(response)) {
      Toast.makeText(activity, R.string.errorServerException, Toast.LENGTH_LONG).show();
    } else {
      Toast.makeText(activity, R.string.errorServer, Toast.LENGTH_LONG).show();
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // prefs, config and presenter are created first because every later step in this method, and
    // onResume, depends on them.
    prefs = new AppPreferences(activity);
    config = new AppConfig(activity);
    presenter = activity.getPresenter();

    ErrorLogger.setSerialNumber(config.getLicense().getSerialNumber());

    // Without a registration ID the host activity is asked to finish.
    if (TextUtils.isEmpty(config.getRegistrationId())) {
      activity.finish();
    }

    // The receiver is registered before the saved-state return below, so both paths have a
    // registration for onDestroy to remove.
    receiver = new PrinterStatusReceiver();
    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter("broadcastPrinterConn"));

    user = new User();
    // When the fragment is restored, for example after a rotation, only the password is taken from
    // the bundle; the activation check, the startup check and the version text update are skipped.
    if (savedInstanceState != null) {
      password = savedInstanceState.getString("bundlePassword");
      return;
    }

    if (TextUtils.isEmpty(config.getLicense().getActivationKey())) {
      // show the register link and hide the logo until the license is activated.
      registerText.setVisibility(View.VISIBLE);
      loginLogoImage.setVisibility(View.GONE);
    }

    // The checker is initialized only once, but check runs on every fresh creation.
    StartupChecker helper = new StartupChecker(activity);
    if (!helper.isInitialized()) {
      helper.initialize();
    }
    helper.check();

    updateVersionInfo();
  }

  /**
   * Stores the host activity; this runs before onCreateView and onActivityCreated, which both
   * depend on it.
   */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    this.activity = (LoginActivity) activity;
  }

  /**
   * One click handler serves every button and dispatches on the view ID.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btnBack:
        clearPassword();
        break;

      // Each digit key appends only while fewer than six digits are held. For example, "12345"
      // plus 6 gives "123456", and any further digit press does nothing.
      case R.id.number_0:
        if (password.length() < 6) {
          password = password + "0";
          passwordEdit.setText(password);
          showBackButton();
        }
        break;

      case R.id.number_1:
        if (password.length() < 6) {
          password = password + "1";
          passwordEdit.setText(password);
          showBackButton();
        }
        break;

      case R.id.number_2:
        if (password.length() < 6) {
          password = password + "2";
          passwordEdit.setText(password);
          showBackButton();
        }
        break;

      case R.id.number_3:
        if (password.length() < 6) {
          password = password + "3";
          passwordEdit.setText(password);
          showBackButton();
        }
        break;

      case R.id.number_4:
        if (password.length() < 6) {
          password = password + "4";
          passwordEdit.setText(password);
          showBackButton();
        }
        break;

      case R.id.number_5:
        if (password.length() < 6) {
          password = password + "5";
          passwordEdit.setText(password);
          showBackButton();
        }
        break;

      case R.id.number_6:
        if (password.length() < 6) {
          password = password + "6";
          passwordEdit.setText(password);
          showBackButton();
        }
        break;

      case R.id.number_7:
        if (password.length() < 6) {
          password = password + "7";
          passwordEdit.setText(password);
          showBackButton();
        }
        break;

      case R.id.number_8:
        if (password.length() < 6) {
          password = password + "8";
          passwordEdit.setText(password);
          showBackButton();
        }
        break;

      case R.id.number_9:
        if (password.length() < 6) {
          password = password + "9";
          passwordEdit.setText(password);
          showBackButton();
        }
        break;

      // Deletes the last digit. When that empties the entry, the hint returns and the back button
      // hides. On an empty entry the key does nothing.
      case R.id.numberClear:

        if (password.length() != 0) {
          password = password.substring(0, password.length() - 1);
          passwordEdit.setText(password);
          if (password.length() == 0) {
            passwordHint.setVisibility(View.VISIBLE);
            backImage.setVisibility(View.GONE);
          }
        }

        break;

      // The connect label and the logo both open the server IP dialog.
      case R.id.btnConnect:
      case R.id.ivLoginLogo:
        connectServer();
        break;

      // After validation, the preference chooses between code login and user verification. The
      // license upload is then started whatever the login outcome.
      case R.id.btnLogin:
        if (validatePassword()) {
          if (prefs.isLoginWithCode()) {
            presenter.loginWithCode(password);
          } else {
            presenter.verifyUser(user);
          }
          SearchCallback callback = new SearchCallback() {

            @Override
            public void runInBackground() {
              // Runs on a worker thread with its own AppConfig, which shadows the field. An app
              // info of "A" with header "H" is uploaded as "A\nH".
              LicenseUploader uploader = new LicenseUploader();
              AppConfig config = new AppConfig(activity);
              License license = config.getLicense();
              String reportFooter = POSApp.getInstance().getBillPrinter().getHeader();
              license.setAppInfo(license.getAppInfo() + "\n" + reportFooter);
              uploader.upload(license);
            }

            @Override
            public void onFinished() {
            }
          };
          LoginTask task = new LoginTask(callback, activity);
          task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }

        break;
      // The punch button validates the entry and sends the password through loginWithPassword
      // instead of the login path.
      case R.id.btnPunch:
        if (validatePassword()) {
          presenter.loginWithPassword(password);
        }
        break;
      case R.id.tvRegister:
        showRegisterDialog();
        break;
    }
  }

  /**
   * Binds every view field and sets this fragment as their click listener. onActivityCreated uses
   * registerText and loginLogoImage, so they must be bound here first.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_login, container, false);
    Button number1 = (Button) view.findViewById(R.id.number_1);
    Button number2 = (Button) view.findViewById(R.id.number_2);
    Button number3 = (Button) view.findViewById(R.id.number_3);
    Button number4 = (Button) view.findViewById(R.id.number_4);
    Button number5 = (Button) view.findViewById(R.id.number_5);
    Button number6 = (Button) view.findViewById(R.id.number_6);
    Button number7 = (Button) view.findViewById(R.id.number_7);
    Button number8 = (Button) view.findViewById(R.id.number_8);
    Button number9 = (Button) view.findViewById(R.id.number_9);
    Button number0 = (Button) view.findViewById(R.id.number_0);
    Button clean = (Button) view.findViewById(R.id.numberClear);
    Button login = (Button) view.findViewById(R.id.btnLogin);
    connectText = (TextView) view.findViewById(R.id.btnConnect);
    Button btnPunch = (Button) view.findViewById(R.id.btnPunch);
    passwordEdit = (EditText) view.findViewById(R.id.edPassword);
    backImage = (ImageView) view.findViewById(R.id.btnBack);
    timeText = (TextView) view.findViewById(R.id.showCurrTime);
    passwordHint = (TextView) view.findViewById(R.id.pwdHint);
    registerText = (TextView) view.findViewById(R.id.tvRegister);
    versionText = (TextView) view.findViewById(R.id.tvVersion);
    loginHintText = (TextView) view.findViewById(R.id.tvLoginHint);

    loginLogoImage = (ImageView) view.findViewById(R.id.ivLoginLogo);

    receiptLayout = (LinearLayout) view.findViewById(R.id.loReceipt);
    kitchen1Layout = (LinearLayout) view.findViewById(R.id.loKitchen1);
    kitchen2Layout = (LinearLayout) view.findViewById(R.id.loKitchen2);
    kitchen3Layout = (LinearLayout) view.findViewById(R.id.loKitchen3);
    kitchen4Layout = (LinearLayout) view.findViewById(R.id.loKitchen4);
    kitchen5Layout = (LinearLayout) view.findViewById(R.id.loKitchen5);
    kitchen6Layout = (LinearLayout) view.findViewById(R.id.loKitchen6);
    orderLayout = (LinearLayout) view.findViewById(R.id.loOrder);
    pickUpLayout = (LinearLayout) view.findViewById(R.id.loPickUp);
    reportLayout = (LinearLayout) view.findViewById(R.id.loReport);

    number1.setOnClickListener(this);
    number2.setOnClickListener(this);
    number3.setOnClickListener(this);
    number4.setOnClickListener(this);
    number5.setOnClickListener(this);
    number6.setOnClickListener(this);
    number7.setOnClickListener(this);
    number8.setOnClickListener(this);
    number9.setOnClickListener(this);
    number0.setOnClickListener(this);
    clean.setOnClickListener(this);
    login.setOnClickListener(this);
    btnPunch.setOnClickListener(this);
    connectText.setOnClickListener(this);
    backImage.setOnClickListener(this);
    registerText.setOnClickListener(this);
    loginLogoImage.setOnClickListener(this);
    // Key-up events are ignored, so Enter is handled once, on key-down. Enter with non-blank text
    // only shows the back button and consumes the event. All other keys go on to the EditText.
    passwordEdit.setOnKeyListener(new View.OnKeyListener() {

      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
          return false;
        }
        String password = passwordEdit.getText().toString().trim();
        if (keyCode == KeyEvent.KEYCODE_ENTER && !TextUtils.isEmpty(password)) {
          showBackButton();
          return true;
        }
        return false;
      }
    });

    // The permission check decides which one of the clear key and the punch button is shown; the
    // other is hidden.
    if (POSApp.getInstance().isPermitted(10401)) {
      btnPunch.setVisibility(View.GONE);
      clean.setVisibility(View.VISIBLE);
    } else {
      clean.setVisibility(View.GONE);
      btnPunch.setVisibility(View.VISIBLE);
    }

    // The connect label is hidden in every case, so only the logo click still opens the server
    // dialog.
    connectText.setVisibility(View.GONE);
    return view;
  }

  @Override
  public void onDestroy() {
    // Matches the registration in onActivityCreated, so no further printer broadcasts reach this
    // fragment after it is destroyed.
    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
    super.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Stopping the timer stops the clock updates while the screen is not visible.
    if (timer != null) {
      timer.cancel();
    }
    hidePrinterLayouts();
  }

  @Override
  public void onResume() {
    super.onResume();
    // The first tick comes one second after resume and then one every second, so the clock text is
    // unchanged for the first second.
    timer = new Timer();
    timer.schedule(new ClockTask(), 1000, 1000);
    // The connection label follows the stored flag, which setServerConnected keeps up to date.
    if (prefs.isServerConnected()) {
      connectText.setText(R.string.serverConnected);
    } else {
      connectText.setText(R.string.serverDisconnected);
    }
    refreshPasswordState();
  }

  /**
   * Swaps the hint for the back button once there is something to clear.
   */
  private void showBackButton() {
    passwordHint.setVisibility(View.GONE);
    backImage.setVisibility(View.VISIBLE);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Saves the text shown in the field rather than the buffer; onActivityCreated reads it back
    // under the same key.
    outState.putString("bundlePassword", passwordEdit.getText().toString());
    super.onSaveInstanceState(outState);
  }

  /**
   * Writes the flag and then sets the label from isServerConnected, so the label follows the
   * stored value. A false value also shows a connection error.
   */
  public void setServerConnected(boolean isConnected) {
    prefs.putBoolean("prefServerConnect", isConnected);
    if (prefs.isServerConnected()) {
      connectText.setText(R.string.serverConnected);
    } else {
      connectText.setText(R.string.serverDisconnected);
      Toast.makeText(activity, R.string.errorServerConnection, Toast.LENGTH_LONG).show();
    }
  }

  private void connectServer() {
    // Without a network connection only a notice is shown and no dialog opens.
    if (!NetworkUtils.isConnected(activity)) {
      Toast.makeText(activity, R.string.lanMsgChecking, Toast.LENGTH_LONG).show();
    } else {
      // The dialog opens with the stored server IP and port 8080.
      final ServerIpDialog dialog = new ServerIpDialog(activity, prefs.getServerIp(), 8080);
      dialog.setTitle(getString(R.string.dlgTitleServerIp));
      dialog.setListener(new ServerIpDialog.IpSelectedListener() {
        @Override
        public void onSelected(Object obj) {
          // The chosen IP is stored before the status check starts; a "0" reply passed to
          // handleServerResponse clears it again.
          prefs.setServerIp((String) obj);
          presenter.checkServerStatus(dialog);
        }
      });
      dialog.show();
    }
  }

  /**
   * Punch status 1 lets verification go ahead with the same User, which already holds the password
   * set by validatePassword. Any other status shows the punch-in hint instead.
   */
  public void onPunchStatusChecked(WorkTime workTime) {
    if (workTime.getPunchStatus() == 1) {
      presenter.verifyUser(user);
    } else {
      showPunchInHint();
    }
  }

  /**
   * Text in the field wins over the buffer, for example text typed on a hardware keyboard. If both
   * are empty, a notice is shown and false is returned. Otherwise the password is set on the
   * shared User.
   */
  private boolean validatePassword() {
    if (!TextUtils.isEmpty(passwordEdit.getText())) {
      password = passwordEdit.getText().toString();
    }
    if (TextUtils.isEmpty(password)) {
      Toast.makeText(activity, R.string.loginPasswordEmpty, Toast.LENGTH_LONG).show();
      return false;
    } else {
      user.setPassword(password);
    }
    return true;
  }

  /**
   * The Handler is created when the task is built in onResume, on the main thread, so it posts to
   * the main looper. run itself executes on the Timer thread, which must not touch views directly.
   */
  private class ClockTask extends TimerTask {

    final Handler handler = new Handler();

    @Override
    public void run() {
      handler.post(new Runnable() {

        @Override
        public void run() {
          timeText.setText(DateFormatter.format(DateTimeUtil.now(),
                  prefs.getTimeFormat()));
        }
      });
    }

  }

  /**
   * Resets both the field and the buffer so the two stay in step.
   */
  private void clearPassword() {
    passwordEdit.setText("");
    password = "";
    passwordHint.setVisibility(View.VISIBLE);
    backImage.setVisibility(View.GONE);
  }

  // print types: 1 receipt, 7 order, 8 pick-up, 3 report, 2 kitchen (printer ids 21-26)
  private void updatePrinterStatus(final POSPrinterSetting controller, boolean isConnected) {
    // Picks a row by print type, and kitchen rows also by printer ID. The printer name is set in
    // every matched case. Connected only swaps the icon and leaves the row's visibility alone;
    // disconnected also shows the row. Any other combination, such as print type 2 with ID 27,
    // changes nothing.
    if (controller.getPrintType() == 1) {
      ((TextView) receiptLayout.findViewById(R.id.tvReceiptConnect)).setText(
              controller.getPrinterName());
      if (isConnected) {
        receiptLayout.findViewById(R.id.ivReceiptConnect).
                setBackgroundResource(R.drawable.ic_connect);
      } else {
        receiptLayout.setVisibility(View.VISIBLE);
        receiptLayout.findViewById(R.id.ivReceiptConnect).
                setBackgroundResource(R.drawable.ic_disconnect);
      }

    } else if (controller.getPrintType() == 7) {
      ((TextView) orderLayout.findViewById(R.id.tvOrderConnect)).setText(
              controller.getPrinterName());
      if (isConnected) {
        orderLayout.findViewById(R.id.ivOrderConnect).
                setBackgroundResource(R.drawable.ic_connect);
      } else {
        orderLayout.setVisibility(View.VISIBLE);
        orderLayout.findViewById(R.id.ivOrderConnect).
                setBackgroundResource(R.drawable.ic_disconnect);
      }

    } else if (controller.getPrintType() == 8) {
      ((TextView) pickUpLayout.findViewById(R.id.tvPickUpConnect)).setText(
              controller.getPrinterName());
      if (isConnected) {
        pickUpLayout.findViewById(R.id.ivPickUpConnect).
                setBackgroundResource(R.drawable.ic_connect);
      } else {
        pickUpLayout.setVisibility(View.VISIBLE);
        pickUpLayout.findViewById(R.id.ivPickUpConnect).
                setBackgroundResource(R.drawable.ic_disconnect);
      }

    } else if (controller.getPrintType() == 3) {
      ((TextView) reportLayout.findViewById(R.id.tvReportConnect)).setText(
              controller.getPrinterName());
      if (isConnected) {
        reportLayout.findViewById(R.id.ivReportConnect).
                setBackgroundResource(R.drawable.ic_connect);
      } else {
        reportLayout.setVisibility(View.VISIBLE);
        reportLayout.findViewById(R.id.ivReportConnect).
                setBackgroundResource(R.drawable.ic_disconnect);
      }

    } else if (controller.getPrintType() == 2 && controller.getId() == 21) {
      ((TextView) kitchen1Layout.findViewById(R.id.tvKitchen1Connect)).setText(
              controller.getPrinterName());
      if (isConnected) {
        kitchen1Layout.findViewById(R.id.ivKitchen1Connect).
                setBackgroundResource(R.drawable.ic_connect);
      } else {
        kitchen1Layout.setVisibility(View.VISIBLE);
        kitchen1Layout.findViewById(R.id.ivKitchen1Connect).
                setBackgroundResource(R.drawable.ic_disconnect);
      }

    } else if (controller.getPrintType() == 2 && controller.getId() == 22) {
      ((TextView) kitchen2Layout.findViewById(R.id.tvKitchen2Connect)).setText(
              controller.getPrinterName());
      if (isConnected) {
        kitchen2Layout.findViewById(R.id.ivKitchen2Connect).
                setBackgroundResource(R.drawable.ic_connect);
      } else {
        kitchen2Layout.setVisibility(View.VISIBLE);
        kitchen2Layout.findViewById(R.id.ivKitchen2Connect).
                setBackgroundResource(R.drawable.ic_disconnect);
      }

    } else if (controller.getPrintType() == 2 && controller.getId() == 23) {
      ((TextView) kitchen3Layout.findViewById(R.id.tvKitchen3Connect)).setText(
              controller.getPrinterName());
      if (isConnected) {
        kitchen3Layout.findViewById(R.id.ivKitchen3Connect).
                setBackgroundResource(R.drawable.ic_connect);
      } else {
        kitchen3Layout.setVisibility(View.VISIBLE);
        kitchen3Layout.findViewById(R.id.ivKitchen3Connect).
                setBackgroundResource(R.drawable.ic_disconnect);
      }

    } else if (controller.getPrintType() == 2 && controller.getId() == 24) {
      ((TextView) kitchen4Layout.findViewById(R.id.tvKitchen4Connect)).setText(
              controller.getPrinterName());
      if (isConnected) {
        kitchen4Layout.findViewById(R.id.ivKitchen4Connect).
                setBackgroundResource(R.drawable.ic_connect);
      } else {
        kitchen4Layout.setVisibility(View.VISIBLE);
        kitchen4Layout.findViewById(R.id.ivKitchen4Connect).
                setBackgroundResource(R.drawable.ic_disconnect);
      }

    } else if (controller.getPrintType() == 2 && controller.getId() == 25) {
      ((TextView) kitchen5Layout.findViewById(R.id.tvKitchen5Connect)).setText(
              controller.getPrinterName());
      if (isConnected) {
        kitchen5Layout.findViewById(R.id.ivKitchen5Connect).
                setBackgroundResource(R.drawable.ic_connect);
      } else {
        kitchen5Layout.setVisibility(View.VISIBLE);
        kitchen5Layout.findViewById(R.id.ivKitchen5Connect).
                setBackgroundResource(R.drawable.ic_disconnect);
      }

    } else if (controller.getPrintType() == 2 && controller.getId() == 26) {
      ((TextView) kitchen6Layout.findViewById(R.id.tvKitchen6Connect)).setText(
              controller.getPrinterName());
      if (isConnected) {
        kitchen6Layout.findViewById(R.id.ivKitchen6Connect).
                setBackgroundResource(R.drawable.ic_connect);
      } else {
        kitchen6Layout.setVisibility(View.VISIBLE);
        kitchen6Layout.findViewById(R.id.ivKitchen6Connect).
                setBackgroundResource(R.drawable.ic_disconnect);
      }

    }
  }

  /**
   * Scans for a network printer that has moved to a new address; hostList is filled in
   * runInBackground and read in onFinished.
   */
  private class PrinterSearchCallback implements SearchCallback {
    private final POSPrinterSetting setting;
    private List<String> hostList;

    PrinterSearchCallback(POSPrinterSetting setting) {
      this.setting = setting;
    }

    /**
     * Keeps the hosting IP up to its last dot, so a.b.c.d becomes a.b.c, and scans that prefix on
     * port 8080. The first host found becomes the printer's address and is reconnected.
     */
    @Override
    public void runInBackground() {
      // scan the printer's subnet for a host answering on port 8080
      String ip = setting.getHostingIp().substring(0,
              setting.getHostingIp().lastIndexOf("."));
      hostList = IpUtils.scanHosts(ip, 8080);
      if (!hostList.isEmpty()) {
        setting.setHostingIp(hostList.get(0));
        LoginHelper.connectPrinter(activity, setting, true);
      }
    }

    @Override
    public void onFinished() {
      // A row is marked disconnected only when the scan found nothing; when a host was found,
      // nothing is updated here.
      if (hostList.isEmpty()) {
        updatePrinterStatus(setting, false);
      }
    }
  }
}
