/*
 * Robolectric tests go through Settings > Device and the Takeout page from a logged-in table map.
 * Each then checks an effect outside the screen: bytes arriving on a loopback ServerSocket that
 * plays the printer, database rows, an HTTP reply from the kitchen display server, a registered
 * receiver, or a scale reading. settingsPage and openDeviceRow are the shared path: More > Setting
 * opens SettingActivity, a detail button loads the page fragment, and clicking a preference starts
 * the row's own activity. Paid features and loopback Wi-Fi are set before login in the tests that
 * need them. The kitchen display server lives in a static KdsManager field, so newKdsServer clears
 * it around the hand-started service.
 */
package com.dormevo.restpos;

import org.junit.After;
import app.billing.TestPurchases;
import app.testing.TestApp;
import static com.dormevo.restpos.PosSession.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;
import app.dialog.ScaleWeightDialog;
import app.pos.helper.KdsManager;
import app.printer.BluetoothPrinter;
import app.ui.PrinterSettingsFragment;
import app.ui.TakeoutSettingsFragment;
import app.ui.TerminalSettingFragment;
import com.dormevo.pos.bean.Item;
import com.dormevo.restpos.st.R;
import dialog.ConfirmDialog;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The printers and kitchen displays set up from Settings > Device (their rows on that page only), the
 * report printer switched to the network, the scale; the Takeout page's default.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class DeviceSetupTest {
  @After public void finishTasks() throws InterruptedException {
    TestApp.drain();
  }

  /** From the table map, More > Setting and the entry: its page. */
  private static PreferenceFragmentCompat settingsPage(Activity home, int entry, Class<?> page) {
    // chooseMenu picks the Setting entry from the More menu. next returns the activity that the
    // table map started.
    chooseMenu(home.findViewById(R.id.menu_more), R.id.menuSetting);
    SettingActivity settings = (SettingActivity) next(home);
    click(settings.findViewById(entry));
    // The detail fragment may not be the new page at once, so waitFor polls until it has the
    // page's class; only then is the cast below made.
    waitFor(() -> page.isInstance(settings.getDetailFragment()));
    return (PreferenceFragmentCompat) settings.getDetailFragment();
  }

  /** From the table map, More > Setting > Device: the row's page is opened. */
  private static Activity openDeviceRow(Activity home, String key) {
    PreferenceFragmentCompat device = settingsPage(home, R.id.btnDevice, PrinterSettingsFragment.class);
    // Clicking the preference starts the row's own activity from the fragment's host activity,
    // which next returns.
    device.findPreference(key).performClick();
    return next(device.requireActivity());
  }

  /** KdsManager keeps its server for the JVM, stopped when a test destroys the service: the next start gets a new one. */
  private static void newKdsServer() throws Exception {
    Field instance = KdsManager.class.getDeclaredField("instance");
    instance.setAccessible(true);
    // For a static field, the target argument of Field.set is ignored, so the null target still
    // clears KdsManager's shared instance.
    instance.set(null, null);
  }

  /**
   * Each caller passes the loopback address and the port of its own ServerSocket, so anything the
   * app prints reaches that test.
   */
  private static void setAddress(Activity page, String ip, int port) {
    ((TextView) page.findViewById(R.id.printModel)).setText("TM-T20");
    ((TextView) page.findViewById(R.id.printIp)).setText(ip);
    ((TextView) page.findViewById(R.id.printPort)).setText(String.valueOf(port));
  }

  @Test public void kitchenPrinterAndKitchenDisplaySetUpUnderDeviceGetTheNextSentOrder() throws Exception {
    freshDatabase();
    // The Wi-Fi switch to loopback and both paid features are set before login, ahead of any
    // screen being opened.
    TestApp.onLoopbackWifi();
    TestPurchases.markPaid("com.dormevo.restpos.feature.kitchen");
    TestPurchases.markPaid("com.dormevo.restpos.feature.kds1");
    pref("prefActionAfterSendOrder", "1"); // send prints and closes the order
    Activity home = loginToHome();
    // A backlog of 5 and the loopback address bind the socket to this machine only. Port 0 picks a
    // free port, which is then typed into the printer form.
    try (ServerSocket kitchen = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
      // Kitchen printers: the menu items' printer "Kitchen" gets the loopback address and is turned on
      Activity printers = openDeviceRow(home, "prefDeviceKitchenPrinters");
      ListView list = printers.findViewById(R.id.listView);
      View row = row(list, "Kitchen");
      // The click uses the row's real position in the list, so the item click handler opens the
      // Kitchen printer's page.
      list.performItemClick(row, list.getPositionForView(row), 0);
      Activity printer = next(printers);
      waitFor(() -> printer.findViewById(R.id.printModel) != null); // its page shows once the printer is loaded
      setAddress(printer, "127.0.0.1", kitchen.getLocalPort());
      // performClick toggles the enable box through its listener, as a tap would, rather than
      // setting its state directly.
      printer.findViewById(R.id.cbEnable).performClick();
      click(printer.findViewById(R.id.btnSave));
      // The page finishing is the sign that the save has gone through before the test moves on to
      // the display settings.
      waitFor(printer::isFinishing);

      // Kitchen display 1 turned on: the kitchen display server is started
      PreferenceFragmentCompat kds = (PreferenceFragmentCompat) ((SettingDeviceActivity) openDeviceRow(home,
          "prefDeviceKitchenDisplays")).getSupportFragmentManager().findFragmentById(android.R.id.content);
      // Waits until the display 1 row's summary is set before clicking the row.
      waitFor(() -> kds.findPreference("prefKitchen1").getSummary() != null);
      kds.findPreference("prefKitchen1").performClick();
      Dialog display = ShadowDialog.getLatestDialog();
      ((TextView) display.findViewById(R.id.etIp)).setText("127.0.0.1");
      display.findViewById(R.id.cbEnable).performClick();
      click(display.findViewById(R.id.btnSave));
      // Saving an enabled display starts KDSHttpServerService. peek leaves the intent queued, so
      // getNextStartedService below can take it.
      waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
      assertEquals("1", one("select count(*) from rest_kitchen_display where enable=1"));
      Intent server = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
      assertEquals(KDSHttpServerService.class.getName(), server.getComponent().getClassName());

      // The reader starts before Send. readAllBytes returns once the printing side closes the
      // connection, and any error is rethrown so the future fails.
      CompletableFuture<byte[]> ticket = CompletableFuture.supplyAsync(() -> {
        try (Socket c = kitchen.accept(); InputStream in = c.getInputStream()) {
          return in.readAllBytes();
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
      });
      // backTo returns to the table map, and openT1 from OrderNotesTest opens table T1 for
      // ordering.
      backTo(home);
      BaseOrderActivity take = OrderNotesTest.openT1(home);
      click(row(take.findViewById(R.id.gridview_item), "Orange juice").findViewById(R.id.layoutContent));
      click(take.findViewById(R.id.btnSend));
      runPrintJob(4);
      byte[] bytes = ticket.get(5, TimeUnit.SECONDS);
      assertTrue(bytes.length > 1000); // ESC/POS ticket image
      // the display's server, as Android starts it, serves the sent order to display 1
      newKdsServer();
      ServiceController<KDSHttpServerService> kdsServer = Robolectric.buildService(KDSHttpServerService.class, server)
          .create().startCommand(0, 1);
      try {
        // The display id is posted as JSON to the fetch endpoint. The reply must contain the id of
        // the order stored in rest_order.
        HttpURLConnection c = (HttpURLConnection) new URL(
            "http://127.0.0.1:8978/posst/kitchenDisplayOrderService/fetchCurrentOrder.action").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write("{\"kdsId\":\"1\"}".getBytes(StandardCharsets.UTF_8));
        String current = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(current, current.contains("\"id\":" + one("select id from rest_order")));
      } finally {
        // The finally block stops the service and clears KdsManager again, so a failed assertion
        // does not leave a server running for later tests.
        kdsServer.destroy();
        newKdsServer();
      }
    }
  }

  @Test public void deviceRowsStandOnTheDevicePageOnly() throws Exception {
    freshDatabase();
    Activity home = loginToHome();
    // Both pages are opened from the same table map. The kitchen printers row must be missing from
    // the Terminal page and present on the Device page.
    assertNull(settingsPage(home, R.id.btnTerminal, TerminalSettingFragment.class).findPreference("prefDeviceKitchenPrinters"));
    assertNotNull(settingsPage(home, R.id.btnDevice, PrinterSettingsFragment.class).findPreference("prefDeviceKitchenPrinters"));
  }

  @Test public void reportPrinterStoredAsPrintServerIsSwitchedToTheNetworkGivenItsAddressAndTestPrinted() throws Exception {
    freshDatabase().execSQL("update rest_printer set printerType=30 where id=30"); // PC print server
    TestApp.onLoopbackWifi();
    try (ServerSocket report = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
      // The reader loops over connections, skips any that close without bytes, and completes with
      // the first non-empty payload.
      CompletableFuture<byte[]> test = CompletableFuture.supplyAsync(() -> {
        try {
          for (byte[] b; ; ) { // the connection check first, then the test print
            try (Socket c = report.accept(); InputStream in = c.getInputStream()) {
              if ((b = in.readAllBytes()).length > 0) return b;
            }
          }
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
      });
      Activity printer = openDeviceRow(loginToHome(), "prefPrinterReport");
      waitFor(() -> printer.findViewById(R.id.spConnectionType) != null); // its print-server page: Other LAN is picked
      // The spinner position is looked up in the values array rather than written as a number, so
      // it follows the order of printerTypeReceiptValues; indexOf gives -1 if the value is
      // missing.
      int[] types = printer.getResources().getIntArray(R.array.printerTypeReceiptValues);
      ((Spinner) printer.findViewById(R.id.spConnectionType)).setSelection(Arrays.stream(types).boxed().toList().indexOf(31));
      waitFor(printer::isFinishing); // the network page opens for it
      Activity lan = next(printer);
      setAddress(lan, "127.0.0.1", report.getLocalPort());
      // Test Connect asks for confirmation in a ConfirmDialog. Confirming sends the sample to the
      // loopback socket.
      click(lan.findViewById(R.id.btnTestConnect));
      waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
      click(ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm));
      byte[] bytes = test.get(5, TimeUnit.SECONDS);
      assertTrue(bytes.length > 1000); // the sample report image
      // waitFor polls until the success toast is the latest one shown.
      waitFor(() -> lan.getString(R.string.msgTestPrintSuccess).equals(ShadowToast.getTextOfLatestToast()));
    }
  }

  @Test public void reportPrinterEditedOnItsPrintServerPageIsSavedSo() throws Exception {
    // The row starts as a disabled print-server printer with its host and service already set, so
    // the assertion can tell edited fields from kept ones.
    freshDatabase().execSQL("update rest_printer set printerType=30, hostingIp='127.0.0.1', serviceName='Office', enable=0 where id=30");
    TestApp.onLoopbackWifi();
    Activity printer = openDeviceRow(loginToHome(), "prefPrinterReport");
    waitFor(() -> printer.findViewById(R.id.hostingIp) != null);
    ((TextView) printer.findViewById(R.id.printName)).setText("Back office");
    ((TextView) printer.findViewById(R.id.hostingIp)).setText("127.0.0.2");
    click(printer.findViewById(R.id.btnSave));
    click(ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm)); // saved turned off
    waitFor(printer::isFinishing);
    assertEquals("Back office|127.0.0.2|Office", one("select printerName||'|'||hostingIp||'|'||serviceName from rest_printer where id=30"));
  }

  @Test public void printServerPageOffersTheSubnetSearchOnALanAddress() throws Exception {
    freshDatabase().execSQL("update rest_printer set printerType=30 where id=30");
    android.net.wifi.WifiInfo wifi = org.robolectric.shadows.ShadowWifiInfo.newInstance();
    shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.9"));
    shadowOf((android.net.wifi.WifiManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WIFI_SERVICE)).setConnectionInfo(wifi);
    Activity printer = openDeviceRow(loginToHome(), "prefPrinterReport");
    waitFor(() -> printer.findViewById(R.id.hostingIp) != null);
    assertEquals(View.VISIBLE, printer.findViewById(R.id.btnSearchIp).getVisibility());
  }

  @Test public void takeoutPageShowsTakeoutOffAsTheTableMapHasIt() throws Exception {
    freshDatabase();
    Activity home = loginToHome();
    // On a fresh database the table map hides its takeout menu, and the Takeout page's checkbox
    // must agree by being unchecked.
    assertEquals(View.GONE, home.findViewById(R.id.menu_takeout).getVisibility());
    PreferenceFragmentCompat takeout = settingsPage(home, R.id.btnTakeout, TakeoutSettingsFragment.class);
    assertFalse(((CheckBoxPreference) takeout.findPreference("prefTakeOut")).isChecked());
  }

  @Test public void takeoutServiceFeeCheckedAgainKeepsTheFeeItShows() throws Exception {
    SQLiteDatabase db = freshDatabase();
    // A fixed fee of 1 (isPercentage 0) is stored and made the takeout fee, so the preference
    // summary shows 1.00.
    db.execSQL("insert into rest_service_fee(name,isPercentage,amount) values('Packing',0,1)");
    String packing = one("select id from rest_service_fee where name='Packing'");
    db.execSQL("update rest_company set includeServiceFeeTakeOut=1, serviceFeeIdTakeOut=?", new Object[] {packing});
    Activity home = loginToHome();
    PreferenceFragmentCompat takeout = settingsPage(home, R.id.btnTakeout, TakeoutSettingsFragment.class);
    waitFor(() -> String.valueOf(takeout.findPreference("prefTakeOutServiceFree").getSummary()).contains("1.00"));
    takeout.findPreference("prefTakeOutServiceFree").performClick();
    Dialog fee = ShadowDialog.getLatestDialog();
    // Runs the main looper's pending tasks before the checkbox is toggled.
    shadowOf(Looper.getMainLooper()).idle();
    fee.findViewById(R.id.cb_gty).performClick(); // manual
    fee.findViewById(R.id.cb_gty).performClick(); // auto again, the spinner still on Packing
    click(fee.findViewById(R.id.btnConfirm));
    // The company row must still hold the flag and the Packing id, for example "1/2" if Packing
    // was stored with id 2.
    waitFor(() -> ("1/" + packing).equals(one("select includeServiceFeeTakeOut||'/'||serviceFeeIdTakeOut from rest_company")));
  }

  @Test public void cashDrawerScreenLeftLeavesNoUsbReceiverBehind() throws Exception {
    freshDatabase();
    org.robolectric.android.controller.ActivityController<CashDrawerActivity> screen =
        Robolectric.buildActivity(CashDrawerActivity.class).setup();
    // The screen is taken through pause, stop and destroy. Afterwards, no registered receiver may
    // still filter the USB permission action.
    screen.pause().stop().destroy();
    assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
        .noneMatch(r -> r.getIntentFilter().hasAction("com.dormevo.restpos.USB_PERMISSION")));
  }

  @Test public void scaleChosenUnderDeviceIsReadFromItsPairedDevice() throws Exception {
    freshDatabase();
    TestPurchases.markPaid("com.dormevo.restpos.feature.scale");
    // The connect permission, a named bonded device and the paid scale feature are all in place
    // before login and the Scale page.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
    BluetoothDevice scale = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
    shadowOf(scale).setName("ACS-Scale");
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Set.of(scale));
    Activity home = loginToHome();
    // Settings > Device > Scale: the paired scale is chosen
    Activity scales = openDeviceRow(home, "prefScale");
    ListView list = scales.findViewById(R.id.listView);
    View row = row(list, "ACS-Scale");
    list.performItemClick(row, list.getPositionForView(row), 0);
    // Saving the dialog stores the chosen paired device as the scale.
    click(ShadowDialog.getLatestDialog().findViewById(R.id.btnSave));
    // the scale sends its weight over its serial link
    shadowOf(scale.createRfcommSocketToServiceRecord(UUID.fromString(BluetoothPrinter.sppUuid)))
        .getInputStreamFeeder().write("ST,GS,+  0.500kg\r\n".getBytes(StandardCharsets.US_ASCII));
    // A bare item priced 20 is enough for ScaleWeightDialog. Get must turn the queued "+  0.500kg"
    // line into the quantity 0.500.
    Item item = new Item();
    item.setName("Cheese");
    item.setPrice(20);
    ScaleWeightDialog dialog = new ScaleWeightDialog(home, item, 0);
    dialog.show();
    click(dialog.findViewById(R.id.btnGet));
    assertEquals("0.500", ((TextView) dialog.findViewById(R.id.valQuantity)).getText().toString());
  }
}
