/*
 * Sends each order to the customer display as its own CFDOrder through one HttpCfdClient and notes
 * whether any reply failed. uploadOrders does the sending and notifyResult shows the outcome, so
 * the failed flag is the state the two share. notifyResult should run after uploadOrders has
 * finished.
 */
package app.cloud;

import android.content.Context;
import android.widget.Toast;

import app.settings.AppSettings;
import app.server.HttpCfdClient;
import app.task.SearchCallback;

import com.dormevo.pos.bean.CFDOrder;
import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.st.R;

import java.util.List;
import java.util.Map;

/**
 * Sends finished orders to the customer-facing display (message 3, the order-only send of
 * CfdOrderSender), at the customer display address of the settings on port 8998.
 */
public class OrderUploader implements SearchCallback {

    private final Context context;
    private final List<Order> orders;
    private final AppSettings settings;
    /**
     * Once uploadOrders sets this it is never cleared, so one failed order is enough to show the
     * error.
     */
    private boolean failed;

    public OrderUploader(Context context, List<Order> orders) {
        this.context = context;
        this.orders = orders;
        settings = new AppSettings(context);
    }

    @Override
    public void uploadOrders() {
        // One client serves every order of the list.
        HttpCfdClient client = new HttpCfdClient(settings.getCustomerDisplayIp() + ":8998");
        for (Order order : orders) {
            CFDOrder cfdOrder = new CFDOrder();
            cfdOrder.setMessage(3);
            cfdOrder.setOrder(order);
            Map<String, Object> response = client.send(cfdOrder);
            Object status = response.get("serviceStatus");
            // A missing status, "0" or "9" counts as a failure, and the loop still sends the
            // remaining orders.
            if (status == null || "0".equals(status) || "9".equals(status)) {
                failed = true;
            }
        }
    }

    @Override
    public void notifyResult() {
        if (failed) {
            // Only one toast is shown, however many orders failed.
            Toast.makeText(context, R.string.msgCFDError, Toast.LENGTH_LONG).show();
        }
    }
}
