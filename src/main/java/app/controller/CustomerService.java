/*
 * Gives the customer screens one API over two backends: an app.server client built with the
 * Android context for cloud mode, and a no-argument app.service client for the other mode. Every
 * method reads AppSettings.isCloudMode() on each call and forwards its arguments unchanged, so
 * both clients receive the same Customer, MemberRewardLog and MemberPrepaidLog objects. Each
 * result is the client's map, returned as it comes.
 */
package app.controller;

import android.content.Context;

import app.settings.AppSettings;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.MemberPrepaidLog;
import com.dormevo.pos.bean.MemberRewardLog;

import java.util.List;
import java.util.Map;

/**
 * Customers with their reward and prepaid logs; each method picks the backend by the mode.
 */
public class CustomerService extends BaseController {

    /**
     * Used only when cloud mode is on, and needs the context, unlike the other client.
     */
    private final app.server.CustomerService localCustomerService;
    /**
     * Used only when cloud mode is off.
     */
    private final app.service.CustomerService remoteCustomerService;

    public CustomerService(Context context) {
        super(context);
        localCustomerService = new app.server.CustomerService(context);
        remoteCustomerService = new app.service.CustomerService();
    }

    public Map<String, Object> addCustomer(Customer customer) {
        if (AppSettings.isCloudMode()) {
            return localCustomerService.addCustomer(customer);
        }
        return remoteCustomerService.saveCustomer(customer);
    }

    public Map<String, Object> deleteCustomer(long id) {
        if (AppSettings.isCloudMode()) {
            return localCustomerService.deleteCustomer(id);
        }
        return remoteCustomerService.deleteCustomer(id);
    }

    /**
     * Removes all customers, through deleteAllCustomers in cloud mode and clearCustomers
     * otherwise.
     */
    public Map<String, Object> clearCustomers() {
        if (AppSettings.isCloudMode()) {
            return localCustomerService.deleteAllCustomers();
        }
        return remoteCustomerService.clearCustomers();
    }

    /**
     * Lists the customers.
     */
    public Map<String, Object> getCustomers() {
        if (AppSettings.isCloudMode()) {
            return localCustomerService.fetchCustomers();
        }
        return remoteCustomerService.getCustomers();
    }

    /**
     * The whole list goes to either client in one call; this method does not split, filter or
     * check it.
     */
    public Map<String, Object> importCustomers(List<Customer> customers) {
        if (AppSettings.isCloudMode()) {
            return localCustomerService.addCustomers(customers);
        }
        return remoteCustomerService.importCustomers(customers);
    }

    public Map<String, Object> updateCustomer(Customer customer) {
        if (AppSettings.isCloudMode()) {
            return localCustomerService.updateCustomer(customer);
        }
        return remoteCustomerService.updateCustomer(customer);
    }

    /**
     * The customer and the reward log go to the client together in one call, so the customer's
     * update and its log entry travel as one request.
     */
    public Map<String, Object> addRewardLog(Customer customer, MemberRewardLog reward) {
        if (AppSettings.isCloudMode()) {
            return localCustomerService.updateCustomerReward(customer, reward);
        }
        return remoteCustomerService.updateCustomerWithReward(customer, reward);
    }

    /**
     * A prepaid top-up: the customer with its new prepaid amount, and the log of the top-up.
     */
    public Map<String, Object> recharge(Customer customer, MemberPrepaidLog prepaidLog) {
        if (AppSettings.isCloudMode()) {
            return localCustomerService.updateCustomerPrepaid(customer, prepaidLog);
        }
        return remoteCustomerService.rechargeCustomer(customer, prepaidLog);
    }
}
