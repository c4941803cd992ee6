/*
 * Adds, deletes, lists and updates service fees on the POS server. Each method calls a
 * serviceFeeService action under the inherited serverUrl. Any reply in which JsonUtil.hasField
 * finds a name field is read as a List<ServiceFee> into serviceData with serviceStatus "1", so a
 * change call also returns a list. Other replies become serviceStatus unchanged, and an
 * IOException is logged and leaves the map empty.
 */
package app.server;

import android.content.Context;

import com.dormevo.pos.bean.ServiceFee;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.JsonUtil;
import app.log.ErrorLogger;

public class ServiceFeeService extends BaseService {

    public ServiceFeeService(Context context) {
        super(context);

    }


    /**
     * The body is {"serviceFee": serviceFee}, serialized by Gson from the bean's fields.
     */
    public Map<String, Object> addServiceFee(ServiceFee serviceFee) {
        Map<String, Object> map = new HashMap<>();
        try {

            Gson gson = new Gson();
            //action url
            String url = serverUrl + "serviceFeeService/add.action";
            // put all parameter into hashmap
            HashMap<String, Object> param = new HashMap<>();
            //service fee details
            param.put("serviceFee", serviceFee);

            // get json string
            String json = gson.toJson(param);

            // send json to server
            json = httpClient.post(url, json);

            // name is the marker field here. A reply without it, such as a server status code, is
            // stored as serviceStatus exactly as received.
            if (JsonUtil.hasField(json, "name")) {
                List<ServiceFee> serviceFees = gson.fromJson(json, new TypeToken<List<ServiceFee>>() {
                }.getType());
                map.put("serviceStatus", "1");
                map.put("serviceData", serviceFees);
            } else {
                map.put("serviceStatus", json);
            }

        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return map;
    }


    /**
     * Unlike the zipcode delete, the id goes under serviceFeeId, so 7 is sent as
     * {"serviceFeeId":7}.
     */
    public Map<String, Object> deleteServiceFee(int id) {
        Map<String, Object> map = new HashMap<>();
        try {

            Gson gson = new Gson();
            //action url
            String url = serverUrl + "serviceFeeService/delete.action";
            // put all parameter into hashmap
            HashMap<String, Object> param = new HashMap<>();
            //service fee id
            param.put("serviceFeeId", id);

            // get json string
            String json = gson.toJson(param);

            // send json to server
            json = httpClient.post(url, json);

            if (JsonUtil.hasField(json, "name")) {
                List<ServiceFee> serviceFees = gson.fromJson(json, new TypeToken<List<ServiceFee>>() {
                }.getType());
                map.put("serviceStatus", "1");
                map.put("serviceData", serviceFees);
            } else {
                map.put("serviceStatus", json);
            }

        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return map;
    }


    /**
     * Sends a GET with no body; the same name check as the other methods decides whether the list
     * is parsed.
     */
    public Map<String, Object> fetchServiceFees() {
        Map<String, Object> map = new HashMap<>();
        try {

            Gson gson = new Gson();
            //action url
            String url = serverUrl + "serviceFeeService/fetch.action";

            // request from server
            String json = httpClient.get(url);
            if (JsonUtil.hasField(json, "name")) {
                List<ServiceFee> serviceFees = gson.fromJson(json, new TypeToken<List<ServiceFee>>() {
                }.getType());
                map.put("serviceStatus", "1");
                map.put("serviceData", serviceFees);
            } else {
                map.put("serviceStatus", json);
            }

        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return map;
    }


    /**
     * Uses the same serviceFee key as addServiceFee, so nothing but the bean itself tells the
     * server which fee to update.
     */
    public Map<String, Object> updateServiceFee(ServiceFee serviceFee) {
        Map<String, Object> map = new HashMap<>();
        try {

            Gson gson = new Gson();

            //action url
            String url = serverUrl + "serviceFeeService/update.action";


            // put all parameter into hashmap
            Map<String, Object> param = new HashMap<>();
            //service fee details
            param.put("serviceFee", serviceFee);

            // get json string
            String json = gson.toJson(param);

            // send json to server
            json = httpClient.post(url, json);

            if (JsonUtil.hasField(json, "name")) {
                List<ServiceFee> serviceFees = gson.fromJson(json, new TypeToken<List<ServiceFee>>() {
                }.getType());
                map.put("serviceStatus", "1");
                map.put("serviceData", serviceFees);
            } else {
                map.put("serviceStatus", json);
            }

        } catch (IOException e) {
            // As in the other methods, the map returned after this catch has no serviceStatus key.
            ErrorLogger.log(e);
        }
        return map;
    }
}
