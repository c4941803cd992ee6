/*
 * Pays a takeout Burger with a Fries side and checks the printed receipt in two ways: as the text
 * drawn on the canvas, which the Drawn shadow records, and as the raster bytes sent to a local
 * socket that stands in as the printer. payBurgerWithFries drives the order and payment screens,
 * and it clears the recorded text just before Pay, so only the receipt's own drawing is kept. The
 * test then scans the received bytes for ESC * 33 image headers and requires every inked dot to
 * lie inside the paper's margins.
 */
package com.dormevo.restpos;

import static com.dormevo.restpos.PosSession.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import app.testing.TestApp;
import com.dormevo.restpos.st.R;
import java.net.ServerSocket;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowNativeCanvas;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** The printed receipt of a takeout paid without Send: its modifier, server line and width. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi", shadows = ReceiptPrintTest.Drawn.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReceiptPrintTest {
  @After public void finishTasks() throws InterruptedException {
    TestApp.drain();
  }

  /** The canvas as drawn natively; it also keeps the text of each draw, one line per call. */
  @Implements(value = Canvas.class, minSdk = 26, isInAndroidSdk = false, callNativeMethodsByDefault = true)
  public static class Drawn extends ShadowNativeCanvas {
    /**
     * StringBuffer's methods are synchronized, so appends from the printing thread cannot
     * interleave with the read made after the receipt arrives. The buffer is static and shared by
     * every canvas, and only payBurgerWithFries clears it.
     */
    static final StringBuffer TEXT = new StringBuffer(); // written on the printing thread
    @RealObject Canvas canvas;

    @ForType(Canvas.class)
    interface Real {
      @Direct void drawText(String t, float x, float y, Paint p);

      @Direct void drawText(CharSequence t, int s, int e, float x, float y, Paint p); // a StaticLayout's line
    }

    /**
     * Records the whole string as one line and then draws it for real. Without the direct call the
     * bitmap would stay blank and the margin check on the bytes would find no ink at all.
     */
    @Implementation protected void drawText(String t, float x, float y, Paint p) {
      TEXT.append(t).append('\n');
      reflector(Real.class, canvas).drawText(t, x, y, p);
    }

    @Implementation protected void drawText(CharSequence t, int s, int e, float x, float y, Paint p) {
      // Only the characters from s up to e belong to this call, so just that range is appended,
      // which keeps one layout line per recorded line.
      TEXT.append(t, s, e).append('\n');
      reflector(Real.class, canvas).drawText(t, s, e, x, y, p);
    }
  }

  /** Mains > Burger with the Fries side, Payment, Exact, Pay: what is drawn from then on is recorded. */
  static void payBurgerWithFries(FragmentActivity take) {
    click(row(take.findViewById(R.id.gridview_category), "Mains"));
    click(row(take.findViewById(R.id.gridview_item), "Burger").findViewById(R.id.layoutContent));
    // Runs the main looper's queued work, so the sides dialog fragment is attached and can be
    // found by its tag.
    shadowOf(Looper.getMainLooper()).idle();
    View sides = ((DialogFragment) take.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog()
        .getWindow().getDecorView();
    click(row(sides.findViewById(R.id.gridview_item), "Fries").findViewById(R.id.rl_click_change));
    click(sides.findViewById(R.id.btnConfirm));
    click(take.findViewById(R.id.btnPayment));
    Activity pay = next(take);
    click(pay.findViewById(R.id.btnExact));
    // Clearing the text here drops everything drawn while ordering, so the assertions see only
    // what Pay prints.
    Drawn.TEXT.setLength(0);
    click(pay.findViewById(R.id.btnPay));
  }

  @Test public void takeoutWithAnAddedModifierPrintsItsAmountAndServerWithinThePaper() throws Exception {
    SQLiteDatabase db = freshDatabase();
    pref("prefTakeOut", true);
    byte[] bytes;
    // Port 0 lets the system pick a free port. The try-with-resources block closes the socket once
    // the receipt's bytes are in.
    try (ServerSocket receiptPrinter = new ServerSocket(0)) {
      CompletableFuture<byte[]> receipt = printerAt(db, 11, receiptPrinter); // 48 mm paper, 2 x 8 dot margins
      Activity home = loginToHome();
      click(home.findViewById(R.id.menu_takeout));
      FragmentActivity take = (FragmentActivity) next(home);
      payBurgerWithFries(take);
      runPrintJob(0);
      // Blocks for up to 30 seconds while the printer side hands over the bytes it received. If
      // they do not arrive in time, the test fails with a TimeoutException.
      bytes = receipt.get(30, TimeUnit.SECONDS);
    }
    String text = Drawn.TEXT.toString();
    // The Fries side must be drawn with its positive price on the line after its name, and the
    // total must show as $11.50.
    assertTrue(text, text.contains("Fries\n$2.00\n") && text.contains("$11.50"));
    assertFalse(text, text.contains("-$2.00"));
    assertTrue(text, text.contains("Server: Admin\n"));
    assertFalse(text, text.contains("null"));
    // the image (ESC * 33 stripes, 3 bytes a column) holds no ink in the margins: every line fits
    for (int i = 0; i + 5 < bytes.length; i++) {
      if (bytes[i] == 0x1B && bytes[i + 1] == 0x2A && bytes[i + 2] == 33) {
        // nL and nH follow the command, so the width in dots is nL + 256 × nH. For example, bytes
        // 0x80 0x01 give 128 + 256 = 384.
        int width = (bytes[i + 3] & 0xFF) | (bytes[i + 4] & 0xFF) << 8;
        assertEquals(384, width);
        for (int x = 0; x < width * 3; x++) {
          // Data byte x belongs to column x / 3. Any column outside dots 16 to 367, which is the
          // 16-dot margin on each side of 384, must be all zero.
          assertTrue(text + "ink at dot " + x / 3, bytes[i + 5 + x] == 0 || (x / 3 >= 16 && x / 3 < 368));
        }
        // Skips the 4 header bytes after i plus the image data, and the loop's i++ then moves past
        // the last data byte, so data is never read as a new header.
        i += 4 + width * 3;
      }
    }
  }
}
