/*
 * Tests the advanced inventory flows: adding a vendor and a stock item, the purchase and return
 * pages with their input checks, stock deducted by a paid order's recipes, and deleting a stock
 * item. openPage and pick are static helpers, also used by InventoryCountTest. openPage starts the
 * operation host on a named page, and pick hands that page a picked stock item. Tests then edit
 * the line in its dialog, save, and wait for the rows the save writes.
 */
package com.dormevo.restpos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.dao.DatabaseManager;
import app.testing.TestApp;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.restpos.st.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The advanced inventory set (vendors, items, purchase, return) and stock following sales. */
public class InventoryTest extends PosTest {

  /** Opens an operation page of InventoryOperationListActivity once the inventory has loaded. */
  static Fragment openPage(String name) throws Exception {
    // The fragmentName extra selects which operation page the host shows.
    InventoryOperationListActivity host = Robolectric.buildActivity(InventoryOperationListActivity.class,
        new Intent().putExtra("fragmentName", name)).setup().get();
    // The page appears asynchronously; looking it up before it exists would return null.
    await(() -> host.getSupportFragmentManager().findFragmentById(android.R.id.content) != null);
    return host.getSupportFragmentManager().findFragmentById(android.R.id.content);
  }

  /** Hands the page the item picker's answer (request 10) and returns its list of lines. */
  static RecyclerView pick(Fragment page, long id, String name, double rate) throws Exception {
    InventoryItem item = new InventoryItem();
    item.setId(id);
    item.setItemName(name);
    // Purchase-to-stock rate: the Flour test shows purchase quantities multiplied by it, 4 × 25 =
    // 100.
    item.setPurchaseStockRate(rate);
    // Request code 10 with RESULT_OK is taken as the picker's answer, and the item is added as a
    // line.
    page.onActivityResult(10, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("bundleItemPicker", new ArrayList<>(List.of(item))));
    RecyclerView lines = page.getView().findViewById(R.id.recyclerView);
    // Lines are drawn asynchronously, and callers click child 0 right after this returns.
    await(() -> lines.getChildCount() > 0);
    return lines;
  }

  @Test public void vendorAndItemAddedThenPurchaseRaisesStock() throws Exception {
    InventoryVendorActivity vendors = Robolectric.buildActivity(InventoryVendorActivity.class).setup().get();
    settle();
    shadowOf(vendors).clickMenuItem(R.id.menu_add);
    Dialog d = ShadowDialog.getLatestDialog();
    type(d, R.id.etVendorCompany, "Fresh Farms");
    type(d, R.id.etVendorContact, "Ann");
    type(d, R.id.etVendorPhone, "5551234");
    type(d, R.id.etVendorEmail, "ann@farms.example");
    type(d, R.id.etVendorAddress, "1 Farm Rd");
    d.findViewById(R.id.btnSave).performClick();
    // Waits for the vendor row written by the dialog's save.
    await(() -> q("select count(*) from inventory_vendor where companyName='Fresh Farms'").equals("1"));
    assertEquals("Ann", q("select contactPerson from inventory_vendor where companyName='Fresh Farms'"));

    InventoryRecipeActivity items = Robolectric.buildActivity(InventoryRecipeActivity.class).setup().get();
    settle();
    shadowOf(items).clickMenuItem(R.id.menu_add);
    d = ShadowDialog.getLatestDialog();
    type(d, R.id.etItemName, "Flour");
    type(d, R.id.etPurchaseUnit, "bag");
    type(d, R.id.etStockUnit, "kg");
    // One bag holds 25 kg, so stock is counted in kg.
    type(d, R.id.etPurchaseStockRate, "25");
    d.findViewById(R.id.btnSave).performClick();
    await(() -> q("select id from inventory_item where itemName='Flour'") != null);
    // A new stock item starts at 0 in inventory_analysis.
    assertEquals(0, n("select qty from inventory_analysis where itemName='Flour'"), 0);

    Fragment page = openPage("purchaseItemFragment");
    // Picks Flour by its new id, with the same rate of 25.
    pick(page, Long.parseLong(q("select id from inventory_item where itemName='Flour'")), "Flour", 25).getChildAt(0).performClick();
    d = ShadowDialog.getLatestDialog();
    type(d, R.id.etItemCheckQty, "4");
    // 4 bags at 10 each.
    type(d, R.id.etItemPurchaseUnitPrice, "10");
    d.findViewById(R.id.btnConfirm).performClick();
    page.getView().findViewById(R.id.btnSave).performClick();
    // 4 × 25 = 100 kg on hand, and the cost per kg is 10 / 25 = 0.4.
    await(() -> n("select qty from inventory_analysis where itemName='Flour'") == 100);
    assertEquals(0.4, n("select cost from inventory_analysis where itemName='Flour'"), 1e-9);
    // The saved purchase must carry the vendor added above.
    assertEquals("Fresh Farms", q("select vendorName from inventory_purchase"));
  }

