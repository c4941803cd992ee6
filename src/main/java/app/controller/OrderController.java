/*
 * Sends order and order item operations to LocalOrder in server mode and to OrderService3
 * otherwise, while user lists go to LocalUser or UserService. The order calls run under the tax
 * mode, tax-inclusion and rounding settings the controller captured when it was built. The
 * server-mode flag, by contrast, is read again on every call. Several list getters and
 * getCourseMap ignore the mode and always read from remote services. The methods at the end are
 * plain aliases that reach the same backend calls through other names.
 */
package app.controller;

import android.content.Context;

import app.config.AppConfig;

import app.server.LocalOrder;
import app.server.LocalUser;
import app.service.CourseService;
import app.service.OrderService3;
import app.service.UserService;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Course;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.KitchenNote;
import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.pos.bean.Note;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.Table;

import java.util.List;
import java.util.Map;

/**
 * The OrderController.
 */
public class OrderController extends BaseController {
    /**
     * Field initializers run when the object is created, so taxMode, includeTax and roundTotal
     * keep their values from that moment. Later changes in AppConfig reach only newly built
     * controllers.
     */
    private final int taxMode = AppConfig.getTaxMode();
    private final boolean includeTax = AppConfig.isIncludeTax();
    /**
     * Only sendOrder uses roundTotal; saveOrder passes taxMode and includeTax but not this flag.
     */
    private final boolean roundTotal = AppConfig.isRoundTotal();

    private final LocalOrder localOrder;
    /**
     * The user store serves fetchUsers here, next to the order store.
     */
    private final LocalUser localOrderData;
    private final OrderService3 remoteOrder;
    private final CourseService remoteCourse;
    private final UserService remoteOrderData;

    public OrderController(Context context) {
        super(context);
        localOrder = new LocalOrder(context);
        localOrderData = new LocalUser(context);
        remoteOrder = new OrderService3(context);
        remoteCourse = new CourseService();
        remoteOrderData = new UserService();
    }

    public Map<String, Object> updateOpenOrderStatus(Order order) {
        if (AppConfig.isServerMode()) {
            return localOrder.updateOpenOrderStatus(order);
        } else {
            return remoteOrder.updateOpenOrderStatus(order);
        }
    }

    /**
     * Calls updateOrderItems with the order and its items.
     */
    public Map<String, Object> updateOrderItems(Order order, List<OrderItem> orderItems) {
        if (AppConfig.isServerMode()) {
            return localOrder.updateOrderItems(order, orderItems);
        } else {
            return remoteOrder.updateOrderItems(order, orderItems);
        }
    }

    public Map<String, Object> updateCharges(Order order) {
        if (AppConfig.isServerMode()) {
            // The local side updates the minimum charge, while the remote side has a more general
            // updateCharges call.
            return localOrder.updateMinimumCharge(order);
        } else {
            return remoteOrder.updateCharges(order);
        }
    }

    /**
     * Calls updateOrderInfo.
     */
    public Map<String, Object> updateOrderInfo(Order order) {
        if (AppConfig.isServerMode()) {
            return localOrder.updateOrderInfo(order);
        } else {
            return remoteOrder.updateOrderInfo(order);
        }
    }

    public Map<String, Object> voidOrder(Order order) {
        if (AppConfig.isServerMode()) {
            // Voiding passes the captured taxMode to both sides, so the void runs under the tax
            // mode that was current when this controller was built.
            return localOrder.cancelOrder(order, taxMode);
        } else {
            return remoteOrder.voidOrder(order, taxMode);
        }
    }

    public Map<String, Object> voidOrderItem(Order order, OrderItem orderItem) {
        if (AppConfig.isServerMode()) {
            return localOrder.cancelOrderItem(order, orderItem, taxMode);
        } else {
            return remoteOrder.voidOrderItem(order, orderItem, taxMode);
        }
    }

    /**
     * Sending passes all three captured settings; locally it saves the order and sends it to the
     * kitchen in one call.
     */
    public Map<String, Object> sendOrder(Order order) {
        if (AppConfig.isServerMode()) {
            return localOrder.saveOrderWithKitchen(order, taxMode, includeTax, roundTotal);
        } else {
            return remoteOrder.sendOrder(order, taxMode, includeTax, roundTotal);
        }
    }

