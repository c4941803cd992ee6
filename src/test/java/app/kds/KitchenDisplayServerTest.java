/*
 * Runs the kitchen display HTTP service inside the test and talks to it over loopback with
 * HttpURLConnection. After an order of quantity 2 is taken, display id 1 lists it among current
 * orders and display id 2 lists none. Posting a cook action for the order's first item empties the
 * current list of display 1 and moves the order into its history with status 3. The service is
 * destroyed in finally, so it does not outlive the test even when an assertion fails.
 */
package app.kds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.RingtoneManager;
import app.testing.TestApp;
import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.KDSHttpServerService;
import com.dormevo.restpos.POSApp;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The kitchen display server (port 8978) on loopback: current orders, and a cook posted back to it. */
@RunWith(RobolectricTestRunner.class)
public class KitchenDisplayServerTest {

  /**
   * Because of setDoOutput, the connection sends the JSON body as a POST; the response must be
   * HTTP 200, and its body is returned decoded as UTF-8.
   */
  private static String post(String action, String json) throws Exception {
    HttpURLConnection c = (HttpURLConnection) new URL(
        "http://127.0.0.1:8978/posst/kitchenDisplayOrderService/" + action + ".action").openConnection();
    c.setDoOutput(true);
    c.setRequestProperty("Content-Type", "application/json");
    try (OutputStream out = c.getOutputStream()) { out.write(json.getBytes(StandardCharsets.UTF_8)); }
    assertEquals(200, c.getResponseCode());
    try (InputStream in = c.getInputStream()) {
      ByteArrayOutputStream b = new ByteArrayOutputStream();
      in.transferTo(b);
      return b.toString(StandardCharsets.UTF_8);
    }
  }

  @Test public void cookPostedToServerMovesOrderToHistory() throws Exception {
    POSApp app = TestApp.loginAdmin();
    Order order = TestApp.takeOrder(app, 2);
    long itemId = order.getOrderItems().get(0).getId();
    ServiceController<KDSHttpServerService> service =
        Robolectric.buildService(KDSHttpServerService.class).create().startCommand(0, 1);
    try {
      String current = post("fetchCurrentOrder", "{\"kdsId\":\"1\"}");
      assertTrue(current, current.contains("\"id\":" + order.getId()));
      // Display id 2 has no orders, so the whole answer is an empty JSON array.
      assertEquals("[]", post("fetchCurrentOrder", "{\"kdsId\":\"2\"}"));

      // The cook body names the order both on its own and in orderIdList, with the first item's id
      // in orderItemIdList.
      String cook = "{\"kdsCook\":{\"action\":1,\"orderId\":" + order.getId() + ",\"orderIdList\":["
          + order.getId() + "],\"orderItemIdList\":[" + itemId + "]}}";
      // a finished cook rings the notification sound
      ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
          RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(500, 0));
      // The server answers 1 for the accepted cook.
      assertEquals("1", post("cook", cook));
      assertEquals("[]", post("fetchCurrentOrder", "{\"kdsId\":\"1\"}"));
      String history = post("fetchHistoryOrder", "{\"kdsId\":\"1\"}");
      // The order must now be in the history list and carry status 3.
      assertTrue(history, history.contains("\"id\":" + order.getId()) && history.contains("\"status\":3"));
    } finally {
      service.destroy();
    }
  }
}
