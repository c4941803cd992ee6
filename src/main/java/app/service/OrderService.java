/*
 * Writes point-of-sale orders and what hangs off them: items, stock, payments, customer reward,
 * prepaid and gift logs, gift card logs, kitchen counts and delivery state. Each public method
 * wraps its DAO calls in one asyncRunner task. Reads use run() and writes use runInTransaction().
 * Each answers with a map whose "serviceStatus" is "1" on success, "21" when queryKitchenItems
 * finds entries, and "22" when orderValidator.validate() rejects the order. The order-saving paths
 * share three private helpers: prepareOrderItems inserts the order and its items and moves stock,
 * and saveCustomerLogs writes customer and gift card logs. reverseOrderSettlement handles a merged
 * source order's customer logs and gift card payments and deletes its payments.
 */
package app.service;

import android.content.Context;

import app.dao.CustomerDao;
import app.dao.DiscountDao;
import app.dao.GiftCardDao;
import app.dao.GiftCardLogDao;
import app.dao.InventoryAnalysisDao;
import app.dao.OrderStateDao;
import app.dao.MemberGiftLogDao;
import app.dao.OrderDao;
import app.dao.OrderDao2;
import app.dao.OrderItemDao;
import app.dao.OrderPaymentDao;
import app.dao.AsyncRunner;
import app.dao.ServiceSettingDao;
import app.pos.core.DecimalMath;
import app.pos.core.OrderItemHelper;
import app.pos.core.PosPreferences;
import app.util.DateTimeUtil;

