package app.server;

import android.content.Context;

import com.dormevo.pos.bean.Order;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.log.ErrorLogger;
import app.util.JsonUtil;

/**
 *  A common service layer between business layer and the server. All data are
 * fetched from server by using http client. It simply calls methods in the
 * server separately and returns results.
 */
public class OrderHistoryService extends BaseService {

    /**
     * @param context context
     */
    public OrderHistoryService(Context context) {
        // serverUrl and httpClient, used by every method in this class, are inherited from
        // BaseService.
        super(context);
    }

    /**
     * Fetch a list of order history.
     *
     * @param from          from
     * @param to            to
     * @param orderId       orderId
     * @param isOnlyPreDone isOnlyPreDone
     * @param isOnlyRefund  isOnlyRefund
     * @param type          type
     */
    public Map<String, Object> fetchOrderHistory(String from, String to, String orderId,
                                                 boolean isOnlyPreDone, boolean isOnlyRefund, int type) {
        Map<String, Object> returnObject = new HashMap<>();
        try {
            Gson gson = new Gson();
            Map<String, Object> serviceMap = new HashMap<>();
            // Parameter names differ from the request keys: from goes as "fromDateTime", to as
            // "endDateTime", orderId as "invoiceNumber", isOnlyPreDone as "isPreOrder" and
            // isOnlyRefund as "isPreRefund". Keep these keys when renaming parameters.
            serviceMap.put("fromDateTime", from);
            serviceMap.put("endDateTime", to);
            serviceMap.put("invoiceNumber", orderId);
            serviceMap.put("isPreOrder", isOnlyPreDone);
            serviceMap.put("isPreRefund", isOnlyRefund);
            serviceMap.put("type", type);

            String data = gson.toJson(serviceMap);
            String host = serverUrl + "customerAppOrderHistoryService/fetch.action";
            String response = httpClient.post(host, data);
            String serviceStatus;
            // The "{" check needs at least one order object, so an empty result ("[]") is returned
            // as serviceStatus, not as an empty list.
            if (JsonUtil.contains(response, "{")) {
                List<Order> orders = gson.fromJson(response, new TypeToken<List<Order>>() {
                }.getType());
                serviceStatus = "1";
                returnObject.put("serviceData", orders);
            } else {
                serviceStatus = response;
            }
            returnObject.put("serviceStatus", serviceStatus);
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return returnObject;
    }

    /**
     * Delete a order history.
     *
     * @param id orderId
     * @return if success delete
     */
    public Map<String, Object> deleteOrderHistory(long id) {
        Map<String, Object> returnObject = new HashMap<>();
        try {
            Gson gson = new Gson();
            Map<String, Object> serviceMap = new HashMap<>();
            // The id is sent under "orderId". The raw response becomes serviceStatus.
            serviceMap.put("orderId", id);
            String data = gson.toJson(serviceMap);
            String host = serverUrl + "customerAppOrderHistoryService/delete.action";
            String response = httpClient.post(host, data);
            returnObject.put("serviceStatus", response);
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return returnObject;
    }

    /**
     * Delete all order history between the given date times.
     *
     * @param from from
     * @param to   to
     * @return status
     */
    public Map<String, Object> deleteAllOrderHistory(String from, String to) {
        Map<String, Object> returnObject = new HashMap<>();
        try {
            Gson gson = new Gson();
            Map<String, Object> serviceMap = new HashMap<>();
            // Uses the same "fromDateTime" and "endDateTime" keys as fetchOrderHistory, so both
            // calls share one range format.
            serviceMap.put("fromDateTime", from);
            serviceMap.put("endDateTime", to);
            String data = gson.toJson(serviceMap);
            String host = serverUrl + "customerAppOrderHistoryService/deleteAll.action";
            String response = httpClient.post(host, data);
            returnObject.put("serviceStatus", response);
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return returnObject;
    }
}
