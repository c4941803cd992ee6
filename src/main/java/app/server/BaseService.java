package app.server;

import android.content.Context;

import base.ServiceBase;
import app.log.ErrorLogger;
import app.pos.core.PosPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

public class BaseService extends ServiceBase {


    protected final String serverUrl;


    public BaseService(final Context context) {
        PosPreferences sharedPrefs = new PosPreferences(context);
        serverUrl = "http://" + sharedPrefs.getServerIp() + ":8080/posst/";
    }

    /**
     * Builds the request parameters from name/value pairs.
     */
    protected static Map<String, Object> params(Object... nameValues) {
        Map<String, Object> param = new HashMap<>();
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            param.put((String) nameValues[i], nameValues[i + 1]);
        }
        return param;
    }

    /**
     * Posts the parameters as JSON to serverUrl + action (a GET when param is null). A JSON reply
     * is read as dataType into serviceData with serviceStatus "1"; any other reply is the server's
     * status code and becomes serviceStatus as it is. With a null dataType only the status is kept.
     */
    protected Map<String, Object> call(String action, Map<String, Object> param, Type dataType) {
        Map<String, Object> map = new HashMap<>();
        try {
            Gson gson = new Gson();
            String url = serverUrl + action;
            String json = param == null ? httpClient.get(url) : httpClient.post(url, gson.toJson(param));
            if (isJson(json)) {
                map.put("serviceStatus", "1");
                if (dataType != null) {
                    map.put("serviceData", gson.fromJson(json, dataType));
                }
            } else {
                map.put("serviceStatus", json == null ? "" : json.trim());
            }
        } catch (NoRouteToHostException e) {
            map.put("serviceStatus", "92");
            ErrorLogger.log(e);
        } catch (SocketTimeoutException e) {
            map.put("serviceStatus", "93");
            ErrorLogger.log(e);
        } catch (ConnectException e) {
            map.put("serviceStatus", "94");
            ErrorLogger.log(e);
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return map;
    }

    /**
     * Like call, but the reply is a JSON object whose entries are put into the result map next to
     * serviceStatus "1".
     */
    protected Map<String, Object> callForMap(String action, Map<String, Object> param) {
        Map<String, Object> map = call(action, param, new TypeToken<Map<String, Object>>() {
        }.getType());
        Object data = map.remove("serviceData");
        if (data instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) data).entrySet()) {
                map.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        }
        return map;
    }

    protected static boolean isJson(String json) {
        if (json == null) {
            return false;
        }
        String text = json.trim();
        return text.startsWith("{") || text.startsWith("[") || text.startsWith("\"");
    }

}
