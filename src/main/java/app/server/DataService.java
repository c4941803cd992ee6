package app.server;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import app.log.ErrorLogger;

public class DataService extends BaseService {

    public DataService(Context context) {
        super(context);
    }

    /**
     * Check whether the server's database version matches the app's.
     *
     * @return map holding the server's serviceStatus
     */
    public Map<String, Object> checkDbVersion() {
        Map<String, Object> map = new HashMap<>();
        try {

            // action url
            String url = serverUrl + "dataService/matchDbVersion.action";
            // put all parameter into hashmap
            HashMap<String, Object> param = new HashMap<>();
            param.put("appDbVersion", 146);

            // get json string
            String json = new Gson().toJson(param);

            // send json to server
            new StringBuilder().append("to server:").append(url).append(json);
            String status = httpClient.post(url, json);
            new StringBuilder().append("from server:").append(status);

            map.put("serviceStatus", status);
        } catch (NoRouteToHostException e) {
            map.put("serviceStatus", "92");
            ErrorLogger.log(e);
        } catch (SocketTimeoutException e) {
            map.put("serviceStatus", "93");
            ErrorLogger.log(e);
        } catch (IOException e) {
            ErrorLogger.log(e);
        }

        return map;
    }

    /**
     * Upload latest database file.
     *
     * @return map holding the server's serviceStatus
     */
    public Map<String, Object> uploadDatabase(File dbFile, String serverIp) {
        Map<String, Object> map = new HashMap<>();
        try {
            Gson gson = new Gson();

            // action url
            String url = "http://" + serverIp + ":8080/posst/dataService/uploadDatabase.action";
            // put all parameter into hashmap
            HashMap<String, Object> param = new HashMap<>();
            // database file
            param.put("zipDatabase", dbFile);

            // get json string
            String json = gson.toJson(param);

            // upload database file to server
            String status = httpClient.post(url, json);

            map.put("serviceStatus", status);
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return map;
    }

}
