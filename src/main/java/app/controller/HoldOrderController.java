/*
 * Holds, lists, reads and deletes held orders. It uses LocalOrderReport in server mode and
 * HoldOrderService otherwise, checking AppConfig.isServerMode() on each call. removeOrderHold adds
 * no logic of its own and goes through deleteHoldOrder, so the mode check happens there.
 */
package app.controller;

import android.content.Context;

import app.config.AppConfig;

import app.server.LocalOrderReport;
import app.service.HoldOrderService;

import com.dormevo.pos.bean.Order;

import java.util.Map;

public class HoldOrderController extends BaseController {
    /**
     * The local side is the order report store, which also serves the held order calls below.
     */
    private final LocalOrderReport localOrderReport;
    private final HoldOrderService remoteOrderReport;

    public HoldOrderController(Context context) {
        super(context);
        localOrderReport = new LocalOrderReport(context);
        remoteOrderReport = new HoldOrderService();
    }

    /**
     * Hold order ids are long, and the same value identifies the order for getHoldOrderItems.
     */
    public Map<String, Object> deleteHoldOrder(long holdOrderId) {
        if (AppConfig.isServerMode()) {
            return localOrderReport.deleteHoldOrder(holdOrderId);
        } else {
            return remoteOrderReport.deleteHoldOrder(holdOrderId);
        }
    }

    public Map<String, Object> getHoldOrders() {
        if (AppConfig.isServerMode()) {
            return localOrderReport.getHoldOrders();
        } else {
            return remoteOrderReport.getHoldOrders();
        }
    }

    /**
     * The items of the held order.
     */
    public Map<String, Object> getHoldOrderItems(long holdOrderId) {
        if (AppConfig.isServerMode()) {
            return localOrderReport.getHoldOrderItems(holdOrderId);
        } else {
            return remoteOrderReport.getHoldOrderItems(holdOrderId);
        }
    }

    /**
     * Calls holdOrder with the order, note and name.
     */
    public Map<String, Object> holdOrder(Order order, String note, String name) {
        if (AppConfig.isServerMode()) {
            return localOrderReport.holdOrder(order, note, name);
        } else {
            return remoteOrderReport.holdOrder(order, note, name);
        }
    }

    /**
     * Removes a held order once it is taken back: the same call as deleteHoldOrder.
     */
    public Map<String, Object> removeOrderHold(long holdOrderId) {
        // The mode is decided inside deleteHoldOrder, not here.
        return deleteHoldOrder(holdOrderId);
    }
}
