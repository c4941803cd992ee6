/*
 * Reads inventory data from the server. One GET returns an InventoryDTO, and one POST returns
 * operation items for an id and operation type. Both methods fill the map the same way. If the
 * reply contains "{", "serviceStatus" is "1" and the decoded value goes under "serviceData".
 * Otherwise the raw reply is the status. An IOException is logged and leaves the map empty.
 */
package app.server;

import android.content.Context;

import com.dormevo.pos.bean.InventoryDTO;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.log.ErrorLogger;
import app.util.JsonUtil;

/**
 * A common service layer between business layer and the server. All data are
 * fetched from server by using http client. It simply calls methods in the
 * server separately and returns results.
 */
public class InventoryService extends BaseService {

    /**
     * constructor method.
     *
     * @param context context
     */
    public InventoryService(Context context) {
        super(context);
    }

    /**
     * Fetch InventoryDTO.
     *
     * @return InventoryDTO.
     */
    public Map<String, Object> fetchInventoryDTO() {
        Map<String, Object> returnObject = new HashMap<>();
        // The URL is built outside the try because building it cannot throw IOException. Only the
        // GET can.
        String url = serverUrl + "inventoryService/fetchInventoryDTO.action";
        String response;
        try {
            response = httpClient.get(url);
            String serviceStatus;
            // Any "{" in the reply is taken to mean a JSON object. A reply with no brace is passed
            // through unchanged as the status.
            if (JsonUtil.contains(response, "{")) {
                Gson gson = new Gson();
                InventoryDTO dto = gson.fromJson(response, InventoryDTO.class);
                serviceStatus = "1";
                returnObject.put("serviceData", dto);
            } else {
                serviceStatus = response;
            }
            returnObject.put("serviceStatus", serviceStatus);
        } catch (IOException e) {
            // The error is only logged. The returned map has no keys, so callers must treat a
            // missing serviceStatus as a failure.
            ErrorLogger.log(e);
        }
        return returnObject;
    }

    /**
     * Fetch inventory operation items.
     *
     * @param id            id
     * @param operationType operationType
     * @return InventoryOperationItem list.
     */
    public Map<String, Object> fetchOperationItems(long id, int operationType) {
        Map<String, Object> returnObject = new HashMap<>();
        String url = serverUrl + "inventoryService/fetchOperationItem.action";
        String response;
        try {
            Gson gson = new Gson();
            Map<String, Object> serviceMap = new HashMap<>();
            // The long id and int operationType are written as JSON numbers under "id" and
            // "operationType".
            serviceMap.put("id", id);
            serviceMap.put("operationType", operationType);
            String data = gson.toJson(serviceMap);
            response = httpClient.post(url, data);
            String serviceStatus;
            // The same brace test guards a list here. "[{...}]" passes, but an empty "[]" has no
            // brace and becomes the status string "[]".
            if (JsonUtil.contains(response, "{")) {
                List<InventoryOperationItem> items = gson.fromJson(response, new TypeToken<List<InventoryOperationItem>>() {
                }.getType());
                serviceStatus = "1";
                returnObject.put("serviceData", items);
            } else {
                serviceStatus = response;
            }
            returnObject.put("serviceStatus", serviceStatus);
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return returnObject;
    }
}
