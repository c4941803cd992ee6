/*
 * Drives the customer, member type and gift card screens and dialogs by typing values and clicking
 * save or confirm. It then checks stored rows through q and n, or the errors set on fields.
 * Activities are built mostly to host the dialogs or fragments under test. Gift card payments are
 * captured by listener lambdas into arrays and handed to the order repository, after which the
 * card balance is checked. A duplicate phone number, a duplicate card number and overspending a
 * card are each refused with a field error, and only one stored row remains.
 */
package com.dormevo.restpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.billing.TestPurchases;
import app.controller.OrderItemRepository;
import app.dialog.CustomerSelectDialog;
import app.dialog.GiftCardDialog;
import app.dialog.GiftCardPaymentDialog;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.restpos.st.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Customers, member types and gift cards. */
public class MemberTest extends PosTest {

  /**
   * Saving a member type with reward points is refused until the reward purchase is marked paid:
   * the first save writes no row, the second one does.
   */
  @Test public void customerJoinsANewMemberTypeAndIsFoundByPhoneButAPhoneIsNotTakenTwice() throws Exception {
    MgrMemberTypeActivity types = Robolectric.buildActivity(MgrMemberTypeActivity.class).setup().get();
    settle();
    View editor = types.getSupportFragmentManager().findFragmentById(R.id.rightFragment).getView();
    type(editor, R.id.etTypeName, "Gold");
    ((Spinner) editor.findViewById(R.id.discountType)).setSelection(1);
    ((CheckBox) editor.findViewById(R.id.cbRewardPoint)).setChecked(true);
    type(editor, R.id.etIntegralUnit, "10");
    editor.findViewById(R.id.btnSave).performClick();
    settle();
    assertNull(q("select id from rest_member_type where name='Gold'"));
    TestPurchases.markPaid("com.dormevo.restpos.statistic.reward");
    editor.findViewById(R.id.btnSave).performClick();
    await(() -> q("select id from rest_member_type where name='Gold'") != null);
    String gold = q("select id from rest_member_type where name='Gold'");
    // Discount type position 1 stores the lowest-id discount as the type's discount.
    assertEquals(q("select id from rest_discount order by id limit 1"), q("select discountId from rest_member_type where id=?", gold));
    assertEquals(10, n("select rewardPointUnit from rest_member_type where id=?", gold), 0);

    OpCustomerDetailActivity detail = Robolectric.buildActivity(OpCustomerDetailActivity.class).setup().get();
    settle();
    View form = detail.getSupportFragmentManager().findFragmentById(R.id.contentFragment).getView();
    type(form, R.id.etName, "Joe");
    type(form, R.id.etPhone, "5550101");
    Spinner memberType = form.findViewById(R.id.customerType);
    // The Gold entry is found by its label, since its position depends on which other types exist;
    // settle lets the selection take effect before saving.
    for (int i = 0; i < memberType.getCount(); i++) if ("Gold".equals(memberType.getItemAtPosition(i))) memberType.setSelection(i);
    settle();
    form.findViewById(R.id.btnSave).performClick();
    await(() -> q("select id from rest_customer where tel='5550101'") != null);
    assertEquals(gold, q("select memberTypeId from rest_customer where tel='5550101'"));

    OpCustomerDetailActivity second = Robolectric.buildActivity(OpCustomerDetailActivity.class).setup().get();
    settle();
    View form2 = second.getSupportFragmentManager().findFragmentById(R.id.contentFragment).getView();
    type(form2, R.id.etName, "Jim");
    TextView phone = form2.findViewById(R.id.etPhone);
    phone.setText("5550101");
    form2.findViewById(R.id.btnSave).performClick();
    settle();
    // The second customer with the same phone gets errorTelExist on the phone field and is not
    // stored.
    assertEquals(app.getString(R.string.errorTelExist), phone.getError().toString());
    assertEquals(1, n("select count(*) from rest_customer where tel='5550101'"), 0);

    // The selection dialog is built with the screen's customer list; typing the last digits of the
    // phone filters it down to Joe's row.
    CustomerSelectDialog pick = new CustomerSelectDialog(second, new Order(), second.getCustomers(), null);
    pick.show();
    type(pick, R.id.valName, "0101");
    ListView found = pick.findViewById(R.id.listView);
    assertEquals(1, found.getCount());
    assertEquals(true, found.getItemAtPosition(0).toString().contains("Joe"));
  }

