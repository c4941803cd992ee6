package app.controller;

import android.content.Context;

import app.config.AppConfig;

import app.server.LocalOrderReport;
import app.service.HoldOrderService;

import com.dormevo.pos.bean.Order;

import java.util.Map;

/**
 * Each method checks the mode on each call and forwards to the local or remote hold-order backend.
 */
public class OrderReportController extends BaseController {
    private final LocalOrderReport localOrderReport;
    private final HoldOrderService remoteOrderReport;

    public OrderReportController(Context context) {
        super(context);
        localOrderReport = new LocalOrderReport(context);
        remoteOrderReport = new HoldOrderService();
    }

    /**
     * Calls deleteHoldOrder with the id.
     */
    public Map<String, Object> getOrderReportById(long orderId) {
        if (AppConfig.isServerMode()) {
            return localOrderReport.deleteHoldOrder(orderId);
        } else {
            return remoteOrderReport.deleteHoldOrder(orderId);
        }
    }

    /**
     * Calls getHoldOrders.
     */
    public Map<String, Object> getOrderReports() {
        if (AppConfig.isServerMode()) {
            return localOrderReport.getHoldOrders();
        } else {
            return remoteOrderReport.getHoldOrders();
        }
    }

    /**
     * The member group id goes to getHoldOrderItems.
     */
    public Map<String, Object> getOrderReportByMember(long memberGroupId) {
        if (AppConfig.isServerMode()) {
            return localOrderReport.getHoldOrderItems(memberGroupId);
        } else {
            return remoteOrderReport.getHoldOrderItems(memberGroupId);
        }
    }

    /**
     * Calls holdOrder with the order, date and mode.
     */
    public Map<String, Object> getOrderReportRange(Order order, String date, String mode) {
        if (AppConfig.isServerMode()) {
            return localOrderReport.holdOrder(order, date, mode);
        } else {
            return remoteOrderReport.holdOrder(order, date, mode);
        }
    }

    /**
     * Removes a held order once it is taken back: the same call as getOrderReportById.
     */
    public Map<String, Object> removeOrderHold(long holdOrderId) {
        return getOrderReportById(holdOrderId);
    }
}
