/*
 * Drives the card SDK against a local backend server and a simulated Bluetooth reader. The cases
 * cover a fetched receipt reaching a socket printer, backend and network errors reported through
 * callbacks, a response carried through a Parcel, key injection, a chip transaction, reader
 * details and tipping. setUp logs in, starts the backend, stores its URL in the SDK's preferences
 * and then initialises the SDK; tearDown disconnects the shared ReaderController and stops the
 * backend. Reader replies built by readerFrame reach the SDK through the connector's receive or a
 * handler's forward method, while the commands the SDK writes are read back from getSentCommands.
 * Callbacks write into one-element arrays or lists, which the test polls through TestApp.await.
 */
package com.cyvenia.mintegrate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.Parcel;
import app.controller.PrinterService;
import app.printer.PrinterDispatch;
import app.testing.TestApp;
import com.cyvenia.mintegrate.backend.MintegrateBackend;
import com.cyvenia.mintegrate.chipandpin.driver.dto.MIURAError;
import com.cyvenia.mintegrate.chipandpin.driver.request.MIURAPaymentRequest;
import com.cyvenia.mintegrate.chipandpin.driver.response.MIURAApplicationSummary;
import com.cyvenia.mintegrate.chipandpin.driver.response.MIURATransactionResponse;
import com.cyvenia.mintegrate.chipandpin.driver.response.TerminalConfigEntry;
import com.cyvenia.mintegrate.chipandpin.driver.services.MIURATransactionService;
import com.cyvenia.mintegrate.core.CardDetectionModeController;
import com.cyvenia.mintegrate.core.PaymentCallback;
import com.cyvenia.mintegrate.core.ResponseCallback;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.exceptions.MintegrateError;
import com.cyvenia.mintegrate.core.models.ApplicationSelectionItem;
import com.cyvenia.mintegrate.core.proxy.PaymentLauncher;
import com.cyvenia.mintegrate.core.proxy.ReaderDetailsLauncher;
import com.cyvenia.mintegrate.core.requests.RequestBase;
import com.cyvenia.mintegrate.core.requests.GetReceiptRequest;
import com.cyvenia.mintegrate.core.requests.GetTransactionDetailsRequest;
import com.cyvenia.mintegrate.core.requests.GetTransactionsRequest;
import com.cyvenia.mintegrate.core.requests.SubmitPaymentRequest;
import com.cyvenia.mintegrate.core.responses.AddOnFeatureResponse;
import com.cyvenia.mintegrate.core.responses.GetReceiptResponse;
import com.cyvenia.mintegrate.core.responses.GetTransactionsResponse;
import com.cyvenia.mintegrate.core.responses.ReaderDetailsResponse;
import com.cyvenia.mintegrate.core.responses.SubmitPaymentResponse;
import com.cyvenia.mintegrate.core.responses.TippingResponse;
import com.cyvenia.mintegrate.core.responses.TransactionsResponse;
import com.cyvenia.mintegrate.sdk.Mintegrate;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.handlers.KeyInjectionHandler;
import com.cyvenia.mintegrate.sdk.handlers.TippingHandler;
import com.cyvenia.mintegrate.sdk.network.AsyncRequest;
import com.cyvenia.mintegrate.sdk.reader.ReaderController;
import com.cyvenia.mintegrate.sdk.utils.AppContext;
import com.cyvenia.mintegrate.sdk.utils.SharedPreferencesUtil;
import com.cyvenia.mintegrate.sdk.validations.TransactionHistoryRequest;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.POSApp;
import com.dormevo.restpos.PaymentActivity;
import com.fentevex.mintegrate.deviceconnections.bluetooth.BluetoothConnector;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothDevice;

