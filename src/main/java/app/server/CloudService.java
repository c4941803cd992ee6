/*
 * Sends account binding, delivery updates, order operations and local menu data to the cloud
 * server, and polls it for new orders. Each method puts its arguments into a map, serializes it
 * with Gson, posts it through the inherited httpClient to apiUrl plus a fixed path, and returns a
 * result map. On success that map holds serviceStatus "1" and the parsed Response under
 * serviceData. This happens when JsonUtil.isValid accepts the body with the marker "{"; otherwise
 * serviceStatus holds the raw body. If the post throws IOException, the exception is logged and
 * the map is returned empty.
 */
package app.server;

import android.content.Context;

import app.log.ErrorLogger;
import app.pos.core.PosPreferences;
import app.util.JsonUtil;
import com.dormevo.pos.bean.CustomerAppMenu;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cloud RESTful interacting class.
 */
public class CloudService extends BaseService {

    /**
     * Requests here go to the cloud address of the settings (cloudServerUrl), not to the serverUrl
     * that the other services build on.
     */
    private String apiUrl;
    /**
     * Create an instance.
     *
     */
    public CloudService(Context context) {
        super(context);
        // The cloud URL is read once here, so a later change to the stored preference is not seen
        // by an existing instance; a new CloudService picks it up.
        apiUrl = new PosPreferences(context).getCloudServerUrl();
    }


    /**
     * bindAccount.
     */
    public Map<String, Object> bindAccount(String userName,String password) {
        // Callers tell the outcome apart by this map: no serviceStatus key means the post threw
        // IOException, "1" means serviceData holds a parsed Response, and any other value is the
        // raw server reply.
        Map<String, Object> out = new HashMap<>();

        try {
            Gson gson = new Gson();
            Map<String, Object> map = new HashMap<>();
            map.put("userName", userName);
            map.put("password", password);
            // bindStatus is always sent as true, so this method only binds; userName and password
            // go in the same JSON object.
            map.put("bindStatus", true);
            String jsonRequest = gson.toJson(map);
            // Paths are appended with no separator, so apiUrl must end with its own slash: a base
            // of ".../cloud/" yields ".../cloud/bind/binded".
            String url = apiUrl + "bind/binded";
            new StringBuilder().append("to server:").append(jsonRequest);
            String response = httpClient.post(url, jsonRequest);
            new StringBuilder().append("from server:").append(response);
            if (JsonUtil.isValid(response, "{")) {
                // The anonymous TypeToken subclass keeps the full generic type at runtime, so Gson
                // knows to build the payload as a HashMap inside Response.
                Type type = new TypeToken<Response<HashMap<String,Object>>>() {
                }.getType();
                Response<HashMap<String,Object>> responseObj = gson.fromJson(response, type);
                new StringBuilder().append("bind: response =").append(responseObj);
                out.put("serviceStatus", "1");
                out.put("serviceData", responseObj);
            } else {
                out.put("serviceStatus", response);
            }
            return out;
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return out;
    }

    public Map<String, Object> updateDeliveryStatus(List<Order> orders) {
        Map<String, Object> out = new HashMap<>();

        try {
            Gson gson = new Gson();
            Map<String, Object> map = new HashMap<>();
            map.put("orders", orders);
            String jsonRequest = gson.toJson(map);
            String url = apiUrl + "delivery/deliveryStatus";
            String response = httpClient.post(url, jsonRequest);
            if (JsonUtil.isValid(response, "{")) {
                // The reply payload is left untyped: with Response<Object>, Gson builds whatever
                // the body holds, such as maps, lists, strings or numbers.
                Type type = new TypeToken<Response<Object>>() {
                }.getType();
                Response<Object> responseObj = gson.fromJson(response, type);
                out.put("serviceStatus", "1");
                out.put("serviceData", responseObj);
            } else {
                out.put("serviceStatus", response);
            }
            return out;
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return out;
    }

    public Map<String, Object> fetchNewOrders(long companyId) {
        Map<String, Object> out = new HashMap<>();

        try {
            Gson gson = new Gson();
            Map<String, Object> map = new HashMap<>();
            map.put("companyId", companyId);
            String jsonRequest = gson.toJson(map);
            String url = apiUrl + "company/queryNewOrder";
            String response = httpClient.post(url, jsonRequest);
            if (JsonUtil.isValid(response, "{")) {
                // New orders come back as Response<List<Order>>, so serviceData can be cast to
                // that type when serviceStatus is "1".
                Type type = new TypeToken<Response<List<Order>>>() {
                }.getType();
                Response<List<Order>> responseObj = gson.fromJson(response, type);
                out.put("serviceStatus", "1");
                out.put("serviceData", responseObj);
            } else {
                out.put("serviceStatus", response);
            }
            return out;
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return out;
    }

    public Map<String, Object> operateOrders(List<Order> orders) {
        Map<String, Object> out = new HashMap<>();

        try {
            Gson gson = new Gson();
            Map<String, Object> map = new HashMap<>();
            map.put("orders", orders);
            String jsonRequest = gson.toJson(map);
            String url = apiUrl + "operate/operateOrder";
            String response = httpClient.post(url, jsonRequest);
            if (JsonUtil.isValid(response, "{")) {
                // The request has the same {"orders": [...]} shape as updateDeliveryStatus, but
                // here the reply is typed as Response<List<Order>>, so callers get Order objects
                // under serviceData.
                Type type = new TypeToken<Response<List<Order>>>() {
                }.getType();
                Response<List<Order>> responseObj = gson.fromJson(response, type);
                out.put("serviceStatus", "1");
                out.put("serviceData", responseObj);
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
     * uploadLocalData.
     *
     */
    public Map<String, Object> uploadLocalData(CustomerAppMenu customerAppMenu) {
        // customerAppMenu must not be null, because its company is read before the post and a null
        // argument throws NullPointerException. The menu travels under the key customerAppData.
        Map<String, Object> out = new HashMap<>();

        try {
            Gson gson = new Gson();
            Map<String, Object> map = new HashMap<>();
            map.put("customerAppData", customerAppMenu);
            String jsonRequest = gson.toJson(map);
            new StringBuilder().append("getCompany:").append(customerAppMenu.getCompany());
            new StringBuilder().append("json").append(jsonRequest);
            new StringBuilder().append("before to server:").append(customerAppMenu.getItemList());
            String url = apiUrl + "uploadPOS/uploadLocalData";
            String response = httpClient.post(url, jsonRequest);
            new StringBuilder().append("from to server:").append(response);
            out.put("serviceStatus", response);
            if (JsonUtil.isValid(response, "{")) {
                Type type = new TypeToken<Response<Object>>() {
                }.getType();
                Response responseObj = gson.fromJson(response, type);
                new StringBuilder().append("uploadLocalData: response =").append(responseObj);
                out.put("serviceStatus", "1");
                out.put("serviceData", responseObj);
            } else {
                out.put("serviceStatus", response);
            }
            return out;
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return out;
    }

}
