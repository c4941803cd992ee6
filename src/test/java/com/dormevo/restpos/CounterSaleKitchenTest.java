package com.dormevo.restpos;

import static com.dormevo.restpos.PosSession.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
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
    try (ServerSocket kitchen = new ServerSocket(0)) {
      CompletableFuture<byte[]> ticket = printerAt(db, 21, kitchen); // the menu items' printer
      Activity home = loginToHome();
      click(home.findViewById(R.id.menu_order));
      FragmentActivity take = (FragmentActivity) next(home);
      click(row(take.findViewById(R.id.gridview_item), "Orange juice").findViewById(R.id.layoutContent));
      click(row(take.findViewById(R.id.gridview_category), "Mains"));
      click(row(take.findViewById(R.id.gridview_item), "Burger").findViewById(R.id.layoutContent));
      shadowOf(Looper.getMainLooper()).idle();
      View sides = ((DialogFragment) take.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog()
          .getWindow().getDecorView();
      click(row(sides.findViewById(R.id.gridview_item), "Fries").findViewById(R.id.rl_click_change));
      click(sides.findViewById(R.id.btnConfirm));
      click(take.findViewById(R.id.btnPayment));
      Activity pay = next(take);
      click(pay.findViewById(R.id.btnExact));
      ReceiptPrintTest.Drawn.TEXT.setLength(0);
      click(pay.findViewById(R.id.btnPay));
      runPrintJob(4);
      assertTrue(ticket.get(30, TimeUnit.SECONDS).length > 1000);
    }
    String text = ReceiptPrintTest.Drawn.TEXT.toString();
    assertTrue(text, text.contains("1x Orange juice\n1x Burger\n--> Fries\n"));
  }
}
