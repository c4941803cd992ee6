/*
 * Reads and updates delivery data on the POS server. Each method posts or gets JSON at a
 * deliveryService action under the inherited serverUrl and fills the result map's serviceStatus.
 * On a recognised reply it also fills serviceData: a single TakeOrderDeliveryDto when the reply
 * has name, or a list of Order when it has orderNum. Other replies are stored as the raw
 * serviceStatus, and a caught exception leaves the map empty.
 */
package app.server;

import android.content.Context;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.TakeOrderDeliveryDto;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.JsonUtil;
import app.log.ErrorLogger;

public class DeliveryService extends BaseService {

    public DeliveryService(Context context) {
        super(context);
    }

    /**
     * Sends a GET to fetch.action and parses one TakeOrderDeliveryDto object, not a list, when the
     * reply contains name.
     */
    public Map<String, Object> fetchDelivery() {
        Map<String, Object> map = new HashMap<>();
        try {

            Gson gson = new Gson();

            // action url
            String url = serverUrl + "deliveryService/fetch.action";

            // request from server
            String json = httpClient.get(url);

            if (JsonUtil.hasField(json, "name")) {
                TakeOrderDeliveryDto delivery = gson.fromJson(json, TakeOrderDeliveryDto.class);
                map.put("serviceStatus", "1");
                map.put("serviceData", delivery);
            } else {
                map.put("serviceStatus", json);
            }

        } catch (IOException e) {
            // An IOException leaves the map without serviceStatus, so callers must allow for the
            // key being absent.
            ErrorLogger.log(e);
        }
        return map;

    }

    /**
     * deliveryStatus is sent as a JSON number, so 2 becomes {"deliveryStatus":2}; the matching
     * orders come back as a list of Order.
     */
    public Map<String, Object> fetchOrders(int deliveryStatus) {
        Map<String, Object> map = new HashMap<>();
        try {
            // put all parameter into hashmap
            HashMap<String, Object> param = new HashMap<>();
            param.put("deliveryStatus", deliveryStatus);

            Gson gson = new Gson();

            // get json string
            String json = gson.toJson(param);

            // action url
            String url = serverUrl + "deliveryService/fetchOrder.action";

            // send json to server
            json = httpClient.post(url, json);

            if (JsonUtil.hasField(json, "orderNum")) {
                List<Order> orders = gson.fromJson(json, new TypeToken<List<Order>>() {
                }.getType());
                map.put("serviceStatus", "1");
                map.put("serviceData", orders);
            } else {
                map.put("serviceStatus", json);
            }

        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return map;
    }

    /**
     * The dates and deliveryMan are sent as the given strings under startDateTime, endDateTime and
     * deliveryMan, with no format check here.
     */
    public Map<String, Object> fetchDeliveryReport(String startDate, String endDate, String deliveryMan) {

        Map<String, Object> map = new HashMap<>();
        try {
            // put all parameter into hashmap
            HashMap<String, Object> param = new HashMap<>();

            param.put("startDateTime", startDate);
            param.put("endDateTime", endDate);
            param.put("deliveryMan", deliveryMan);

            Gson gson = new Gson();

            // get json string
            String json = gson.toJson(param);

            // action url
            String url = serverUrl + "deliveryService/fetchReport.action";

            // send json to server
            json = httpClient.post(url, json);

            if (JsonUtil.hasField(json, "orderNum")) {
                List<Order> orders = gson.fromJson(json, new TypeToken<List<Order>>() {
                }.getType());
                map.put("serviceStatus", "1");
                map.put("serviceData", orders);
            } else {
                map.put("serviceStatus", json);
            }


        } catch (Exception e) {
            // This catch takes every Exception, not only IOException, so a Gson parse error on the
            // reply is also logged and returns an empty map.
            ErrorLogger.log(e);
        }
        return map;

    }

    /**
     * Sends the orders together with the new status, time and person (as deliveryMan) in one body.
     * The reply is not parsed and is returned only as serviceStatus.
     */
    public Map<String, Object> updateDeliveryStatus(List<Order> orderList, int deliveryStatus, String time, String person) {

        Map<String, Object> map = new HashMap<>();
        try {

            Gson gson = new Gson();
            //action url
            String url = serverUrl + "deliveryService/updateStatus.action";
            // put all parameter into hashmap
            HashMap<String, Object> param = new HashMap<>();
            //delivery details
            param.put("orderList", orderList);
            param.put("deliveryStatus", deliveryStatus);
            param.put("time", time);
            param.put("deliveryMan", person);
            // get json string
            String json = gson.toJson(param);

            // send json to server
            json = httpClient.post(url, json);

            map.put("serviceStatus", json);

        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return map;


    }
}
