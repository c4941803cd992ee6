package app.server;

import android.content.Context;

import com.dormevo.pos.bean.User;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.util.JsonUtil;
import app.log.ErrorLogger;

public class LoginService extends BaseService {


    public LoginService(Context context) {
        super(context);
    }

    /**
     * User Login
     *
     * @return serviceStatus,if success include service data
     */
    public Map<String, Object> login(User user) {
        Map<String, Object> map = new HashMap<>();
        try {
            Gson gson = new Gson();

            //action Url
            String url = serverUrl + "loginService/login.action";

            // put all parameter into hashmap
            HashMap<String, Object> param = new HashMap<>();
            //user details
            param.put("user", user);
            //user's locale
            param.put("locale", Locale.getDefault());

            // get json string
            String json = gson.toJson(param);

            // get json from server
            json = httpClient.post(url, json);

            // if return json have password
            if (JsonUtil.hasField(json, "password")) {
                User loginUser = gson.fromJson(json, User.class);
                map.put("serviceStatus", "1");
                map.put("serviceData", loginUser);
            } else {
                map.put("serviceStatus", json);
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
     * check server is ready or not
     *
     * @param ip ip
     * @return map holding the server's reply as serviceStatus
     */
    public Map<String, Object> checkServerReady(String ip) {
        Map<String, Object> map = new HashMap<>();
        try {
            String serverUrl = "http://" + ip + ":8080/posst/";
            // action Url
            String url = serverUrl + "loginService/serverReady.action";
            String json = httpClient.get(url);
            map.put("serviceStatus", json);
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return map;
    }
}
