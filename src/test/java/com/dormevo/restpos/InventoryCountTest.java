/*
 * Drives the advanced inventory screens under Robolectric and checks the stock tables they write.
 * Each test opens a screen or an operation page through InventoryTest's helpers, types into the
 * latest dialog and saves. It then waits on a SQL count before asserting quantities and amounts.
 * In the fixture, stock item 1, Coffee, has 100 on hand worth 1000, a unit price of 10, and the
 * expected amounts below are derived from these numbers.
 */
package com.dormevo.restpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.preference.PreferenceManager;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.controller.OrderController;
import app.dao.DatabaseManager;
import app.adapter.CurrencyFormatHelper;
import app.testing.TestApp;
import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.st.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Advanced inventory set: an adjustment, a count, the analysis screen and a void giving the recipe stock back. */
public class InventoryCountTest extends PosTest {

  @Test public void adjustmentMovesTheStockButNotBelowZero() throws Exception {
    Fragment page = InventoryTest.openPage("adjustItemFragment");
    InventoryTest.pick(page, 1, "Coffee", 1).getChildAt(0).performClick();
    Dialog d = ShadowDialog.getLatestDialog();
    // -101 would leave less than zero on hand, so the confirm must be refused and the dialog must
    // stay open.
    type(d, R.id.etItemCheckQty, "-101"); // 100 on hand
    d.findViewById(R.id.btnConfirm).performClick();
    assertTrue(d.isShowing());
    // -3 is accepted: 100 - 3 = 97 remain, the line amount is -3 × 10 = -30 and the remaining
    // value is 97 × 10 = 970.
    type(d, R.id.etItemCheckQty, "-3");
    d.findViewById(R.id.btnConfirm).performClick();
    page.getView().findViewById(R.id.btnSave).performClick();
    // The save finishes in the background, so the test waits for the header row before it reads
    // the tables.
    await(() -> n("select count(*) from inventory_adjust") == 1);
    assertEquals(97, n("select qty from inventory_analysis where itemId=1"), 1e-9);
    assertEquals(970, n("select amount from inventory_analysis where itemId=1"), 1e-9);
    assertEquals(-30, n("select amount from inventory_adjust"), 1e-9);
    // operationType 2 selects the adjustment's line among inventory_operation_item rows, giving
    // quantity, unit price and amount.
    assertEquals("-3.0|10.0|-30.0", q("select quantity||'|'||unitPrice||'|'||amount from inventory_operation_item where operationType=2"));
  }

  @Test public void adjustmentLineReopenedAndConfirmedKeepsItsAmount() throws Exception {
    Fragment page = InventoryTest.openPage("adjustItemFragment");
    RecyclerView lines = InventoryTest.pick(page, 1, "Coffee", 1);
    lines.getChildAt(0).performClick();
    Dialog d = ShadowDialog.getLatestDialog();
    type(d, R.id.etItemCheckQty, "-3");
    d.findViewById(R.id.btnConfirm).performClick();
    // Waits until the list has redrawn with the edited line as its only child at position 0, so
    // that the second click reaches the updated row.
    await(() -> lines.getChildCount() == 1 && lines.getChildAdapterPosition(lines.getChildAt(0)) == 0);
    lines.getChildAt(0).performClick();
    // Confirming without typing anything must keep the -3 already entered, so the saved amount is
    // still -30.
    ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
    page.getView().findViewById(R.id.btnSave).performClick();
    await(() -> n("select count(*) from inventory_adjust") == 1);
    assertEquals(-30, n("select amount from inventory_adjust"), 1e-9);
  }

