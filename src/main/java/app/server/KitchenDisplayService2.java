/*
 * Reads and updates kitchen display settings on the POS server through the inherited httpClient
 * and serverUrl. fetchKitchenDisplays gets the list with a GET and parses it as
 * List<KitchenDisplay> when JsonUtil.isValid finds "address". updateKitchenDisplay posts one
 * display and returns the raw reply as serviceStatus.
 */
package app.server;

import android.content.Context;

import app.log.ErrorLogger;
import app.util.JsonUtil;
import com.dormevo.pos.bean.KitchenDisplay;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The KDS RESTful interacting classes.
 */
public class KitchenDisplayService2 extends BaseService {

    /**
     * Create an instance.
     *
     */
    public KitchenDisplayService2(Context context) {
        super(context);
    }


    /**
     * Retrieve the kitchen display list.
     */
    public Map<String, Object> fetchKitchenDisplays() {
        Map<String, Object> out = new HashMap<>();
        try {
            Gson gson = new Gson();
            String url = serverUrl + "kitchenDisplaySettingService/fetch.action";
            String response = httpClient.get(url);
            // The marker checked here is "address" rather than "name"; a body without it is
            // returned as serviceStatus instead of being parsed.
            if (JsonUtil.isValid(response, "address")) {
                Type type = new TypeToken<List<KitchenDisplay>>() {
                }.getType();
                List<KitchenDisplay> list = gson.fromJson(response, type);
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
     * Update kitchen display entity to server.
     */
    public Map<String, Object> updateKitchenDisplay(KitchenDisplay kitchenDisplay) {
        Map<String, Object> out = new HashMap<>();
        try {
            Gson gson = new Gson();
            Map<String, Object> map = new HashMap<>();
            map.put("kitchenDisplay", kitchenDisplay);
            String jsonRequest = gson.toJson(map);
            String url = serverUrl + "kitchenDisplaySettingService/update.action";
            String response = httpClient.post(url, jsonRequest);
            // There is no parse: serviceStatus is the raw reply, and an IOException leaves the map
            // empty, so callers must handle a missing serviceStatus key.
            out.put("serviceStatus", response);
            return out;
        } catch (IOException e) {
            ErrorLogger.log(e);
        }

        return out;
    }
}
