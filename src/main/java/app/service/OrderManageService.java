/*
 * Deletes an order, updates order notes and searches orders, all through one OrderDao. Each method
 * fills a result map inside a task on the inherited runner: the two writes use
 * executeInTransaction and the search uses execute. Only the search puts serviceData; the writes
 * return just serviceStatus 1.
 */
package app.service;

import app.dao.AsyncRunner;
import app.dao.OrderDao;

import com.dormevo.pos.bean.Order;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderManageService extends BaseService {

  private final OrderDao orderDao;

  public OrderManageService() {
    orderDao = runner.getOrderDao();
  }

  public Map<String, Object> deleteOrder(final long orderId) {
    final Map<String, Object> result = new HashMap<>();
    runner.executeInTransaction(new AsyncRunner.Task() {
          @Override
          public void run() {
            orderDao.deleteOrder(orderId);
            result.put("serviceStatus", "1");
          }
        }
    );
    return result;
  }

  /**
   * note1 and note2 go to updateOrderNote as given. No order id is passed, so the DAO decides
   * which rows change.
   */
  public Map<String, Object> updateOrderNote(final String note1, final String note2) {
    final Map<String, Object> result = new HashMap<>();
    runner.executeInTransaction(new AsyncRunner.Task() {
          @Override
          public void run() {
            orderDao.updateOrderNote(note1, note2);
            result.put("serviceStatus", "1");
          }
        }
    );
    return result;
  }

  /**
   * All six filters pass straight to orderDao.searchOrders, including the boolean sort flags and
   * refundType.
   */
  public Map<String, Object> searchOrders(final String startTime, final String endTime,
                                          final String keyword, final boolean newest, final boolean priceLowToHigh,
                                          final int refundType) {
    final Map<String, Object> result = new HashMap<>();
    runner.execute(new AsyncRunner.Task() {
      @Override
      public void run() {
        List<Order> orders = orderDao.searchOrders(startTime, endTime, keyword, newest, priceLowToHigh, refundType);
        result.put("serviceStatus", "1");
        result.put("serviceData", orders);
      }
    });
    return result;
  }
}
