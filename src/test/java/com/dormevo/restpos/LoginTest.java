/*
 * Drives the PIN launcher screen on a freshly reset database. Digits are clicked one by one, then
 * a login, punch or broadcast is triggered and the looper is settled before the outcome is read
 * from toasts, dialogs, the next started activity or the database. The database is reset in the
 * @Before step and background tasks are drained in @After, so tests do not see each other's rows
 * or leftover work.
 */
package com.dormevo.restpos;

import org.junit.After;
import app.testing.TestApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.controller.PrinterService;
import app.dao.DatabaseManager;
import app.dao.FreshDatabase;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.st.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The launcher: PIN login to the home screen, a refused PIN, and the time clock. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
  /**
   * Draining here stops tasks started by one test from running against the next test's fresh
   * database.
   */
  @After public void finishTasks() throws InterruptedException {
    TestApp.drain();
  }

  /**
   * Indexed by digit value, so KEYS[d] is the keypad button for digit d.
   */
  private static final int[] KEYS = {R.id.number_0, R.id.number_1, R.id.number_2, R.id.number_3,
      R.id.number_4, R.id.number_5, R.id.number_6, R.id.number_7, R.id.number_8, R.id.number_9};

  @Before public void newInstall() throws Exception {
    // Resets the app's database before each test, so the known PINs and the absence of an open day
    // hold as on a new install.
    FreshDatabase.use(POSApp.getInstance());
  }

  /** Runs the main looper until the app's background tasks are done and nothing is left to post. */
  static void settle() throws InterruptedException {
    TestApp.await(() -> true);
  }

  private static LoginActivity start() throws InterruptedException {
    LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
    settle();
    // Clearing the started-activity queue drops whatever the launch itself started, so later
    // checks see only activities started by the test's own clicks.
    shadowOf(a).clearNextStartedActivities();
    return a;
  }

  private static void press(LoginActivity a, String pin, int button) throws InterruptedException {
    // c - '0' turns the digit character into its index: '5' - '0' is 5, which selects
    // R.id.number_5; the PIN must hold digits only or the index falls outside the array.
    for (char c : pin.toCharArray()) a.findViewById(KEYS[c - '0']).performClick();
    a.findViewById(button).performClick();
    settle();
  }

  private static void click(Dialog d, int id) throws InterruptedException {
    d.findViewById(id).performClick();
    settle();
  }

  @Test public void adminPinOpensTheDayAndTheTableMapWrongPinIsRefused() throws Exception {
    LoginActivity a = start();
    // 123456 is not a PIN of the fresh database, so the login stays on this screen and shows the
    // password error toast.
    press(a, "123456", R.id.btnLogin);
    assertEquals(a.getString(R.string.loginPasswordError), ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(a).getNextStartedActivity());

    a.findViewById(R.id.btnBack).performClick();
    press(a, "000000", R.id.btnLogin);
    // a fresh database has no open day: the day is started first
    click(ShadowDialog.getLatestDialog(), R.id.btnConfirm);
    Intent home = shadowOf(a).getNextStartedActivity();
    // After the day is opened, the admin login goes on to the table map.
    assertEquals(OpOrderTableActivity.class.getName(), home.getComponent().getClassName());
    assertEquals(a.getString(R.string.lbAdmin), POSApp.getInstance().getCurrentUser().getAccount());
    // Building the started intent checks that the table map accepts it and does not finish itself
    // on creation.
    assertFalse(Robolectric.buildActivity(OpOrderTableActivity.class, home).setup().get().isFinishing());
  }

  /**
   * Sends the broadcast that the connection check would send after a successful retry. The test
   * then checks that printer 11 now stores the USB device name from the bundle and keeps its
   * printer name.
   */
  @Test public void usbPrinterConnectedOnTheRetryIsStoredWithTheDeviceNameFound() throws Exception {
    LoginActivity a = start();
    POSPrinterSetting printer = new PrinterService(a).findPrinterSettingById(11);
    printer.setPrinterType(33);
    printer.setUsbName("/dev/bus/usb/001/007");
    Bundle answer = new Bundle(); // as the connection check answers the retry
    answer.putParcelable("bundlePrinter", printer);
    answer.putBoolean("bundleRetry", true);
    answer.putBoolean("bundleStatus", true);
    // The broadcast goes through LocalBroadcastManager, so the launcher must already be started
    // for its receiver to be registered.
    LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("broadcastPrinterConn").putExtras(answer));
    settle();
    POSPrinterSetting stored = new PrinterService(a).findPrinterSettingById(11);
    assertEquals("/dev/bus/usb/001/007", stored.getUsbName());
    assertEquals(printer.getPrinterName(), stored.getPrinterName());
  }

  /**
   * The first punch dialog for the PIN hides the out button, so a punch-in is made; the second
   * hides the in button, so the punch-out closes the same record and the table ends with one row.
   */
  @Test public void punchInThenOutWritesOneWorkTimeRow() throws Exception {
    LoginActivity a = start();
    press(a, "222222", R.id.btnPunch);
    Dialog punch = ShadowDialog.getLatestDialog();
    assertEquals(View.GONE, punch.findViewById(R.id.btnFourth).getVisibility());
    click(punch, R.id.btnFirst);
    press(a, "222222", R.id.btnPunch);
    punch = ShadowDialog.getLatestDialog();
    assertEquals(View.GONE, punch.findViewById(R.id.btnFirst).getVisibility());
    click(punch, R.id.btnFourth);

    SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
    try (Cursor c = db.rawQuery("select userName, punchStatus, punchIn, punchOut from rest_work_time", null)) {
      assertEquals(1, c.getCount());
      c.moveToFirst();
      assertEquals(a.getString(R.string.lbCashier), c.getString(0));
      assertEquals(3, c.getInt(1));
      assertNotNull(c.getString(2));
      assertNotNull(c.getString(3));
    } finally {
      // The release is in finally, so it runs also when an assertion on the cursor fails.
      DatabaseManager.getInstance().release();
    }
  }
}
