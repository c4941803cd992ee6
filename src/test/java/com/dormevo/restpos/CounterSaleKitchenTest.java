/*
 * One end-to-end test rings up a counter sale and pays it without pressing Send, then checks that
 * the kitchen ticket is printed anyway. A local ServerSocket acts as the kitchen printer.
 * printerAt points the database's printer at it and returns a future of the bytes received. The
 * Drawn shadow from ReceiptPrintTest collects the text drawn onto the ticket, and native graphics
 * mode renders the ticket as an image.
 */
package com.dormevo.restpos;

import static com.dormevo.restpos.PosSession.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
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

/** A counter sale paid without Send prints its kitchen ticket with every line, as a sent order does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi", shadows = ReceiptPrintTest.Drawn.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CounterSaleKitchenTest {
  @After public void finishTasks() throws InterruptedException {
    TestApp.drain();
  }

  @Test public void counterSalePaidWithoutSendPrintsItsKitchenTicket() throws Exception {
    SQLiteDatabase db = freshDatabase();
    // Port 0 lets the system pick a free port. The try-with-resources closes the socket even when
    // an assertion inside fails.
    try (ServerSocket kitchen = new ServerSocket(0)) {
      CompletableFuture<byte[]> ticket = printerAt(db, 21, kitchen); // the menu items' printer
      Activity home = loginToHome();
      click(home.findViewById(R.id.menu_order));
      FragmentActivity take = (FragmentActivity) next(home);
      click(row(take.findViewById(R.id.gridview_item), "Orange juice").findViewById(R.id.layoutContent));
      ReceiptPrintTest.payBurgerWithFries(take);
      runPrintJob(4);
      // More than 1000 bytes means a rendered ticket image rather than an empty connection. The
      // 30-second limit fails the test instead of letting it hang.
      assertTrue(ticket.get(30, TimeUnit.SECONDS).length > 1000);
    }
    // The expected text lists the juice, then the burger with Fries on its own arrowed line
    // beneath it, in the order they were rung up.
    String text = ReceiptPrintTest.Drawn.TEXT.toString();
    assertTrue(text, text.contains("1x Orange juice\n1x Burger\n--> Fries\n"));
  }
}
