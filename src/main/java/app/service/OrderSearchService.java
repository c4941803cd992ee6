/*
 * Lists the orders in a date range that match a keyword. It adds customer details where the
 * order's customer id is above zero and attaches the full payment list of every order.
 */
package app.service;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;

import app.dao.AsyncRunner;
import app.dao.CustomerDao;
import app.dao.OrderDao;
import app.dao.OrderPaymentDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderSearchService extends BaseService {
    private final OrderDao orderDao = ServiceFactory.orderDao();
    private final OrderPaymentDao orderPaymentDao = ServiceFactory.orderPaymentDao();
    private final CustomerDao customerDao = ServiceFactory.customerDao();

    public Map<String, Object> searchOrdersWithPayments(String startDate, String endDate, String keyword) {
        Map<String, Object> result = new HashMap<>();
        runner.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                // Dates and keyword go to listByDate unchanged; matching rules belong to the DAO.
                List<Order> orders = orderDao.listByDate(startDate, endDate, keyword);
                for (Order order : orders) {
                    long customerId = order.getCustomerId();
                    Customer customer = customerId > 0 ? customerDao.findById(customerId) : null;
                    if (customer != null) {
                        order.setCustomer(customer);
                        order.setCustomerPhone(customer.getTel());
                        order.setOrderMemberType(customer.getMemberTypeId());
                    }
                    // Every payment is attached, not only the first method name as in
                    // DeliveryOrderService. That is one query per order, so N orders cost up to 2N
                    // extra queries with the customer lookups.
                    order.setOrderPayments(orderPaymentDao.findByOrderId(order.getId()));
                }
                result.put("serviceStatus", "1");
                result.put("serviceData", orders);
            }
        });
        return result;
    }
}
