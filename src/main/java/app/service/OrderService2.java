/*
 * Saves, loads and voids orders, numbering anonymous orders from values kept in PosPreferences.
 * Each public method fills a result map or list inside a task run by the inherited runner and
 * returns it; saveOrders and voidOrder run through executeInTransaction. saveOrders branches on
 * each order's customer order status and then rebuilds the order with loadOrder, which re-reads it
 * and attaches customer fields and items. The preferences are built from the Context given to the
 * constructor.
 */
package app.service;

import android.content.Context;
import android.text.TextUtils;

import app.dao.AsyncRunner;
import app.dao.CustomerDao;
import app.dao.OrderStateDao;
import app.dao.OrderDao;
import app.dao.OrderDao2;
import app.dao.OrderItemDao;
import app.pos.core.OrderItemHelper;
import app.pos.core.PosPreferences;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Note;
import com.dormevo.pos.bean.Order;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderService2 extends BaseService {

    private final OrderDao orderDao;
    /**
     * Typed OrderDao2 and used here only for refundOrder.
     */
    private final OrderDao2 paymentDao;
    private final CustomerDao customerDao;
    private final OrderItemDao orderItemDao;
    /**
     * An OrderStateDao, used to save and void orders.
     */
    private final OrderStateDao kitchenDao;
    private final PosPreferences prefs;

    public OrderService2(Context context) {
        prefs = new PosPreferences(context);
        orderDao = runner.getOrderDao();
        paymentDao = runner.getOrderDao2();
        customerDao = runner.getCustomerDao();
        orderItemDao = runner.getOrderItemDao();
        kitchenDao = runner.getOrderStateDao();
    }

    public Map<String, Object> queryOrders(final String startTime, final String endTime,
                                           final String keyword, final boolean newest, final boolean priceLowToHigh) {
        final Map<String, Object> result = new HashMap<>();
        runner.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                List<Order> orders = orderDao.queryOrders(startTime, endTime, keyword, newest, priceLowToHigh);
                result.put("serviceStatus", "1");
                result.put("serviceData", orders);
            }
        });
        return result;
    }

    /**
     * The customer-app status of each order (7: cancelled by the customer), keyed by requested id
     * like the server's fetchOrderStatus, so duplicate ids give one entry. An empty list gives an
     * empty map.
     */
    public Map<String, Object> loadOrdersById(final List<Long> orderIds) {
        final Map<String, Object> result = new HashMap<>();
        runner.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                // Ids that findById does not find are left out, so the map can have fewer entries
                // than the id list.
                Map<Long, Integer> orders = new HashMap<>();
                for (Long orderId : orderIds) {
                    Order order = orderDao.findById(orderId);
                    if (order != null) {
                        orders.put(orderId, order.getCustomerOrderStatus());
                    }
                }
                result.put("serviceStatus", "1");
                result.put("serviceData", orders);
            }
        });
        return result;
    }

    /**
     * isAnonymous selects the path. When true, orders are numbered and handled by status, and each
     * is returned reloaded from storage. When false, every order is saved and the caller's objects
     * are returned unchanged.
     */
    public Map<String, Object> saveOrders(final List<Order> orders, final boolean isAnonymous) {
        final Map<String, Object> result = new HashMap<>();

        final List<Order> outputOrders = new ArrayList<>();

        runner.executeInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {

                if(isAnonymous){
                    // The first number is the stored order number advanced once, or the initial
                    // number when nothing is stored. The loop then advances it after each number
                    // it hands out.
                    String orderNum;
                    if (TextUtils.isEmpty(prefs.getOrderNum())) {
                        orderNum = prefs.getOrderNumInitial();
                    } else {
                        orderNum = OrderItemHelper.nextNumber(prefs.getOrderNum());
                    }

                    // Every order on this path is re-read with loadOrder after its status branch,
                    // so each id must already exist in storage.
                    for (Order order : orders) {
                        // Only status 2 consumes a number. For statuses 2, 5, 2 with a start value
                        // N, the first order gets N, the second is refunded, and the third gets
                        // nextNumber(N).
                        if (order.getCustomerOrderStatus() == 2) {
                            order.setOrderNum(orderNum);
                            kitchenDao.saveOrder(order);
                            // The number just assigned is written under prefOrderNum after each
                            // save and before the counter moves on.
                            prefs.putString("prefOrderNum", order.getOrderNum());
                            orderNum = OrderItemHelper.nextNumber(orderNum);
                        } else if (order.getCustomerOrderStatus() == 5) {
                            // Status 5 is refunded through paymentDao, and status 7 is saved
                            // without a number. Any other status is neither saved nor refunded but
                            // is still reloaded below.
                            paymentDao.refundOrder(order);
                        } else if (order.getCustomerOrderStatus() == 7) {
                            kitchenDao.saveOrder(order);
                        }
                        // load
                        Order orderResult = loadOrder(order.getId());
                        outputOrders.add(orderResult);
                    }
                }else{
                    for (Order order : orders) {
                        kitchenDao.saveOrder(order);
                        outputOrders.add(order);
                    }
                }

                result.put("serviceStatus", "1");
                result.put("serviceData", outputOrders);
            }
        });
        return result;
    }

    /**
     * Precondition: getOrder must return an order for the id, since it is read without a check. A
     * missing customer leaves the order without customer fields.
     */
    private Order loadOrder(long orderId) {
        Order order = orderDao.findById(orderId);
        // load customer
        long customerId = order.getCustomerId();
        // A customer id of 0 or below skips the customer lookup.
        if (customerId > 0) {
            Customer customer = customerDao.findById(customerId);
            if (customer != null) {
                order.setCustomer(customer);
                order.setCustomerPhone(customer.getTel());
                order.setOrderMemberType(customer.getMemberTypeId());
            }
        }
        // load order items
        order.setOrderItems(orderItemDao.findByOrderId(order.getId()));

        return order;
    }

    /**
     * The cancel reasons (notes of type 1).
     */
    public List<Note> getCancelNotes() {
        final List<Note> notes = new ArrayList<>();
        runner.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                // The findByType(1) results are copied into the final list created before the
                // task, and that list object is what the method returns.
                notes.addAll(runner.getNoteDao().findByType(1));
            }
        });
        return notes;
    }

    /**
     * Voids the order with the status, reason and person the caller set on it.
     */
    public Map<String, Object> voidOrder(final Order order) {
        // Returns the caller's order object as serviceData without re-reading it.
        final Map<String, Object> result = new HashMap<>();
        runner.executeInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                kitchenDao.voidOrder(order);
                result.put("serviceStatus", "1");
                result.put("serviceData", order);
            }
        });
        return result;
    }
}
