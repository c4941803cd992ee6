/*
 * Exercises the receipt printer's layout page in Settings and what its switches do. The first test
 * points printer row 11 at a local ServerSocket, turns the item quantity chip on, sells one
 * takeout juice, and checks that the bytes the socket receives contain the bitmap built again from
 * the saved printer setting and the print job's order. The second test taps two chips, once with a
 * gratuity percentage set and once without, and checks after each Save that exactly the matching
 * rest_printer_layout key flipped. tapChipAndSave starts from the table map each time and resumes
 * it at the end, so calls can follow one another.
 */
package com.dormevo.restpos;

import static com.dormevo.restpos.PosSession.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import androidx.preference.PreferenceFragmentCompat;
import app.controller.PrinterService;
import app.print.receipt.OrderImageRenderer;
import app.printer.PrinterDispatch;
import app.testing.TestApp;
import app.ui.PrinterSettingsFragment;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.st.R;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Settings > Device > Receipt printers > Receipt > Printer layout: its chips, and the receipt printed after Save. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ReceiptLayoutTest {
  @After public void finishTasks() throws InterruptedException {
    TestApp.drain();
  }

  /** From the table map to the receipt printer's layout page: the chip with the label is tapped, then Save. */
  private static void tapChipAndSave(Activity home, String label) {
    // The settings screen is reached through the More menu's Settings item.
    chooseMenu(home.findViewById(R.id.menu_more), R.id.menuSetting);
    SettingActivity settings = (SettingActivity) next(home);
    click(settings.findViewById(R.id.btnDevice));
    // The Device button swaps the detail pane to the printer settings fragment, so the pane is
    // polled before its preference is tapped.
    waitFor(() -> settings.getDetailFragment() instanceof PrinterSettingsFragment);
    ((PreferenceFragmentCompat) settings.getDetailFragment()).findPreference("prefDeviceReceiptPrinters").performClick();
    Activity printers = next(settings);
    ListView list = printers.findViewById(R.id.listView);
    View row = row(list, "Receipt");
    list.performItemClick(row, list.getPositionForView(row), 0);
    SettingPrinterActivity printer = (SettingPrinterActivity) next(printers);
    // The printer setting loads in the background; the layout page is opened only after it is
    // there.
    waitFor(() -> printer.getPrinterSetting() != null);
    click(printer.findViewById(R.id.btnPrinterLayout));
    waitFor(() -> printer.findViewById(R.id.chipGroupShowField) != null
        && ((ViewGroup) printer.findViewById(R.id.chipGroupShowField)).getChildCount() > 0);
    ViewGroup chips = printer.findViewById(R.id.chipGroupShowField);
    // Every chip whose text equals the label is tapped; with no match nothing is switched, and
    // Save keeps the old layout.
    for (int i = 0; i < chips.getChildCount(); i++) {
      if (((TextView) chips.getChildAt(i)).getText().toString().equals(label)) chips.getChildAt(i).performClick();
    }
    click(printer.findViewById(R.id.btnSave));
    waitFor(printer::isFinishing);
    backTo(home);
  }

  /** The receipt printer's saved layout switches. */
  private static String layout() {
    // Rows are sorted by displayKey, so the result reads like
    // "displayBarcode=0,displayTotalQty=1".
    return one("select group_concat(displayKey||'='||displayValue) from (select * from rest_printer_layout"
        + " where printerId=11 order by displayKey)");
  }

  @Test public void receiptPrintedAfterSaveFollowsTheLayoutSwitch() throws Exception {
    SQLiteDatabase db = freshDatabase();
    pref("prefTakeOut", true);
    // Port 0 lets the system pick a free port; the try block closes the socket when the test ends.
    try (ServerSocket socket = new ServerSocket(0)) {
      // The printer row is changed before login, so the app sees the loopback address when it
      // prints.
      CompletableFuture<byte[]> printed = printerAt(db, 11, socket);
      Activity home = loginToHome();
      tapChipAndSave(home, "Item quantity"); // off to on
      click(home.findViewById(R.id.menu_takeout));
      Activity take = next(home);
      click(row(take.findViewById(R.id.gridview_item), "Orange juice").findViewById(R.id.layoutContent));
      click(take.findViewById(R.id.btnPayment));
      Activity pay = next(take);
      // The number5 key tenders 5, and the change dialog, found by its tvChange, is then
      // confirmed.
      click(pay.findViewById(R.id.number5));
      click(pay.findViewById(R.id.btnPay));
      waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
          && ShadowDialog.getLatestDialog().findViewById(R.id.tvChange) != null);
      click(ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm));
      // The print job intent with action type 0 is run on a built PrintingService; its extras give
      // the order and items for the check below.
      Intent job = runPrintJob(0);
      // ISO-8859-1 maps every byte to one character, so the expected bitmap bytes can be matched
      // as a substring.
      String bytes = new String(printed.get(30, TimeUnit.SECONDS), "ISO-8859-1");
      // the receipt as the saved layout has it: with the item quantity line
      POSPrinterSetting saved = (POSPrinterSetting) new PrinterService(pay).getPrinterDetails(11).get("serviceData");
      // The saved setting must have the quantity switch on before the receipt is rebuilt from it.
      assertTrue(saved.isDisplayItemQty());
      // Only the first chunk of bitmap data from buildBitmapData is compared with the printed
      // bytes.
      byte[] image = PrinterDispatch.buildBitmapData(saved, OrderImageRenderer.renderReceipt(pay,
          job.getParcelableExtra("bundleOrder"), job.getParcelableArrayListExtra("bundleOrderItem"), saved, false)).get(0);
      assertTrue(bytes.contains(new String(image, "ISO-8859-1")));
    }
  }

  @Test public void eachChipSwitchesTheFieldItNamesWithGratuityOnAndOff() throws Exception {
    SQLiteDatabase db = freshDatabase();
    // Each pass logs in again on the same database, first with a gratuity of 10 and then 0, so the
    // chips are checked both with and without the tip guide's chip.
    for (String gratuity : new String[] {"10", "0"}) { // the tip guide's chip is shown, then not
      // The company row is updated before login, so the layout page is built with the new
      // gratuity.
      db.execSQL("update rest_company set gratuityPercentage1=?, gratuityPercentage2=0, gratuityPercentage3=0",
          new Object[] {gratuity});
      Activity home = loginToHome();
      for (String[] chip : new String[][] {{"Total quantity", "displayTotalQty"}, {"Display bar code", "displayBarcode"}}) {
        List<String> before = Arrays.asList(layout().split(","));
        tapChipAndSave(home, chip[0]);
        // After minus before leaves only pairs that changed: if before had displayTotalQty=0, the
        // set must be exactly {displayTotalQty=1}.
        Set<String> changed = new HashSet<>(Arrays.asList(layout().split(",")));
        changed.removeAll(before);
        // that switch alone is turned over
        assertEquals(Set.of(chip[1] + (before.contains(chip[1] + "=1") ? "=0" : "=1")), changed);
      }
    }
  }
}
