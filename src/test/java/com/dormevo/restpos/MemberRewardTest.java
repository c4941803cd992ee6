package com.dormevo.restpos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;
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

/** Issue 16: a member's prepaid top-up spent on an order that gets the member price and earns points. */
public class MemberRewardTest extends PosTest {

  private static void click(Activity a, int id) {
    ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    a.findViewById(id).performClick();
  }

  @Test public void prepaidTopUpPaysAMemberPricedOrderThatEarnsRewardPoints() throws Exception {
    MemberType gold = new MemberType();
    gold.setName("Gold");
    gold.setMemberPriceId(1);
    gold.setIsPrepaid(true);
    gold.setIsReward(true);
    gold.setRewardPointUnit(1);
    CustomerDao customers = new CustomerDao(DatabaseManager.getInstance().openDatabase());
    try {
      new MemberTypeDao(DatabaseManager.getInstance().openDatabase()).insert(gold);
      Customer joe = new Customer();
      joe.setName("Joe");
      joe.setTel("5550101");
      joe.setMemberTypeId(Integer.parseInt(q("select id from rest_member_type where name='Gold'")));
      customers.insert(joe);
      new PaymentMethodDao(DatabaseManager.getInstance().openDatabase())
          .add(new PaymentMethod(0, app.getString(R.string.lbPrepaid), 5, false, true, false));
    } finally {
      DatabaseManager.getInstance().release();
    }
    app.loadMemberTypes();
    app.reloadPaymentMethods();
    String joeId = q("select id from rest_customer where tel='5550101'");
    Customer joe = null;
    for (Customer c : customers.findAll()) if (c.getTel().equals("5550101")) joe = c;

    // Top-up of 100 from the customer's screen.
    CustomerDetailActivity detail = Robolectric.buildActivity(CustomerDetailActivity.class,
        new Intent(app, CustomerDetailActivity.class).putExtra("bundleCustomer", joe)).setup().get();
    settle();
    shadowOf(detail).clickMenuItem(R.id.menu_store_value);
    Dialog topUp = ShadowDialog.getLatestDialog();
    type(topUp, R.id.storeValue, "100");
    type(topUp, R.id.amountValue, "100");
    type(topUp, R.id.note, "first");
    topUp.findViewById(R.id.btnSave).performClick();
    await(() -> n("select prepaidAmount from rest_customer where id=?", joeId) == 100);
    assertEquals("100.0/100.0/first", q("select depositAmount||'/'||remainingAmount||'/'||notes from rest_member_prepaid_log"));

    // An order at member price 1 (half the price), the member chosen on the payment screen.
    DatabaseManager.getInstance().openDatabase().execSQL("update rest_item set memberPrice1=price/2");
    DatabaseManager.getInstance().release();
    PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefMemberPrice", true).commit();
    Order order = TestApp.takeOrder(app, 2);
    double full = order.getSubTotal();
    OpOrderPaymentActivity pay = Robolectric.buildActivity(OpOrderPaymentActivity.class,
        new Intent(app, OpOrderPaymentActivity.class).putExtra("bundleOrder", order)).setup().get();
    settle();
    click(pay, R.id.btnCustomer);
    await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.valName) != null);
    Dialog pick = ShadowDialog.getLatestDialog();
    type(pick, R.id.valName, "0101");
    ListView found = pick.findViewById(R.id.listView);
    found.performItemClick(null, 0, 0);
    pick.findViewById(R.id.btnConfirm).performClick();
    settle();
    double subTotal = pay.getOrder().getSubTotal();
    assertEquals(full / 2, subTotal, 0.001);
    double total = pay.getOrder().getAmount();
    assertEquals(String.format("%.2f", total), ((TextView) pay.findViewById(R.id.tvPay)).getText().toString());
    click(pay, R.id.btnPay);
    await(() -> q("select id from rest_member_reward_log") != null);
    settle();

    assertEquals(100 - total, n("select prepaidAmount from rest_customer where id=?", joeId), 0.001);
    assertEquals(-total, n("select depositAmount from rest_member_prepaid_log where operation=?",
        app.getString(R.string.lbPayment)), 0.001);
    int points = (int) subTotal;
    assertEquals(points, n("select rewardPoint from rest_member_reward_log where customerId=?", joeId), 0);
    assertEquals(points, n("select rewardPoint from rest_customer where id=?", joeId), 0);
    assertEquals("1", q("select status from rest_order where id=?", String.valueOf(order.getId())));
  }
}