    /**
     * userId goes with both orders, matching the argument order of the local mergeOrder and the
     * remote combineOrder.
     */
    public Map<String, Object> combineOrder(Order currentOrder, Order targetOrder, String userId) {
        if (AppConfig.isServerMode()) {
            return localOrder.mergeOrder(currentOrder, targetOrder, userId);
        } else {
            return remoteOrder.combineOrder(currentOrder, targetOrder, userId);
        }
    }

    /**
     * Calls updateOrderItem.
     */
    public Map<String, Object> updateOrderItem(Order order, OrderItem orderItem) {
        if (AppConfig.isServerMode()) {
            return localOrder.updateOrderItem(order, orderItem);
        } else {
            return remoteOrder.updateOrderItem(order, orderItem);
        }
    }

    public Map<String, Object> removeOrderItem(Order order, OrderItem orderItem) {
        if (AppConfig.isServerMode()) {
            return localOrder.removeOrderItem(order, orderItem);
        } else {
            return remoteOrder.deleteOrderItem(order, orderItem);
        }
    }

    /**
     * Reads the users through the user backends.
     */
    public Map<String, Object> fetchUsers() {
        if (AppConfig.isServerMode()) {
            return localOrderData.getUsers();
        } else {
            return remoteOrderData.getUsers();
        }
    }

    /**
     * The item by id.
     */
    public Map<String, Object> fetchItem(long itemId) {
        if (AppConfig.isServerMode()) {
            return localOrder.getItem(itemId);
        } else {
            return remoteOrder.fetchItem(itemId);
        }
    }

    /**
     * Calls getItemByType with the id and the captured taxMode.
     */
    public Map<String, Object> fetchItemByType(long itemId) {
        // The second argument is the captured taxMode, on both sides.
        if (AppConfig.isServerMode()) {
            return localOrder.getItemByType(itemId, taxMode);
        } else {
            return remoteOrder.fetchItemByType(itemId, taxMode);
        }
    }

    /**
     * This and the getters up to getNotes always call remote services and return typed objects,
     * even in server mode.
     */
    public List<KitchenNote> getKitchenNotes(String type) {
        return remoteOrder.getKitchenNotes(type);
    }

    public List<Item> getItems() {
        return remoteOrder.getItems();
    }

    /**
     * The course map comes from CourseService, the only use of that service in this class.
     */
    public Map<Integer, Course> getCourseMap() {
        return remoteCourse.getCourseMap();
    }

    public List<Category> getCategories() {
        return remoteOrder.getCategories();
    }

    public List<ModifierGroup> getModifierGroups(String query) {
        return remoteOrder.getModifierGroups(query);
    }

    public List<Note> getNotes(int type) {
        return remoteOrder.getNotes(type);
    }

    public Map<String, Object> getOrder(long orderId) {
        if (AppConfig.isServerMode()) {
            return localOrder.getOrderWithDetails(orderId);
        } else {
            return remoteOrder.getOrder(orderId);
        }
    }

    /**
     * The orders of a table, each with its items.
     */
    public Map<String, Object> getOrdersWithItems(long tableId) {
        if (AppConfig.isServerMode()) {
            return localOrder.getOrdersWithItems(tableId);
        } else {
            return remoteOrder.getOrdersWithItems(tableId);
        }
    }

    public Map<String, Object> getTables(long groupId) {
        // 0 is sent when service types are disabled. For example, if isServiceTypeEnabled() is
        // false, getTables(groupId, 0) is called whatever getServiceType() would return.
        int serviceType = 0;
        if (AppConfig.isServiceTypeEnabled()) {
            serviceType = AppConfig.getServiceType();
        }
        if (AppConfig.isServerMode()) {
            return localOrder.getTables(groupId, serviceType);
        } else {
            return remoteOrder.getTables(groupId, serviceType);
        }
    }

    public Map<String, Object> getCustomerOrders(Customer customer) {
        if (AppConfig.isServerMode()) {
            return localOrder.getCustomerOrders(customer);
        } else {
            return remoteOrder.getCustomerOrders(customer);
        }
    }

