/*
 * Calls the server's location endpoints and reports each result in a map. "serviceStatus" is "1",
 * with the parsed List<Field> under "serviceData", when the reply starts with "["; otherwise it
 * holds the raw reply text. The read uses a GET with no body, while add, delete and update post a
 * Gson-serialized map. Every call parses its reply as a full location list, so a caller can
 * refresh its list from any successful change. An IOException is logged and leaves the returned
 * map empty, with no status key.
 */
package app.server;

import android.content.Context;

import app.util.JsonUtil;
import app.log.ErrorLogger;
import com.dormevo.pos.bean.Field;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * web service class.
 *
 */
public class LocationService extends BaseService {


    public LocationService(Context context) {
        super(context);
    }

    /**
     * Plain GET with no parameters. The Gson instance is created only on the success branch,
     * because nothing is serialized before the request.
     */
    public Map<String, Object> fetchLocation() {
        Map<String, Object> serviceData = new HashMap<>();
        String url = serverUrl + "inventoryService/fetchLocation.action";
        try {
            String result = httpClient.get(url);
            if (JsonUtil.startsWith(result, "[")) {
                Gson gson = new Gson();
                Type t = new TypeToken<List<Field>>() {
                }.getType();
                List<Field> locations = gson.fromJson(result, t);
                serviceData.put("serviceStatus", "1");
                serviceData.put("serviceData", locations);
            } else {
                serviceData.put("serviceStatus", result);
            }
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return serviceData;
    }

    /**
     * Posts only the new name and sends no id. The reply is read as a whole location list rather
     * than a single new entry.
     */
    public Map<String, Object> addLocation(String name) {
        Map<String, Object> serviceData = new HashMap<>();
        String url = serverUrl + "inventoryService/addLocation.action";
        try {
            Gson gson = new Gson();
            Map<String, Object> params = new HashMap<>();
            params.put("name", name);
            String jsonParam = gson.toJson(params);
            String result = httpClient.post(url, jsonParam);
            if (JsonUtil.startsWith(result, "[")) {
                Type t = new TypeToken<List<Field>>() {
                }.getType();
                List<Field> locations = gson.fromJson(result, t);
                serviceData.put("serviceStatus", "1");
                serviceData.put("serviceData", locations);
            } else {
                serviceData.put("serviceStatus", result);
            }
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return serviceData;
    }

    /**
     * Sends the id of the location to remove as a JSON number. On success it gets back a location
     * list, parsed the same way as in fetchLocation.
     */
    public Map<String, Object> deleteLocation(long id) {
        Map<String, Object> serviceData = new HashMap<>();
        String url = serverUrl + "inventoryService/deleteLocation.action";
        try {
            Gson gson = new Gson();
            Map<String, Object> params = new HashMap<>();
            params.put("id", id);
            String jsonParam = gson.toJson(params);
            String result = httpClient.post(url, jsonParam);
            if (JsonUtil.startsWith(result, "[")) {
                Type t = new TypeToken<List<Field>>() {
                }.getType();
                List<Field> locations = gson.fromJson(result, t);
                serviceData.put("serviceStatus", "1");
                serviceData.put("serviceData", locations);
            } else {
                serviceData.put("serviceStatus", result);
            }
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return serviceData;
    }

    /**
     * Wraps the whole Field under the "location" key, so the server receives the object's fields
     * as Gson serializes them.
     */
    public Map<String, Object> updateLocation(Field location) {
        Map<String, Object> serviceData = new HashMap<>();
        String url = serverUrl + "inventoryService/updateLocation.action";
        try {
            Gson gson = new Gson();
            Map<String, Object> params = new HashMap<>();
            params.put("location", location);
            String jsonParam = gson.toJson(params);
            String result = httpClient.post(url, jsonParam);
            if (JsonUtil.startsWith(result, "[")) {
                Type t = new TypeToken<List<Field>>() {
                }.getType();
                List<Field> locations = gson.fromJson(result, t);
                serviceData.put("serviceStatus", "1");
                serviceData.put("serviceData", locations);
            } else {
                serviceData.put("serviceStatus", result);
            }
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return serviceData;
    }

}
