/*
 * Drives the cash drawer flow through its screens: the cash screen first shows a CloseOutDialog
 * for the start cash, then a cash order is taken and paid and a pay-in is recorded. The close-out
 * screen must show start plus pay-in plus the sale as expected cash, and the closed row in
 * rest_cash_close_out must store each part, the counted 120 and their difference. TestApp.await
 * runs the main looper between steps, because the screens load and save on background tasks.
 */
package app.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;
import app.billing.TestPurchases;
import app.dao.DatabaseManager;
import app.dialog.CashInOutEditDialog;
import app.dialog.CloseOutDialog;
import app.testing.TestApp;
import app.util.NumberFormatter;
import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.OpCashCloseOutActivity;
import com.dormevo.restpos.OpCashInOutActivity;
import com.dormevo.restpos.POSApp;
import com.dormevo.restpos.st.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Start cash, a pay-in and a cash sale, then the close-out's expected cash, saved with the counted cash. */
@RunWith(RobolectricTestRunner.class)
public class CashCloseOutTest {

  @Test public void closeOutExpectsStartPlusPayInPlusCashSales() throws Exception {
    POSApp app = TestApp.loginAdmin();
    // Marked only after loginAdmin, because loginAdmin clears every purchase first.
    TestPurchases.markPaid("com.dormevo.restpos.feature.payinout");
    OpCashInOutActivity cash = Robolectric.buildActivity(OpCashInOutActivity.class).setup().get();
    TestApp.await(() -> ShadowDialog.getLatestDialog() instanceof CloseOutDialog);
    Dialog start = ShadowDialog.getLatestDialog();
    ((TextView) start.findViewById(R.id.moneyValue)).setText("100");
    start.findViewById(R.id.btnSave).performClick();
    // The summary shows 100 once the start cash is saved, and the order is taken only after that.
    TestApp.await(() -> ((TextView) cash.findViewById(R.id.summary)).getText().toString().contains("100"));
    // An order of quantity 1 is paid in full with the default payment method, which gives the cash
    // sale.
    Order sale = TestApp.pay(app, TestApp.takeOrder(app, 1));

    shadowOf(cash).clickMenuItem(R.id.menu_paying);
    Dialog payIn = ShadowDialog.getLatestDialog();
    assertTrue(payIn instanceof CashInOutEditDialog);
    ((TextView) payIn.findViewById(R.id.moneyValue)).setText("25");
    ((TextView) payIn.findViewById(R.id.commentValue)).setText("change float");
    payIn.findViewById(R.id.btnSave).performClick();
    ListView list = cash.findViewById(R.id.listView);
    TestApp.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

    shadowOf(cash).clickMenuItem(R.id.menu_closeout);
    // The close-out screen is built from the exact intent the cash screen started, so it receives
    // the same extras.
    OpCashCloseOutActivity closeOut = Robolectric.buildActivity(OpCashCloseOutActivity.class,
        shadowOf(cash).getNextStartedActivity()).setup().get();
    TextView expectedView = closeOut.findViewById(R.id.cashExpected);
    TestApp.await(() -> expectedView.getText().length() > 0);
    // For a sale of 8.50, the expected cash is 100 + 25 + 8.50 = 133.50, and the view must contain
    // it formatted to the company's decimal places.
    double expected = 100 + 25 + sale.getAmount();
    int decimals = app.getCompany().getDecimalPlace();
    assertTrue(expectedView.getText().toString(), expectedView.getText().toString().contains(NumberFormatter.format(expected, decimals)));

    ((TextView) closeOut.findViewById(R.id.endCashTotal)).setText("120");
    closeOut.findViewById(R.id.btnCloseOut).performClick();
    // Closing out asks for confirmation, and the screen finishes once the close-out is saved.
    ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
    TestApp.await(closeOut::isFinishing);
    // Only a closed-out row has endDate set.
    Cursor c = DatabaseManager.getInstance().openDatabase().rawQuery(
        "select startAmount, inAmount, cashSaleAmount, cashExpected, endCashTotal, overShortAmount from rest_cash_close_out where endDate is not null", null);
    assertTrue(c.moveToFirst());
    double[] row = {c.getDouble(0), c.getDouble(1), c.getDouble(2), c.getDouble(3), c.getDouble(4), c.getDouble(5)};
    c.close();
    DatabaseManager.getInstance().release();
    assertEquals(100, row[0], 0.001);
    assertEquals(25, row[1], 0.001);
    assertEquals(sale.getAmount(), row[2], 0.001);
    assertEquals(expected, row[3], 0.001);
    assertEquals(120, row[4], 0.001);
    // Over/short is counted minus expected, so with 133.50 expected the stored value is -13.50.
    assertEquals(120 - expected, row[5], 0.001);
  }
}
