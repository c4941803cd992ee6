/*
 * Runs the login screen's background work: credential checks, opening the business day, update
 * checks, server status checks, work-time lookups, punch-clock actions and a printer setting
 * request. Each public method wraps one task in a CallbackTask, ProgressTask or BackgroundTask
 * started on AsyncTask's thread pool executor, so tasks may run side by side. Login goes from
 * verifyUser to UserLoginTask to handleLoginStatus. That method either calls onLoginSuccess or,
 * after a confirm dialog, runs DayStartTask, which calls onLoginSuccess itself. The punch path
 * records a clock action for a WorkTime and may print a ticket. The preferences, config, app and
 * bill printer captured in the constructor are shared with the inner tasks through the accessors
 * at the end.
 */
package app.presenter;

import android.os.AsyncTask;
import android.widget.Toast;

import com.dormevo.pos.bean.BreakTime;
import com.dormevo.pos.bean.OperationTime;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.bean.WorkTime;
import com.dormevo.restpos.LoginActivity;
import com.dormevo.restpos.POSApp;
import com.dormevo.restpos.st.R;

import app.task.CallbackTask;
import app.task.SearchCallback;
import app.cloud.BackgroundTask;
import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.config.AppConfig;
import app.controller.EndDayRepository;
import app.controller.PrinterService;
import app.controller.ShiftRepository;
import app.controller.ShopInfoService;
import app.controller.UserService;
import app.dialog.ServerIpDialog;
import app.pos.helper.AppPreferences;
import app.print.ErrorCodes;
import app.print.receipt.PrintDispatcher;
import dialog.ConfirmDialog;
import dialog.MessageDialog;
import app.upgrade.UpgradeCallbackHolder;
import app.upgrade.UpgradeChecker;
import app.log.DateFormatter;
import app.util.DateTimeUtil;
import app.log.ErrorLogger;

import java.util.Map;

/**
 * This holds all tasks required for LoginActivity.
 */
public class LoginTasks extends ViewRef<LoginActivity> {

  private final LoginActivity activity;
  private final AppPreferences prefs;
  private final AppConfig config;
  private final POSApp app;
  /**
   * Captured once in the constructor from the reference the app returned; PunchTask reads it
   * through getPrinterSetting when deciding whether to print a work-time ticket.
   */
  private PrintDispatcher billPrinter;
  private POSPrinterSetting billPrinterSetting;

  public LoginTasks(LoginActivity activity) {
    this.activity = activity;
    prefs = new AppPreferences(activity);
    config = new AppConfig(activity);
    app = POSApp.getInstance();
    billPrinterSetting = app.getBillPrinter();
    billPrinter = new PrintDispatcher(activity);
  }

  // ---------------------------------------------------------------------------
  // Login flow
  // ---------------------------------------------------------------------------

  /**
   * Verify the user credentials.
   *
   * @param user the user credentials to verify
   */
  public void verifyUser(User user) {
    // Uses CallbackTask with a SearchCallback rather than a ResponseHandler, so UserLoginTask
    // keeps the result in its own fields and inspects every status itself.
    new CallbackTask(new UserLoginTask(user), activity)
        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
  }

