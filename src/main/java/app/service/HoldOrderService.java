/*
 * Parks orders as hold orders with a note and a name, lists them with their customers attached,
 * returns the items of one hold order, and deletes them by id. Writes go through runInTransaction
 * and reads through run. Each method returns a map whose "serviceStatus" is "1" once its task has
 * run, plus "serviceData" for the reads. The DAOs are taken once from the inherited runner in the
 * constructor.
 */
package app.service;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderHold;
import com.dormevo.pos.bean.OrderItem;

import app.dao.AsyncRunner;
import app.dao.CategoryDao;
import app.dao.CustomerDao;
import app.dao.HoldOrderDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HoldOrderService extends BaseService {
    private final HoldOrderDao holdOrderDao;
    private final CategoryDao categoryDao;
    private final CustomerDao customerDao;

    public HoldOrderService() {
        categoryDao = runner.categoryDao();
        holdOrderDao = runner.holdOrderDao();
        customerDao = runner.customerDao();
    }

    /**
     * Returns only the status. The caller has to fetch the list again through getHoldOrders to see
     * the result.
     */
    public Map<String, Object> deleteHoldOrder(final long id) {
        final Map<String, Object> result = new HashMap<String, Object>();

        runner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void execute() {
                holdOrderDao.delete(id);
                result.put("serviceStatus", "1");
            }
        });

        return result;
    }

    /**
     * Each hold order gets setCustomer with whatever customerDao.findById returns for its customer
     * id. There is no positive-id or null check like the one OrderService3 applies, so the result
     * of findById is stored as it comes. The customer lookups run once per order, so ten held
     * orders cost ten customer queries.
     */
    public Map<String, Object> getHoldOrders() {
        final Map<String, Object> result = new HashMap<String, Object>();
        runner.run(new AsyncRunner.Task() {
            @Override
            public void execute() {
                result.put("serviceStatus", "1");
                List<OrderHold> orders = holdOrderDao.findAll();
                for (OrderHold order : orders) {
                    Customer customer = customerDao.findById(order.getCustomerId());
                    order.setCustomer(customer);
                }
                result.put("serviceData", orders);
            }
        });
        return result;
    }

    /**
     * The id selects the hold order whose items are returned as OrderItem objects, ready to be
     * reloaded into a live order.
     */
    public Map<String, Object> getHoldOrderItems(final long id) {
        final Map<String, Object> result = new HashMap<String, Object>();
        runner.run(new AsyncRunner.Task() {
            @Override
            public void execute() {
                List<OrderItem> orderItems = holdOrderDao.findItems(id);
                result.put("serviceStatus", "1");
                result.put("serviceData", orderItems);
            }
        });
        return result;
    }

    /**
     * The order, note and name go to the DAO in a single insert call inside one transaction task.
     * The reply carries no data, only the status.
     */
    public Map<String, Object> holdOrder(final Order order, final String note, final String name) {
        final Map<String, Object> result = new HashMap<String, Object>();
        runner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void execute() {
                holdOrderDao.insert(order, note, name);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }
}
