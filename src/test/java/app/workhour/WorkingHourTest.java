/*
 * Punches a shift in and then out through ShiftRepository, each call's result map reporting "1" as
 * its status, then opens the working hours screen, runs a search and expects a single row naming
 * the logged-in account.
 */
package app.workhour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.controller.ShiftRepository;
import app.testing.TestApp;
import app.util.DateTimeUtil;
import com.dormevo.pos.bean.WorkTime;
import com.dormevo.restpos.POSApp;
import com.dormevo.restpos.WorkingHourActivity;
import com.dormevo.restpos.st.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A shift punched in and out (as the login screen's Punch does) shows on the working hours screen. */
@RunWith(RobolectricTestRunner.class)
public class WorkingHourTest {

  @Test public void punchedShiftIsListed() throws Exception {
    POSApp app = TestApp.loginAdmin();
    ShiftRepository shifts = new ShiftRepository(app);
    // The "serviceData" entry of the lookup result holds the WorkTime that punchIn then stores.
    WorkTime in = (WorkTime) shifts.findWorkTime("000000").get("serviceData");
    in.setPunchIn(DateTimeUtil.now());
    in.setPunchStatus(1);
    assertEquals("1", shifts.punchIn(in).get("serviceStatus"));
    WorkTime out = (WorkTime) shifts.findWorkTime("000000").get("serviceData");
    // The second lookup must return the record just punched in, with the same id, so punchOut
    // closes that shift and not a new one.
    assertEquals(in.getId(), out.getId());
    out.setPunchOut(DateTimeUtil.now());
    out.setPunchStatus(3);
    assertEquals("1", shifts.punchOut(out).get("serviceStatus"));
    WorkingHourActivity activity = Robolectric.buildActivity(WorkingHourActivity.class).setup().get();
    activity.findViewById(R.id.btnSearch).performClick();
    RecyclerView list = activity.findViewById(R.id.recyclerView);
    // The adapter may still be absent or empty right after the click, so the test waits until it
    // holds exactly the one shift.
    TestApp.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
    assertEquals("1", ((TextView) activity.findViewById(R.id.tvCount)).getText().toString());
    String shown = TestApp.rowText(list, 0);
    assertTrue(shown, shown.contains(app.getCurrentUser().getAccount()));
  }
}
