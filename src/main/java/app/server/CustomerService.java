/*
 * Adds, updates, deletes and lists customers on the POS server, and sends reward and prepaid logs
 * alongside a customer update. The methods written out in full use the inherited httpClient with
 * serverUrl plus a service path. Replies that JsonUtil.isValid finds to contain "name" are parsed
 * as a List<Customer>, while the delete methods return the raw reply unparsed. Each of these
 * returns serviceStatus "1" with serviceData, the raw body as serviceStatus, or an empty map after
 * a logged IOException. The last three methods pass a path, key-value pairs and a result type to
 * the inherited call and params helpers instead.
 */
package app.server;

import android.content.Context;

import app.log.ErrorLogger;
import app.util.JsonUtil;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.MemberPrepaidLog;
import com.dormevo.pos.bean.MemberRewardLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The customer RESTful interacting classes.
 */
public class CustomerService extends BaseService {

    /**
     * Create an instance.
     *
     */
    public CustomerService(Context context) {
        super(context);
    }

    /**
     * Create customer to server.
     *
     * @param customer the customer to add
     * @return service return message
     */
    public Map<String, Object> addCustomer(Customer customer) {
        // Even for a single customer the reply is parsed as List<Customer>, so on success
        // serviceData holds a list, not one Customer.
        Map<String, Object> out = new HashMap<>();

        try {
            Gson gson = new Gson();
            Map<String, Object> map = new HashMap<>();
            map.put("customer", customer);
            String jsonRequest = gson.toJson(map);
            // The action path is appended to serverUrl with no separator, so serverUrl must end
            // with a slash for "customerService/add.action" to form a valid path.
            String url = serverUrl + "customerService/add.action";
            String jsonData = httpClient.post(url, jsonRequest);
            if (JsonUtil.isValid(jsonData, "name")) {
                Type type = new TypeToken<List<Customer>>() {
                }.getType();
                List<Customer> list = gson.fromJson(jsonData, type);
                out.put("serviceStatus", "1");
                out.put("serviceData", list);
            } else {
                out.put("serviceStatus", jsonData);
            }
            return out;
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return out;

    }

    /**
     * Create customers to server.
     *
     * @param list customer list
     * @return service return message
     */
    public Map<String, Object> addCustomers(List<Customer> list) {
        Map<String, Object> out = new HashMap<>();

        try {
            Gson gson = new Gson();
            Map<String, Object> map = new HashMap<>();
            // The batch is keyed "customerList" rather than "customer"; an empty list is still
            // posted, as {"customerList":[]}.
            map.put("customerList", list);
            String jsonRequest = gson.toJson(map);
            String url = serverUrl + "customerService/addAll.action";
            String jsonData = httpClient.post(url, jsonRequest);
            if (JsonUtil.isValid(jsonData, "name")) {

                Type type = new TypeToken<List<Customer>>() {
                }.getType();
                List<Customer> resList = gson.fromJson(jsonData, type);
                out.put("serviceStatus", "1");
                out.put("serviceData", resList);
            } else {
                out.put("serviceStatus", jsonData);
            }
            return out;
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return out;

    }

    /**
     * Delete customer entity to server.
     *
     * @param id The id of the customer.
     * @return service return message
     */
    public Map<String, Object> deleteCustomer(long id) {
        // The reply body is stored as serviceStatus unchanged, so callers of the delete methods
        // compare against the server's own text rather than "1".
        Map<String, Object> out = new HashMap<>();
        try {
            Gson gson = new Gson();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("customerId", id);
            String jsonRequest = gson.toJson(map);
            String url = serverUrl + "customerService/delete.action";
            out.put("serviceStatus", httpClient.post(url, jsonRequest));
            return out;
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return out;
    }

    /**
     * Deletes all customer from servers.
     *
     * @return service return message
     */
    public Map<String, Object> deleteAllCustomers() {
        Map<String, Object> out = new HashMap<>();
        try {
            Gson gson = new Gson();
            Map<String, Object> map = new HashMap<>();
            // Gson turns the empty map into {}, so deleteAll.action receives an empty JSON object
            // and no filter of any kind.
            String jsonRequest = gson.toJson(map);
            String url = serverUrl + "customerService/deleteAll.action";
            out.put("serviceStatus", httpClient.post(url, jsonRequest));
            return out;
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return out;
    }

    /**
     * Retrieve the client's customer list.
     *
     * @return service return message
     */
    public Map<String, Object> fetchCustomers() {
        Map<String, Object> out = new HashMap<>();
        try {
            Gson gson = new Gson();
            String url = serverUrl + "customerService/fetch.action";
            // Customers are listed with a GET and no request body, unlike the other methods
            // written out here, which post JSON.
            String response = httpClient.get(url);
            if (JsonUtil.isValid(response, "name")) {
                Type type = new TypeToken<List<Customer>>() {
                }.getType();
                List<Customer> list = gson.fromJson(response, type);
                out.put("serviceStatus", "1");
                out.put("serviceData", list);
            } else {
                out.put("serviceStatus", response);
            }
            return out;
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return out;
    }

    /**
     * Update customer entity to server.
     *
     * @param customer update the bean
     * @return service return message
     */
    public Map<String, Object> updateCustomer(Customer customer) {
        Map<String, Object> out = new HashMap<>();
        try {
            Gson gson = new Gson();
            Map<String, Object> map = new HashMap<>();
            map.put("customer", customer);
            String jsonRequest = gson.toJson(map);
            String url = serverUrl + "customerService/update.action";
            String jsonData = httpClient.post(url, jsonRequest);
            // The parse is the same as in addCustomer: the reply is checked for "name" and read as
            // List<Customer>, so the updated customer comes back inside a list.
            if (JsonUtil.isValid(jsonData, "name")) {
                Type type = new TypeToken<List<Customer>>() {
                }.getType();
                List<Customer> list = gson.fromJson(jsonData, type);
                out.put("serviceStatus", "1");
                out.put("serviceData", list);
            } else {
                out.put("serviceStatus", jsonData);
            }
            return out;
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return out;
    }
    /**
     * Update Customer Rewards entity to server.
     *
     * @param customer update the bean
     * @param mMemberRewardLog the reward log entry
     * @return service return message
     */
    public Map<String, Object> updateCustomerReward(Customer customer,MemberRewardLog mMemberRewardLog) {
        // This posts to the same update.action endpoint as updateCustomer; the only difference is
        // the extra memberRewardLog key, so the customer and its reward entry travel in one
        // request.
        Map<String, Object> out = new HashMap<>();
        try {
            Gson gson = new Gson();
            Map<String, Object> map = new HashMap<>();
            map.put("customer", customer);
            map.put("memberRewardLog", mMemberRewardLog);
            String jsonRequest = gson.toJson(map);
            String url = serverUrl + "customerService/update.action";
            String jsonData = httpClient.post(url, jsonRequest);
            if (JsonUtil.isValid(jsonData, "name")) {
                Type type = new TypeToken<List<Customer>>() {
                }.getType();
                List<Customer> list = gson.fromJson(jsonData, type);
                out.put("serviceStatus", "1");
                out.put("serviceData", list);
            } else {
                out.put("serviceStatus", jsonData);
            }
            return out;
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return out;
    }


    /**
     * A prepaid top-up: like updateCustomerReward, with the prepaid log next to the customer.
     */
    public Map<String, Object> updateCustomerPrepaid(Customer customer, MemberPrepaidLog prepaidLog) {
        // This uses the same endpoint as updateCustomer, with the prepaid log under
        // memberPrepaidLog, and passes List<Customer> as the result type, matching the other
        // update methods.
        return call("customerService/update.action", params("customer", customer, "memberPrepaidLog", prepaidLog),
                new TypeToken<List<Customer>>() {
                }.getType());
    }

    /**
     * The reward logs, with the same filter the gift logs take (memberGiftLogService).
     */
    public Map<String, Object> fetchRewardLogs(String startTime, String endTime, String namePhone) {
        // The parameters are named startTime and endTime, but they go out under the keys
        // startDateTime and endDateTime, next to namePhone; the reply type given is
        // List<MemberRewardLog>.
        return call("memberRewardLogService/fetch.action",
                params("startDateTime", startTime, "endDateTime", endTime, "namePhone", namePhone),
                new TypeToken<List<MemberRewardLog>>() {
                }.getType());
    }

    public Map<String, Object> deleteAllRewardLogs(String startTime, String endTime, String namePhone) {
        // This takes the same three filter keys as fetchRewardLogs, with null passed where the
        // other calls give a result type.
        return call("memberRewardLogService/deleteAll.action",
                params("startDateTime", startTime, "endDateTime", endTime, "namePhone", namePhone), null);
    }
}
