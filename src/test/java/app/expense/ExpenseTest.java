/*
 * Records one expense through the add dialog of the expense screen and checks the screen
 * afterwards. The list must have one row, the count must read 1, the total must show 12.5, and the
 * row text must contain the item and category the dialog had selected by default. The expense
 * report feature is marked bought after loginAdmin, which clears all purchases.
 */
package app.expense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.billing.TestPurchases;
import app.dialog.ExpenseDialog;
import app.testing.TestApp;
import com.dormevo.restpos.ExpenseActivity;
import com.dormevo.restpos.st.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** An expense recorded on the expense screen and listed there with its count and total. */
@RunWith(RobolectricTestRunner.class)
public class ExpenseTest {

  @Test public void expenseIsRecordedAndListed() throws Exception {
    TestApp.loginAdmin();
    TestPurchases.markPaid("com.dormevo.restpos.report.expense");
    ExpenseActivity activity = Robolectric.buildActivity(ExpenseActivity.class).setup().get();
    Spinner categories = activity.findViewById(R.id.spStaff);
    // Waits until the spinner holds more than one entry, so the screen's data has loaded before
    // the dialog opens.
    TestApp.await(() -> categories.getAdapter() != null && categories.getAdapter().getCount() > 1);

    shadowOf(activity).clickMenuItem(R.id.menu_add_expense);
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog instanceof ExpenseDialog);
    // The dialog's default selections are read back so the listed row can be matched against them.
    String category = ((Spinner) dialog.findViewById(R.id.spExpenseCategory)).getSelectedItem().toString();
    String item = ((Spinner) dialog.findViewById(R.id.spStaff)).getSelectedItem().toString();
    ((TextView) dialog.findViewById(R.id.moneyValue)).setText("12.5");
    // paid from the till, not from the drawer's start cash
    ((CompoundButton) dialog.findViewById(R.id.cbPayInOut)).setChecked(false);
    dialog.findViewById(R.id.btnSave).performClick();

    RecyclerView list = activity.findViewById(R.id.recyclerView);
    // Saving runs on a background task, so await runs the looper until the adapter shows exactly
    // one row.
    TestApp.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
    assertEquals("1", ((TextView) activity.findViewById(R.id.tvCount)).getText().toString());
    assertTrue(((TextView) activity.findViewById(R.id.tvAmount)).getText().toString().contains("12.5"));
    // rowText binds row 0 through the adapter and joins the text of every TextView, each followed
    // by a '|'.
    String shown = TestApp.rowText(list, 0);
    assertTrue(shown, shown.contains(item) && shown.contains(category));
  }
}
