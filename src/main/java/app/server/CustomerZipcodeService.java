/*
 * Sends customer zipcode changes and queries to the POS server and turns each reply into a result
 * map. Every method builds its URL from the inherited serverUrl plus a customerZipcodeService
 * action. It sends a JSON body by POST, or nothing by GET, through the inherited httpClient, then
 * looks for the field zipCode in the reply. When JsonUtil.hasField finds it, the reply is read as
 * a list of CustomerZipcode into serviceData with serviceStatus "1"; otherwise the raw reply
 * string becomes serviceStatus. These methods repeat this flow by hand rather than using
 * BaseService.call, so the reply is not trimmed and connection failures get no 92, 93 or 94 code.
 */
package app.server;

import android.content.Context;

import com.dormevo.pos.bean.CustomerZipcode;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.JsonUtil;
import app.log.ErrorLogger;

public class CustomerZipcodeService extends BaseService {

    /**
     * The Context is only used by BaseService to read the server IP from PosPreferences, so
     * serverUrl is fixed at construction and a changed IP needs a new instance.
     */
    public CustomerZipcodeService(Context context) {
        super(context);

    }


    /**
     * Posts {"customerZipcode": zipcode} to add.action. A matching reply is parsed as a list
     * rather than a single entry, so callers read serviceData as a List<CustomerZipcode>.
     */
    public Map<String, Object> addCustomerZipcode(CustomerZipcode zipcode) {
        Map<String, Object> map = new HashMap<>();
        try {


            Gson gson = new Gson();
            //action url
            String url = serverUrl + "customerZipcodeService/add.action";
            // put all parameter into hashmap
            HashMap<String, Object> param = new HashMap<>();
            //zipcode details
            param.put("customerZipcode", zipcode);

            // get json string
            String json = gson.toJson(param);

            // send json to server
            json = httpClient.post(url, json);

            // The zipCode field check is the only test for success. The TypeToken lets Gson build
            // CustomerZipcode elements instead of generic maps.
            if (JsonUtil.hasField(json, "zipCode")) {
                List<CustomerZipcode> zipcodes = gson.fromJson(json, new TypeToken<List<CustomerZipcode>>() {
                }.getType());
                map.put("serviceStatus", "1");
                map.put("serviceData", zipcodes);
            } else {
                // A reply without zipCode, such as a status code string from the server, is passed
                // on exactly as received.
                map.put("serviceStatus", json);
            }


        } catch (IOException e) {
            // On an IOException the map is returned empty, with no serviceStatus key, so callers
            // must treat a missing status as a failed request.
            ErrorLogger.log(e);
        }
        return map;
    }

    /**
     * Sends the whole list in one request under the key customerZipcodes, so an empty list is
     * still posted as [] and the outcome rests on the server reply.
     */
    public Map<String, Object> addAllCustomerZipcodes(List<CustomerZipcode> zipcodes) {
        Map<String, Object> map = new HashMap<>();
        try {

            Gson gson = new Gson();

            //action url
            String url = serverUrl + "customerZipcodeService/addAll.action";

            // put all parameter into hashmap
            HashMap<String, Object> param = new HashMap<>();
            //zipcode details
            param.put("customerZipcodes", zipcodes);


            // get json string
            String json = gson.toJson(param);

            // send json to server
            json = httpClient.post(url, json);

            if (JsonUtil.hasField(json, "zipCode")) {
                List<CustomerZipcode> savedZipcodes = gson.fromJson(json, new TypeToken<List<CustomerZipcode>>() {
                }.getType());
                map.put("serviceStatus", "1");
                map.put("serviceData", savedZipcodes);
            } else {
                map.put("serviceStatus", json);
            }

        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return map;
    }

    /**
     * The id goes under the key id, so 12 is sent as {"id":12}; a zipcode list in a matching reply
     * is kept as serviceData.
     */
    public Map<String, Object> deleteCustomerZipcode(int id) {
        Map<String, Object> map = new HashMap<>();
        try {
            Gson gson = new Gson();
            //action url
            String url = serverUrl + "customerZipcodeService/delete.action";
            // put all parameter into hashmap
            HashMap<String, Object> param = new HashMap<>();
            //zipcode id
            param.put("id", id);

            // get json string
            String json = gson.toJson(param);

            // send json to server
            json = httpClient.post(url, json);

            if (JsonUtil.hasField(json, "zipCode")) {
                List<CustomerZipcode> zipcodes = gson.fromJson(json, new TypeToken<List<CustomerZipcode>>() {
                }.getType());
                map.put("serviceStatus", "1");
                map.put("serviceData", zipcodes);
            } else {
                map.put("serviceStatus", json);
            }

        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return map;
    }

    /**
     * Uses a GET with no body, so the deleteAll action runs on a request for the URL alone; the
     * reply is handled like the others.
     */
    public Map<String, Object> deleteAllCustomerZipcodes() {
        Map<String, Object> map = new HashMap<>();
        try {

            Gson gson = new Gson();
            //action url
            String url = serverUrl + "customerZipcodeService/deleteAll.action";

            // request from server
            String json = httpClient.get(url);

            if (JsonUtil.hasField(json, "zipCode")) {
                List<CustomerZipcode> zipcodes = gson.fromJson(json, new TypeToken<List<CustomerZipcode>>() {
                }.getType());
                map.put("serviceStatus", "1");
                map.put("serviceData", zipcodes);
            } else {
                map.put("serviceStatus", json);
            }

        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return map;
    }

    /**
     * Sends a GET to fetch.action with no parameters; the same zipCode check decides between
     * serviceData and the raw status.
     */
    public Map<String, Object> fetchCustomerZipcodes() {
        Map<String, Object> map = new HashMap<>();
        try {
            Gson gson = new Gson();
            //action url
            String url = serverUrl + "customerZipcodeService/fetch.action";

            // request from server
            String json = httpClient.get(url);
            if (JsonUtil.hasField(json, "zipCode")) {
                List<CustomerZipcode> zipcodes = gson.fromJson(json, new TypeToken<List<CustomerZipcode>>() {
                }.getType());
                map.put("serviceStatus", "1");
                map.put("serviceData", zipcodes);
            } else {
                map.put("serviceStatus", json);
            }

        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return map;
    }

    /**
     * Sends the same customerZipcode key as addCustomerZipcode, so add and update differ only in
     * the action path and nothing but the bean itself identifies the entry.
     */
    public Map<String, Object> updateCustomerZipcode(CustomerZipcode zipcode) {
        Map<String, Object> map = new HashMap<>();
        try {
            Gson gson = new Gson();

            //action url
            String url = serverUrl + "customerZipcodeService/update.action";


            // put all parameter into hashmap
            HashMap<String, Object> param = new HashMap<>();
            //zipcode details
            param.put("customerZipcode", zipcode);

            // get json string
            String json = gson.toJson(param);

            // send json to server
            json = httpClient.post(url, json);

            if (JsonUtil.hasField(json, "zipCode")) {
                List<CustomerZipcode> zipcodes = gson.fromJson(json, new TypeToken<List<CustomerZipcode>>() {
                }.getType());
                map.put("serviceStatus", "1");
                map.put("serviceData", zipcodes);
            } else {
                map.put("serviceStatus", json);
            }

        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return map;
    }
}