  @Test public void countRecordsTheDifferenceAtUnitPrice() throws Exception {
    Fragment page = InventoryTest.openPage("checkItemFragment");
    RecyclerView lines = page.getView().findViewById(R.id.recyclerView);
    await(() -> lines.getChildCount() == 2); // category 1, location 1: Burger, Coffee
    // Child 1 is Coffee, the second row; Burger at child 0 is left as it is.
    lines.getChildAt(1).performClick();
    Dialog d = ShadowDialog.getLatestDialog();
    // A negative count is refused with an error set on the field, not with a toast.
    type(d, R.id.etItemCheckQty, "-1");
    d.findViewById(R.id.btnConfirm).performClick();
    assertEquals(app.getString(R.string.error_purchase_number), ((android.widget.TextView) d.findViewById(R.id.etItemCheckQty)).getError().toString());
    // Counting 95.5 of 100 gives a difference of -4.5, valued at 10 each, so the amount is -45.
    type(d, R.id.etItemCheckQty, "95.5");
    d.findViewById(R.id.btnConfirm).performClick();
    page.getView().findViewById(R.id.btnSave).performClick();
    await(() -> n("select count(*) from inventory_check") == 1);
    assertEquals("Coffee|100.0|95.5|-45.0", q("select itemName||'|'||quantity||'|'||checkNum||'|'||amount from inventory_operation_item where operationType=3"));
    assertEquals(1, n("select count(*) from inventory_operation_item"), 0); // the unchanged Burger is not saved
    assertEquals(-45, n("select amount from inventory_check"), 1e-9);
    assertEquals(95.5, n("select qty from inventory_analysis where itemId=1"), 1e-9);
    // Stock item 2 keeps its 100 because only changed lines are written.
    assertEquals(100, n("select qty from inventory_analysis where itemId=2"), 1e-9);
  }

  @Test public void countWithNothingChangedIsNotSaved() throws Exception {
    Fragment page = InventoryTest.openPage("checkItemFragment");
    RecyclerView lines = page.getView().findViewById(R.id.recyclerView);
    await(() -> lines.getChildCount() == 2);
    page.getView().findViewById(R.id.btnSave).performClick();
    assertEquals(app.getString(R.string.lbNothingChange), ShadowToast.getTextOfLatestToast());
    await(() -> true); // lets a save, if one was started, finish
    assertEquals(0, n("select count(*) from inventory_check"), 0);
    // Since nothing was saved, the page must stay open instead of finishing its activity.
    assertFalse(page.getActivity().isFinishing());
  }

  @Test public void analysisShowsTheStockValueAndNoCostBelowZero() throws Exception {
    // Puts Tea below zero, with -2 on hand and an amount of -20, which would average to a cost of
    // 10.
    DatabaseManager.getInstance().openDatabase().execSQL("update inventory_analysis set qty=-2, amount=-20 where itemName='Tea'");
    // Each openDatabase call here is paired with one release.
    DatabaseManager.getInstance().release();
    InventoryAnalysisActivity screen = Robolectric.buildActivity(InventoryAnalysisActivity.class).setup().get();
    RecyclerView rows = screen.findViewById(R.id.recyclerView);
    // Rows load asynchronously, and six rows are expected from the fixture's stock items.
    await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 6);
    // rows: amount | category | cost | name | qty | unit | location
    assertEquals(CurrencyFormatHelper.format(1000) + "|Drinks|" + CurrencyFormatHelper.format(10) + "|Coffee|100|pcs|Main store|", TestApp.rowText(rows, 1));
    // Tea shows its negative amount and quantity, but its cost shows as 0 rather than -20 / -2 =
    // 10.
    assertEquals(CurrencyFormatHelper.format(-20) + "|Desserts|" + CurrencyFormatHelper.format(0) + "|Tea|-2|pcs|Main store|", TestApp.rowText(rows, 5));
  }

  @Test public void voidOfAPaidRecipeOrderGivesTheIngredientBack() throws Exception {
    // Module value 2 turns on recipe deductions, which the sale and the void below depend on.
    PreferenceManager.getDefaultSharedPreferences(app).edit().putString("prefInventoryManageModule", "2").commit();
    // Gives every dish a recipe line taking 0.25 of stock item 1, with typeId 0 as used for dish
    // recipes.
    DatabaseManager.getInstance().openDatabase().execSQL(
        "insert into inventory_recipe (itemId, itemName, qty, dishId, typeId) select 1, 'Coffee', 0.25, id, 0 from rest_item");
    DatabaseManager.getInstance().release();
    Order paid = TestApp.pay(app, TestApp.takeOrder(app, 2));
    // Two dishes at 0.25 each take 0.5 off the 100.
    assertEquals(99.5, n("select qty from inventory_analysis where itemId=1"), 1e-9);
    // The void reports serviceStatus 1; afterwards the 0.5 is back and the value is again 100 × 10
    // = 1000.
    assertEquals("1", new OrderController(app).voidOrder(paid).get("serviceStatus"));
    assertEquals(100, n("select qty from inventory_analysis where itemId=1"), 1e-9);
    assertEquals(1000, n("select amount from inventory_analysis where itemId=1"), 1e-9);
  }
}
