package app.printer;

import org.junit.After;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import app.billing.TestPurchases;
import app.controller.PrinterService;
import app.testing.TestApp;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.POSApp;
import com.dormevo.restpos.PrinterActivity;
import com.dormevo.restpos.SettingPrinterActivity;
import com.dormevo.restpos.st.R;
import dialog.ConfirmDialog;
import dialog.MessageDialog;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A LAN (ESC/POS over TCP, type 31) receipt printer added and test-printed from the setup screen. */
@RunWith(RobolectricTestRunner.class)
public class PrinterSetupTest {
  @After public void finishTasks() throws InterruptedException {
    TestApp.drain();
  }

  private POSApp app;

  @Before public void setUp() throws Exception {
    app = TestApp.loginAdmin();
    TestApp.onLoopbackWifi();
  }

  private SettingPrinterActivity openNewReceiptPrinter(int port) {
    // printerType 1 opens a new receipt printer, and the fields are filled in as a user would
    // before pressing any button.
    Intent intent = new Intent(app, SettingPrinterActivity.class).putExtra("printerType", 1);
    SettingPrinterActivity a = Robolectric.buildActivity(SettingPrinterActivity.class, intent).setup().get();
    ((TextView) a.findViewById(R.id.printName)).setText("Front");
    ((TextView) a.findViewById(R.id.printModel)).setText("TM-T20");
    ((TextView) a.findViewById(R.id.printIp)).setText("127.0.0.1");
    ((TextView) a.findViewById(R.id.printPort)).setText(String.valueOf(port));
    return a;
  }

  @Test public void printerIsTestPrintedAndSaved() throws Exception {
    // Listens on the loopback address only, with a backlog of 5, and accepts in a loop because the
    // test print opens more than one connection.
    try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
      List<byte[]> received = new CopyOnWriteArrayList<>();
      // A connection's bytes are stored once the client closes it; the list is copy-on-write
      // because the test thread reads it while this thread adds to it.
      Thread t = new Thread(() -> {
        try {
          while (true) {
            try (Socket s = server.accept(); InputStream in = s.getInputStream()) {
              ByteArrayOutputStream out = new ByteArrayOutputStream();
              in.transferTo(out);
              received.add(out.toByteArray());
            }
          }
        } catch (Exception closed) {
          // server closed
        }
      });
      // As a daemon thread, its blocked accept cannot keep the JVM alive; closing the server at
      // the end of try throws out of accept and ends the loop.
      t.setDaemon(true);
      t.start();
      SettingPrinterActivity a = openNewReceiptPrinter(server.getLocalPort());
      a.findViewById(R.id.btnTestConnect).performClick();
      // Test connect asks for confirmation before it prints.
      TestApp.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
      ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
      // At least two connections must arrive before the success toast, and the receipt is taken as
      // the last one.
      TestApp.await(() -> received.size() >= 2 && ShadowToast.getLatestToast() != null);
      assertEquals(app.getString(R.string.msgTestPrintSuccess), ShadowToast.getTextOfLatestToast());
      byte[] receipt = received.get(received.size() - 1);
      // The receipt is checked only by its framing: two leading initial bytes, a long body and
      // three trailing cut bytes.
      assertArrayEquals(new byte[] {0x1B, 0x40}, Arrays.copyOf(receipt, 2));
      assertTrue(receipt.length > 1000); // the receipt image between them
      assertArrayEquals(new byte[] {0x1D, 0x56, 0x00}, Arrays.copyOfRange(receipt, receipt.length - 3, receipt.length));

      // The receipt feature is marked bought only after the test print, which therefore ran
      // without it, and before the printer is enabled and saved.
      TestPurchases.markPaid("com.dormevo.restpos.feature.receipt");
      a.findViewById(R.id.cbEnable).performClick();
      a.findViewById(R.id.btnSave).performClick();
      // Saving finishes the screen; the app's bill printer then holds the entered address and
      // port, and the stored row keeps the name.
      TestApp.await(a::isFinishing);
      POSPrinterSetting saved = app.getBillPrinter();
      assertEquals("127.0.0.1", saved.getIp());
      assertEquals(server.getLocalPort(), saved.getPort());
      assertEquals("Front", new PrinterService(app).findPrinterSettingById(saved.getId()).getPrinterName());
    }
  }

  @Test public void clearedLogoIsStoredAndTheNameKept() throws Exception {
    // fixture: kitchen printer 21 is the built-in Sunmi printer and has a logo
    PrinterService service = new PrinterService(app);
    // Printer 21 is changed to type 61 with a logo file name and saved back before its screen
    // opens, so the screen loads that state.
    POSPrinterSetting p = service.findPrinterSettingById(21);
    p.setPrinterType(61);
    p.setLogoName("21logo.jpg");
    service.savePrinterTemplate(p);
    Intent intent = new Intent(app, PrinterActivity.class).putExtra("printerType", 2).putExtra("printerId", 21);
    PrinterActivity a = Robolectric.buildActivity(PrinterActivity.class, intent).setup().get();
    // A condition that always holds makes await just run the looper until the pool has been idle
    // for three checks, which lets the screen finish loading.
    TestApp.await(() -> true);
    a.findViewById(R.id.btnPrinterLogo).performClick();
    // The delete button exists only once the logo view has opened.
    TestApp.await(() -> a.findViewById(R.id.btnDeleteLogo) != null);
    a.findViewById(R.id.btnDeleteLogo).performClick();
    TestApp.await(() -> true);
    POSPrinterSetting stored = service.findPrinterSettingById(21);
    // Clearing must store an empty logo name, and the printer name must stay the same.
    assertEquals("", stored.getLogoName());
    assertEquals(p.getPrinterName(), stored.getPrinterName());
  }

  @Test public void refusedConnectionShowsNotConnected() throws Exception {
    int port;
    // A port closed right after binding has no listener, so the connection test is refused.
    try (ServerSocket closed = new ServerSocket(0)) { port = closed.getLocalPort(); }
    SettingPrinterActivity a = openNewReceiptPrinter(port);
    a.findViewById(R.id.btnTestConnect).performClick();
    // A refused connection shows a MessageDialog instead of the confirmation, and its text must be
    // the not-connected string.
    TestApp.await(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
    assertEquals(app.getString(R.string.msgNotConnected),
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogMessage)).getText().toString());
  }
}
