/*
 * Customer and member-record operations. Each one builds a result map, fills it inside a task run
 * by the inherited runner, and returns it. Reads use runner.execute. Most writes use
 * executeInTransaction so their DAO calls share one task, but saveCustomer is the one write passed
 * to execute. Every path puts serviceStatus 1 except the two delete paths, which answer 25 when
 * orders still point at the customer. Order checks go through orderDao, and reward logs are stored
 * and queried through rewardLogDao.
 */
package app.service;

import app.dao.AsyncRunner;
import app.dao.CustomerDao;
import app.dao.OrderDao;
import app.dao.ServiceSettingDao;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.MemberPrepaidLog;
import com.dormevo.pos.bean.MemberRewardLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerService extends BaseService {
    private final CustomerDao customerDao;
    private final OrderDao orderDao;
    /**
     * Declared as a ServiceSettingDao, but used here only to insert, find and delete reward logs.
     */
    private final ServiceSettingDao rewardLogDao;

    public CustomerService() {
        customerDao = runner.getCustomerDao();
        orderDao = runner.getOrderDao();
        rewardLogDao = runner.getServiceSettingDao();
    }

    /**
     * Inserts outside a transaction and returns only serviceStatus 1. Unlike importCustomers, the
     * caller gets no refreshed list back.
     */
    public Map<String, Object> saveCustomer(final Customer customer) {
        final Map<String, Object> result = new HashMap<>();
        runner.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                customerDao.insert(customer);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> deleteCustomer(final long customerId) {
        final Map<String, Object> result = new HashMap<>();
        // Both order checks and the delete sit in the same executeInTransaction task. Either check
        // alone blocks the delete, so a customer with a kitchen order but no regular order still
        // gets 25.
        runner.executeInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                // customers still referenced by orders are not deleted
                if (!orderDao.hasCustomerOrders(customerId) && !orderDao.hasCustomerKitchenOrders(customerId)) {
                    customerDao.deleteCustomer(customerId);
                    result.put("serviceStatus", "1");
                } else {
                    // The customer row is left untouched, and 25 is the only status other than 1
                    // this method puts.
                    result.put("serviceStatus", "25");
                }
            }
        });
        return result;
    }

    public Map<String, Object> clearCustomers() {
        final Map<String, Object> result = new HashMap<>();
        runner.executeInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                // Uses the same two checks as deleteCustomer but passes 0L as the id.
                // deleteAllCustomers runs only when both checks return false; otherwise nothing is
                // removed and the status is 25.
                if (!orderDao.hasCustomerOrders(0L) && !orderDao.hasCustomerKitchenOrders(0L)) {
                    customerDao.deleteAllCustomers();
                    result.put("serviceStatus", "1");
                } else {
                    result.put("serviceStatus", "25");
                }
            }
        });
        return result;
    }

    public Map<String, Object> getCustomers() {
        final Map<String, Object> result = new HashMap<>();
        runner.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                List<Customer> customers = customerDao.findAll();
                result.put("serviceStatus", "1");
                result.put("serviceData", customers);
            }
        });
        return result;
    }

    /**
     * After the import, every customer is re-read, so serviceData holds the full customer table
     * rather than just catList.
     */
    public Map<String, Object> importCustomers(final List<Customer> catList) {
        final Map<String, Object> result = new HashMap<>();
        runner.executeInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                customerDao.importCustomers(catList);
                List<Customer> customers = customerDao.findAll();
                result.put("serviceData", customers);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> updateCustomer(final Customer customer) {
        final Map<String, Object> result = new HashMap<>();
        runner.executeInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                customerDao.update(customer);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    /**
     * The customer update and the reward-log insert run in the same executeInTransaction task, and
     * the status is put only after both calls return.
     */
    public Map<String, Object> updateCustomerWithReward(final Customer customer, final MemberRewardLog rewardLog) {
        final Map<String, Object> result = new HashMap<>();
        runner.executeInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                customerDao.update(customer);
                rewardLogDao.insert(rewardLog);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    /**
     * A prepaid top-up: the log and the customer's new prepaid amount are written together.
     */
    public Map<String, Object> rechargeCustomer(final Customer customer, final MemberPrepaidLog prepaidLog) {
        final Map<String, Object> result = new HashMap<>();
        runner.executeInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                // The log is written first, then the prepaid amount. Only the customer's prepaid
                // amount and id are read, so no other customer field is written here.
                runner.getMemberPrepaidLogDao().insertLog(prepaidLog);
                customerDao.updatePrepaidAmount(customer.getPrepaidAmount(), customer.getId());
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    /**
     * The three filters go to findRewardLogs unchanged; deleteRewardLogs takes the same three
     * values.
     */
    public Map<String, Object> getRewardLogs(final String startTime, final String endTime, final String key) {
        final Map<String, Object> result = new HashMap<>();
        runner.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                result.put("serviceData", rewardLogDao.findRewardLogs(startTime, endTime, key));
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> deleteRewardLogs(final String startTime, final String endTime, final String key) {
        final Map<String, Object> result = new HashMap<>();
        runner.executeInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                rewardLogDao.deleteRewardLogs(startTime, endTime, key);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    /**
     * Reads member orders for a time range and keyword. clearMemberOrders passes the same three
     * values to its DAO, but inside a transaction.
     */
    public Map<String, Object> getMemberOrders(final String startTime, final String endTime, final String keyword) {
        final Map<String, Object> result = new HashMap<>();
        runner.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                result.put("serviceData", orderDao.findMemberOrders(startTime, endTime, keyword));
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> clearMemberOrders(final String startTime, final String endTime, final String keyword) {
        final Map<String, Object> result = new HashMap<>();
        runner.executeInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                orderDao.clearMemberOrders(startTime, endTime, keyword);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }
}
