/*
 * Feeds PrinterDispatch PrinterSetting objects of different printer types and checks the bytes or
 * calls each path produces. Type 20 goes to the Epson Print class, whose data is read back by
 * printer index and address. Type 31 writes to a TCP socket, caught here by a loopback
 * ServerSocket on a free port. Type 61 drives the built-in Sunmi service, whose calls are recorded
 * in order. A connection test against a closed port must throw a PrinterException that carries the
 * same setting.
 */
package app.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import app.print.DrawerCommand;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PrinterSetting;
import com.dormevo.printer.PrinterException;
import com.epson.eposprint.Print;
import com.sunmi.peripheral.printer.InnerPrinterManager;
import com.sunmi.peripheral.printer.RecordingPrinterService;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Printing routed by printer type: Epson (stand-in) and ESC/POS over TCP on a loopback port. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrinterDispatchTest {
  private final Context context = RuntimeEnvironment.getApplication();

  private static Bitmap receipt() {
    // The tiny 16x4 image keeps the raster short, and the single black pixel at the top left gives
    // it content.
    Bitmap b = Bitmap.createBitmap(16, 4, Bitmap.Config.ARGB_8888);
    b.eraseColor(Color.WHITE);
    b.setPixel(0, 0, Color.BLACK);
    return b;
  }

  /**
   * Returns the first index where part starts in data, or -1 if there is none; the loop stops once
   * fewer than part.length bytes remain, so an empty part matches at 0.
   */
  private static int indexOf(byte[] data, byte[] part) {
    for (int i = 0; i + part.length <= data.length; i++) {
      if (Arrays.equals(Arrays.copyOfRange(data, i, i + part.length), part)) return i;
    }
    return -1;
  }

  @Test public void epsonLanReceiptOpensDrawerThenPrintsAndCuts() throws Exception {
    // Clears earlier recorded data, so only this print is read back.
    Print.clearRecordedData();
    PrinterSetting s = new PrinterSetting();
    s.setPrinterType(20);
    s.setModel("TM-T88V");
    s.setIp("printer.local");
    s.setEnableDrawer(true);
    // With two copies, the image must appear twice but the drawer kick only once.
    s.setPrintNum(2);
    PrinterDispatch.printBitmap(context, s, receipt());
    byte[] sent = Print.getRecordedData(0, "printer.local");
    assertNotNull(sent);
    // The drawer kick must be the very first bytes, before any image.
    assertEquals(0, indexOf(sent, PrinterCommands.drawerKick));
    int image = indexOf(sent, new byte[] {0x1D, 0x76, 0x30});
    int cut = indexOf(sent, new byte[] {0x1D, 0x56});
    // image > 0 also shows the image comes after the kick, and the cut must follow the image.
    assertTrue(image > 0 && cut > image);
    // the second copy prints the image again without a second drawer kick
    int secondImage = indexOf(Arrays.copyOfRange(sent, cut, sent.length), new byte[] {0x1D, 0x76, 0x30});
    assertTrue(secondImage > 0);
    // Searching from byte 1 onward finds no kick, so the kick at byte 0 is the only one.
    assertEquals(-1, indexOf(Arrays.copyOfRange(sent, 1, sent.length), PrinterCommands.drawerKick));
  }

  @Test public void escPosReceiptReachesTcpPrinter() throws Exception {
    // Port 0 lets the system pick a free port, which getLocalPort reads back.
    try (ServerSocket server = new ServerSocket(0)) {
      CompletableFuture<byte[]> received = received(server);
      PrinterSetting s = tcpPrinter(server.getLocalPort());
      // Commands are given as comma-separated hex strings, and the received stream must start with
      // the first and end with the second.
      s.setCommInitial("1B,40");
      s.setCommCut("1D,56,01");
      s.setPrintNum(1);
      Bitmap bitmap = receipt();
      PrinterDispatch.printBitmap(context, s, bitmap);
      byte[] bytes = received.get();
      assertArrayEquals(new byte[] {0x1B, 0x40}, Arrays.copyOf(bytes, 2));
      // The first chunk of buildBitmapData for this setting must sit right after the two initial
      // bytes, at index 2.
      byte[] raster = PrinterDispatch.buildBitmapData(s, bitmap).get(0);
      assertEquals(2, indexOf(bytes, raster));
      assertArrayEquals(new byte[] {0x1D, 0x56, 0x01}, Arrays.copyOfRange(bytes, bytes.length - 3, bytes.length));
    }
  }

  @Test public void defaultDrawerKickReachesTcpPrinterByteForByte() throws Exception {
    try (ServerSocket server = new ServerSocket(0)) {
      CompletableFuture<byte[]> received = received(server);
      PrinterSetting s = tcpPrinter(server.getLocalPort());
      s.setCommDrawer("1b,70,00,19,fa");
      PrinterDispatch.sendCommands(context, s);
      // The whole received stream is compared, so sendCommands must send exactly the drawer bytes
      // and nothing else.
      assertArrayEquals(new byte[] {0x1B, 0x70, 0x00, 0x19, (byte) 0xFA}, received.get());
    }
  }

  @Test public void orderScreenDrawerCommandSendsTheDrawerKick() throws Exception {
    try (ServerSocket server = new ServerSocket(0)) {
      CompletableFuture<byte[]> received = received(server);
      POSPrinterSetting s = new POSPrinterSetting();
      s.setPrinterType(31);
      s.setIp("127.0.0.1");
      s.setPort(server.getLocalPort());
      s.setCommDrawer("1b,70,00,19,fa");
      // DrawerCommand takes a POSPrinterSetting rather than a PrinterSetting, and with type 31 its
      // bytes reach the same loopback socket.
      new DrawerCommand(context, s).run();
      assertArrayEquals(new byte[] {0x1B, 0x70, 0x00, 0x19, (byte) 0xFA}, received.get());
    }
  }

  /** What the first connection to this loopback server sends, once it closes. */
  private static CompletableFuture<byte[]> received(ServerSocket server) {
    // accept blocks until the printer code connects, and readAllBytes blocks until it closes, so
    // get() waits for the whole send.
    return CompletableFuture.supplyAsync(() -> {
      try (Socket c = server.accept(); InputStream in = c.getInputStream()) {
        return in.readAllBytes();
      } catch (Exception e) {
        // Rethrown unchecked, so the future completes exceptionally and get() fails the test.
        throw new RuntimeException(e);
      }
    });
  }

  private static PrinterSetting tcpPrinter(int port) {
    PrinterSetting s = new PrinterSetting();
    s.setPrinterType(31);
    s.setIp("127.0.0.1");
    s.setPort(port);
    return s;
  }

  @Test public void refusedConnectionNamesThePrinter() throws Exception {
    int port;
    // Binding and then closing a ServerSocket leaves a port with no listener, so connecting to it
    // is refused.
    try (ServerSocket closed = new ServerSocket(0)) { port = closed.getLocalPort(); }
    PrinterSetting s = new PrinterSetting();
    s.setPrinterType(31);
    s.setIp("127.0.0.1");
    s.setPort(port);
    try {
      PrinterDispatch.testConnection(context, s);
      fail("connection to a closed port must fail");
    } catch (PrinterException e) {
      // The exception must carry the very setting object that was passed in, not a copy.
      assertSame(s, e.getSetting());
    }
  }

  @Test public void sunmiBuiltInPrinterPrintsCutsResetsThenOpensTheDrawer() throws Exception {
    // After binding, InnerPrinterManager hands out the recording service whose calls are checked
    // below.
    SunmiPrinter.getInstance().bindService(context);
    RecordingPrinterService service = InnerPrinterManager.getInstance().getService();
    service.clear();
    PrinterSetting s = new PrinterSetting();
    s.setPrinterType(61);
    s.setEnableDrawer(true);
    PrinterDispatch.printBitmap(context, s, receipt());
    // The order is checked: print (logged with its size), cut, reset, and only then open the
    // drawer.
    assertEquals(Arrays.asList("printBitmap:16x4", "cutPaper", "printerInit", "openDrawer"), service.getCalls());
  }
}
