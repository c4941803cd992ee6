/*
 * Serves the table ordering screens: item name suggestions, a single order by number, a customer's
 * order history, the table list for an area, and batch updates of order items. Reads run as plain
 * runner tasks, and the item save runs in a transaction. Each method returns a map with
 * "serviceStatus" "1" and, for reads, "serviceData".
 */
package app.service;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.Table;

import app.dao.AsyncRunner;
import app.dao.CustomerDao;
import app.dao.OrderDao;
import app.dao.OrderItemDao;
import app.dao.OrderPaymentDao;
import app.dao.TableDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 桌台订单服务
 */
public class TableOrderService extends BaseService {
    private final TableDao tableDao = ServiceFactory.tableDao();
    private final OrderDao orderDao = ServiceFactory.orderDao();
    private final OrderItemDao orderItemDao = ServiceFactory.orderItemDao();
    private final CustomerDao customerDao = ServiceFactory.customerDao();
    private final OrderPaymentDao orderPaymentDao = ServiceFactory.orderPaymentDao();

    public Map<String, Object> loadItemNames() {
        Map<String, Object> result = new HashMap<>();
        runner.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                List<String> names = orderItemDao.listItemNames();
                result.put("serviceStatus", "1");
                result.put("serviceData", names);
            }
        });
        return result;
    }

    public Map<String, Object> loadOrderByNo(String orderNo) {
        Map<String, Object> result = new HashMap<>();
        runner.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                // The order is returned as found, without customer, items or payments attached. A
                // number with no match returns whatever findByOrderNo gives, still with status
                // "1".
                Order order = orderDao.findByOrderNo(orderNo);
                result.put("serviceStatus", "1");
                result.put("serviceData", order);
            }
        });
        return result;
    }

    public Map<String, Object> loadCustomerOrders(long customerId) {
        Map<String, Object> result = new HashMap<>();
        runner.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                List<Order> orders = orderDao.findByCustomerId(customerId);
                for (Order order : orders) {
                    long id = order.getCustomerId();
                    // Only ids above zero trigger a customer lookup.
                    if (id > 0) {
                        Customer customer = customerDao.findById(id);
                        order.setCustomer(customer);
                        order.setCustomerPhone(customer.getTel());
                        order.setOrderMemberType(customer.getMemberTypeId());
                    }
                    // Items and payments are attached to every order, so a customer with N orders
                    // costs up to 3N extra queries.
                    order.setOrderItems(orderItemDao.findByOrderId(order.getId()));
                    order.setOrderPayments(orderPaymentDao.findByOrderId(order.getId()));
                }
                result.put("serviceData", orders);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> loadTables(int areaId, boolean showAll, int tableId) {
        Map<String, Object> result = new HashMap<>();
        runner.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                // areaId, showAll and tableId go to listTables unchanged; the DAO decides how they
                // filter.
                List<Table> tables = tableDao.listTables(areaId, showAll, tableId);
                result.put("serviceData", tables);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> saveOrderItems(List<OrderItem> itemList) {
        Map<String, Object> result = new HashMap<>();
        runner.executeTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                // All item updates share one transaction. An empty list performs no update and
                // still reports "1".
                for (OrderItem item : itemList) {
                    orderItemDao.update(item);
                }
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }
}
