/*
 * Seeds a member type and member directly through the DAOs, then drives the customer, order-taking
 * and payment screens to check member prices, prepaid balances, reward points and gift redemption,
 * reading results back with q and n. Most tests follow one path: addGoldMember, and
 * addPrepaidMethod where needed, seed the data and reload the app's caches; retailSale or
 * TestApp.takeOrder supplies an order; pickCustomer attaches the member; and the pay button writes
 * the logs that are then awaited. The last test instead seeds reward log rows and checks which
 * ones the record screen deletes.
 */
package com.dormevo.restpos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.view.View;
import android.widget.CompoundButton;
import app.billing.TestPurchases;
import app.dialog.GiftRedeemDialog;
import app.helper.DateRangeDialogs;
import app.pos.helper.LoginHelper;
import app.ui.MemberGiftEditFragment;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.OrderItem;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.List;
import org.robolectric.shadows.ShadowLooper;
import android.widget.TextView;
import app.dao.CustomerDao;
import app.dao.DatabaseManager;
import app.dao.MemberTypeDao;
import app.dao.PaymentMethodDao;
import app.testing.TestApp;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.restpos.st.R;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/** A member's prepaid top-up spent on an order that gets the member price and earns points. */
public class MemberRewardTest extends PosTest {

  /**
   * Moving Robolectric's clock one second forward before each click keeps successive clicks a
   * second apart in system time, so code that compares click times sees them as separate.
   */
  private static void click(Activity a, int id) {
    ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    a.findViewById(id).performClick();
  }

  /** Saves the member type as "Gold" and the customer as a member of it. */
  private void addGoldMember(MemberType gold, Customer member) {
    gold.setName("Gold");
    try {
      new MemberTypeDao(DatabaseManager.getInstance().openDatabase()).insert(gold);
      // The type's id is read back by name, because the member row needs the id the database gave
      // the type.
      member.setMemberTypeId(Integer.parseInt(q("select id from rest_member_type where name='Gold'")));
      new CustomerDao(DatabaseManager.getInstance().openDatabase()).insert(member);
    } finally {
      DatabaseManager.getInstance().release();
    }
    // Reloading member types lets screens built afterwards see Gold.
    app.loadMemberTypes();
  }

  private void addPrepaidMethod() {
    try {
      new PaymentMethodDao(DatabaseManager.getInstance().openDatabase())
          .add(new PaymentMethod(0, app.getString(R.string.lbPrepaid), 5, false, true, false));
    } finally {
      DatabaseManager.getInstance().release();
    }
    // Reloaded so that payment screens built afterwards list the new prepaid method.
    app.reloadPaymentMethods();
  }