  /**
   * The same card number is added twice: the second confirm leaves the error on the number field
   * and writes no second row.
   */
  @Test public void giftCardIsIssuedOnceToppedUpAndSpentToZeroButNotBeyondItsBalance() throws Exception {
    OpGiftCardListActivity cards = Robolectric.buildActivity(OpGiftCardListActivity.class).setup().get();
    settle();
    for (int attempt = 0; attempt < 2; attempt++) {
      shadowOf(cards).clickMenuItem(R.id.menu_add);
      Dialog d = ShadowDialog.getLatestDialog();
      type(d, R.id.etCardNumber, "GC123456");
      d.findViewById(R.id.btnConfirm).performClick();
      settle();
      if (attempt == 1) assertEquals(app.getString(R.string.errExistGiftCard), ((TextView) d.findViewById(R.id.etCardNumber)).getError().toString());
    }
    assertEquals(1, n("select count(*) from rest_gift_card where cardNumber='GC123456'"), 0);

    ListView list = cards.findViewById(R.id.listView);
    int row = 0;
    while (!"GC123456".equals(((GiftCard) list.getItemAtPosition(row)).getCardNumber())) row++;
    list.performItemClick(null, row, 0);
    GiftCardLogActivity log = Robolectric.buildActivity(GiftCardLogActivity.class, shadowOf(cards).getNextStartedActivity()).setup().get();
    settle();
    shadowOf(log).clickMenuItem(R.id.menu_top_up);
    Dialog topUp = ShadowDialog.getLatestDialog();
    ((CheckBox) topUp.findViewById(R.id.cbPayInOut)).setChecked(false);
    // With cbPayInOut unchecked, the top-up of 30 is saved as a balance of 30 and a log row with
    // transactionType 1.
    type(topUp, R.id.etStoredValue, "30");
    topUp.findViewById(R.id.btnConfirm).performClick();
    await(() -> n("select balance from rest_gift_card where cardNumber='GC123456'") == 30);
    assertEquals("1", q("select transactionType from rest_gift_card_log where amount=30"));
    RecyclerView logRows = log.findViewById(R.id.recyclerView);
    await(() -> logRows.getAdapter() != null && logRows.getAdapter().getItemCount() > 0);

    // The list is reloaded so the card read from it carries the new balance of 30.
    cards.reloadGiftCards();
    settle();
    GiftCard card = (GiftCard) list.getItemAtPosition(row);
    Order order = new Order();
    order.setAmount(50);
    GiftCardPaymentDialog pay = new GiftCardPaymentDialog(cards, order, card);
    // One-element arrays let the listener lambda hand back the log and the payment, since locals
    // captured by a lambda must be effectively final.
    GiftCardLog[] spent = new GiftCardLog[1];
    OrderPayment[] payment = new OrderPayment[1];
    pay.setPaymentListener((l, p) -> { spent[0] = l; payment[0] = p; });
    pay.show();
    TextView value = pay.findViewById(R.id.fieldValue);
    // 40 exceeds the balance of 30 and is refused with errorGiftCardPay1; 30 is then accepted and
    // fires the listener.
    value.setText("40");
    pay.findViewById(R.id.btnSave).performClick();
    assertEquals(app.getString(R.string.errorGiftCardPay1), value.getError().toString());
    value.setText("30");
    pay.findViewById(R.id.btnSave).performClick();
    // Cash of 20 makes 30 + 20 = 50, the order amount.
    OrderPayment cash = new OrderPayment();
    cash.setAmount(20);
    cash.setPaidAmt(20);
    order.setOrderPayments(new ArrayList<>(List.of(payment[0], cash)));
    order.setGiftCardLogs(new ArrayList<>(List.of(spent[0])));
    // checkInventory, given the order's payments and gift card log, returns status 1, after which
    // the card balance is 0 and the type-2 log row holds -30.
    assertEquals("1", new OrderItemRepository(app).checkInventory(order).get("serviceStatus"));
    assertEquals(0, n("select balance from rest_gift_card where cardNumber='GC123456'"), 0);
    assertEquals(-30, n("select amount from rest_gift_card_log where transactionType=2"), 0);
  }

  /**
   * Picking Joe and then typing over the name keeps only the typed text: the name becomes Jo and
   * the customer id is 0.
   */
  @Test public void aNameTypedOverAPickedCustomerIsStoredAsAPlainName() throws Exception {
    Customer joe = new Customer();
    joe.setId(7);
    joe.setName("Joe");
    joe.setTel("5550101");
    Order order = new Order();
    CustomerSelectDialog pick = new CustomerSelectDialog(Robolectric.buildActivity(OpGiftCardListActivity.class).setup().get(),
        order, new ArrayList<>(List.of(joe)), null);
    pick.show();
    ((ListView) pick.findViewById(R.id.listView)).performItemClick(null, 0, 0);
    type(pick, R.id.valName, "Jo");
    pick.findViewById(R.id.btnConfirm).performClick();
    assertEquals("Jo", order.getCustomerName());
    assertEquals(0, order.getCustomerId());
  }

  /**
   * The order amount of 10.2 minus the 10 already paid leaves 0.2, which both gift card dialogs
   * offer as the default payment. In double arithmetic 10.2 - 10 is not exactly 0.2, hence the
   * 1e-9 tolerance.
   */
  @Test public void giftCardPaysTheCentsLeftAfterAnEarlierPayment() throws Exception {
    OpGiftCardListActivity host = Robolectric.buildActivity(OpGiftCardListActivity.class).setup().get();
    settle();
    GiftCard card = new GiftCard();
    card.setCardNumber("GC777");
    card.setBalance(50);
    Order order = new Order();
    order.setAmount(10.2);
    OrderPayment cash = new OrderPayment();
    cash.setPaidAmt(10);
    order.setOrderPayments(new ArrayList<>(List.of(cash)));
    // Slot 0 receives the first dialog's payment and slot 1 the second's.
    Object[] paid = new Object[2];
    GiftCardDialog pay = new GiftCardDialog(host, order, card);
    pay.setOnLogAddedListener((l, p) -> paid[0] = p);
    pay.show();
    pay.findViewById(R.id.btnConfirm).performClick();
    assertEquals(0.2, ((OrderPayment) paid[0]).getPaidAmt(), 1e-9);
    GiftCardPaymentDialog opPay = new GiftCardPaymentDialog(host, order, card);
    opPay.setPaymentListener((l, p) -> paid[1] = p);
    opPay.show();
    opPay.findViewById(R.id.btnSave).performClick();
    assertEquals(0.2, ((OrderPayment) paid[1]).getPaidAmt(), 1e-9);
  }
}
