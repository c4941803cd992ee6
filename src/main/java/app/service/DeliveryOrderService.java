/*
 * Loads lookup data for the delivery form and lists of orders, adding customer details to each
 * order. Every method runs its work as one runner task and returns a map with "serviceStatus" "1"
 * and the data under "serviceData". The three order-listing methods share one enrichment rule: an
 * order whose customer id is above zero gets its Customer, phone and member type copied in.
 * loadOrders and loadOrdersByOrderStatus can also attach the method name of the first payment.
 * searchOrders runs in a transaction because it calls search and then reads listResults.
 */
package app.service;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.TakeOrderDeliveryDto;

import app.dao.CustomerZipcodeDao;
import app.dao.AsyncRunner;
import app.dao.CustomerDao;
import app.dao.OrderDao;
import app.dao.OrderPaymentDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeliveryOrderService extends BaseService {
    private final CustomerDao customerDao = ServiceFactory.customerDao();
    private final CustomerZipcodeDao customerZipcodeDao = ServiceFactory.customerZipcodeDao();
    private final OrderDao orderDao = ServiceFactory.orderDao();
    private final OrderPaymentDao orderPaymentDao = ServiceFactory.orderPaymentDao();

    public Map<String, Object> loadDeliveryInfo() {
        Map<String, Object> result = new HashMap<>();
        runner.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                // The DTO gathers the tel and name columns of customers, the city, street and zip
                // columns of zipcodes, and the full customer and zipcode lists. The form can then
                // fill all its pick lists from one result.
                TakeOrderDeliveryDto info = new TakeOrderDeliveryDto();

                // 从数据库构建电话列表
                info.setPhoneList(customerDao.listByColumn("tel"));
                info.setNameList(customerDao.listByColumn("name"));
                info.setCustomerList(customerDao.findAll());
                info.setCityList(customerZipcodeDao.listByColumn("cityName"));
                info.setStreetList(customerZipcodeDao.listByColumn("streetName"));
                info.setZipCodeList(customerZipcodeDao.listByColumn("zipCode"));
                info.setCustomerZipcodeList(customerZipcodeDao.findAll());

                result.put("serviceStatus", "1");
                result.put("serviceData", info);
            }
        });
        return result;
    }

    /**
     * Enriches orders the same way as loadOrdersByOrderStatus, but selects them with listByStatus
     * rather than listByOrderStatus.
     */
    public Map<String, Object> loadOrders(int status, boolean attachPayment) {
        Map<String, Object> result = new HashMap<>();
        runner.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                List<Order> orders = orderDao.listByStatus(status);
                for (Order o : orders) {
                    long customerId = o.getCustomerId();
                    // An id of zero or below means no customer, so no lookup runs. A lookup that
                    // returns null also leaves the order unchanged.
                    Customer customer = customerId > 0 ? customerDao.findById(customerId) : null;
                    if (customer != null) {
                        o.setCustomer(customer);
                        o.setCustomerPhone(customer.getTel());
                        o.setOrderMemberType(customer.getMemberTypeId());
                    }
                    // The payment lookup costs one query per order, so it runs only on request.
                    // With attachPayment false, paymentNameFirst keeps whatever the DAO loaded.
                    if (attachPayment) {
                        List<OrderPayment> payments = orderPaymentDao.findByOrderId(o.getId());
                        // Payments that come back as [A, B] show A's method name. With no payments
                        // the field is not set.
                        if (payments.size() > 0) {
                            o.setPaymentNameFirst(payments.get(0).getPaymentMethodName());
                        }
                    }
                }
                result.put("serviceStatus", "1");
                result.put("serviceData", orders);
            }
        });
        return result;
    }

    /**
     * Lists the orders of every type at one order status (-1: all unpaid ones), for the unpaid
     * order screens and the end-of-day check; each order gets its customer and, when
     * attachPayment is true, the method name of its first payment.
     */
    public Map<String, Object> loadOrdersByOrderStatus(int status, boolean attachPayment) {
        Map<String, Object> result = new HashMap<>();
        runner.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                List<Order> orders = orderDao.listByOrderStatus(status);
                for (Order o : orders) {
                    long customerId = o.getCustomerId();
                    Customer customer = customerId > 0 ? customerDao.findById(customerId) : null;
                    if (customer != null) {
                        o.setCustomer(customer);
                        o.setCustomerPhone(customer.getTel());
                        o.setOrderMemberType(customer.getMemberTypeId());
                    }
                    if (attachPayment) {
                        List<OrderPayment> payments = orderPaymentDao.findByOrderId(o.getId());
                        if (payments.size() > 0) {
                            o.setPaymentNameFirst(payments.get(0).getPaymentMethodName());
                        }
                    }
                }
                result.put("serviceStatus", "1");
                result.put("serviceData", orders);
            }
        });
        return result;
    }

    public Map<String, Object> searchOrders(
            List<Order> orders, int status, String phone, String keyword) {
        Map<String, Object> result = new HashMap<>();
        runner.executeTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                // search receives the caller's orders, status, phone and keyword. The returned
                // list comes from listResults, called right after search in the same transaction,
                // not from the orders argument.
                orderDao.search(orders, status, phone, keyword);
                List<Order> results = orderDao.listResults();
                // Search results get customer details but no payment names.
                for (Order order : results) {
                    long customerId = order.getCustomerId();
                    Customer customer = customerId > 0 ? customerDao.findById(customerId) : null;
                    if (customer != null) {
                        order.setCustomer(customer);
                        order.setCustomerPhone(customer.getTel());
                        order.setOrderMemberType(customer.getMemberTypeId());
                    }
                }
                result.put("serviceStatus", "1");
                result.put("serviceData", results);
            }
        });
        return result;
    }
}