  @Test public void purchaseWithoutLinesOrQuantityIsRefused() throws Exception {
    Fragment page = openPage("purchaseItemFragment");
    // Saving with no lines is refused with errorEmpty.
    page.getView().findViewById(R.id.btnSave).performClick();
    assertEquals(app.getString(R.string.errorEmpty), ShadowToast.getTextOfLatestToast());
    RecyclerView lines = pick(page, 1, q("select itemName from inventory_item where id=1"), 1);
    // A line with no quantity entered is refused with errorZero.
    page.getView().findViewById(R.id.btnSave).performClick();
    assertEquals(app.getString(R.string.errorZero), ShadowToast.getTextOfLatestToast());
    lines.getChildAt(0).performClick();
    Dialog d = ShadowDialog.getLatestDialog();
    // A negative quantity sets error_purchase_number on the field.
    type(d, R.id.etItemCheckQty, "-2");
    d.findViewById(R.id.btnConfirm).performClick();
    assertEquals(app.getString(R.string.error_purchase_number), ((TextView) d.findViewById(R.id.etItemCheckQty)).getError().toString());
    // None of the refused attempts may write a purchase.
    assertEquals(0, n("select count(*) from inventory_purchase"), 0);
  }

  @Test public void returnLowersTheStockButNotBelowWhatIsOnHand() throws Exception {
    // Reads item 1's on-hand stock so the asserts are taken relative to whatever the fixture
    // holds.
    double stock = n("select qty from inventory_analysis where itemId=1");
    Fragment page = openPage("returnItemFragment");
    pick(page, 1, q("select itemName from inventory_item where id=1"), 1).getChildAt(0).performClick();
    Dialog d = ShadowDialog.getLatestDialog();
    TextView qty = d.findViewById(R.id.etItemCheckQty);
    // One more than the stock on hand is outside the range 0 to stock, so the line is not
    // confirmed.
    qty.setText(String.valueOf(stock + 1));
    d.findViewById(R.id.btnConfirm).performClick();
    assertEquals(String.format(app.getString(R.string.error_range), 0, stock), qty.getError().toString());
    qty.setText("2");
    d.findViewById(R.id.btnConfirm).performClick();
    page.getView().findViewById(R.id.btnSave).performClick();
    await(() -> n("select count(*) from inventory_return") == 1);
    // 2 comes off the stock once the return is saved.
    assertEquals(stock - 2, n("select qty from inventory_analysis where itemId=1"), 1e-9);
  }

  @Test public void returnWithNoVendorIsSavedWithoutACrash() throws Exception {
    // Removes every vendor, so the return page has none to choose from.
    DatabaseManager.getInstance().openDatabase().execSQL("delete from inventory_vendor");
    DatabaseManager.getInstance().release();
    double stock = n("select qty from inventory_analysis where itemId=1");
    Fragment page = openPage("returnItemFragment");
    pick(page, 1, q("select itemName from inventory_item where id=1"), 1).getChildAt(0).performClick();
    Dialog d = ShadowDialog.getLatestDialog();
    type(d, R.id.etItemCheckQty, "1");
    d.findViewById(R.id.btnConfirm).performClick();
    page.getView().findViewById(R.id.btnSave).performClick();
    await(() -> n("select count(*) from inventory_return") == 1);
    // With no vendor, the return is saved with an empty vendorName.
    assertEquals("", q("select vendorName from inventory_return"));
    assertEquals(stock - 1, n("select qty from inventory_analysis where itemId=1"), 1e-9);
  }

  @Test public void paidOrderDeductsTheDishRecipe() throws Exception {
    PreferenceManager.getDefaultSharedPreferences(app).edit().putString("prefInventoryManageModule", "2").commit();
    double before = n("select qty from inventory_analysis where itemId=1");
    // fixture: every dish of the menu takes 0.25 of stock item 1
    DatabaseManager.getInstance().openDatabase().execSQL(
        "insert into inventory_recipe (itemId, itemName, qty, dishId, typeId)"
        + " select 1, (select itemName from inventory_item where id=1), 0.25, id, 0 from rest_item");
    DatabaseManager.getInstance().release();
    TestApp.pay(app, TestApp.takeOrder(app, 2));
    // The order takes two dishes at 0.25 each, 0.5 in all, from item 1.
    assertEquals(before - 0.5, n("select qty from inventory_analysis where itemId=1"), 1e-9);
  }

  @Test public void stockItemDeletedOnTheItemScreenIsRemoved() throws Exception {
    InventoryRecipeActivity items = Robolectric.buildActivity(InventoryRecipeActivity.class).setup().get();
    settle();
    RecyclerView list = items.findViewById(R.id.recyclerView);
    await(() -> list.getChildCount() > 0);
    // Counted before the delete, so the wait can look for one less.
    double before = n("select count(*) from inventory_item");
    list.getChildAt(0).performClick();
    // Opens the first item and presses Delete in its dialog.
    ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
    await(() -> n("select count(*) from inventory_item") == before - 1);
  }
}
