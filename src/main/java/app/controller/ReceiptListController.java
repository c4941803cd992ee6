/*
 * Every receipt action except getUsers checks AppSettings.isCloudMode() on each call and forwards
 * its arguments unchanged to one of two clients.
 */
package app.controller;

import android.content.Context;

import app.settings.AppSettings;

import app.server.ReceiptListService;
import app.service.OrderQueryService;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.RefundOrder;
import com.dormevo.pos.bean.User;

import java.util.List;
import java.util.Map;

/**
 * The receipt list: search, show, refund and delete orders.
 */
public class ReceiptListController extends BaseController {

    /**
     * The app.server client, built with the Android context and used in cloud mode.
     */
    private final ReceiptListService localRefundService;
    /**
     * The app.service client, built with no arguments and used when cloud mode is off.
     */
    private final OrderQueryService remoteRefundService;

    public ReceiptListController(Context context) {
        super(context);
        localRefundService = new ReceiptListService(context);
        remoteRefundService = new OrderQueryService();
    }

    public Map<String, Object> deleteAllReceipts() {
        if (AppSettings.isCloudMode()) {
            return localRefundService.deleteAllReceipts();
        }
        return remoteRefundService.clearData();
    }

    /**
     * The id list goes to either client in one call; this method does not check for an empty list
     * or repeated ids.
     */
    public Map<String, Object> deleteReceipts(List<Long> orderIds) {
        if (AppSettings.isCloudMode()) {
            return localRefundService.deleteReceipts(orderIds);
        }
        return remoteRefundService.deleteOrders(orderIds);
    }

    public Map<String, Object> getOrderDetail(Order order) {
        if (AppSettings.isCloudMode()) {
            return localRefundService.fetchOrder(order);
        }
        return remoteRefundService.getOrderDetail(order);
    }

    /**
     * The nine filters reach both clients in the same order, so adding or moving a parameter means
     * changing both calls together.
     */
    public Map<String, Object> searchReceipts(String orderId, String tableNo, String deliveryOrderNo, boolean isCashAccount, boolean isCardAccount, boolean isGiftCardAccount, long allPaymentType, String customerId, boolean isWxAccount) {
        if (AppSettings.isCloudMode()) {
            return localRefundService.fetchReceiptList(orderId, tableNo, deliveryOrderNo, isCashAccount, isCardAccount, isGiftCardAccount, allPaymentType, customerId, isWxAccount);
        }
        return remoteRefundService.searchOrdersWithDetails(orderId, tableNo, deliveryOrderNo, isCashAccount, isCardAccount, isGiftCardAccount, allPaymentType, customerId, isWxAccount);
    }

    /**
     * No mode check: users always come from the app.service client.
     */
    public List<User> getUsers() {
        return remoteRefundService.getUsers();
    }

    /**
     * refundOptions and isRefundAll are passed as given, and both clients get the same values.
     */
    public Map<String, Object> submitRefund(RefundOrder refundOrder, int refundOptions, boolean isRefundAll) {
        if (AppSettings.isCloudMode()) {
            return localRefundService.refundOrder(refundOrder, refundOptions, isRefundAll);
        }
        return remoteRefundService.refundOrder(refundOrder, refundOptions, isRefundAll);
    }
}