  /**
   * Called from UserLoginTask.onResult only for status "1"; it either finishes the login or asks
   * to open the day first.
   */
  private void handleLoginStatus(final User user) {
    // status 6: the day has to be started before logging in
    if (user.getLoginStatus() == 6) {
      // If the dialog is not confirmed, startDay is never called and onLoginSuccess is not reached
      // from this path.
      ConfirmDialog dialog = new ConfirmDialog(activity);
      dialog.setMessage(R.string.msgStartDay);

      dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
        @Override
        public void onConfirm() {
          // DayStartTask calls onLoginSuccess in its onSuccess, so login completes only after the
          // day-start request.
          startDay(user);
        }
      });
      dialog.show();
    } else {
      activity.onLoginSuccess(user);
    }
  }

  /**
   * Submit the day-start record, then continue the login.
   *
   * @param user the user who opens the day
   */
  private void startDay(User user) {
    new ProgressTask(new DayStartTask(user), activity)
        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
  }

  // ---------------------------------------------------------------------------
  // Upgrade / update check
  // ---------------------------------------------------------------------------

  /**
   * Check for app updates.
   *
   * @param parseResponse whether to register the callback that shows the main fragment
   */
  public void checkUpdates(boolean parseResponse) {
    // A fresh UpgradeChecker is made on each call; it is both the task run by CallbackTask and the
    // holder of the three callbacks set below.
    UpgradeChecker upgradeChecker = new UpgradeChecker(activity);
    new CallbackTask(upgradeChecker, activity)
        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

    // With parseResponse false no upgrade callback is set, so this check does not trigger
    // showMainFragment.
    if (parseResponse) {
      upgradeChecker.setUpgradeCallback(new UpgradeCallbackHolder.UpgradeCallback() {
        @Override
        public void onUpgrade() {
          getActivity().showMainFragment();
        }
      });
    }

    // The network-error and APK-error dialogs cannot be cancelled, so confirming is the only way
    // out, and confirming finishes the activity.
    upgradeChecker.setNetworkErrorCallback(new UpgradeCallbackHolder.NetworkCallback() {
      @Override
      public void onNetworkError() {
        MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setMessage(R.string.networkMsgChecking);
        dialog.setCancelable(false);
        dialog.setConfirmCallback(new MessageDialog.ConfirmCallback() {
          @Override
          public void onConfirm() {
            getActivity().finish();
          }
        });
        dialog.show();
      }
    });

    upgradeChecker.setApkCallback(new UpgradeChecker.ApkCallback() {
      @Override
      public void onApkError() {
        MessageDialog dialog = new MessageDialog(getActivity());
        // The message format receives the device serial number, read from
        // getUserService().getDeviceInfo().
        String message = String.format(
                getActivity().getString(R.string.apkChecking),
                getUserService().getDeviceInfo().getSerialNumber());
        dialog.setMessageText(message);
        dialog.setCancelable(false);
        dialog.setConfirmCallback(new MessageDialog.ConfirmCallback() {
          @Override
          public void onConfirm() {
            getActivity().finish();
          }
        });
        dialog.show();
      }
    });
  }

  // ---------------------------------------------------------------------------
  // Server IP / status check
  // ---------------------------------------------------------------------------

  /**
   * Loads the shop info and closes the dialog on success.
   *
   * @param dialog the server IP dialog
   */
  public void checkServerStatus(ServerIpDialog dialog) {
    // StatusDialogTask overrides handleResult rather than onSuccess and decides for itself what
    // each status does.
    new ProgressTask(new StatusDialogTask(dialog), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
  }

  // ---------------------------------------------------------------------------
  // Work-time login
  // ---------------------------------------------------------------------------

  /**
   * Looks up a work-time record by password and passes it to the activity.
   *
   * @param password the user password
   */
  public void loginWithPassword(String password) {
    // Both work-time lookups send their string to the same findWorkTime call; they differ only in
    // which activity method receives the record.
    new ProgressTask(new WorkTimePasswordTask(password), activity, true)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
  }

  /**
   * Looks up a work-time record by code and passes it to the activity.
   *
   * @param code the work-time code
   */
  public void loginWithCode(String code) {
    new ProgressTask(new WorkTimeCodeTask(code), activity, true)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
  }

  // ---------------------------------------------------------------------------
  // Punch operations (clock in / break / exit break / punch out)
  // ---------------------------------------------------------------------------

  /**
   * Perform a punch operation and optionally print the work-time ticket.
   *
   * @param workTime  the work-time record
   * @param punchType the type of punch (clock in, start break, end break, punch out)
   */
  public void punch(WorkTime workTime, int punchType) {
    // punchType is 0 for clock in, 1 for start break, 2 for end break and 3 for punch out; any
    // other value sends no request and returns a null map.
    new ProgressTask(new PunchTask(workTime, punchType), activity, true)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
  }

  /**
   * Runs the printer setting request in the background.
   */
  public void openCashDrawer(POSPrinterSetting setting) {
    // BackgroundTask is used here instead of ProgressTask, and OpenDrawerTask adds no onSuccess of
    // its own.
    new BackgroundTask(
            new OpenDrawerTask(setting),
            activity
    ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
  }

  // ---------------------------------------------------------------------------
  // Tasks
  // ---------------------------------------------------------------------------

  /** Handles user login verification. */
  private class UserLoginTask implements SearchCallback {

    private final UserService userService;
    /**
     * Replaced by the server's User on status "1", so handleLoginStatus checks the login status
     * the server sent, not one on the entered credentials.
     */
    private User user;
    /**
     * Set in search() and read in onResult(); the status and result are kept on the task because
     * the SearchCallback methods take no arguments.
     */
    private String status;
    private Map<String, Object> result;

    private UserLoginTask(User user) {
      this.user = user;
      userService = new UserService(activity);
    }

    @Override
    public void search() {
      result = userService.saveUser(user);
      status = (String) result.get("serviceStatus");
      // The database is initialised only on status "1", before onResult handles the result.
      if ("1".equals(status)) {
        getApp().initDatabase();
      }
    }

    @Override
    public void onResult() {
      // Each status shows its own message: "93" and "94" share the socket error text, "92" clears
      // the fields with no message, and any other value, null included, shows the generic server
      // error.
      if ("1".equals(status)) {
        user = (User) result.get("serviceData");
        handleLoginStatus(user);
      } else if ("3".equals(status)) {
        Toast.makeText(activity, R.string.loginPasswordError, Toast.LENGTH_LONG).show();
      } else if ("2".equals(status)) {
        Toast.makeText(activity, R.string.loginAccountsError, Toast.LENGTH_LONG).show();
      } else if ("5".equals(status)) {
        Toast.makeText(activity, R.string.settingModeError, Toast.LENGTH_LONG).show();
      } else if ("92".equals(status)) {
        activity.resetLoginFields();
      } else if ("93".equals(status)) {
        Toast.makeText(activity, R.string.errorServerSocket, Toast.LENGTH_LONG).show();
      } else if ("94".equals(status)) {
        Toast.makeText(activity, R.string.errorServerSocket, Toast.LENGTH_LONG).show();
      } else if ("9".equals(status)) {
        Toast.makeText(activity, R.string.errorServerException, Toast.LENGTH_LONG).show();
      } else {
        Toast.makeText(activity, R.string.errorServer, Toast.LENGTH_LONG).show();
      }
    }
  }

  /** Starts the day. */
  private class DayStartTask extends ResponseHandler {

    private final EndDayRepository endDayRepository;
    private final User user;
    /**
     * Filled in request() and kept so onSuccess can show the same open time that was sent.
     */
    private OperationTime operationTime;

    public DayStartTask(User user) {
      super(activity);
      endDayRepository = new EndDayRepository(activity);
      this.user = user;
    }

    @Override
    public Map<String, Object> request() {
      operationTime = new OperationTime();
      // The open time and opening account are set before openDay, so the request names the user
      // who confirmed the dialog.
      operationTime.setOpenTime(DateTimeUtil.now());
      operationTime.setOpenStaff(user.getAccount());
      return endDayRepository.openDay(operationTime);
    }

    @Override
    public void onSuccess(Map<String, Object> outMap) {
      // The toast shows the open time formatted with the short time format from getShiftService().
      Toast.makeText(activity, activity.getString(R.string.msgDayStart) + " "
              + DateFormatter.format(operationTime.getOpenTime(),
              getShiftService().getShortTimeFormat()), Toast.LENGTH_LONG).show();
      activity.onLoginSuccess(user);
    }
  }

  /** Loads the shop info with a progress dialog. */
  private class StatusDialogTask extends ResponseHandler {
    private final ShopInfoService shopInfoService;
    private final ServerIpDialog dialog;

    private StatusDialogTask(ServerIpDialog dialog) {
      super(activity);
      this.shopInfoService = new ShopInfoService(activity);
      this.dialog = dialog;
    }

    @Override
    public Map<String, Object> request() {
      return shopInfoService.getShopInfo();
    }

    @Override
    public void handleResult(Map<String, Object> outMap) {
      // A null status is passed on to showMessage as well; only "1" closes the server IP dialog.
      String status = (String) outMap.get("serviceStatus");
      if ("1".equals(status)) {
        dialog.dismiss();
      }
      activity.showMessage(status);
    }
  }

  /** Records a punch and prints the work time if enabled. */
  private class PunchTask extends ResponseHandler {

    private final WorkTime workTime;
    private final int punchType;
    /**
     * The repository is created with the task, so each punch uses a new one.
     */
    private final ShiftRepository shiftRepository = new ShiftRepository(activity);

    /**
     * Used only for the start-break case, where it gets its start time and the work record's id
     * before startBreak.
     */
    final BreakTime breakTime = new BreakTime();

    public PunchTask(WorkTime workTime, int punchType) {
      super(activity);
      this.workTime = workTime;
      this.punchType = punchType;
    }

    @Override
    public Map<String, Object> request() {
      Map<String, Object> outMap = null;
      // Each case stamps the current time and sets the punch status before the request: 1 after
      // clock in or after ending a break, 2 while on break, 3 after punch out.
      switch (punchType) {
        case 0:
          workTime.setPunchIn(DateTimeUtil.now());
          workTime.setPunchStatus(1);
          outMap = shiftRepository.punchIn(workTime);
          break;
        case 1:
          breakTime.setStartBreakTime(DateTimeUtil.now());
          breakTime.setWorkId(workTime.getId());
          workTime.setPunchStatus(2);
          outMap = shiftRepository.startBreak(breakTime, workTime);
          break;
        case 2:
          // no break row has id 0, so without an open break none is closed
          long breakId = 0L;
          // the open break is the one without an end time
          for (BreakTime b : workTime.getBreakTimeList()) {
            if (b.getEndBreakTime() == null) {
              breakId = b.getId();
              break;
            }
          }
          workTime.setPunchStatus(1);
          // getPunchStatus() here returns the 1 set just above, so the end-break request carries
          // status 1.
          outMap = shiftRepository.endBreak(
                  DateTimeUtil.now(), breakId, workTime.getPunchStatus(), workTime.getId());
          break;
        case 3:
          workTime.setPunchOut(DateTimeUtil.now());
          workTime.setPunchStatus(3);
          outMap = shiftRepository.punchOut(workTime);
          break;
      }
      return outMap;
    }

    @Override
    public void onSuccess(Map<String, Object> outMap) {
      // Printing needs both the clock-print preference and an enabled bill printer; the punch
      // request has already been made either way.
      if (getShiftService().isClockPrint() && getPrinterSetting().isEnable()) {
        try {
          // The drawer flag is turned off on a clone rather than on the field's setting, so
          // printing this ticket does not open the cash drawer.
          POSPrinterSetting receiptPrinterSetting = getPrinterSetting().clone();
          receiptPrinterSetting.setEnableDrawer(false);
          getPrinter().printWorkTime(receiptPrinterSetting, workTime);
        } catch (Exception e) {
          ErrorLogger.log(e);
          Toast.makeText(activity, ErrorCodes.getMessage(e), Toast.LENGTH_LONG).show();
        }
      }
    }
  }

  /** Loads work time record from password with a progress dialog. */
  private class WorkTimePasswordTask extends ResponseHandler {

    private final String password;

    private final ShiftRepository shiftRepository;

    private WorkTimePasswordTask(String password) {
      super(activity);
      this.password = password;
      this.shiftRepository = new ShiftRepository(activity);
    }

    @Override
    public Map<String, Object> request() {
      return shiftRepository.findWorkTime(password);
    }

    /**
     * Status handling matches UserLoginTask, except that "92", "93" and "94" have no branch and
     * fall through to the generic server error.
     */
    @Override
    public void handleResult(Map<String, Object> outMap) {
      String status = (String) outMap.get("serviceStatus");
      if ("1".equals(status)) {
        // On "1" the record goes to showWorkTimeDetail, whereas WorkTimeCodeTask sends it to
        // showWorkTime.
        WorkTime workTime = (WorkTime) outMap.get("serviceData");
        activity.showWorkTimeDetail(workTime);
      } else if ("3".equals(status)) {
        Toast.makeText(activity, R.string.loginPasswordError, Toast.LENGTH_LONG).show();
      } else if ("2".equals(status)) {
        Toast.makeText(activity, R.string.loginAccountsError, Toast.LENGTH_LONG).show();
      } else if ("5".equals(status)) {
        Toast.makeText(activity, R.string.settingModeError, Toast.LENGTH_LONG).show();
      } else if ("9".equals(status)) {
        Toast.makeText(activity, R.string.errorServerException, Toast.LENGTH_LONG).show();
      } else {
        Toast.makeText(activity, R.string.errorServer, Toast.LENGTH_LONG).show();
      }
    }
  }

  /** Loads work time record from code with a progress dialog. */
  private class WorkTimeCodeTask extends ResponseHandler {

    private final String code;

    private final ShiftRepository shiftRepository;

    private WorkTimeCodeTask(String code) {
      super(activity);
      this.code = code;
      this.shiftRepository = new ShiftRepository(activity);
    }

    @Override
    public Map<String, Object> request() {
      return shiftRepository.findWorkTime(code);
    }

    @Override
    public void handleResult(Map<String, Object> outMap) {
      String status = (String) outMap.get("serviceStatus");
      if ("1".equals(status)) {
        WorkTime workTime = (WorkTime) outMap.get("serviceData");
        activity.showWorkTime(workTime);
      } else if ("3".equals(status)) {
        Toast.makeText(activity, R.string.loginPasswordError, Toast.LENGTH_LONG).show();
      } else if ("2".equals(status)) {
        Toast.makeText(activity, R.string.loginAccountsError, Toast.LENGTH_LONG).show();
      } else if ("5".equals(status)) {
        Toast.makeText(activity, R.string.settingModeError, Toast.LENGTH_LONG).show();
      } else if ("9".equals(status)) {
        Toast.makeText(activity, R.string.errorServerException, Toast.LENGTH_LONG).show();
      } else {
        Toast.makeText(activity, R.string.errorServer, Toast.LENGTH_LONG).show();
      }
    }
  }

  /** Sends the given printer setting to the printer service. */
  private class OpenDrawerTask extends ResponseHandler {

    private final POSPrinterSetting setting;

    public OpenDrawerTask(POSPrinterSetting setting) {
      super(activity);
      this.setting = setting;
    }

    @Override
    public Map<String, Object> request() {
      // A new PrinterService is made per request, and the given setting is sent through
      // savePrinterTemplate.
      return new PrinterService(activity).savePrinterTemplate(setting);
    }
  }

  // ---------------------------------------------------------------------------
  // Accessors for inner classes
  // ---------------------------------------------------------------------------

  LoginActivity getActivity() { return activity; }

  /**
   * Package-private accessors that the inner tasks and anonymous callbacks use to reach the fields
   * set in the constructor.
   */
  POSApp getApp() { return app; }

  AppConfig getUserService() { return config; }

  AppPreferences getShiftService() { return prefs; }

  PrintDispatcher getPrinter() { return billPrinter; }

  POSPrinterSetting getPrinterSetting() { return billPrinterSetting; }
}