  /** Picks the customer whose phone ends in the code, in the customer dialog that the button opens. */
  private static void pickCustomer(Activity screen, int button, String code) throws Exception {
    click(screen, button);
    // Waits for the customer dialog's search field, since the dialog may appear only after the
    // click has been processed.
    await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.valName) != null);
    Dialog pick = ShadowDialog.getLatestDialog();
    type(pick, R.id.valName, code);
    ((ListView) pick.findViewById(R.id.listView)).performItemClick(null, 0, 0);
    // Only the first row of the filtered list is chosen, so the code should match just the wanted
    // customer.
    pick.findViewById(R.id.btnConfirm).performClick();
    settle();
  }

  private OpOrderTakeRetailActivity retailSale() throws Exception {
    OpOrderTakeRetailActivity take = Robolectric.buildActivity(OpOrderTakeRetailActivity.class,
        new Intent(app, OpOrderTakeRetailActivity.class).putExtra("bundleOrder", LoginHelper.newOrder(8))).setup().get();
    settle();
    return take;
  }

  /** Adds Orange juice to the sale through the item search. */
  private void addOrange(OpOrderTakeRetailActivity take) throws Exception {
    click(take, R.id.menu_search);
    // Idling the main looper lets the search popup show before its content view is read.
    ShadowLooper.idleMainLooper();
    View popup = shadowOf(app).getLatestPopupWindow().getContentView();
    type(popup, R.id.editSearchValue, "Orange");
    ListView found = popup.findViewById(R.id.listView);
    // The result list fills asynchronously, so the first row is clicked only once it exists.
    await(() -> found.getAdapter().getCount() > 0);
    found.performItemClick(null, 0, 0);
    ShadowLooper.idleMainLooper();
  }

  @Test public void prepaidTopUpPaysAMemberPricedOrderThatEarnsRewardPoints() throws Exception {
    MemberType gold = new MemberType();
    gold.setMemberPriceId(1);
    gold.setIsPrepaid(true);
    gold.setIsReward(true);
    gold.setRewardPointUnit(1);
    Customer joe = new Customer();
    joe.setName("Joe");
    joe.setTel("5550101");
    addGoldMember(gold, joe);
    addPrepaidMethod();
    String joeId = q("select id from rest_customer where tel='5550101'");
    // The customer object is taken from findAll by phone, so the detail screen gets the stored row
    // with its id.
    for (Customer c : new CustomerDao(DatabaseManager.getInstance().openDatabase()).findAll()) if (c.getTel().equals("5550101")) joe = c;
    DatabaseManager.getInstance().release();

    // Top-up of 100 from the customer's screen.
    CustomerDetailActivity detail = Robolectric.buildActivity(CustomerDetailActivity.class,
        new Intent(app, CustomerDetailActivity.class).putExtra("bundleCustomer", joe)).setup().get();
    settle();
    shadowOf(detail).clickMenuItem(R.id.menu_store_value);
    Dialog topUp = ShadowDialog.getLatestDialog();
    // The same 100 goes in as stored value and amount, so the log row must read 100.0 for both
    // deposit and remaining, with the note.
    type(topUp, R.id.storeValue, "100");
    type(topUp, R.id.amountValue, "100");
    type(topUp, R.id.note, "first");
    topUp.findViewById(R.id.btnSave).performClick();
    // Polling until the balance reaches 100 waits out the background save.
    await(() -> n("select prepaidAmount from rest_customer where id=?", joeId) == 100);
    assertEquals("100.0/100.0/first", q("select depositAmount||'/'||remainingAmount||'/'||notes from rest_member_prepaid_log"));

    // An order at member price 1 (half the price), the member chosen on the payment screen.
    DatabaseManager.getInstance().openDatabase().execSQL("update rest_item set memberPrice1=price/2");
    DatabaseManager.getInstance().release();
    // prefMemberPrice turns member pricing on; commit writes it synchronously, before the order is
    // built.
    PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefMemberPrice", true).commit();
    Order order = TestApp.takeOrder(app, 2);
    // The full subtotal is taken before a member is attached, for comparison with the halved one.
    double full = order.getSubTotal();
    OpOrderPaymentActivity pay = Robolectric.buildActivity(OpOrderPaymentActivity.class,
        new Intent(app, OpOrderPaymentActivity.class).putExtra("bundleOrder", order)).setup().get();
    settle();
    pickCustomer(pay, R.id.btnCustomer, "0101");
    double subTotal = pay.getOrder().getSubTotal();
    assertEquals(full / 2, subTotal, 0.001);
    double total = pay.getOrder().getAmount();
    // The pay label shows the order amount with a dollar sign and two decimals.
    assertEquals(String.format("$%.2f", total), ((TextView) pay.findViewById(R.id.tvPay)).getText().toString());
    click(pay, R.id.btnPay);
    // The reward log row marks that the payment's background work has run, and settle lets the
    // rest finish.
    await(() -> q("select id from rest_member_reward_log") != null);
    settle();

    assertEquals(100 - total, n("select prepaidAmount from rest_customer where id=?", joeId), 0.001);
    assertEquals(-total, n("select depositAmount from rest_member_prepaid_log where operation=?",
        app.getString(R.string.lbPayment)), 0.001);
    // With one reward point per unit, the points are the subtotal truncated: a subtotal of 12.75
    // earns 12.
    int points = (int) subTotal;
    assertEquals(points, n("select rewardPoint from rest_member_reward_log where customerId=?", joeId), 0);
    assertEquals(points, n("select rewardPoint from rest_customer where id=?", joeId), 0);
    assertEquals("1", q("select status from rest_order where id=?", String.valueOf(order.getId())));
  }

  /**
   * Here the item is already on the order when the member is chosen; choosing the member must
   * reprice it and halve the subtotal.
   */
  @Test public void memberChosenAfterTheItemOnTheOrderScreenGetsTheMemberPriceInTheTotal() throws Exception {
    MemberType gold = new MemberType();
    gold.setMemberPriceId(1);
    Customer joe = new Customer();
    joe.setName("Joe");
    joe.setTel("5550101");
    addGoldMember(gold, joe);
    DatabaseManager.getInstance().openDatabase().execSQL("update rest_item set memberPrice1=price/2");
    DatabaseManager.getInstance().release();
    PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefMemberPrice", true).commit();

    OpOrderTakeRetailActivity take = retailSale();
    addOrange(take);
    // The item's price before a member is picked is the full price, which must be halved
    // afterwards.
    double full = take.getOrderItems().get(0).getPrice();
    pickCustomer(take, R.id.menu_customer, "0101");
    assertEquals(full / 2, take.getOrder().getSubTotal(), 0.001);
  }

  /**
   * Ann starts with 100 points and the gift costs 30, so redeeming one leaves 70 in the dialog.
   * After paying, her balance is 100 plus the points the sale earns minus 30: with 4 earned, 74.
   */
  @Test public void rewardPointsBuyAGiftOnTheOrderScreenAndPayingLogsTheRedeem() throws Exception {
    MemberType gold = new MemberType();
    gold.setIsReward(true);
    gold.setRewardPointUnit(1);
    Customer ann = new Customer();
    ann.setName("Ann");
    ann.setTel("5550202");
    ann.setRewardPoint(100);
    addGoldMember(gold, ann);
    String annId = q("select id from rest_customer where tel='5550202'");

    // The gift management screen: the item picker's choice becomes a gift, edited to 30 points and enabled.
    Item giftItem = null;
    // The gift is any item other than Orange juice, so the gift line stays distinct from the sold
    // item.
    for (Item i : new app.service.OrderService3(app).getItems()) if (!"Orange juice".equals(i.getName())) { giftItem = i; break; }
    MgrMemberGiftManagementActivity gifts = Robolectric.buildActivity(MgrMemberGiftManagementActivity.class).setup().get();
    settle();
    Intent picked = new Intent().putParcelableArrayListExtra("bundleItemPicker", new ArrayList<>(List.of(giftItem)));
    // The item picker's result is delivered straight to the left fragment under request code 3,
    // where the picked item becomes a new gift row.
    gifts.getSupportFragmentManager().findFragmentById(R.id.leftFragment).onActivityResult(3, Activity.RESULT_OK, picked);
    await(() -> q("select id from rest_member_gift") != null);
    // Waits until the right pane holds an editor with arguments; before that, the pane has no such
    // editor.
    await(() -> gifts.getSupportFragmentManager().findFragmentById(R.id.rightFragment) instanceof MemberGiftEditFragment
        && gifts.getSupportFragmentManager().findFragmentById(R.id.rightFragment).getArguments() != null); // the new gift's editor
    View editor = gifts.getSupportFragmentManager().findFragmentById(R.id.rightFragment).getView();
    type(editor, R.id.etGiftIntegral, "30");
    ((CompoundButton) editor.findViewById(R.id.cbEnable)).setChecked(true);
    TestPurchases.markPaid("com.dormevo.restpos.statistic.gift");
    editor.findViewById(R.id.btnSave).performClick();
    await(() -> "1".equals(q("select enable from rest_member_gift")));
    assertEquals(30, n("select rewardPoint from rest_member_gift"), 0);

    // The order screen: a sale for Ann, who redeems one gift.
    OpOrderTakeRetailActivity take = retailSale();
    pickCustomer(take, R.id.menu_customer, "0202");
    addOrange(take);
    click(take, R.id.menu_redeemGift);
    await(() -> ShadowDialog.getLatestDialog() instanceof GiftRedeemDialog);
    Dialog redeem = ShadowDialog.getLatestDialog();
    ListView rows = redeem.findViewById(R.id.listView);
    // The row view is built from the adapter and its add button is clicked, picking one unit of
    // the gift.
    rows.getAdapter().getView(0, null, rows).findViewById(R.id.addNumber).performClick();
    assertEquals("70", ((TextView) redeem.findViewById(R.id.tvRemainRewardPoint)).getText().toString());
    redeem.findViewById(R.id.btnConfirm).performClick();
    // Confirming adds the gift as a second order line at price 0 that carries its 30 points.
    assertEquals(2, take.getOrderItems().size());
    OrderItem gift = take.getOrderItems().get(1);
    assertEquals(giftItem.getName() + "/0.0/30.0", gift.getItemName() + "/" + gift.getPrice() + "/" + gift.getGiftRewardPoint());

    click(take, R.id.btnPayment);
    // The payment screen is built from the intent the order screen started, so it gets the order
    // with its gift line.
    OpOrderPaymentActivity pay = Robolectric.buildActivity(OpOrderPaymentActivity.class,
        shadowOf(take).getNextStartedActivity()).setup().get();
    settle();
    // The earned points are the subtotal truncated, read before paying.
    int earned = (int) pay.getOrder().getSubTotal();
    click(pay, R.id.btnPay);
    // The redeem log row is recorded under the btnRedeem label, so it is found by that string.
    await(() -> q("select id from rest_member_reward_log where operation=?", app.getString(R.string.btnRedeem)) != null);
    settle();
    assertEquals(-30, n("select rewardPoint from rest_member_reward_log where operation=?", app.getString(R.string.btnRedeem)), 0);
    assertEquals(100 + earned - 30, n("select rewardPoint from rest_customer where id=?", annId), 0);
  }

  @Test public void prepaidBalanceBelowTheTotalPaysPartOfTheOrder() throws Exception {
    MemberType gold = new MemberType();
    // Only prepaid is set on this type, so this test checks only that the payment is capped at the
    // balance.
    gold.setIsPrepaid(true);
    Customer kim = new Customer();
    kim.setName("Kim");
    kim.setTel("5550303");
    kim.setPrepaidAmount(5);
    addGoldMember(gold, kim);
    addPrepaidMethod();
    Order order = TestApp.takeOrder(app, 2);
    OpOrderPaymentActivity pay = Robolectric.buildActivity(OpOrderPaymentActivity.class,
        new Intent(app, OpOrderPaymentActivity.class).putExtra("bundleOrder", order)).setup().get();
    settle();
    pickCustomer(pay, R.id.btnCustomer, "0303");
    // the balance of 5 is offered, and paying it leaves the rest of the order owed
    assertEquals("$5.00", ((TextView) pay.findViewById(R.id.tvPay)).getText().toString());
    click(pay, R.id.btnPay);
    settle();
    // The order row keeps status 0 after the partial payment, where the full payment in the first
    // test left 1.
    assertEquals("0", q("select status from rest_order where id=?", String.valueOf(order.getId())));
  }

  @Test public void deletingTheListedRewardLogsKeepsThoseOfANewlyPickedStartNotYetSearched() throws Exception {
    // shownTime is the start of the record screen's default range, so Ann's row falls inside it,
    // while Bob's row, five days back at noon, falls outside it; the screen first counts 1.
    String shownTime = DateRangeDialogs.getDefaultDates()[0];
    Calendar earlier = Calendar.getInstance();
    earlier.add(Calendar.DAY_OF_MONTH, -5);
    // %tF renders the calendar as ISO year-month-day, and the US locale keeps the digits Western.
    String earlierTime = String.format(Locale.US, "%tF 12:00", earlier);
    DatabaseManager.getInstance().openDatabase().execSQL("insert into rest_member_reward_log(customerName, rewardPoint,"
        + " operationTime) values ('Ann', 10, ?), ('Bob', 20, ?)", new Object[] {shownTime, earlierTime});
    DatabaseManager.getInstance().release();
    MgrMemberRewardRecordActivity log = Robolectric.buildActivity(MgrMemberRewardRecordActivity.class).setup().get();
    TextView count = log.findViewById(R.id.tvCount);
    await(() -> "1".equals(count.getText().toString()));

    // a start six days back is picked but not searched: the list still shows Ann's record only
    click(log, R.id.startDateTime);
    DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
    // earlier moves one more day back, six days in all, so a search with this start would also
    // list Bob.
    earlier.add(Calendar.DAY_OF_MONTH, -1);
    date.updateDate(earlier.get(Calendar.YEAR), earlier.get(Calendar.MONTH),
        earlier.get(Calendar.DAY_OF_MONTH));
    date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
    // Idling lets the time picker open once the date is confirmed.
    ShadowLooper.idleMainLooper();
    ((TimePickerDialog) ShadowDialog.getLatestDialog())
        .getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
    // Deleting acts on the rows listed, not on the picked range, so Ann's row goes and Bob's row
    // stays.
    shadowOf(log).clickMenuItem(R.id.menu_delete);
    ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
    await(() -> q("select id from rest_member_reward_log where customerName='Ann'") == null);
    assertEquals("Bob", q("select group_concat(customerName) from rest_member_reward_log"));
  }
}
