/*
 * Reads orders with their customers, items and payments, refunds an order, and clears or deletes
 * orders. Each public method fills a result map inside a task run by the inherited runner and
 * returns it; refund, clear and delete run through executeInTransaction. Enrichment follows one
 * pattern: load the order, attach customer fields when the customer id is positive and the
 * customer row exists, then attach items and payments by order id. shiftDao, a DatabaseCleaner, is
 * used only by clearData.
 */
package app.service;

import app.dao.AsyncRunner;
import app.dao.CustomerDao;
import app.dao.DatabaseCleaner;
import app.dao.InventoryAnalysisDao;
import app.dao.OrderDao;
import app.dao.OrderDao2;
import app.dao.OrderItemDao;
import app.dao.OrderPaymentDao;
import app.dao.UserDao;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.RefundOrder;
import com.dormevo.pos.bean.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderQueryService extends BaseService {

  private final OrderDao orderDao;
  private final OrderItemDao orderItemDao;
  private final CustomerDao customerDao;
  private final DatabaseCleaner shiftDao;
  private final UserDao userDao;
  private final InventoryAnalysisDao stockDao;
  private final OrderPaymentDao paymentDao;
  private final OrderDao2 paymentMethodDao;
  /**
   * Written by the task in getUsers and returned from the field, so it holds the last list loaded;
   * it starts null.
   */
  private List<User> users;

  public OrderQueryService() {
    orderDao = runner.getOrderDao();
    shiftDao = runner.getDatabaseCleaner();
    paymentDao = runner.getOrderPaymentDao();
    orderItemDao = runner.getOrderItemDao();
    customerDao = runner.getCustomerDao();
    userDao = runner.getUserDao();
    stockDao = runner.getInventoryAnalysisDao();
    paymentMethodDao = runner.getOrderDao2();
  }

  public Map<String, Object> searchOrdersWithDetails(final String startTime, final String endTime,
                                                     final String orderNumber, final boolean showVoid,
                                                     final boolean showVoidItem, final boolean showRefund,
                                                     final long customerIdFilter, final String staffAccount,
                                                     final boolean basic) {
    final Map<String, Object> result = new HashMap<>();
    runner.execute(new AsyncRunner.Task() {
      @Override
      public void run() {
        // Payments are attached to every order, while the customer and items are attached only
        // when basic is true. With basic false, each order comes back with just its
        // getPaymentsByOrder result, fetched with "paymentMethodName" as the second argument.
        List<Order> tickets = orderDao.findOrders(startTime, endTime, orderNumber, showVoid, showVoidItem, showRefund, customerIdFilter, staffAccount, "");
        for (Order order : tickets) {
          if (basic) {
            long customerId = order.getCustomerId();
            // A customer id of 0 or below skips the lookup. A positive id with no customer row
            // leaves the customer fields unset.
            if (customerId > 0) {
              Customer customer = customerDao.findById(customerId);
              if (customer != null) {
                order.setCustomer(customer);
                order.setCustomerPhone(customer.getTel());
                order.setOrderMemberType(customer.getMemberTypeId());
              }
            }
            // Load Order Items
            order.setOrderItems(orderItemDao.findByOrderId(order.getId()));

          }

          order.setOrderPayments(paymentDao.getPaymentsByOrder(order.getId(),"paymentMethodName"));

        }
        result.put("serviceStatus", "1");
        result.put("serviceData", tickets);
      }
    });
    return result;
  }

  /**
   * Fills the passed order in place and returns that same object as serviceData. Only its id and
   * customer id are read from it.
   */
  public Map<String, Object> getOrderDetail(final Order order) {
    final Map<String, Object> result = new HashMap<>();
    runner.execute(new AsyncRunner.Task() {
      @Override
      public void run() {

        order.setOrderPayments(paymentDao.findByOrderId(order.getId()));

        // Load Order Items
        order.setOrderItems(orderItemDao.findByOrderId(order.getId()));

        long customerId = order.getCustomerId();
        if (customerId > 0) {
          Customer customer = customerDao.findById(customerId);
          if (customer != null) {
            order.setCustomer(customer);
            order.setCustomerPhone(customer.getTel());
            order.setOrderMemberType(customer.getMemberTypeId());
          }
        }

        order.setOrderPayments(paymentDao.findByOrderId(order.getId()));

        result.put("serviceStatus", "1");
        result.put("serviceData", order);
      }
    });
    return result;
  }

  /**
   * stockAction 2 restores stock for all of the order's items through stockDao. Any other value
   * goes to refundOrderItems together with printCancelled, so stockAction 1 takes the item path.
   */
  public Map<String, Object> refundOrder(final RefundOrder refundOrder, final int stockAction,
                                         final boolean printCancelled) {
    final Map<String, Object> result = new HashMap<>();
    runner.executeInTransaction(new AsyncRunner.Task() {
      @Override
      public void run() {


        // The refund is written before the stock step, and the order is then re-read by id so the
        // result shows the stored state rather than the caller's copy. refundOrder.getOrder() must
        // be non-null, and findById must find the id, because neither result is checked.
        orderDao.refundOrder(refundOrder);
        Order previous = refundOrder.getOrder();

        if (stockAction == 2) {
          stockDao.restoreAll(previous.getOrderItems());
        } else {
          orderItemDao.refundOrderItems(previous.getOrderItems(), stockAction, printCancelled);
        }
        Order orderRet = orderDao.findById(previous.getId());

        long customerId = orderRet.getCustomerId();
        if (customerId > 0) {
          Customer customer = customerDao.findById(customerId);
          if (customer != null) {
            orderRet.setCustomer(customer);
            orderRet.setCustomerPhone(customer.getTel());
            orderRet.setOrderMemberType(customer.getMemberTypeId());
          }
        }

        // Load Order Items
        orderRet.setOrderPayments(paymentDao.findByOrderId(orderRet.getId()));
        orderRet.setOrderItems(orderItemDao.findByOrderId(orderRet.getId()));

        result.put("serviceData", orderRet);
        result.put("serviceStatus", "1");
      }
    });
    return result;
  }

  /**
   * Delegates to shiftDao.clearOrders in a transaction; what gets cleared is decided inside
   * DatabaseCleaner.
   */
  public Map<String, Object> clearData() {
    final Map<String, Object> result = new HashMap<>();
    runner.executeInTransaction(new AsyncRunner.Task() {
      @Override
      public void run() {
        shiftDao.clearOrders();
        result.put("serviceStatus", "1");
      }
    });
    return result;
  }

  /**
   * The whole id list goes to deleteOrders in one call, and serviceStatus 1 is put once that call
   * returns.
   */
  public Map<String, Object> deleteOrders(final List<Long> orders) {
    final Map<String, Object> result = new HashMap<>();
    runner.executeInTransaction(new AsyncRunner.Task() {
      @Override
      public void run() {
        orderDao.deleteOrders(orders);
        result.put("serviceStatus", "1");
      }
    });
    return result;
  }

  /**
   * Unlike the other methods, this returns the list itself, read from the users field after the
   * task has been handed to the runner.
   */
  public List<User> getUsers() {
    runner.execute(new AsyncRunner.Task() {
      @Override
      public void run() {
        users = userDao.findAll();
      }
    });
    return users;
  }

}