/** The card reader's receipt: fetched through the SDK from its backend stand-in and printed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardReceiptTest {
  private final Context ctx = RuntimeEnvironment.getApplication();
  /**
   * JUnit 4 builds a new instance for each test method, so every test gets its own backend, and
   * its server runs only between setUp and tearDown.
   */
  private final MintegrateBackend backend = new MintegrateBackend("YOUR_API_KEY", "YOUR_CLIENT_SECRET");

  @Before public void setUp() throws Exception {
    TestApp.loginAdmin();
    // The value startServer returns is saved as the SDK's base URL, so requests built from that
    // URL reach this local server.
    SharedPreferencesUtil.saveBaseUrl(ctx, backend.startServer());
    Mintegrate.initialise(ctx);
    Mintegrate.setApiKeyClientSecretKey("YOUR_API_KEY", "YOUR_CLIENT_SECRET", "au_mintmpos");
  }

  @After public void tearDown() {
    // ReaderController is shared through getInstance, so a link left open by one test would carry
    // into the next; tearDown runs even when the test fails.
    ReaderController.getInstance().disconnect();
    backend.stop();
  }

  /** A reader response frame: NAD, PCB, length, the data and status 9000, then the LRC. */
  private static byte[] readerFrame(String data) {
    // Reply frames use PCB 00, while unsolicited frames go through the two-argument form.
    return readerFrame("00", data);
  }

  /** PCB 40 marks an unsolicited frame (card status, display status). */
  private static byte[] readerFrame(String pcb, String data) {
    // The length byte counts the data bytes plus the two status bytes and is written as two hex
    // digits, so data must be an even number of hex characters and at most 253 bytes. With empty
    // data the string is 0100029000, which is five bytes.
    String hex = String.format("01%s%02x%s9000", pcb, data.length() / 2 + 2, data);
    // One extra byte at the end holds the LRC; it starts at zero because a new array is
    // zero-filled.
    byte[] frame = new byte[hex.length() / 2 + 1];
    for (int i = 0; i < frame.length - 1; i++) {
      frame[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
      // Each parsed byte is XORed into the last slot, so the LRC is the XOR of every byte before
      // it. For empty data, 01^00^02^90^00 gives 93, the same six bytes as the ok reply in
      // readerDetailsCanBeFetchedAgain.
      frame[frame.length - 1] ^= frame[i];
    }
    return frame;
  }

  private static byte[] png() {
    // A 16x4 white bitmap with one black pixel, compressed losslessly to PNG. The same bytes are
    // served as the receipt and decoded again to build the expected raster.
    Bitmap b = Bitmap.createBitmap(16, 4, Bitmap.Config.ARGB_8888);
    b.eraseColor(Color.WHITE);
    b.setPixel(3, 1, Color.BLACK);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    b.compress(Bitmap.CompressFormat.PNG, 100, out);
    return out.toByteArray();
  }

  /**
   * The receipt step of an approved card payment (PaymentActivity.onCompletion calls it). The
   * payment's start, which opens the reader dialog onCompletion closes, is not in the tree.
   */
  private static void fetchReceipt(PaymentActivity a, String id) throws Exception {
    // getDeclaredMethod also finds non-public methods, and setAccessible lets invoke call them. An
    // exception thrown inside fetchReceipt arrives wrapped in InvocationTargetException.
    Method m = PaymentActivity.class.getDeclaredMethod("fetchReceipt", String.class);
    m.setAccessible(true);
    m.invoke(a, id);
  }

  @Test public void receiptFetchedFromBackendIsPrinted() throws Exception {
    byte[] receipt = png();
    backend.putReceipt("tx-1", null, receipt); // the screen sends no auth token
    // Port 0 lets the system pick a free port; the bill printer is pointed at this socket below.
    try (ServerSocket printer = new ServerSocket(0)) {
      POSPrinterSetting bill = POSApp.getInstance().getBillPrinter();
      bill.setPrinterType(31);
      bill.setIp("127.0.0.1");
      bill.setPort(printer.getLocalPort());
      bill.setPrintNum(1);
      new PrinterService(ctx).savePrinterSetting(bill);
      // accept blocks on a pool thread until the print job connects, and readAllBytes returns only
      // once that connection is closed, so the future holds the whole stream the sender wrote.
      CompletableFuture<byte[]> printed = CompletableFuture.supplyAsync(() -> {
        try (Socket c = printer.accept(); InputStream in = c.getInputStream()) {
          return in.readAllBytes();
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
      });
      // The activity gets an empty Order under the bundleOrder extra; the receipt itself is looked
      // up by the transaction id registered above.
      Intent pay = new Intent(ctx, PaymentActivity.class).putExtra("bundleOrder", new Order());
      PaymentActivity a = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
      fetchReceipt(a, "tx-1");
      TestApp.await(printed::isDone);
      byte[] bytes = printed.get();
      // The expected raster is built from the same PNG decoded back to a bitmap, using the same
      // printer setting, and only the first element of the result is compared.
      byte[] raster = PrinterDispatch.buildBitmapData(bill, BitmapFactory.decodeByteArray(receipt, 0, receipt.length)).get(0);
      // ISO-8859-1 maps every byte to exactly one character, so contains acts as a byte-sequence
      // search inside the printed stream, which may carry other commands around the image.
      assertTrue(new String(bytes, "ISO-8859-1").contains(new String(raster, "ISO-8859-1")));
    }
  }

  @Test public void backendErrorReachesOnErrorWithItsCode() throws Exception {
    GetReceiptRequest request = new GetReceiptRequest();
    request.setImageType("bmp");
    request.setTransactionRequestId("tx-unknown");
    // One-element arrays let the anonymous callback hand results to the test. 0 means no callback
    // has run yet, and onCompletion writes -1, so the wait also ends when no error arrives.
    int[] code = {0};
    boolean[] onMain = {false};
    Session session = Mintegrate.getReceipt(request, new ResponseCallback<GetReceiptResponse>() {
      @Override public void onCompletion(Session s, GetReceiptResponse r) { code[0] = -1; }
      @Override public void onError(Session s, MintegrateError.Error error) {
        code[0] = error.getCode();
        // Records whether onError ran on the main looper; the assertion below requires that it
        // did.
        onMain[0] = Looper.myLooper() == Looper.getMainLooper();
      }
    });
    session.next();
    TestApp.await(() -> code[0] != 0);
    assertEquals(30002, code[0]); // the backend's 404: no receipt for the transaction
    assertTrue(onMain[0]);
  }

  @Test public void voidResponseKeepsItsFlagErrorAndReceiptThroughAParcel() {
    SubmitPaymentResponse sent = new SubmitPaymentResponse();
    sent.setIsTransactionVoid(true);
    sent.setInternalErrorCode(10001);
    sent.setInternalErrorMsg("Transaction-Error");
    sent.setReceiptData(png());
    Parcel parcel = Parcel.obtain();
    // Writing advances the parcel's position, so it is rewound to 0 before the CREATOR reads the
    // same bytes back.
    sent.writeToParcel(parcel, 0);
    parcel.setDataPosition(0);
    SubmitPaymentResponse read = SubmitPaymentResponse.CREATOR.createFromParcel(parcel);
    // The parcel is recycled only after reading; the assertions use only the newly created object.
    parcel.recycle();
    assertTrue(read.isVoidTransaction());
    assertEquals(10001, read.getInternalErrorCode());
    assertEquals("Transaction-Error", read.getInternalErrorMsg());
    // Compares the receipt bytes by content, so the parcel must carry the whole PNG.
    assertArrayEquals(sent.getReceiptData(), read.getReceiptData());
  }

  @Test public void keyInjectionReadsEachReaderFileInOneShortChunk() throws Exception {
    // Key injection requests go to the local backend, whose request log is checked once the four
    // files are read.
    AppContext.setRkiUrl(backend.getBaseUrl());
    // ShadowBluetoothDevice supplies a device for this address without real hardware.
    ReaderController.getInstance().connect(ShadowBluetoothDevice.newInstance("00:11:22:33:44:55"));
    BluetoothConnector reader = (BluetoothConnector) ReaderController.getInstance().getConnector();
    // Commands sent while connecting are counted first, so the indexes below are relative to this
    // count.
    int before = reader.getSentCommands().size();
    KeyInjectionHandler injection = new KeyInjectionHandler(new KeyInjectionHandler.KeyInjectionCallback() {
      @Override public void onKeyInjectionStart2() {}
      @Override public void onKeyInjectionComplete() {}
      @Override public void onError2(ErrorHolder errorHolder) {}
      @Override public void onCancelled() {}
      @Override public void onProgressUpdate(float progress) {}
    });
    injection.start();
    StringBuilder chunk = new StringBuilder();
    // 200 hex characters, so the reply frame's length byte is 100 + 2 = 102, which is 0x66.
    for (int i = 0; i < 100; i++) chunk.append("31"); // a 100-byte file
    for (int file = 0; file < 4; file++) {
      // Each file takes two commands, SELECT FILE then READ BINARY, so the select for file n is at
      // before + 2n; file 3, for example, is at before + 6.
      int sent = before + 2 * file;
      TestApp.await(() -> reader.getSentCommands().size() > sent);
      // Index 4 of the sent frame holds the instruction code, A4 for SELECT FILE and B0 for READ
      // BINARY. Masking with 0xff turns the signed byte into 0..255, so it can equal 0xA4 (164).
      assertEquals("SELECT FILE", 0xA4, reader.getSentCommands().get(sent)[4] & 0xff);
      // Each reply is fed only after its command has been seen, which keeps command and answer in
      // lockstep.
      injection.forwardDeviceData(readerFrame("6f0480020064"));
      TestApp.await(() -> reader.getSentCommands().size() > sent + 1);
      assertEquals("READ BINARY", 0xB0, reader.getSentCommands().get(sent + 1)[4] & 0xff);
      injection.forwardDeviceData(readerFrame(chunk.toString()));
    }
    // the four files read, their fields go to the key server
    TestApp.await(() -> backend.getRequestLog().contains("POST /injection/injectKeys/v2"));
    // Exactly eight commands past the starting count means one select and one read per file, so no
    // file needed a second READ BINARY.
    assertEquals(before + 8, reader.getSentCommands().size());
    injection.cancel();
  }

  @Test public void chipCardRemovedBeforeStatusUpdateFinishesTransaction() throws Exception {
    ReaderController.getInstance().connect(ShadowBluetoothDevice.newInstance("00:11:22:33:44:55"));
    String[] outcome = {null};
    String[] shown = {null};
    MIURATransactionResponse[] finished = {null};
    // Each listener call overwrites outcome, so every await below waits for one named step. shown
    // keeps the last terminal status message and finished keeps the final response.
    MIURATransactionService transaction = new MIURATransactionService(new MIURATransactionService.MIURATransactionServiceListener() {
      @Override public void onPrepareWaitForCard() {}
      @Override public void onCardDetected() {}
      @Override public void onApplicationSelection(ArrayList<MIURAApplicationSummary> applications) {}
      @Override public void onTerminalStatusChanged(int status, String statusMessage) { shown[0] = statusMessage; }
      @Override public void onOnlineAuthorisationRequired(String referenceID, String paymentMode, MIURATransactionResponse response) { outcome[0] = "online"; }
      @Override public void onWaitForUpdateTransactionStatus(MIURATransactionResponse response) { outcome[0] = "status"; }
      @Override public void onWaitForRemoveCard(MIURATransactionResponse response) { outcome[0] = "remove card"; }
      @Override public void onTransactionFinished(MIURATransactionResponse response) { outcome[0] = "finished"; finished[0] = response; }
      @Override public void onError(MIURAError error) { outcome[0] = "error " + error.getErrorCode(); }
    }, ReaderController.getInstance().getConnector());
    MIURAPaymentRequest request = new MIURAPaymentRequest();
    request.setAmount("10.00");
    request.setCountryCode("0036");
    request.setShouldDeviceHandleApplicationSelection(true);
    request.setPaymentMode(MIURAPaymentRequest.PaymentMode.MIURA_PAYMENT_MODE_CHIP);
    // From here on, the reader's replies are supplied directly through onDataReceived.
    transaction.startTransactionWithAmount(request);
    // the chip asks to go online (ARQC), the issuer approves, the chip accepts (TC)
    transaction.onDataReceived(readerFrame("e20e5a0841111111111111119f270180"));
    TestApp.await(() -> "online".equals(outcome[0]));
    TerminalConfigEntry issuer = new TerminalConfigEntry();
    issuer.setName("");
    transaction.onFinishOnlineAuthorisation(issuer);
    transaction.onDataReceived(readerFrame("e2049f270140"));
    TestApp.await(() -> "status".equals(outcome[0]));
    // the card is pulled while the status update is on its way
    transaction.onDataReceived(readerFrame("40", "e10448020000"));
    transaction.onDataReceived(readerFrame("40", "064f4b")); // then the reader shows "OK"
    // Waiting for the displayed message ensures both unsolicited frames were handled before the
    // status update is sent.
    TestApp.await(() -> "OK".equals(shown[0]));
    transaction.updateTransactionStatus(true);
    // outcome leaves "status" at the next listener call; the assertion then requires "finished",
    // and not "remove card" or an error.
    TestApp.await(() -> !"status".equals(outcome[0]));
    assertEquals("finished", outcome[0]);
    assertEquals(MIURATransactionResponse.MIURATransactionStatus.MIURA_TRANSACTION_APPROVED, finished[0].getTransactionStatus());
    // closeTransaction ends the transaction before tearDown disconnects the reader.
    transaction.closeTransaction();
  }

  @Test public void readerDetailsCanBeFetchedAgain() throws Exception {
    ReaderController reader = ReaderController.getInstance();
    reader.connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
    BluetoothConnector link = (BluetoothConnector) reader.getConnector();
    // The reader's answer to RESET DEVICE, then to BATTERY STATUS: status 90 00, no data.
    byte[] ok = {0x01, 0x00, 0x02, (byte) 0x90, 0x00, (byte) 0x93};
    // Counts completions. onError sets -100, and later increments from there never reach 1 or 2,
    // so an error cannot pass as a fetch.
    int[] fetched = {0};
    // One session serves both rounds; the test passes only if the same session fetches the details
    // a second time.
    Session session = new Session();
    ReaderDetailsLauncher.getReaderDetails(new RequestBase(), new ResponseCallback<ReaderDetailsResponse>() {
      @Override public void onCompletion(Session s, ReaderDetailsResponse r) { fetched[0]++; }
      @Override public void onError(Session s, MintegrateError.Error error) { fetched[0] = -100; }
    }, session);
    try {
      for (int round = 1; round <= 2; round++) {
        // Commands already sent are counted at the start of each round, so the wait below sees
        // only this round's two commands.
        int sent = link.getSentCommands().size();
        session.next();
        // The first reply answers the first command. The second command goes out only after it,
        // hence the wait for sent + 2 before the second reply.
        link.receive(ok);
        TestApp.await(() -> link.getSentCommands().size() == sent + 2);
        link.receive(ok);
        // A copy of round, because a lambda can capture only effectively final locals.
        int expected = round;
        TestApp.await(() -> fetched[0] == expected);
      }
    } finally {
      // Closing and disconnecting run even when an await or assertion fails, leaving the shared
      // reader free for later tests.
      session.close();
      reader.disconnect();
    }
  }

  /** Records the tips the payment reports complete and the error codes, the last apart. */
  private static class PaymentSteps implements PaymentCallback {
    final List<String> tips = new ArrayList<>();
    final List<Integer> errors = new ArrayList<>();
    int error;
    @Override public void onAddOnFeatureStateChanged(AddOnFeatureResponse r) {
      // Every add-on response reaching this callback must be a TippingResponse, or the cast
      // throws. Only the Complete state adds a tip, so intermediate tipping states are not
      // counted.
      if (((TippingResponse) r).getTippingState() == TippingResponse.TippingState.Complete) tips.add(((TippingResponse) r).getTipAmount());
    }
    /**
     * error keeps the last code and stays 0 until one arrives; errors keeps every code, so a
     * repeated report shows as an extra element.
     */
    @Override public void onError(Session s, MintegrateError.Error e) { error = e.getCode(); errors.add(error); }
    @Override public void onDuplicateTransactionFound(Session s) {}
    @Override public void onCompletion(Session s, SubmitPaymentResponse r) {}
    @Override public void onProgress(String message) {}
    @Override public void onReaderStatusMessageReceived(String message) {}
    @Override public void onUpdatingReader(String message, float percent) {}
    @Override public void onPrepareToWaitForCard(Session s, CardDetectionModeController c) {}
    @Override public void onCardApplicationSelection(Session s, ArrayList<ApplicationSelectionItem> a) {}
    @Override public void onWaitForRemoveCard(Session s, SubmitPaymentResponse r) {}
    @Override public void onWaitForSignature(Session s, SubmitPaymentResponse r) {}
    @Override public void onWaitForSignatureVerification(Session s) {}
  }

  @Test public void tipEnteredOnReaderIsReportedOnce() throws Exception {
    ReaderController.getInstance().connect(ShadowBluetoothDevice.newInstance("00:11:22:33:44:55"));
    BluetoothConnector link = (BluetoothConnector) ReaderController.getInstance().getConnector();
    SubmitPaymentRequest request = new SubmitPaymentRequest();
    request.setAmount("1000");
    request.setTippingEnabled(true);
    PaymentSteps steps = new PaymentSteps();
    Session session = new Session();
    // The returned handler is cast to TippingHandler so the test can call onSecurityCheck
    // directly.
    TippingHandler payment = (TippingHandler) PaymentLauncher.submitPayment(request, steps, session,
        Robolectric.buildActivity(Activity.class).setup().get());
    // The command count is taken before the tip prompt, so the wait below ends when the prompt is
    // sent.
    int sent = link.getSentCommands().size();
    payment.onSecurityCheck(); // checks passed: the reader asks the customer for a tip
    TestApp.await(() -> link.getSentCommands().size() > sent);
    link.receive(readerFrame("e107dfa20503313530")); // the customer enters 150
    TestApp.await(() -> !steps.tips.isEmpty());
    session.close();
    // Exactly one entry; a second Complete report of the same tip would lengthen the list.
    assertEquals(Arrays.asList("150"), steps.tips);
    // The tip is added to the request's own amount: 1000 plus 150 gives 1150.
    assertEquals("1150", request.getAmount());
  }

  @Test public void tipEntryCancelledOnReaderIsReportedOnce() throws Exception {
    ReaderController.getInstance().connect(ShadowBluetoothDevice.newInstance("00:11:22:33:44:55"));
    BluetoothConnector link = (BluetoothConnector) ReaderController.getInstance().getConnector();
    SubmitPaymentRequest request = new SubmitPaymentRequest();
    request.setAmount("1000");
    request.setTippingEnabled(true);
    PaymentSteps steps = new PaymentSteps();
    Session session = new Session();
    TippingHandler payment = (TippingHandler) PaymentLauncher.submitPayment(request, steps, session,
        Robolectric.buildActivity(Activity.class).setup().get());
    int sent = link.getSentCommands().size();
    payment.onSecurityCheck(); // the reader asks the customer for a tip
    TestApp.await(() -> link.getSentCommands().size() > sent);
    // The frame is built by hand. 01^00^02^9F^41 gives DD, the LRC that readerFrame would compute.
    link.receive(new byte[]{0x01, 0x00, 0x02, (byte) 0x9f, 0x41, (byte) 0xdd}); // the customer cancels: status 9F 41
    TestApp.await(() -> steps.error != 0);
    payment.release();
    TestApp.await(() -> true);
    session.close();
    // A second report of the cancellation, before or after release, would add another element to
    // errors.
    assertEquals(Arrays.asList(10035), steps.errors);
  }

  /** Answers each request with the start of a reply, then closes the connection; counts the requests. */
  private static AtomicInteger cutOffServer(ServerSocket server) {
    // An AtomicInteger is used because the server thread increments it while the test thread reads
    // it.
    AtomicInteger requests = new AtomicInteger();
    new Thread(() -> {
      try {
        // The loop ends only when an IOException is thrown, for example when accept fails after
        // the test's try-with-resources closes the ServerSocket.
        while (true) {
          // try-with-resources closes each client socket right after the partial reply, so the
          // JSON body stops mid-object.
          try (Socket c = server.accept()) {
            requests.incrementAndGet();
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream()));
            // Reads request lines up to the blank line that ends the headers; any body is left
            // unread.
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {}
            // The client receives a 200 whose body ends after the first key, so the JSON cannot be
            // parsed.
            c.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nConnection: close\r\n\r\n{\"responseCode\":".getBytes());
          }
        }
      } catch (IOException closed) {
      }
    }).start();
    return requests;
  }

  @Test public void historyCutOffByServerIsReportedAfterThreeSends() throws Exception {
    try (ServerSocket server = new ServerSocket(0)) {
      AtomicInteger requests = cutOffServer(server);
      // Points the SDK's server URL at the cutting server on its chosen port.
      AppContext.setServerUrl("http://127.0.0.1:" + server.getLocalPort());
      int[] error = {0};
      new TransactionHistoryRequest(new GetTransactionsRequest()).submit(new TransactionHistoryRequest.TransactionHistoryListener() {
        @Override public void onSuccess(TransactionsResponse r) { error[0] = -1; }
        @Override public void onError(ErrorHolder e) { error[0] = e.getExternalError(); }
      });
      TestApp.await(() -> error[0] != 0);
      assertEquals(10001, error[0]);
      // The error arrives only after three requests reached the server, so the request was sent
      // three times before the failure was reported.
      assertEquals(3, requests.get());
    }
  }

  @Test public void detailsCutOffByServerAreReportedAfterThreeSends() throws Exception {
    try (ServerSocket server = new ServerSocket(0)) {
      AtomicInteger requests = cutOffServer(server);
      AppContext.setServerUrl("http://127.0.0.1:" + server.getLocalPort());
      GetTransactionsResponse.TransactionSummary summary = new GetTransactionsResponse.TransactionSummary();
      summary.setTransactionRequestID("tx-1");
      GetTransactionDetailsRequest request = new GetTransactionDetailsRequest();
      request.setTransactionSummary(summary);
      int[] error = {0};
      // The handler's success flag picks between -1 and the external error code.
      new AsyncRequest(request).setHandler((response, success, e) -> error[0] = success ? -1 : e.getExternalError());
      TestApp.await(() -> error[0] != 0);
      assertEquals(10001, error[0]);
      assertEquals(3, requests.get());
    }
  }

  @Test public void cancelWhoseTokenIsRefusedReportsAnError() throws Exception {
    AppContext.setAuthServicesUrl(backend.getBaseUrl()); // the stand-in has no token service: it answers 404
    SubmitPaymentRequest request = new SubmitPaymentRequest();
    request.setAmount("1000");
    PaymentSteps steps = new PaymentSteps();
    Session session = new Session();
    PaymentLauncher.submitPayment(request, steps, session, Robolectric.buildActivity(Activity.class).setup().get());
    session.cancel(); // the cancel first fetches a transaction token
    TestApp.await(() -> steps.error != 0);
    session.close();
    // 10001 is the same code the two cut-off server tests expect.
    assertEquals(10001, steps.error);
  }
}
