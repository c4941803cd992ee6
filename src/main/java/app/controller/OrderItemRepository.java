package app.controller;

import android.content.Context;

import app.config.AppConfig;
import app.server.LocalOrder;
import app.server.PaymentService;
import app.service.OrderService;
import app.service.OrderService3;
import app.settings.AppSettings;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderPayment;

import java.util.List;
import java.util.Map;

/**
 * Payment of orders: app.service.OrderService locally, app.server.PaymentService in server mode.
 * The order edits made from the payment screen go through the order screen's services
 * (OrderService3 / LocalOrder). The inventory module and the allow-negative-stock setting are read
 * once, when the repository is made.
 */
public class OrderItemRepository extends BaseController {

    private final int inventoryType;
    private final boolean allowInventoryMinus;

    private final PaymentService localPaymentService;
    private final LocalOrder localOrder;
    private final OrderService remoteOrderService;
    private final OrderService3 remoteOrder;

    public OrderItemRepository(Context context) {
        super(context);
        AppSettings settings = new AppSettings(context);
        inventoryType = settings.getInventoryManageModule();
        allowInventoryMinus = settings.isUseInventoryMinus();
        localPaymentService = new PaymentService(context);
        localOrder = new LocalOrder(context);
        remoteOrderService = new OrderService(context);
        remoteOrder = new OrderService3(context);
    }

    /**
     * Checks the items against stock; "21" with the short items when any is short.
     */
    public Map<String, Object> submitItems(List<OrderItem> orderItems) {
        if (AppConfig.isServerMode()) {
            return localPaymentService.checkInventoryQty(orderItems, inventoryType, allowInventoryMinus);
        }
        return remoteOrderService.queryKitchenItems(orderItems, inventoryType, allowInventoryMinus);
    }

    /**
     * Pays a new order in full: the order, its items and payments are written and stock is
     * deducted. The reply order carries the recipe map of the items running short.
     */
    public Map<String, Object> checkInventory(Order order) {
        if (AppConfig.isServerMode()) {
            return localPaymentService.paymentFullNewOrder(order, inventoryType, allowInventoryMinus);
        }
        return remoteOrderService.completeOrder(order, inventoryType, allowInventoryMinus);
    }

    /**
     * Saves a new order unpaid (pay later).
     */
    public Map<String, Object> getOrderDetail(Order order) {
        if (AppConfig.isServerMode()) {
            return localPaymentService.payLater(order, inventoryType, allowInventoryMinus);
        }
        return remoteOrderService.submitNewOrder(order, inventoryType, allowInventoryMinus);
    }

    /**
     * Pays an existing order with one payment.
     */
    public Map<String, Object> payOrder(Order order, OrderPayment payment) {
        if (AppConfig.isServerMode()) {
            return localPaymentService.paymentFullOldOrder(order, payment);
        }
        return remoteOrderService.payOrderByPayment(order, payment);
    }

    public Map<String, Object> checkout(Order order, OrderPayment payment) {
        return payOrder(order, payment);
    }

    /**
     * Adds one payment without closing the order.
     */
    public Map<String, Object> refundOrder(Order order, OrderPayment payment) {
        if (AppConfig.isServerMode()) {
            return localPaymentService.paymentPartial(order, payment);
        }
        return remoteOrderService.refundOrder(order, payment);
    }

    /**
     * Removes one payment from the order, crediting a gift card payment back.
     */
    public Map<String, Object> mergeOrder(Order order, OrderPayment payment) {
        if (AppConfig.isServerMode()) {
            return localPaymentService.voidPayment(order, payment);
        }
        return remoteOrderService.addGiftCardPayment(order, payment);
    }

    /**
     * Settles order in place of oldOrder, whose settlement is reversed first.
     */
    public Map<String, Object> switchOrder(Order order, Order oldOrder) {
        if (AppConfig.isServerMode()) {
            return localPaymentService.updatePayment(order, oldOrder);
        }
        return remoteOrderService.mergeOrder(order, oldOrder);
    }

    /**
     * Refunds the order: it is written again with its items and payments, and the stock is put
     * back according to the inventory module.
     */
    public Map<String, Object> payPartialOrder(Order order) {
        if (AppConfig.isServerMode()) {
            return localPaymentService.refund(order, inventoryType);
        }
        return remoteOrderService.updateOrderItems(order, inventoryType);
    }

    /**
     * Marks the order's bill as printed.
     */
    public Map<String, Object> syncOrderStatus(Order order) {
        if (AppConfig.isServerMode()) {
            return localPaymentService.printReceipt(order);
        }
        return remoteOrderService.confirmOrder(order);
    }

    /**
     * Saves the changed order with its items.
     */
    public Map<String, Object> changeOrder(Order order) {
        if (AppConfig.isServerMode()) {
            return localOrder.updateOrderDetails(order);
        }
        return remoteOrder.updateOrderDetails(order);
    }

    /**
     * Saves the order's own fields (customer, waiter, remarks).
     */
    public Map<String, Object> updateOrder(Order order) {
        if (AppConfig.isServerMode()) {
            return localOrder.updateOrderInfo(order);
        }
        return remoteOrder.updateOrderInfo(order);
    }

    /**
     * The order read back with its customer, payments and items.
     */
    public Map<String, Object> refreshOrder(Order order) {
        if (AppConfig.isServerMode()) {
            return localOrder.getOrderWithDetails(order.getId());
        }
        return remoteOrder.getOrder(order.getId());
    }
}