    /**
     * Saving passes taxMode and includeTax; the local call is submitOrder.
     */
    public Map<String, Object> saveOrder(Order order) {
        if (AppConfig.isServerMode()) {
            return localOrder.submitOrder(order, taxMode, includeTax);
        } else {
            return remoteOrder.saveOrder(order, taxMode, includeTax);
        }
    }

    /**
     * All four arguments go to splitOrder in the same order.
     */
    public Map<String, Object> splitOrder(Order currentOrder, Order targetOrder,
                                           List<OrderItem> orderItems, List<OrderItem> targetOrderItems) {
        if (AppConfig.isServerMode()) {
            return localOrder.splitOrder(currentOrder, targetOrder, orderItems, targetOrderItems);
        } else {
            return remoteOrder.splitOrder(currentOrder, targetOrder, orderItems, targetOrderItems);
        }
    }

    /**
     * Calls mergeOrders with the full list.
     */
    public Map<String, Object> mergeOrders(List<Order> allOrders) {
        if (AppConfig.isServerMode()) {
            return localOrder.mergeOrders(allOrders);
        } else {
            return remoteOrder.mergeOrders(allOrders);
        }
    }

    /**
     * The current order comes first, then the item, then the destination, on both sides.
     */
    public Map<String, Object> moveOrderItem(Order currentOrder, OrderItem orderItem, Order newOrder) {
        if (AppConfig.isServerMode()) {
            return localOrder.moveOrderItem(currentOrder, orderItem, newOrder);
        } else {
            return remoteOrder.moveOrderItem(currentOrder, orderItem, newOrder);
        }
    }

    /**
     * The local and remote sides both call changeTable with the order, the target table and
     * userId.
     */
    public Map<String, Object> transferTable(Order currentOrder, Table targetTable, String userId) {
        if (AppConfig.isServerMode()) {
            return localOrder.changeTable(currentOrder, targetTable, userId);
        } else {
            return remoteOrder.changeTable(currentOrder, targetTable, userId);
        }
    }

    /**
     * Calls updateOrderDetails.
     */
    public Map<String, Object> updateOrderDetails(Order order) {
        if (AppConfig.isServerMode()) {
            return localOrder.updateOrderDetails(order);
        } else {
            return remoteOrder.updateOrderDetails(order);
        }
    }

    /**
     * The local updateOrderStatus pairs with the remote updateStatus.
     */
    public Map<String, Object> updateOrderStatus(Order order) {
        if (AppConfig.isServerMode()) {
            return localOrder.updateOrderStatus(order);
        } else {
            return remoteOrder.updateStatus(order);
        }
    }

    /**
     * Calls addOrderItem.
     */
    public Map<String, Object> addOrderItem(Order order, OrderItem orderItem) {
        if (AppConfig.isServerMode()) {
            return localOrder.addOrderItem(order, orderItem);
        } else {
            return remoteOrder.addOrderItem(order, orderItem);
        }
    }

    public Map<String, Object> updateKdsOrderTime(Order order) {
        if (AppConfig.isServerMode()) {
            return localOrder.updateKdsTime(order);
        } else {
            return remoteOrder.updateKdsOrderTime(order);
        }
    }

    /**
     * The item by id, as fetchItem reads it.
     */
    public Map<String, Object> getItem(long itemId) {
        return fetchItem(itemId);
    }

    /**
     * The item by id with its stock for the captured inventory mode, as fetchItemByType reads it.
     */
    public Map<String, Object> getItemWithStock(long itemId) {
        return fetchItemByType(itemId);
    }

    /**
     * Plain alias of fetchUsers, so it uses LocalUser or UserService rather than the order store.
     */
    public Map<String, Object> getUsers() {
        return fetchUsers();
    }

    /**
     * Cancels the item and puts its stock back, as voidOrderItem does.
     */
    public Map<String, Object> returnOrderItem(Order order, OrderItem orderItem) {
        return voidOrderItem(order, orderItem);
    }

    /**
     * Goes through removeOrderItem, which calls a delete on the backend. returnOrderItem, above,
     * goes through the void path and passes taxMode.
     */
    public Map<String, Object> deleteOrderItem(Order order, OrderItem orderItem) {
        return removeOrderItem(order, orderItem);
    }
}
