/*
 * Wraps the server's inventory-check endpoints. Each method puts its arguments into a map,
 * serializes it with Gson, and posts the JSON to serverUrl plus an action path through the
 * inherited httpClient. It then reads the reply into a fresh result map. List replies become typed
 * lists (check headers, check lines or analysis rows) stored under "serviceData". An IOException
 * is only logged, and the map comes back with no "serviceStatus" key at all. Callers must
 * therefore treat a missing key as a failure, just like a value other than "1".
 */
package app.server;

import android.content.Context;

import app.util.JsonUtil;
import app.log.ErrorLogger;
import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.bean.InventoryCheck;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Client for the inventory check endpoints. Each call returns a map whose "serviceStatus" is "1"
 * when the reply begins with "[" (for list replies) or "{" (for deleteCheckList), and otherwise
 * holds the raw reply text. "serviceData" is set only on success.
 */
public class InventoryService2 extends BaseService {

    public InventoryService2(Context context) {
        super(context);
    }

    /**
     * Sends the date range and the category and location names as the filters of the check search.
     * The date arguments go out under the keys fromDate and toDate.
     */
    public Map<String, Object> fetchCheck(String startDate, String endDate, String categoryName, String locationName) {
        Map<String, Object> serviceData = new HashMap<>();
        String url = serverUrl + "inventoryService/fetchCheck.action";
        try {
            Gson gson = new Gson();
            Map<String, Object> params = new HashMap<>();
            params.put("fromDate", startDate);
            params.put("toDate", endDate);
            params.put("categoryName", categoryName);
            params.put("locationName", locationName);
            String jsonParam = gson.toJson(params);
            String result = httpClient.post(url, jsonParam);
            if (JsonUtil.startsWith(result, "[")) {
                // The anonymous TypeToken subclass keeps the List element type past erasure, so
                // Gson builds InventoryCheck objects instead of generic maps.
                Type t = new TypeToken<List<InventoryCheck>>() {
                }.getType();
                List<InventoryCheck> checks = gson.fromJson(result, t);
                serviceData.put("serviceStatus", "1");
                serviceData.put("serviceData", checks);
            } else {
                serviceData.put("serviceStatus", result);
            }
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return serviceData;
    }

    /**
     * Asks for the lines of one category and location. Both ids are long values, which Gson writes
     * as JSON numbers.
     */
    public Map<String, Object> fetchCheckItem(long categoryId, long locationId) {
        Map<String, Object> serviceData = new HashMap<>();
        String url = serverUrl + "inventoryService/fetchCheckItem.action";
        try {
            Gson gson = new Gson();
            Map<String, Object> params = new HashMap<>();
            params.put("categoryId", categoryId);
            params.put("locationId", locationId);
            String jsonParam = gson.toJson(params);
            String result = httpClient.post(url, jsonParam);
            if (JsonUtil.startsWith(result, "[")) {
                Type t = new TypeToken<List<InventoryOperationItem>>() {
                }.getType();
                List<InventoryOperationItem> items = gson.fromJson(result, t);
                serviceData.put("serviceStatus", "1");
                serviceData.put("serviceData", items);
            } else {
                serviceData.put("serviceStatus", result);
            }
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return serviceData;
    }

    /**
     * Sends the check header and its operation lines together in one body, under inventoryCheck
     * and operationItemList. A list reply is read as InventoryAnalysis rows, not as checks, so the
     * success data has a different type from the request.
     */
    public Map<String, Object> addCheck(InventoryCheck t, List<InventoryOperationItem> operationItems) {
        Map<String, Object> serviceData = new HashMap<>();
        String url = serverUrl + "inventoryService/addCheck.action";
        try {
            Gson gson = new Gson();
            Map<String, Object> params = new HashMap<>();
            params.put("inventoryCheck", t);
            params.put("operationItemList", operationItems);
            String jsonParam = gson.toJson(params);
            String result = httpClient.post(url, jsonParam);
            if (JsonUtil.startsWith(result, "[")) {
                Type t2 = new TypeToken<List<InventoryAnalysis>>() {
                }.getType();
                List<InventoryAnalysis> list = gson.fromJson(result, t2);
                serviceData.put("serviceStatus", "1");
                serviceData.put("serviceData", list);
            } else {
                serviceData.put("serviceStatus", result);
            }
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return serviceData;
    }

    /**
     * Unlike the other calls, success here means a reply that starts with "{". No "serviceData"
     * entry is ever added, so callers can only test the status.
     */
    public Map<String, Object> deleteCheckList(List<InventoryCheck> checkList) {
        Map<String, Object> serviceData = new HashMap<>();
        String url = serverUrl + "inventoryService/deleteCheckList.action";
        try {
            Gson gson = new Gson();
            Map<String, Object> params = new HashMap<>();
            params.put("inventoryCheckList", checkList);
            String jsonParam = gson.toJson(params);
            String result = httpClient.post(url, jsonParam);
            if (JsonUtil.startsWith(result, "{")) {
                serviceData.put("serviceStatus", "1");
            } else {
                serviceData.put("serviceStatus", result);
            }
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return serviceData;
    }

}