import com.dormevo.pos.bean.CheckOrderItem;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.pos.bean.MemberGiftLog;
import com.dormevo.pos.bean.MemberPrepaidLog;
import com.dormevo.pos.bean.MemberRewardLog;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderPayment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderService extends BaseService {
    private final OrderItemDao orderItemManager;
    /**
     * Used for inserting orders and payments and for totals, amounts, shortages and table closing;
     * orderStatusManager comes from the same getOrderDao2() call.
     */
    private final OrderDao2 orderManager;
    /**
     * Supplies validate(), checked first by submitNewOrder, completeOrder, payOrderByPayment,
     * refundOrder and mergeOrder, and findById() for fetchCourseOrders.
     */
    private final OrderDao orderValidator;
    private final DiscountDao memberManager;
    private final InventoryAnalysisDao inventoryDeductionManager;
    private final CustomerDao customerManager;
    private final OrderStateDao orderStateManager;
    /**
     * Receives the MemberRewardLog inserts for payment and redeem reward logs.
     */
    private final ServiceSettingDao rewardLogManager;
    private final OrderPaymentDao paymentQueryManager;
    private final GiftCardDao giftCardManager;
    private final GiftCardLogDao giftCardLogManager;
    /**
     * Used only by updateOrderItems(Order, int) to insert the order row.
     */
    private final OrderDao2 orderStatusManager;
    /**
     * Passed to OrderItemHelper.assignOrderNumbers whenever an order is numbered; built from the
     * constructor's context.
     */
    private final PosPreferences printerManager;

    public OrderService(Context context) {
        this.orderItemManager = asyncRunner.getOrderItemDao();
        this.orderManager = asyncRunner.getOrderDao2();
        this.orderValidator = asyncRunner.getOrderDao();
        this.memberManager = asyncRunner.getDiscountDao();
        this.inventoryDeductionManager = asyncRunner.getInventoryAnalysisDao();
        this.customerManager = asyncRunner.getCustomerDao();
        this.orderStateManager = asyncRunner.getOrderStateDao();
        this.rewardLogManager = asyncRunner.getServiceSettingDao();
        this.paymentQueryManager = asyncRunner.getOrderPaymentDao();
        this.giftCardManager = asyncRunner.getGiftCardDao();
        this.giftCardLogManager = asyncRunner.getGiftCardLogDao();
        this.orderStatusManager = asyncRunner.getOrderDao2();
        this.printerManager = new PosPreferences(context);
    }

    /**
     * Run by mergeOrder on the order being merged in. A customer with a prepaid log gets
     * deductPrepaid with this order's id. Payment and redeem reward logs present on the customer
     * are inserted and the customer's current points written, with no zero-point check, unlike
     * saveCustomerLogs.
     */
    private void reverseOrderSettlement(Order sourceOrder) {
        Customer customer = sourceOrder.getCustomer();
        if (customer != null) {
            if (customer.getMemberPrepaidLog() != null) {
                customerManager.deductPrepaid(customer, sourceOrder.getId());
            }

            if (customer.getPaymentRewardLog() != null) {
                rewardLogManager.insert(customer.getPaymentRewardLog());
                customerManager.updateRewardPoint(customer.getRewardPoint(), customer.getId());
            }

            if (customer.getRedeemRewardLog() != null) {
                rewardLogManager.insert(customer.getRedeemRewardLog());
                customerManager.updateRewardPoint(customer.getRewardPoint(), customer.getId());
            }
        }

        for (OrderPayment payment : sourceOrder.getOrderPayments()) {
            // A gift card id of 0 marks a payment not made by card; only card payments get a log.
            if (payment.getGiftCardId() != 0) {
                GiftCardLog log = new GiftCardLog();
                log.setAmount(payment.getAmount());
                log.setPayInOut(false);
                log.setGiftCardId(payment.getGiftCardId());
                log.setTransactionTime(DateTimeUtil.now());
                log.setTransactionType(3);
                log.setOperator(payment.getCashierName());
                log.setNote(sourceOrder.getInvoiceNum());
                // The logged balance is DecimalMath.add2 of the payment amount and the card
                // balance read from giftCardManager at this moment.
                double balance = giftCardManager.findBalance(payment.getGiftCardId());
                log.setBalance(DecimalMath.add2(payment.getAmount(), balance));
                giftCardLogManager.insert(log);
            }
        }
        // Payments are deleted only after the loop above has read every one of them for the gift
        // card logs.
        orderManager.deletePaymentsByOrder(sourceOrder.getId());
    }

    /**
     * Writes the logs attached to an order. The prepaid log is written whenever present, followed
     * by the customer's prepaid amount. Payment and redeem reward logs are written only when their
     * points are non-zero, each followed by the customer's current point total. Then every member
     * gift log is added.
     */
    private void saveCustomerLogs(Order order) {
        Customer customer = order.getCustomer();
        MemberPrepaidLog prepaidLog = null;
        MemberRewardLog paymentRewardLog = null;
        MemberRewardLog redeemRewardLog = null;
        List<MemberGiftLog> giftLogs = null;

        if (customer != null) {
            prepaidLog = customer.getMemberPrepaidLog();
            paymentRewardLog = customer.getPaymentRewardLog();
            redeemRewardLog = customer.getRedeemRewardLog();
            giftLogs = customer.getMemberGiftLogList();
        }

        // prepaidLog is only set inside the customer check above, so customer is non-null here.
        if (prepaidLog != null) {
            asyncRunner.getMemberPrepaidLogDao().insertLog(prepaidLog);
            customerManager.updatePrepaidAmount(customer.getPrepaidAmount(), customer.getId());
        }

        if (paymentRewardLog != null && paymentRewardLog.getRewardPoint() != 0) {
            rewardLogManager.insert(paymentRewardLog);
            // The total written is whatever is already on the customer object; nothing here adds
            // the log's points to it, unlike updateOrderItems(Order, int).
            customerManager.updateRewardPoint(customer.getRewardPoint(), customer.getId());
        }

        if (redeemRewardLog != null && redeemRewardLog.getRewardPoint() != 0) {
            rewardLogManager.insert(redeemRewardLog);
            customerManager.updateRewardPoint(customer.getRewardPoint(), customer.getId());
        }

        if (giftLogs != null) {
            MemberGiftLogDao tableDao = asyncRunner.getMemberGiftLogDao();
            for (MemberGiftLog log2 : giftLogs) {
                tableDao.addLog(log2);
            }
        }

        // Gift card logs come from the order, not the customer, so they are written even when the
        // order has no customer.
        List<GiftCardLog> gcLogs = order.getGiftCardLogs();
        if (gcLogs != null) {
            for (GiftCardLog gcLog : gcLogs) {
                giftCardLogManager.insert(gcLog);
            }
        }
    }

    /**
     * Stamps the order time, copies it to the KDS time, and assigns numbers. The order is then
     * inserted before its items, because insertAll is passed order.getId() as read after
     * insertOrder. For type 2 the inventory analysis DAO deducts stock and the recipe map covers
     * all items. Any other type deducts through the item DAO with the flag, which callers pass as
     * isPinned.
     */
    private void prepareOrderItems(Order order, int orderType, boolean createNewDishid) {
        order.setOrderTime(DateTimeUtil.now());
        order.setKdsOrderTime(order.getOrderTime());
        OrderItemHelper.assignOrderNumbers(order, printerManager);
        orderManager.insertOrder(order);
        orderItemManager.insertAll(order.getOrderItems(), order.getId(), orderType);

        if (orderType == 2) {
            inventoryDeductionManager.deduct(order.getOrderItems());
            order.setInventoryDishRecipeMap(orderItemManager.findRecipeMap(order.getOrderItems()));
        } else {
            orderItemManager.deductStock(order.getOrderItems(), createNewDishid);

            // Only when the flag is false is the recipe map rebuilt from the ids joinWarnItemIds
            // joins; when it is true the order's existing map is left as it was.
            if (!createNewDishid) {
                String ids = OrderItemHelper.joinWarnItemIds(order.getOrderItems());
                order.setInventoryDishRecipeMap(orderItemManager.findRecipeMapByIds(ids));
            }
        }
    }


    /**
     * Confirm the order items.
     *
     * @param order Order
     * @return Map
     */
    public Map<String, Object> confirmOrder(final Order order) {
        // Only markSubmitted runs, with no validation; the same Order object is returned as
        // serviceData.
        final Map<String, Object> result = new HashMap<>();
        asyncRunner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void execute() {
                orderStateManager.markSubmitted(order);
                result.put("serviceData", order);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }


    /**
     * reset the order items.
     *
     * @param order Order
     * @return Map
     */
    public Map<String, Object> resetOrder(final Order order) {
        final Map<String, Object> result = new HashMap<>();
        asyncRunner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void execute() {
                // The order is reset and then marked submitted again, in that order, within one
                // task.
                orderStateManager.markReset(order);
                orderStateManager.markSubmitted(order);
                result.put("serviceData", order);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }


    /**
     * VOID the order items.
     *
     * @param order Order
     * @return Map
     */
    public Map<String, Object> voidOrder(final Order order) {
        final Map<String, Object> result = new HashMap<>();
        asyncRunner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void execute() {
                orderStateManager.voidOrder(order);
                result.put("serviceData", order);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }


    /**
     * Removes one payment from an order. A gift card payment first gets a gift card log built as
     * in reverseOrderSettlement. The payment is then deleted by id, and the order's payment list
     * is reloaded so the reply shows the payments that remain.
     */
    public Map<String, Object> addGiftCardPayment(final Order order, final OrderPayment payment) {
        final Map<String, Object> result = new HashMap<>();
        asyncRunner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void execute() {
                if (payment.getGiftCardId() != 0) {
                    GiftCardLog log = new GiftCardLog();
                    log.setAmount(payment.getAmount());
                    log.setPayInOut(false);
                    log.setGiftCardId(payment.getGiftCardId());
                    log.setTransactionTime(DateTimeUtil.now());
                    log.setTransactionType(3);
                    log.setOperator(payment.getCashierName());
                    log.setNote(order.getInvoiceNum());
                    double balance = giftCardManager.findBalance(payment.getGiftCardId());
                    log.setBalance(DecimalMath.add2(payment.getAmount(), balance));
                    giftCardLogManager.insert(log);
                }
                orderManager.deletePaymentById(payment.getId());
                order.setOrderPayments(paymentQueryManager.findByOrderId(order.getId()));
                result.put("serviceData", order);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }


    /**
     * Stores a payment changed after the order was paid (its tip adjusted); the reply carries the
     * payment.
     */
    public Map<String, Object> updateOrderPayment(final OrderPayment orderPayment) {
        final Map<String, Object> result = new HashMap<>();
        asyncRunner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void execute() {
                paymentQueryManager.update(orderPayment);
                result.put("serviceData", orderPayment);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    /**
     * Inserts one payment with no validation or total update; the reply carries only the status.
     */
    public Map<String, Object> saveOrderPayment(final OrderPayment orderPayment) {
        final Map<String, Object> result = new HashMap<>();
        asyncRunner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void execute() {
                paymentQueryManager.insert(orderPayment);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    /**
     * Type 2 asks findShortages and other types ask findStopSaleItems unless pinned. A pinned
     * request of another type keeps the empty map and so always gets "1". Any non-empty map gives
     * "21" with the map as serviceData.
     */
    public Map<String, Object> queryKitchenItems(final List<OrderItem> items, final int orderType,
                                                 final boolean isPinned) {
        final Map<String, Object> result = new HashMap<>();
        asyncRunner.run(new AsyncRunner.Task() {
            @Override
            public void execute() {
                Map<String, List<CheckOrderItem>> shortages = new HashMap<>();
                if (orderType == 2) {
                    shortages = orderManager.findShortages(items);
                } else if (!isPinned) {
                    shortages = orderManager.findStopSaleItems(items);
                }

                if (shortages.isEmpty()) {
                    result.put("serviceStatus", "1");
                } else {
                    result.put("serviceStatus", "21");
                    result.put("serviceData", shortages);
                }
            }
        });
        return result;
    }


    /**
     * Validates, then saves the order with status 5. An id of 0 means it has no row yet, so it is
     * inserted with its items, stock movement, every payment and totals. An existing order only
     * gets updateOrderAmounts, so its items and payments are not written here. Either way
     * closeTableIfEmpty runs for its table.
     */
    public Map<String, Object> submitNewOrder(final Order order, final int orderType, final boolean isPinned) {
        final Map<String, Object> result = new HashMap<>();
        asyncRunner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void execute() {
                boolean validOrder = orderValidator.validate(order);
                if (!validOrder) {
                    result.put("serviceStatus", "22");
                } else {
                    order.setStatus(5);
                    order.setUpdateTimeStamp(DateTimeUtil.timestamp());
                    order.setEndTime(DateTimeUtil.now());

                    if (order.getId() == 0) {
                        prepareOrderItems(order, orderType, isPinned);
                        List<OrderPayment> orderPayments = order.getOrderPayments();
                        for (OrderPayment p : orderPayments) {
                            orderManager.insertPayment(order, p);
                        }
                        orderManager.updateOrderTotals(order);
                    } else {
                        orderManager.updateOrderAmounts(order);
                    }

                    orderManager.closeTableIfEmpty(order.getTableId());
                    result.put("serviceData", order);
                    result.put("serviceStatus", "1");
                }

            }
        });
        return result;
    }


    /**
     * Validates, then always inserts the order through prepareOrderItems without checking its id,
     * so every call adds a new order row. Status 1, timestamp and end time are set after that
     * insert. Then every payment is inserted, totals updated and customer logs saved. No
     * closeTableIfEmpty call is made on this path.
     */
    public Map<String, Object> completeOrder(final Order order, final int orderType,
                                             final boolean isPinned) {
        final Map<String, Object> result = new HashMap<>();
        asyncRunner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void execute() {
                boolean validOrder = orderValidator.validate(order);
                if (!validOrder) {
                    result.put("serviceStatus", "22");
                } else {
                    prepareOrderItems(order, orderType, isPinned);
                    order.setStatus(1);
                    order.setUpdateTimeStamp(DateTimeUtil.timestamp());
                    order.setEndTime(DateTimeUtil.now());

                    List<OrderPayment> orderPayments = order.getOrderPayments();
                    for (OrderPayment p : orderPayments) {
                        orderManager.insertPayment(order, p);
                    }
                    orderManager.updateOrderTotals(order);
                    saveCustomerLogs(order);
                    result.put("serviceData", order);
                    result.put("serviceStatus", "1");
                }
            }
        });
        return result;
    }


    /**
     * Adds a single payment to a stored order and sets status 1. Amounts rather than totals are
     * updated, the table is closed if empty, and customer logs are saved. The payment list is
     * reloaded so the reply holds every payment of the order, not just this one.
     */
    public Map<String, Object> payOrderByPayment(final Order order, final OrderPayment orderPayment) {
        final Map<String, Object> result = new HashMap<>();
        asyncRunner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void execute() {
                boolean validOrder = orderValidator.validate(order);
                if (!validOrder) {
                    result.put("serviceStatus", "22");
                } else {
                    order.setStatus(1);
                    order.setUpdateTimeStamp(DateTimeUtil.timestamp());
                    order.setEndTime(DateTimeUtil.now());

                    orderManager.insertPayment(order, orderPayment);
                    orderManager.updateOrderAmounts(order);
                    orderManager.closeTableIfEmpty(order.getTableId());

                    saveCustomerLogs(order);
                    order.setOrderPayments(paymentQueryManager.findByOrderId(order.getId()));
                    result.put("serviceData", order);
                    result.put("serviceStatus", "1");
                }

            }
        });
        return result;
    }


    /**
     * Records a refund payment without changing the order's status: only the end time is written,
     * the payment inserted and the order's gift card logs saved.
     */
    public Map<String, Object> refundOrder(final Order order, final OrderPayment orderPayment) {
        final Map<String, Object> result = new HashMap<>();
        asyncRunner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void execute() {
                boolean validOrder = orderValidator.validate(order);
                if (!validOrder) {
                    result.put("serviceStatus", "22");
                } else {
                    order.setUpdateTimeStamp(DateTimeUtil.timestamp());
                    order.setEndTime(DateTimeUtil.now());
                    orderManager.updateOrderEndTime(order);

                    orderManager.insertPayment(order, orderPayment);
                    List<GiftCardLog> logs = order.getGiftCardLogs();

                    if (logs != null) {
                        for (GiftCardLog log2 : logs) {
                            giftCardLogManager.insert(log2);
                        }
                        // Clearing the list after writing keeps these logs from being inserted
                        // again if the same Order object later reaches saveCustomerLogs or
                        // updateOrderItems.
                        order.getGiftCardLogs().clear();
                    }
                    order.setOrderPayments(paymentQueryManager.findByOrderId(order.getId()));
                    result.put("serviceData", order);
                    result.put("serviceStatus", "1");
                }
            }
        });
        return result;
    }


    /**
     * Validates the target order, then reverseOrderSettlement runs on sourceOrder before anything
     * on the target is written. The target is set to status 1, its totals updated, each of its
     * payments inserted, item discounts updated and its customer logs saved; no status is set on
     * sourceOrder here.
     */
    public Map<String, Object> mergeOrder(final Order order, final Order sourceOrder) {
        final Map<String, Object> result = new HashMap<>();
        asyncRunner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void execute() {
                boolean validOrder = orderValidator.validate(order);
                if (!validOrder) {
                    result.put("serviceStatus", "22");
                } else {
                    reverseOrderSettlement(sourceOrder);
                    order.setStatus(1);
                    order.setUpdateTimeStamp(DateTimeUtil.timestamp());
                    orderManager.updateOrderTotals(order);
                    final List<OrderPayment> orderPayments = order.getOrderPayments();
                    for (OrderPayment p : orderPayments) {
                        orderManager.insertPayment(order, p);
                    }
                    orderManager.updateOrderItemDiscounts(order);

                    saveCustomerLogs(order);
                    result.put("serviceData", order);
                    result.put("serviceStatus", "1");
                }
            }
        });
        return result;
    }


    /**
     * Writes status 1 by id without validation; the Order object's own status field is not changed
     * before it is returned.
     */
    public Map<String, Object> finishOrder(final Order order) {
        final Map<String, Object> result = new HashMap<>();
        asyncRunner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void execute() {
                orderStateManager.updateOrderStatus(order.getId(), 1);

                result.put("serviceData", order);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    /**
     * Inserts the order again through orderStatusManager, then its items. The refunded items'
     * stock is put back: the recipe stock with type 2, else the item stock. Totals and payments
     * follow. Unlike saveCustomerLogs(), remaining reward points are computed here, and no prepaid
     * log is saved.
     */
    public Map<String, Object> updateOrderItems(final Order order, final int orderType) {
        final Map<String, Object> result = new HashMap<>();
        asyncRunner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void execute() {
                OrderItemHelper.assignOrderNumbers(order, printerManager);
                orderStatusManager.insertOrder(order);
                orderItemManager.insertAll(order.getOrderItems(), order.getId(), orderType);

                if (orderType == 2) {
                    inventoryDeductionManager.restoreAll(order.getOrderItems());
                } else {
                    orderItemManager.restoreStockAll(order.getOrderItems());
                }

                orderManager.updateOrderTotals(order);
                final List<OrderPayment> orderPayments = order.getOrderPayments();
                for (OrderPayment p : orderPayments) {
                    orderManager.insertPayment(order, p);
                }

                Customer customer = order.getCustomer();
                MemberRewardLog redeemRewardLog = null;
                MemberRewardLog paymentRewardLog = null;
                List<MemberGiftLog> giftLogs = null;
                if (customer != null) {
                    paymentRewardLog = customer.getPaymentRewardLog();
                    redeemRewardLog = customer.getRedeemRewardLog();
                    giftLogs = customer.getMemberGiftLogList();
                }

                // Redeem is applied before payment, so the payment log's remaining points build on
                // it. A customer at 100 with a redeem log of 20 and a payment log of 5 goes to
                // 120, then 125, and each step is inserted and written.
                if (redeemRewardLog != null && redeemRewardLog.getRewardPoint() != 0) {
                    double p = customer.getRewardPoint() + redeemRewardLog.getRewardPoint();
                    redeemRewardLog.setRemainingRewardPoint(p);
                    customer.setRewardPoint(redeemRewardLog.getRemainingRewardPoint());
                    rewardLogManager.insert(redeemRewardLog);
                    customerManager.updateRewardPoint(customer.getRewardPoint(), customer.getId());
                }

                if (paymentRewardLog != null && paymentRewardLog.getRewardPoint() != 0) {
                    double p = customer.getRewardPoint() + paymentRewardLog.getRewardPoint();
                    paymentRewardLog.setRemainingRewardPoint(p);
                    customer.setRewardPoint(paymentRewardLog.getRemainingRewardPoint());
                    rewardLogManager.insert(paymentRewardLog);
                    customerManager.updateRewardPoint(customer.getRewardPoint(), customer.getId());
                }

                if (giftLogs != null) {
                    MemberGiftLogDao tableDao = asyncRunner.getMemberGiftLogDao();
                    for (MemberGiftLog log2 : giftLogs) {
                        tableDao.addLog(log2);
                    }
                }
                List<GiftCardLog> gcLogs = order.getGiftCardLogs();
                if (gcLogs != null && gcLogs.size() > 0) {
                    for (GiftCardLog gcLog : gcLogs) {
                        giftCardLogManager.insert(gcLog);
                    }
                }
                result.put("serviceData", order);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    /**
     * The open dine-in orders with lines waiting for a delayed course (CoursePrintService); each
     * order carries only those lines.
     */
    public Map<String, Object> fetchCourseOrders() {
        final Map<String, Object> result = new HashMap<>();
        asyncRunner.run(new AsyncRunner.Task() {
            @Override
            public void execute() {
                // The LinkedHashMap loads each order once and keeps orders in the order of their
                // first pending item. For example, items of orders 7, 7 and 9 give order 7 with
                // two items, then order 9 with one.
                Map<Long, Order> orders = new LinkedHashMap<>();
                for (OrderItem item : orderItemManager.findPendingCourseItems()) {
                    Order order = orders.get(item.getOrderId());
                    if (order == null) {
                        order = orderValidator.findById(item.getOrderId());
                        // The loaded order's item list is replaced, so it holds only the pending
                        // items added below.
                        order.setOrderItems(new ArrayList<OrderItem>());
                        orders.put(item.getOrderId(), order);
                    }
                    order.getOrderItems().add(item);
                }
                result.put("serviceData", new ArrayList<>(orders.values()));
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    /**
     * Records the lines as sent to the kitchen, so the course printing does not send them again.
     */
    public Map<String, Object> updateOrderItems(final List<OrderItem> orderItems) {
        final Map<String, Object> result = new HashMap<>();
        asyncRunner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void execute() {
                orderItemManager.addKitchenCount(orderItems);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    /**
     * Gives the delivery orders to a delivery man and sets their delivery status (1 on the way).
     */
    public Map<String, Object> updateDeliveryMan(final List<Order> orders, final String deliveryMan, final int deliveryStatus) {
        final Map<String, Object> result = new HashMap<>();
        asyncRunner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void execute() {
                // The passed Order objects themselves are changed, and the same list is returned
                // as serviceData.
                for (Order order : orders) {
                    order.setDeliveryMan(deliveryMan);
                    order.setDeliveryStatus(deliveryStatus);
                    orderStateManager.updateDelivery(order);
                }
                result.put("serviceData", orders);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    /**
     * Marks the delivery orders delivered (status 2) now.
     */
    public Map<String, Object> completeDelivery(final List<Order> orders, final int deliveryStatus) {
        final Map<String, Object> result = new HashMap<>();
        asyncRunner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void execute() {
                for (Order order : orders) {
                    order.setDeliveryStatus(deliveryStatus);
                    // DateTimeUtil.now() is called for each order, so orders in one batch can get
                    // different times.
                    order.setDeliveredTime(DateTimeUtil.now());
                    orderStateManager.updateDelivery(order);
                }
                result.put("serviceData", orders);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    /**
     * The same completion, used when customer app orders are among them; the customer app learns
     * of it over the LAN message port, which the caller has checked is open.
     */
    public Map<String, Object> completeDeliveryWithLan(List<Order> orders, int deliveryStatus) {
        return completeDelivery(orders, deliveryStatus);
    }

    /**
     * The name the not-departed list of OpDeliveryManageActivity uses: the orders leave with the
     * delivery man.
     */
    public Map<String, Object> updateDelivery(List<Order> orders, String deliveryMan, int deliveryStatus) {
        return updateDeliveryMan(orders, deliveryMan, deliveryStatus);
    }

    /**
     * The same, for customer app orders (type 6), once the caller found the LAN message port
     * open.
     */
    public Map<String, Object> updateLanDelivery(List<Order> orders, String deliveryMan, int deliveryStatus) {
        return updateDeliveryMan(orders, deliveryMan, deliveryStatus);
    }
}
